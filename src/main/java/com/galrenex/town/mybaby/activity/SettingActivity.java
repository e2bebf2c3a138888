/*
 * Lists the notification topics for the stored business as checkboxes and keeps the server and
 * Firebase Cloud Messaging topic subscriptions in step with them. onCreate reads the theme from
 * NotificationDb and the user and business ids from shared preferences. When online, GetfcmTopics
 * fetches the topic list on a background task, and showGetfcm builds one checkbox per topic. Each
 * click sends SetfcmTopics and a direct FCM subscribe or unsubscribe. The shared selectedTopics
 * list tracks which topic ids are checked; the change-school menu action later walks it to
 * unsubscribe every topic after the stored data is wiped. When offline, only a cached topic count
 * and an alert are shown.
 */
package com.galrenex.town.mybaby.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenex.town.mybaby.R;
import com.galrenex.town.mybaby.app.UrlConfig;
import com.galrenex.town.mybaby.bean.BusinessData;
import com.galrenex.town.mybaby.bean.SettingsModel;
import com.galrenex.town.mybaby.db.NotificationDb;
import com.galrenex.town.mybaby.utility.ConnectionDetector;
import com.galrenex.town.mybaby.utility.RequestHandler;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout select_interest,linearMain,lineartxt;
    private SharedPreferences sharedPreferences;
    CheckBox checkBox;
    TextView texthint;
    ConnectionDetector connectionDetector;
    ProgressDialog newProgressDialog;
    /**
     * Maps topic id to SettingsModel in the order the server returned them, so checkboxes are
     * added in that order; a repeated id replaces the value but keeps its first position.
     */
    LinkedHashMap interestcheckbox = new LinkedHashMap();
    String user_id = "", business_id = "";
    /**
     * Default used when NotificationDb has no business rows; any stored value must be in a format
     * Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private String themecolor = "#FFA500";
    NotificationDb db;
    String backgroound = "";
    private GestureDetectorCompat gestureDetectorCompat;
    String businessName="";
    private static String whitecolor = "#ffffff";
    private static String transparent = "#ffffff";
    private static String blackcolor = "#97000000";
    /**
     * Ids of currently checked topics, as strings equal to the checkbox ids; filled from server
     * status in showGetfcm and changed by each click.
     */
    ArrayList<String> selectedTopics = new ArrayList<String>();
   /**
    * Count of topics from the last reply that had a success field, kept as a string; it is read
    * back from preferences only on the offline path.
    */
   String topics_count="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        gestureDetectorCompat = new GestureDetectorCompat(this, new SwipeGestureListener());
        db = new NotificationDb(getApplicationContext());

        // Every row overwrites the three values, so the last business row wins; with no rows the
        // field defaults stay.
        List<BusinessData> item = db.getAllBusinessValues();
        for (BusinessData cn : item) {
            themecolor = cn.getThemecolor();
            backgroound = cn.getBackground();
            businessName = cn.getBusiness_name();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(Color.parseColor(themecolor));
        toolbar.setPadding(0, 0, 8, 0);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.menu_setting));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearMain = findViewById(R.id.linearMain);
        lineartxt = findViewById(R.id.lineartxt);
        texthint= findViewById(R.id.texthint);
        lineartxt.setVisibility(View.GONE);
        select_interest = findViewById(R.id.select_interest);
        // Missing ids come back as empty strings and are then sent as-is in both request URLs.
        sharedPreferences = getSharedPreferences("TownSharedPrefs", Context.MODE_PRIVATE);
        business_id = sharedPreferences.getString("business_id", "");
        user_id = sharedPreferences.getString("user_id", "");
        System.out.println("// topics_count:"+topics_count);
        connectionDetector = new ConnectionDetector(SettingActivity.this);
        if (connectionDetector.isConnectingToInternet()) {
            lineartxt.setVisibility(View.GONE);
            GetfcmTopics();
        } else {
            System.out.println("// no topics no internet");
            // An empty string means no count was ever saved, and "0" means the server reported no
            // topics; both lead to the "No topics" hint.
            topics_count=sharedPreferences.getString("topics_count","");
            System.out.println("// no topics no internet"+topics_count);
            if(topics_count.equals("")||topics_count.equals("0")){
                System.out.println("// no topics");
                texthint.setText("No topics to select");
                lineartxt.setVisibility(View.VISIBLE);
                Toast.makeText(SettingActivity.this, "No topics", Toast.LENGTH_SHORT).show();
            }
            // The alert appears on every offline start, whether or not a topic count was cached;
            // no checkboxes are built on this path.
            ErrorAlert();
        }

    }

    /**
     * Removes every key in TownSharedPrefs, including business_id, user_id and the cached topic
     * count, and commits synchronously.
     */
    private void clearSharedPreferenceData() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * The listener runs after the checkbox has toggled, so isChecked reports the new state. The
     * checkbox id was set from the topic id, so converting it back gives the topic id string.
     */
    View.OnClickListener getOnClickCheckBox(final CheckBox button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("// topics:id:"+button.getId());
                String subscibeTopic_id = String.valueOf(button.getId());
                System.out.println("// topics:text:"+button.getText().toString());
                System.out.println("//topics:change click:"+selectedTopics.size());

                    // Sends two updates for one click: SetfcmTopics tells the server, and the FCM
                    // call changes the device subscription directly.
                    if (button.isChecked()) {
                        lineartxt.setVisibility(View.GONE);
                        selectedTopics.add(subscibeTopic_id);
                        SetfcmTopics(subscibeTopic_id,"subscribe");
                        FirebaseMessaging.getInstance().subscribeToTopic(subscibeTopic_id);
                        System.out.println("// topics:subscribe:"+subscibeTopic_id);
                    } else {
                        lineartxt.setVisibility(View.GONE);
                        // remove(Object) drops the first matching id string, not an index.
                        selectedTopics.remove(subscibeTopic_id);
                       SetfcmTopics(subscibeTopic_id,"unsubscribe");
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(subscibeTopic_id);
                        System.out.println("// topics:unsubscribe:"+subscibeTopic_id);
                    }
                // Checked after every click, so unticking the last box prompts the user to keep at
                // least one topic.
                if(selectedTopics.size()<=0){
                    texthint.setText("Please select atleast one topic to get notifications");
                    lineartxt.setVisibility(View.VISIBLE);
                }
            }
        };
    }
    /**
     * Parses the GET_SETTINGS reply, caches the topic count, and builds the checkboxes. Example: a
     * reply with success 1 and three results saves "3", adds three rows to the map and adds three
     * checkboxes to linearMain.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showGetfcm(String json) {
        System.out.println("splashscreen:" + json);

        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.getString("message");
            System.out.println("inside try" + message);
            System.out.println("json:" + jsonObject);
            int success = jsonObject.getInt("success");
            System.out.println("inside try" + success);
            if (success == 1) {
                JSONArray result_array = jsonObject.getJSONArray("results");
                int size = result_array.length();
                topics_count=String.valueOf(size);
                saveTopicsCount(String.valueOf(size));
                for (int a = 0; a < size; a++) {
                    JSONObject jsonObjectResult = result_array.getJSONObject(a);
                    String id = jsonObjectResult.getString("id");
                    String topic = jsonObjectResult.getString("topic");
                    String status = jsonObjectResult.getString("status");
                    SettingsModel settingsData = new SettingsModel();
                    settingsData.setTopic_id(id);
                    settingsData.setTopic_name(topic);
                    settingsData.setStatus(status);
                    // Each topic is first collected into the map and only then turned into views,
                    // so a duplicate id in the reply yields one checkbox.
                    interestcheckbox.put(id, settingsData);

                }
                Set set = interestcheckbox.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry me = (Map.Entry) iterator.next();
                    System.out.print(me.getKey() + ": ");
                    System.out.println(me.getValue());

                    SettingsModel settingsModel = (SettingsModel) me.getValue();
                    String status = settingsModel.getStatus();
                    String topic_name = settingsModel.getTopic_name();
                    String topic_id = settingsModel.getTopic_id();
                    System.out.println("// topic:status:"+status+topic_name+topic_id);
                    checkBox = new CheckBox(SettingActivity.this);
                    // The map key becomes the view id, which is how the click listener recovers
                    // the topic id; a non-numeric id throws NumberFormatException here, which the
                    // JSONException handler does not catch.
                    checkBox.setId(Integer.parseInt(me.getKey().toString()));
                    checkBox.setText(topic_name);
                    checkBox.setPadding(0, 10, 0, 10);
                    checkBox.setOnClickListener(getOnClickCheckBox(checkBox));
                    checkBox.setTextSize(20);
                    checkBox.setTextColor(getResources().getColor(R.color.description));

                    // Status "1" means the server has the user subscribed, so the box starts
                    // checked, the id is recorded, and the device subscribes again to match; any
                    // other value leaves it unchecked.
                    if (status.equals("1")) {
                        checkBox.setChecked(true);
                        selectedTopics.add(me.getKey().toString());
                        FirebaseMessaging.getInstance().subscribeToTopic(topic_id);
                    } else {
                        checkBox.setChecked(false);
                    }
                    checkBox.setGravity(Gravity.LEFT);
                    // Right-to-left puts the check mark after the text; this call needs API 17,
                    // hence the TargetApi annotation.
                    checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    linearMain.addView(checkBox);
                }

            } else if (success == 0) {
                saveTopicsCount(String.valueOf(0));
                System.out.println("// no topics");
                texthint.setText("No topics to select");
                lineartxt.setVisibility(View.VISIBLE);
                Toast.makeText(SettingActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }



        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(SettingActivity.this, "Slow Internet..Check Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPreExecute and onPostExecute on the
     * UI thread, which is why showGetfcm may add views directly.
     */
    public void GetfcmTopics() {
        class GetTopics extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Non-cancellable dialog blocks the screen until the reply arrives and
                // onPostExecute dismisses it.
                newProgressDialog = ProgressDialog.show(SettingActivity.this,
                        "",
                        " please wait...",
                        true);
                newProgressDialog.setCancelable(false);
            }

            @Override
            protected void onPostExecute(String s) {
                System.out.println("");
                newProgressDialog.dismiss();
                super.onPostExecute(s);
                newProgressDialog.dismiss();

                showGetfcm(s);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Query parameters are appended to the configured base URL without URL-encoding,
                // so the base must already end where a parameter can start.
                String Url = UrlConfig.URL_GET_SETTINGS + "business_id=" + business_id +"&user_id="+
                       user_id;
                System.out.println("producturl:2" + Url);
                RequestHandler rh = new RequestHandler();
                String s = rh.sendGetRequest(Url);
                System.out.println("GET Employee:" + s);
                return s;
            }
        }

        new GetTopics().execute();
    }
    /**
     * Handles the reply to one subscribe or unsubscribe request; only a non-1 success value or a
     * parse failure is shown to the user, and the checkbox is left as the user set it either way.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showSetfcm(String json) {
        System.out.println("splashscreen:" + json);

        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.getString("message");
            System.out.println("inside try" + message);
            System.out.println("json:"+jsonObject);
            int success = jsonObject.getInt("success");
            System.out.println("inside try"+success);
            if (success == 1){
                jsonObject.getString("status");
            } else{
                Toast.makeText(SettingActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(SettingActivity.this, "Slow Internet..Check Connection", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * The topic id and type are final so the local AsyncTask class can read them; each click
     * starts its own request and stores its dialog in the shared newProgressDialog field.
     */
    public void SetfcmTopics(final String topic_id, final String subscribe_type) {
        class SetTopic extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                newProgressDialog = ProgressDialog.show(SettingActivity.this,
                        "",
                        " please wait...",
                        true);
                newProgressDialog.setCancelable(false);
            }

            @Override
            protected void onPostExecute(String s) {
                System.out.println("");
                newProgressDialog.dismiss();
                super.onPostExecute(s);
                newProgressDialog.dismiss();

                showSetfcm(s);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Type is "subscribe" or "unsubscribe", as passed by the click listener.
                String Url = UrlConfig.URL_SET_SETTINGS + "business_id=" + business_id +"&user_id="+
                        user_id+"&topic_id="+topic_id+"&type="+subscribe_type;
                System.out.println("producturl:2" + Url);
                RequestHandler rh = new RequestHandler();
                String s = rh.sendGetRequest(Url);
                System.out.println("GET Employee:" + s);
                return s;
            }
        }

        new SetTopic().execute();
    }
    /**
     * Non-cancellable, so the user must pick a button; Settings opens the system settings screen,
     * and Cancel only closes the dialog and leaves the empty topic screen.
     */
    public void ErrorAlert() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("No Internet Connection");
        alertDialogBuilder
                .setMessage("Please Connect to Internet")
                .setCancelable(false)

                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Feeds every touch to the swipe detector before normal dispatch, so a fling is seen even when
     * it starts over a checkbox, while the returned value keeps clicks working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetectorCompat.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Change School runs in this order: delete stored businesses and notifications, clear
            // preferences, unsubscribe every id in selectedTopics, then open DemoAppIdSearch and
            // close this screen. The loop still works after the preferences are cleared because
            // selectedTopics is held in memory.
            case R.id.business_change:
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage("All Notifications will get clear,If you change School")
                        .setCancelable(false)
                        .setPositiveButton("Change School", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int id) {
                                NotificationDb db = new NotificationDb(SettingActivity.this);
                                db.deleteAllBusiness();
                                db.deleteAllNotification();
                                clearSharedPreferenceData();
                                System.out.println("//topics:changebefore:"+selectedTopics.size());
                                // Only topics checked in this visit or marked status "1" by the
                                // last fetch are unsubscribed; nothing is unsubscribed when the
                                // fetch never ran.
                                for (int a = 0; a < selectedTopics.size(); a++) {
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(selectedTopics.get(a));
                                    System.out.println("// topics:unsubscribe clear:"+selectedTopics.get(a));
                                    System.out.println("//topics:change after:"+selectedTopics.get(a));
                                }
                                MainActivity.fa.finish();
                                Intent intent = new Intent(SettingActivity.this, DemoAppIdSearch.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Uses commit, so the count is written before the method returns and a later offline start can
     * read it.
     */
    private void saveTopicsCount(String count) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("topics_count", count);
        System.out.println("// no topics SHARE NAME:" +count);
        editor.commit();
    }

    /**
     * Closes the screen on a left-to-right fling and ignores the reverse. Example: a fling
     * starting at x=100 and ending at x=400 calls finish, while one from 400 to 100 does nothing.
     */
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


            if (e2.getX() > e1.getX()) // if Swipe from Left to Right
            {

                finish();
            }

            if (e2.getX() < e1.getX()) // if Swipe from Right to Left
            {


            }


            // Returns true for every fling, including right-to-left and purely vertical ones, so
            // each counts as handled.
            return true;

        }
    }
}
