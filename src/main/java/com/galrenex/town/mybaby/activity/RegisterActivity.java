/*
 * Registers the user with a name and mobile number. When both fields are non-empty and a network
 * is up, a background task POSTs them, together with the stored business id, the app id and the
 * stored referral, behind a dialog the user can't dismiss. A reply with success 1 stores user_id,
 * name, phone and login_status "1" in TownSharedPrefs, then replaces this screen with
 * MainActivity. Any other reply shows its message, and an unreadable one shows a connection toast.
 * Offline, a dialog offers the system settings.
 */
package com.galrenex.town.mybaby.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrenex.town.mybaby.R;
import com.galrenex.town.mybaby.app.UrlConfig;
import com.galrenex.town.mybaby.bean.BusinessData;
import com.galrenex.town.mybaby.db.NotificationDb;
import com.galrenex.town.mybaby.utility.ConnectionDetector;
import com.galrenex.town.mybaby.utility.RequestHandler;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the user with the chosen business; "hideback" "0" (from the search screen's confirm
 * panel) gives the toolbar a back arrow to the search.
 */
public class RegisterActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText etName, etMobile;
    Button btnRegister;
    private SharedPreferences sharedPreferences;
    ConnectionDetector connectionDetector;
    /**
     * Shared by onPreExecute, onPostExecute and onDestroy; null until the first registration
     * attempt.
     */
    ProgressDialog newProgressDialog;
    private String themecolor = "#FFA500";
    /**
     * Filled by inputvalidation and read later by the background task and showRegister, so they
     * must be set before Register runs.
     */
    String name = "", phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        sharedPreferences = getSharedPreferences("TownSharedPrefs", Context.MODE_PRIVATE);

        NotificationDb db = new NotificationDb(getApplicationContext());
        List<BusinessData> item = db.getAllBusinessValues();
        // The last stored row's colour wins; with no rows the orange default remains.
        for (BusinessData cn : item) {
            themecolor = cn.getThemecolor();
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Register");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(Color.parseColor(themecolor));
        Bundle extras = getIntent().getExtras();
        // Null-safe. Only the exact extra "0" adds a back arrow; a missing extra or any other
        // value leaves the toolbar without one.
        if (extras != null && "0".equals(extras.getString("hideback"))) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the search again and finishes this screen, so Back from the search
                    // doesn't come back here.
                    startActivity(new Intent(RegisterActivity.this, DemoAppIdSearch.class));
                    finish();
                }
            });
        }

        etName = findViewById(R.id.etName);
        etMobile = findViewById(R.id.etMobile);
        btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before the connectivity check, so an empty field never triggers
                // the offline dialog.
                if (inputvalidation()) {
                    connectionDetector = new ConnectionDetector(RegisterActivity.this);
                    if (connectionDetector.isConnectingToInternet()) {
                        Register();
                    } else {
                        ErrorAlert();
                    }
                }
            }
        });
    }

    /**
     * Trims both fields, so input of only spaces counts as empty. It stops at the first empty
     * field and gives only that field the error and the focus; a blank name leaves the phone
     * unchecked.
     */
    public boolean inputvalidation() {
        name = etName.getText().toString().trim();
        phone = etMobile.getText().toString().trim();
        if (name.isEmpty()) {
            etName.setError("Please enter Name");
            etName.requestFocus();
            return false;
        }
        if (phone.isEmpty()) {
            etMobile.setError("Please enter Mobile Number");
            etMobile.requestFocus();
            return false;
        }
        return true;
    }

    public void Register() {
        class RegisterUser extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown before the background work starts; with setCancelable(false), Back and
                // taps outside the dialog don't close it while the request runs.
                newProgressDialog = ProgressDialog.show(RegisterActivity.this, "", " please wait...", true);
                newProgressDialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("phone", phone);
                // "" when no business was chosen; the same holds for the referral key below.
                params.put("business_id", sharedPreferences.getString("business_id", ""));
                params.put("app_id", UrlConfig.APPID);
                // The prefs key is read exactly as "refferral".
                params.put("referral", sharedPreferences.getString("refferral", ""));
                RequestHandler rh = new RequestHandler();
                // "" when the request fails or the status isn't 200.
                String res = rh.sendPostRequest(UrlConfig.URL_REGISTER, params);
                System.out.println("POST DATA:" + res);
                return res;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before parsing, so the dialog closes on every outcome, including a
                // reply that fails to parse.
                newProgressDialog.dismiss();
                showRegister(s);
            }
        }
        new RegisterUser().execute();
    }

    private void showRegister(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.getString("message");
            int success = jsonObject.getInt("success");
            if (success == 1) {
                // The user id comes from the reply, and the name and phone are the trimmed,
                // validated fields.
                saveLoginDetails(jsonObject.getString("user_id"), name, phone);
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                // Finishing means Back from the list doesn't return to registration.
                finish();
            } else {
                Toast.makeText(RegisterActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(RegisterActivity.this, "Slow internet..Check connection", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void saveLoginDetails(String user_id, String name, String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_id", user_id);
        editor.putString("name", name);
        editor.putString("phone", phone);
        // LaunchTest shows that a stored business together with login_status "1" makes the launch
        // open the list instead of this screen.
        editor.putString("login_status", "1");
        // Synchronous, so the values are stored before MainActivity starts and reads them.
        editor.commit();
    }

    public void ErrorAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterActivity.this);
        alertDialogBuilder.setTitle("No Internet Connection");
        alertDialogBuilder.setMessage("Please Connect to Internet")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Settings.ACTION_SETTINGS);
                        // NEW_TASK opens the system settings screen as its own task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialogBuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog may still be showing if the screen is destroyed while the request runs;
        // dismissing it here keeps its window from outliving the activity.
        if (newProgressDialog != null)
            newProgressDialog.dismiss();
    }
}
