/*
 * Stores pushed notifications and business theme data in a local SQLite database through
 * SQLiteOpenHelper. Inserts, updates and deletes each get a writable handle; most close it
 * afterwards, and the helper reopens the database on the next call. Readers copy cursor columns by
 * fixed position into NotificationModel or BusinessData, so the column order in onCreate must
 * match those reads. Notification rows are found by their notification_id text, not by the
 * autoincrement id, and like, seen and react are each updated on their own.
 */
package com.galrenex.town.mybaby.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrenex.town.mybaby.bean.BusinessData;
import com.galrenex.town.mybaby.bean.NotificationModel;

import java.util.ArrayList;
import java.util.List;

		public class NotificationDb extends SQLiteOpenHelper {
	 
		    // All Static variables
		    // Database Version
		    private static final int DATABASE_VERSION = 5;
		 
		    // Database Name
		    private static final String DATABASE_NAME = "NOTIFICATIONDB";
		 
		    // Table names
		    private static final String TABLE_BUSINESS = "BUSINESS_DETAILS";
		    private static final String TABLE_NOTIFICATION = "NOTIFICATION_TABLE";

		    // Business table column names
		    private static final String KEY_CUSTOM_ID = "id";
		    /**
		     * KEY_CUSTOM_ID here and KEY_ID below are both the name id, but each belongs to its
		     * own table.
		     */
		    private static final String KEY_BUS_USER_ID = "user_id";
		    private static final String KEY_THEME_COLOR = "themecolor";
			private static final String KEY_BACKGROUND = "background";
			private static final String KEY_SHAREAPP_MESSAGE = "shareappmessage";
			private static final String KEY_PAY_BUTTON = "paybutton";
		    private static final String KEY_BUSINESS_NAME = "businessname";
			private static final String KEY_PAYBUTTON_TEXT = "paybuttontext";
		    private static final String KEY_LOGO = "logo";

		    
		    // Notification table column names
		    private static final String KEY_ID = "id";
		    /**
		     * Notification columns; these ten plus id give indexes 0 to 10 in
		     * getAllNotificationValues, following their order in CREATE_NOTIFICATION_TABLE.
		     */
		    private static final String KEY_TITLE = "title";
		    private static final String KEY_DESCRIPTION = "description";
		    private static final String KEY_FROM = "fromdate";
		    private static final String KEY_TO = "todate";
		    private static final String KEY_NOTIFICATION_ID = "notification_id";
			private static final String KEY_LIKE = "like";
		    private static final String KEY_SEEN = "seen";
		    private static final String KEY_REACT = "react";
		    /**
		     * Declared BLOB, yet insertNotificationDataFcm stores a String here and
		     * getAllNotificationValues reads it back with getString.
		     */
		    private static final String KEY_NOTIFICATION_IMAGE = "profileimage";
			private static final String KEY_SHARE_ABLE = "shareable";




		    /**
		     * Passing DATABASE_VERSION makes the helper call onCreate on first open and onUpgrade
		     * when the stored version is lower; the null argument selects the default cursor
		     * factory.
		     */
		    public NotificationDb(Context context) {
		        super(context, DATABASE_NAME, null, DATABASE_VERSION);
		    }
		 
		    // Creating Tables
		    @Override
		    public void onCreate(SQLiteDatabase db) {
		        // Column order sets the cursor indexes: id 0, title 1, description 2, fromdate 3,
		        // todate 4, notification_id 5, like 6, seen 7, react 8, profileimage 9, shareable
		        // 10.
		        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION +"("
		                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_TITLE + " TEXT,"
		                + KEY_DESCRIPTION + " TEXT," + KEY_FROM + " TEXT ," + KEY_TO + " TEXT,"
						+ KEY_NOTIFICATION_ID + " TEXT," + KEY_LIKE + " TEXT,"  + KEY_SEEN + " TEXT,"
		                + KEY_REACT + " TEXT," + KEY_NOTIFICATION_IMAGE + " BLOB," + KEY_SHARE_ABLE + " TEXT)";
		 
		        // Column order here fixes the indexes 0 to 8 used by getAllBusinessValues. Note that
		        // paybutton comes before businessname, and shareappmessage comes last before logo.
		        String CREATE_BUSINESS_TABLE = "CREATE TABLE " + TABLE_BUSINESS +"("
		                + KEY_CUSTOM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_BUS_USER_ID + " TEXT,"
		                + KEY_THEME_COLOR + " TEXT," + KEY_BACKGROUND + " TEXT," + KEY_PAY_BUTTON + " TEXT ,"
						+ KEY_BUSINESS_NAME + " TEXT," + KEY_PAYBUTTON_TEXT + " TEXT ,"  + KEY_SHAREAPP_MESSAGE + " TEXT,"
		                +KEY_LOGO + " BLOB)";
		 
		        // Runs only when the database has no stored version yet, so changing these
		        // statements affects new installs only unless DATABASE_VERSION also rises.
		        db.execSQL(CREATE_NOTIFICATION_TABLE);
		        db.execSQL(CREATE_BUSINESS_TABLE);

		    }

		 
		    // Upgrading database
		    @Override
		    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		        // Drop older table if existed
		        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUSINESS);
				// Both tables are dropped whatever oldVersion and newVersion are, so an upgrade
				// discards all saved notifications and business rows before onCreate rebuilds them
				// empty.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);

		        // Create tables again
		        onCreate(db);
		    }
		 
		    /**
		     * All CRUD(Create, Read, Update, Delete) Operations
		     */



		    // Adding new notification
		    public void insertNotificationDataFcm(String title,String description, String fromdate,String todate, String notification_id,String like,String seen,String image,String react, int shareable)
		    {
		        // Writes one notification row with an id chosen by AUTOINCREMENT; calling twice
		        // with the same notification_id makes two rows, after which updates and
		        // deleteNotification act on both and the getters read only the first.
		        SQLiteDatabase db = this.getWritableDatabase();
		        ContentValues values = new ContentValues();
		        values.put(KEY_TITLE,title);
		        System.out.println("userid"+title);
		        values.put(KEY_DESCRIPTION,description);
		        System.out.println("userid"+description);
		        values.put(KEY_FROM,fromdate);
		        System.out.println("userid"+fromdate);
		        values.put(KEY_TO,todate);
		        System.out.println("userid"+todate);
		        values.put(KEY_NOTIFICATION_ID,notification_id);
		        System.out.println("userid"+notification_id);
				values.put(KEY_LIKE,like);
				System.out.println("userid"+like);
		        values.put(KEY_SEEN,seen);
		        System.out.println("userid"+seen);
		        values.put(KEY_REACT,react);
		        System.out.println("userid"+seen);
		        values.put(KEY_NOTIFICATION_IMAGE,image);
		        System.out.println("userid"+image);
				// The int goes in as an Integer and TEXT affinity stores it as text, for example 1
				// becomes "1", which getAllNotificationValues parses back.
				values.put(KEY_SHARE_ABLE,shareable);
				System.out.println("userid"+shareable);

		        // Inserting Row
		        db.insert(TABLE_NOTIFICATION, null, values);
		        //2nd argument is String containing nullColumnHack
		        db.close(); // Closing database connection
		    }


		    /**
		     * Always adds a new business row, even when one with the same user_id exists; values
		     * map to columns by name, so argument order need not follow the table.
		     */
		    public void insertRegisterData(String user_id, String theme_color, String background, String paybutton, String business_name, String paybuttontext, String shareappmsg,  byte[] image_logo)
		    {
		        SQLiteDatabase db = this.getWritableDatabase();
		        ContentValues values = new ContentValues();
		        values.put(KEY_BUS_USER_ID,user_id);
		        System.out.println("userid"+user_id);
		        values.put(KEY_THEME_COLOR,theme_color);
		        System.out.println("userid"+theme_color);
		        values.put(KEY_BACKGROUND,background);
		        System.out.println("userid"+background);
		        values.put(KEY_PAY_BUTTON,paybutton);
		        System.out.println("userid"+paybutton);
		        values.put(KEY_BUSINESS_NAME,business_name);
		        System.out.println("userid"+business_name);
		        values.put(KEY_PAYBUTTON_TEXT,paybuttontext);
		        System.out.println("userid"+paybuttontext);
		        values.put(KEY_SHAREAPP_MESSAGE,shareappmsg);
		        System.out.println("userid"+shareappmsg);
		        values.put(KEY_LOGO,image_logo);
		        System.out.println("userid"+image_logo);

		        db.insert(TABLE_BUSINESS, null, values);
		        db.close();
		    }
		    /**
		     * Rewrites every column except id and user_id on all rows whose user_id matches and
		     * adds no row, so with no match nothing is stored and the update count is dropped. A
		     * null user_id becomes the text "null" through String.valueOf and matches only that
		     * text.
		     */
		    public void insertUpdateRegisterData(String user_id, String theme_color, String background, String paybutton, String business_name, String paybuttontext, String shareappmsg,  byte[] image_logo)
		    {
		        SQLiteDatabase db = this.getWritableDatabase();
		        ContentValues values = new ContentValues();
		        values.put(KEY_THEME_COLOR,theme_color);
		        System.out.println("userid"+theme_color);
		        values.put(KEY_BACKGROUND,background);
		        System.out.println("userid"+background);
		        values.put(KEY_PAY_BUTTON,paybutton);
		        System.out.println("userid"+paybutton);
		        values.put(KEY_BUSINESS_NAME,business_name);
		        System.out.println("userid"+business_name);
		        values.put(KEY_PAYBUTTON_TEXT,paybuttontext);
		        System.out.println("userid"+paybuttontext);
		        values.put(KEY_SHAREAPP_MESSAGE,shareappmsg);
		        System.out.println("userid"+shareappmsg);
		        // A null image_logo sets the logo column to NULL rather than keeping the old logo;
		        // the same holds for the other null arguments.
		        values.put(KEY_LOGO,image_logo);
		        System.out.println("userid"+image_logo);

		        db.update(TABLE_BUSINESS, values, KEY_BUS_USER_ID + " = ?",
		                new String[] { String.valueOf(user_id) });

		        db.close();
		    }

		    /**
		     * Clears the business theme table.
		     */
		    public void deleteAllBusiness()
		    {
		        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		        // A null where clause deletes every row; the AUTOINCREMENT counter is not reset,
		        // so new ids keep rising from the last one used.
		        sqLiteDatabase.delete(TABLE_BUSINESS, null, null);
		        System.out.println("// db t1 deleted");
		        sqLiteDatabase.close();
		    }

		    /**
		     * Builds one NotificationModel per row in no set order, since the query has no ORDER
		     * BY; an empty table gives an empty list because moveToFirst returns false.
		     */
		    public List<NotificationModel> getAllNotificationValues()
		    {
		        List<NotificationModel> notificationList = new ArrayList<>();
		        // Select All Query
		        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION;
		 
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, null);
		 
		        // looping through all rows and adding to list
		        if (cursor.moveToFirst())
		        {
		            do
		            {
		                NotificationModel notification = new NotificationModel();
		                // id is an INTEGER PRIMARY KEY, so it is never NULL and its text, such as
		                // "12", parses to 12.
		                notification.setId(Integer.parseInt(cursor.getString(0)));
		                System.out.println("userid0"+cursor.getString(0));
		                notification.setTitle(cursor.getString(1));
		                System.out.println("userid1ID"+cursor.getString(1));
		                notification.setDescription(cursor.getString(2));
		                System.out.println("userid2NAME"+cursor.getString(2));
		                notification.setFrom(cursor.getString(3));
		                System.out.println("userid3EMAIL"+cursor.getString(3));
		                notification.setTo(cursor.getString(4));
		                System.out.println("userid4PHONE"+cursor.getString(4));
		                notification.setNotification_id(cursor.getString(5));
		                System.out.println("userid4PHONE"+cursor.getString(5));
		                notification.setLike_btn(cursor.getString(6));
		                System.out.println("userid4PHONE"+cursor.getString(6));
		                notification.setSeen_btn(cursor.getString(7));
		                System.out.println("userid4PHONE"+cursor.getString(7));
		                notification.setReact(cursor.getString(8));
		                System.out.println("userid4PHONE"+cursor.getString(8));
		                notification.setImage(cursor.getString(9));
		                System.out.println("userid5COUNTRY"+cursor.getString(9));
						// Integer.parseInt throws NumberFormatException for a NULL or non-numeric
						// value; rows from insertNotificationDataFcm hold the int it was given,
						// such as "1".
						notification.setShareable(Integer.parseInt(cursor.getString(10)));
						System.out.println("userid5COUNTRY"+cursor.getString(10));

		                notificationList.add(notification);
		            }
		            while (cursor.moveToNext());
		        }
		        // The model objects already hold the copied values, so the returned list stays
		        // usable after the cursor and database are closed.
		        cursor.close();
		        db.close();
		        return notificationList;
		    }

		    /**
		     * Reads BUSINESS_DETAILS by position just as getAllNotificationValues does; it returns
		     * every row, so repeated insertRegisterData calls without deleteAllBusiness give
		     * several entries.
		     */
		    public List<BusinessData> getAllBusinessValues()
		    {
		        List<BusinessData> businessList = new ArrayList<>();
		        // Select All Query
		        String selectQuery = "SELECT  * FROM " + TABLE_BUSINESS;

		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, null);

		        // looping through all rows and adding to list
		        if (cursor.moveToFirst())
		        {
		            do
		            {
		                BusinessData businessData = new BusinessData();
		                businessData.setId(Integer.parseInt(cursor.getString(0)));
		                System.out.println("userid0"+cursor.getString(0));
		                businessData.setUser_id(cursor.getString(1));
		                System.out.println("userid1ID"+cursor.getString(1));
		                businessData.setThemecolor(cursor.getString(2));
		                System.out.println("userid2NAME"+cursor.getString(2));
		                businessData.setBackground(cursor.getString(3));
		                System.out.println("userid3EMAIL"+cursor.getString(3));
		                businessData.setPaybutton(cursor.getString(4));
		                System.out.println("userid4PHONE"+cursor.getString(4));
		                businessData.setBusiness_name(cursor.getString(5));
		                System.out.println("userid5COUNTRY"+cursor.getString(5));
		                businessData.setPay_button_text(cursor.getString(6));
		                System.out.println("userid4PHONE"+cursor.getString(6));
		                businessData.setShareapp(cursor.getString(7));
		                System.out.println("userid5COUNTRY"+cursor.getString(7));
		                // getBlob returns the stored logo bytes, or null when the column is NULL,
		                // as after passing a null image_logo.
		                businessData.setImage_logo(cursor.getBlob(8));
		                System.out.println("userid16PROFILE"+cursor.getBlob(8));
		                businessList.add(businessData);
		            }
		            while (cursor.moveToNext());
		        }
		        cursor.close();
		        db.close();
		        return businessList;
		    }


		 /**
		  * Removes every row with this notification_id, not the row with this autoincrement id; no
		  * match deletes nothing and raises no error.
		  */
		 public void deleteNotification(String id)
		    {
		        SQLiteDatabase db = this.getWritableDatabase();

		        db.delete(TABLE_NOTIFICATION, KEY_NOTIFICATION_ID + " = ?",
		                new String[] { String.valueOf(id) });
		        // 3rd argument to be passed is WhereArgs
		        db.close();
		    }

		    /**
		     * Counts rows by loading the full result; the connection is left open.
		     */
		    public int getNotificationCount()
		    {
		        String countQuery = "SELECT  * FROM " + TABLE_NOTIFICATION;
		        SQLiteDatabase db = this.getReadableDatabase();
		        Cursor cursor = db.rawQuery(countQuery, null);
		        int count = cursor.getCount();
		        cursor.close();
		        return count;
		    }


		 /**
		  * Whole-table delete, as in deleteAllBusiness, applied to the notification rows.
		  */
		 public void deleteAllNotification() {
		    SQLiteDatabase db = this.getWritableDatabase();
		    db.delete(TABLE_NOTIFICATION, null, null);
		    System.out.println("// db t1 deleted");
		    db.close();
		}

		 /**
		  * Sets only the seen column on all rows with this notification_id and returns how many
		  * rows changed, 0 when none match; the database is left open here.
		  */
		 public int updateSeenData(String seen,String notification_id) {
		    SQLiteDatabase db = this.getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put(KEY_SEEN,seen );
		    // updating row
		    return db.update(TABLE_NOTIFICATION, values, KEY_NOTIFICATION_ID + " = ?",
		            new String[] { String.valueOf(notification_id) });
		}

		 /**
		  * Same update as updateSeenData, applied to the like column.
		  */
		 public int updateLikeData( String like_str, String notification_id) {
		    SQLiteDatabase db = this.getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put(KEY_LIKE, like_str);
		    // updating row
		    return db.update(TABLE_NOTIFICATION, values, KEY_NOTIFICATION_ID + " = ?",
		            new String[] {String.valueOf(notification_id)});
		}

		 /**
		  * Same update as updateSeenData, applied to the react column.
		  */
		 public int updateReactDetails(String react,String notification_id) {
		    SQLiteDatabase db = this.getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put(KEY_REACT,react );
		    // updating row
		    return db.update(TABLE_NOTIFICATION, values, KEY_NOTIFICATION_ID + " = ?",
		            new String[] { String.valueOf(notification_id) });
		}



		 /**
		  * Returns "" when no row matches. It reads only the first match if the notification_id
		  * repeats.
		  */
		 public String getLikeFromNotificationId(String notification_id)
		    {
		        SQLiteDatabase db = this.getReadableDatabase();
		        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NOTIFICATION + " WHERE " + KEY_NOTIFICATION_ID + " = ?", new String[] { notification_id });

		        String like_content="";
		        if (cursor != null && cursor.moveToFirst())
		        {
		            // Finds the column by name, so this read still works if the column order in
		            // onCreate changes; a NULL like value returns null, not "".
		            like_content = cursor.getString(cursor.getColumnIndex(KEY_LIKE));
		            System.out.println("// like:db:"+like_content);
		        }
		        cursor.close();
		        return like_content;
		    }

		 /**
		  * Same lookup as getLikeFromNotificationId but for react: "" when no row matches, the
		  * first match's value otherwise, and null when that value is NULL.
		  */
		 public String getReactFromNotificationId(String notification_id)
		    {
		        SQLiteDatabase db = this.getReadableDatabase();
		        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NOTIFICATION + " WHERE " + KEY_NOTIFICATION_ID + " = ?", new String[] { notification_id });

		        String like_content="";
		        if (cursor != null && cursor.moveToFirst())
		        {
		            like_content = cursor.getString(cursor.getColumnIndex(KEY_REACT));
		            System.out.println("// react:db:"+like_content);
		        }
		        cursor.close();
		        return like_content;
		    }

		}
