/*
 * Shows the notifications of the stored business as a list of titles. onCreate colours and titles
 * the toolbar from the stored business rows. While the "retrieve" flag in TownSharedPrefs is still
 * 0 and a network is up, it also starts a background GET; a successful reply is inserted into
 * NotificationDb and sets the flag to 1. onResume, and a successful fetch, rebuild the list from
 * the database. notificationList is kept in step with the adapter rows, so a tap at a position
 * reads the matching model and hands its fields to ProductView.
 */
package com.galrenex.town.mybaby.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galrenex.town.mybaby.R;
import com.galrenex.town.mybaby.app.UrlConfig;
import com.galrenex.town.mybaby.bean.BusinessData;
import com.galrenex.town.mybaby.bean.NotificationModel;
import com.galrenex.town.mybaby.db.NotificationDb;
import com.galrenex.town.mybaby.utility.ConnectionDetector;
import com.galrenex.town.mybaby.utility.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The business's notifications: fetched once into NOTIFICATION_TABLE, then listed from it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The running list screen, so that SettingActivity's change of business can close it.
     */
    public static Activity fa;
    Toolbar toolbar;
    ListView listView;
    NotificationDb db;
    private SharedPreferences sharedPreferences;
    ConnectionDetector connectionDetector;
    /**
     * Replaced as a whole by showList; its order matches the adapter's title rows, which is what
     * onItemClick relies on to map a position to a model.
     */
    List<NotificationModel> notificationList = new ArrayList<>();
    /**
     * Used when no business row is stored; whatever replaces it must be a string Color.parseColor
     * accepts, such as this "#RRGGBB" form.
     */
    private String themecolor = "#FFA500";
    String businessName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance overwrites this, so it refers to the most recently created list
        // screen.
        fa = this;
        setContentView(R.layout.activity_main);
        sharedPreferences = getSharedPreferences("TownSharedPrefs", Context.MODE_PRIVATE);
        db = new NotificationDb(getApplicationContext());
        List<BusinessData> item = db.getAllBusinessValues();
        // The last row wins. With two stored rows the toolbar takes the second row's colour and
        // name; with none, the orange default and an empty title remain.
        for (BusinessData cn : item) {
            themecolor = cn.getThemecolor();
            businessName = cn.getBusiness_name();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(businessName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(Color.parseColor(themecolor));
        setSupportActionBar(toolbar);

        listView = findViewById(R.id.notificationList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes notificationList directly; this is valid because showList
                // built the adapter from the same list in the same order.
                NotificationModel notification = notificationList.get(position);
                Intent intent = new Intent(MainActivity.this, ProductView.class);
                intent.putExtra("title", notification.getTitle());
                intent.putExtra("description", notification.getDescription());
                intent.putExtra("from", notification.getFrom());
                intent.putExtra("to", notification.getTo());
                intent.putExtra("image", notification.getImage());
                intent.putExtra("notification_id", notification.getNotification_id());
                // A null react reaches ProductView as "", so it only ever receives a string.
                intent.putExtra("notification_react_type", notification.getReact() == null ? "" : notification.getReact());
                startActivity(intent);
            }
        });

        connectionDetector = new ConnectionDetector(MainActivity.this);
        // Fetches at most until one reply succeeds, since only a parsed success sets "retrieve" to
        // 1. A refused or unreadable reply leaves it at 0, so the next onCreate tries again.
        // Offline, nothing is sent and onResume still lists the stored rows.
        if (sharedPreferences.getInt("retrieve", 0) == 0 && connectionDetector.isConnectingToInternet()) {
            GetNotifications();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first display comes from the database;
        // fetched rows appear later, when showNotifications calls showList again.
        showList();
    }

    private void showList() {
        // Re-reading the database on each resume picks up rows deleted from the detail screen.
        notificationList = db.getAllNotificationValues();
        List<String> titles = new ArrayList<>();
        for (NotificationModel notification : notificationList) {
            titles.add(notification.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    public void GetNotifications() {
        class GetNotificationList extends AsyncTask<Void, Void, String> {

            @Override
            protected String doInBackground(Void... params) {
                // The ids are appended unencoded after URL_GETALL_NOTIFICATIONS; a missing pref
                // contributes an empty value.
                String Url = UrlConfig.URL_GETALL_NOTIFICATIONS + "business_id=" + sharedPreferences.getString("business_id", "")
                        + "&user_id=" + sharedPreferences.getString("user_id", "");
                RequestHandler rh = new RequestHandler();
                // A failed request yields "", which makes new JSONObject throw in
                // showNotifications and ends in the "Slow internet" toast.
                String s = rh.sendGetRequest(Url);
                System.out.println("GET Employee:" + s);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs on the main thread, so the database writes and the list
                // refresh happen there.
                showNotifications(s);
            }
        }
        new GetNotificationList().execute();
    }

    private void showNotifications(String json) {
        try {
            // Each field is read with a getter that throws when the key is absent. A row missing
            // "react", for example, aborts the loop, and rows inserted before it stay in the
            // database while the flag stays 0.
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.getString("message");
            int success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray results = jsonObject.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject post = results.getJSONObject(i);
                    // Inserted in reply order, which becomes the list order; "shareable" must be
                    // an integer, while the other fields are read as strings.
                    db.insertNotificationDataFcm(post.getString("title"), post.getString("description"),
                            post.getString("from_date"), post.getString("to_date"), post.getString("notification_id"),
                            post.getString("like"), post.getString("seen"), post.getString("image"),
                            post.getString("react"), post.getInt("shareable"));
                }
                // Set only after every row was inserted, so a parse failure part-way leads to a
                // new fetch next time.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("retrieve", 1);
                // commit writes synchronously, so the flag is stored before the list is redrawn.
                editor.commit();
                showList();
            } else {
                // A success value other than 1 shows the server's message; the list and the flag
                // are left unchanged.
                Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(MainActivity.this, "Slow internet..Check connection", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here; every other item goes to the default handling.
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
