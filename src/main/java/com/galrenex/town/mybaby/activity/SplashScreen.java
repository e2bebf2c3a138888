/*
 * Shows a splash screen themed from a business row cached in NotificationDb, then opens
 * MainActivity or RegisterActivity depending on the stored login status. Both onCreate and
 * onResume read the "themecolors" flag in the "TownSharedPrefs" preferences. When that flag is
 * "saved", the cached logo is shown and the screen moves on after SPLASH_DISPLAY_LENGTH
 * milliseconds. Otherwise connectivity is checked, and the screen either shows a blocking alert or
 * calls GetColors. GetColors downloads the theme and logo in the background, storing the logo
 * bytes in logoImage; showTheme then saves the flag, phone and website, replaces the stored
 * business row and moves on. A RESULT_OK in onActivityResult runs the onResume routine again
 * through SleepClass.
 */
package com.galrenex.town.mybaby.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrenex.town.mybaby.R;
import com.galrenex.town.mybaby.app.UrlConfig;
import com.galrenex.town.mybaby.bean.BusinessData;
import com.galrenex.town.mybaby.db.NotificationDb;
import com.galrenex.town.mybaby.utility.ConnectionDetector;
import com.galrenex.town.mybaby.utility.RequestHandler;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before the cached-theme path moves on; it is public and static, so
     * changing it affects every instance.
     */
    public static int SPLASH_DISPLAY_LENGTH = 1000;

    ConnectionDetector connectionDetector;

    private SharedPreferences sharedPreferences;
    /**
     * Fallback colour string; each cached row overwrites it, and it is passed to Color.parseColor
     * only when that row's background flag is "true".
     */
    private String themecolor = "#FFA500";
    private static String whitecolor = "#ffffff";
    RelativeLayout linearMainBackground;
    NotificationDb db,notificationDb;
    /**
     * Holds the last cached row's background flag; with no rows it stays empty, which selects the
     * white background.
     */
    String backgroound = "";
    Context context = this;
    /**
     * Read once in onCreate; GetColors appends it to the theme URL and showTheme stores it with
     * the new row, so an empty value sends an empty business_id parameter.
     */
    String business_id = "";
    ImageView imageView3;
    LinearLayout linearProgress;
    ProgressBar pb;
    /**
     * Written by GetTheme.doInBackground once the logo downloads and decodes, and read by
     * showTheme on the main thread after the task finishes; if no logo could be fetched it stays
     * null and null is passed to insertRegisterData.
     */
    byte[] logoImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        connectionDetector = new ConnectionDetector(SplashScreen.this);


        sharedPreferences = getSharedPreferences(
                "TownSharedPrefs", Context.MODE_PRIVATE);

        business_id = sharedPreferences.getString("business_id", "");
        linearMainBackground = findViewById(R.id.linearMainBackground);
        pb = findViewById(R.id.pb);

        imageView3 = findViewById(R.id.imageView3);
        linearProgress = findViewById(R.id.linearProgress);
        String colorDetails = sharedPreferences.getString("themecolors", "");
        System.out.println("splash:" + colorDetails);
        if(colorDetails.equals("saved")) {
            db = new NotificationDb(getApplicationContext());
            List<BusinessData> item = db.getAllBusinessValues();

            // Each row overwrites the colour, flag and logo, so with several rows the last one
            // wins; with none, the defaults remain.
            for (BusinessData cn : item) {

                 themecolor = cn.getThemecolor();
                 backgroound = cn.getBackground();

                byte[] profile = cn.getImage_logo();

                // decodeByteArray needs a non-null array, so a row with no logo shows none.
                if (profile != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(profile, 0, profile.length);
                    imageView3.setImageBitmap(bitmap);
                }
                System.out.println("// profile:" + profile);
            }


            // Color.parseColor throws on a string it cannot parse, so the stored theme_color must
            // be in a form it accepts.
            if (backgroound.equals("true")) {
                linearMainBackground.setBackgroundColor(Color.parseColor(themecolor));
            } else {
                linearMainBackground.setBackgroundColor(Color.parseColor(whitecolor));

            }
        }



    }


    /**
     * Runs on each resume, including the direct call from SleepClass: records "fromstart" = 1,
     * hides the progress row and logo, then either moves on after the delay using the cached theme
     * or, with no cache, takes the network path.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("OnResume");
        savefromsplashscreen(1);
        linearProgress = findViewById(R.id.linearProgress);
        // Both views start hidden; only the cached path shows the logo again, and the network path
        // shows the progress row in onPreExecute.
        linearProgress.setVisibility(View.GONE);
        imageView3 = findViewById(R.id.imageView3);
        imageView3.setVisibility(View.GONE);
        String colorDetails = sharedPreferences.getString("themecolors", "");
        System.out.println("splash:" + colorDetails);
        // The cached path makes no network request, so the theme shown is whatever showTheme last
        // stored.
        if(colorDetails.equals("saved")){
            imageView3.setVisibility(View.VISIBLE);
            db = new NotificationDb(getApplicationContext());
            List<BusinessData> item = db.getAllBusinessValues();

            for (BusinessData cn : item) {


                byte[] profile = cn.getImage_logo();

                if (profile != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(profile, 0, profile.length);
                    imageView3.setImageBitmap(bitmap);
                }
                System.out.println("// profile:" + profile);
            }
            // The Handler is bound to the main looper because onResume runs there, so run executes
            // on the UI thread 1000 ms later and reads login_status at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    String login_status = sharedPreferences.getString("login_status", "");
                    System.out.println("splash:" + login_status);
                    // Only the exact value "1" counts as logged in; an empty or any other value
                    // goes to RegisterActivity.
                    if (login_status.equals("1")) {

                        Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                        SplashScreen.this.startActivity(mainIntent);
                        // finish removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        SplashScreen.this.finish();
                    } else {

                        Intent mainIntent = new Intent(SplashScreen.this, RegisterActivity.class);
                        SplashScreen.this.startActivity(mainIntent);
                        SplashScreen.this.finish();
                    }
                }
            }, SPLASH_DISPLAY_LENGTH);
        }else{

            imageView3.setVisibility(View.GONE);
            connectionDetector = new ConnectionDetector(SplashScreen.this);
            // Offline with no cached theme, the only way forward is the alert, whose OK button
            // closes the activity.
            if (!connectionDetector.isConnectingToInternet()) {
                ErrorAlert();
            } else {

                GetColors();

            }
        }

    }

    /**
     * Any result code other than RESULT_OK closes the splash; requestCode and data are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            new SleepClass().execute();
        } else {
            finish();
        }
    }

    /**
     * The dialog is not cancelable, so Back cannot dismiss it; its single OK button finishes the
     * activity.
     */
    public void ErrorAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("No Internet Connection..");
        // set dialog message
        alertDialogBuilder
                .setMessage("Please Connect to Internet")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the activity
                        finish();
                    }
                });
        alertDialogBuilder.show();

    }

    /**
     * Fetches the business theme off the main thread and hands the raw response to showTheme on
     * the main thread.
     */
    public void GetColors() {

        // Local task class; it holds the enclosing activity, so its callbacks can reach
        // linearProgress and showTheme.
        class GetTheme extends AsyncTask<Void, Void, String> {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the request, so the progress row is visible while
                // waiting; the success, failure and catch branches of showTheme each hide it
                // again.
                linearProgress.setVisibility(View.VISIBLE);

            }

            @Override
            protected void onPostExecute(String s) {
                System.out.println("");
                super.onPostExecute(s);

                // A null or non-JSON response makes the JSONObject constructor throw, which lands
                // in showTheme's catch.
                showTheme(s);

            }


            @Override
            protected String doInBackground(Void... params) {


                // For example, with business_id "42" the URL is URL_BUSINESS_THEME followed by
                // "business_id=42"; the value is concatenated as is.
                String Url = UrlConfig.URL_BUSINESS_THEME + "business_id=" + business_id;
                System.out.println("producturl:2" + Url);
                RequestHandler rh = new RequestHandler();

                String s = rh.sendGetRequest(Url);
                System.out.println("GET Employee:" + s);
                // The reply gives the logo as a whole URL; it is fetched here, off the main thread.
                try {
                    // The reply is parsed here and again in showTheme; if it is not JSON or lacks
                    // a "logo" key, a JSONException is thrown here and logoImage keeps its
                    // previous value.
                    Bitmap logo = DemoAppIdSearch.getBitmapFromURL(new JSONObject(s).getString("logo"));
                    if (logo != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 100 has no effect; these bytes
                        // are what the database row keeps.
                        logo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        logoImage = stream.toByteArray();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The raw text is returned so showTheme can report failures; the logo result
                // travels separately in logoImage.
                return s;
            }
        }

        new GetTheme().execute();
    }

    /**
     * Runs on the UI thread with the raw reply. "message" and "success" are read first, so a reply
     * missing either goes to the catch. On success == 1, all nine fields must be present, since
     * getString throws on any missing key.
     */
    private void showTheme(String json) {
        System.out.println("splashscreen:"+json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.getString("message");
            System.out.println("inside try" + message);

            System.out.println("json:" + jsonObject);
            int success = jsonObject.getInt("success");

            System.out.println("inside try" + success);
            if (success == 1) {
                String app_name = jsonObject.getString("app_name");
                String theme_color = jsonObject.getString("theme_color");
                String background_type = jsonObject.getString("background_type");
                String pay_btn = jsonObject.getString("pay_btn");
                String pay_btn_text = jsonObject.getString("pay_btn_text");
                String share_link = jsonObject.getString("share_link");
                String phone = jsonObject.getString("phone");
                String logo = jsonObject.getString("logo");
                String website = jsonObject.getString("website");

                // Flags arrive as "1" or something else and are stored as "true" or "false", the
                // form onCreate compares against; for example, background_type "0" becomes
                // "false", giving a white background on the next launch.
                if (background_type.equals("1")) {
                    background_type = "true";
                }else {
                    background_type = "false";
                }
                if (pay_btn.equals("1")) {
                    pay_btn = "true";
                }else {
                    pay_btn = "false";
                }

                // Writing "saved" makes the next onCreate and onResume take the cached path; phone
                // and website go to preferences, while the other fields go to the database row.
                saveColorDetails("saved",phone,website);
                notificationDb = new NotificationDb(getApplicationContext());
                // Replaces the stored row with this theme and the logo fetched in doInBackground.
                notificationDb.deleteAllBusiness();
                notificationDb.insertRegisterData(business_id, theme_color, background_type, pay_btn, app_name, pay_btn_text, share_link, logoImage);



                String login_status = sharedPreferences.getString("login_status", "");
                System.out.println("splash:" + login_status);


                linearProgress.setVisibility(View.GONE);

                // Same login rule as the cached path: only "1" goes to MainActivity.
                if (login_status.equals("1")) {

                    Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();
                } else {

                    Intent mainIntent = new Intent(SplashScreen.this, RegisterActivity.class);
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();
                }

            } else {
                linearProgress.setVisibility(View.GONE);
                // A success other than 1 keeps the activity on screen with the server's message;
                // GetColors runs again only on the next resume.
                Toast.makeText(SplashScreen.this, "" + message, Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {

            linearProgress.setVisibility(View.GONE);
            Toast.makeText(SplashScreen.this, "Slow internet..Check connection", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

    /**
     * Stores the int under "fromstart" with commit, which writes synchronously on the calling
     * thread; onResume passes 1.
     */
    public void savefromsplashscreen(int from) {
        System.out.println("savefirst1:" + from);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("fromstart", from);
        System.out.println("savefirst:" + from);
        editor.commit();
    }


    /**
     * Saves the cache flag and contact values in one synchronous commit; the only caller passes
     * "saved" as color.
     */
    private void saveColorDetails(String color, String phone, String website) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("themecolors", color);
        System.out.println("SHARE NAME:" + color);
        editor.putString("phone", phone);
        System.out.println("SHARE NAME:" + phone);
        editor.putString("website", website);
        System.out.println("SHARE NAME:" + website);
        editor.commit(); // commit changes


    }
    /**
     * Does no background work; its onPostExecute runs on the UI thread and calls onResume
     * directly, so the whole resume routine runs again: preference write, cache check and network
     * path.
     */
    class SleepClass extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            return "success";
        }

        @Override
        protected void onPostExecute(String res) {

            onResume();
        }

    }

}
