/*
 * Server endpoint strings and app identifiers, kept as public static fields so any class can read
 * them without an instance.
 */
package com.galrenex.town.mybaby.app;

public class UrlConfig {

        public static String URL="http://api.shop.example/ecomApp/v1.1/";
        public static String BUSINESS_ID="9957";
        public static String APPID="2";
        public static String APPNAME="my baby";
        /**
         * Each endpoint is joined to URL once, when the class is initialized, so assigning URL a
         * new value later leaves these strings unchanged; a trailing question mark means callers
         * append query parameters.
         */
        public static String URL_REGISTER= URL+"login.php";
        public static String URL_BUSINESS_THEME=URL+"get_app_cutom_info.php?";
        /**
         * These three fields hold the same endpoint string.
         */
        public static String URL_NOTIFICATION_SEEN=URL+"update_status.php?";
        public static String URL_UPDATE_LIKE_DETAILS=URL+"update_status.php?";
        public static String URL_SEND_REACT_DETAILS=URL+"update_status.php?";
        public static String URL_GET_SETTINGS=URL+"get_fcm_topics.php?";
        public static String URL_SET_SETTINGS=URL+"set_fcm_subscribe.php?";
        public static String URL_SEARCH=URL+"get_auto_complete_name.php?";
        public static String URL_GETALL_NOTIFICATIONS=URL+"get_notification_list.php?";

}
