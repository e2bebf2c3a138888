/*
 * Launch splash that themes itself from the cached business row and then routes by preference
 * state. With no business_id it opens DemoAppIdSearch; with an empty login_status it opens
 * RegisterActivity; otherwise it opens MainActivity. onCreate and onResume repeat the same cache
 * read, and onResume posts the routing delay whether or not a theme is cached, so this screen
 * makes no network request. A row without a logo shows the progress row in place of the image.
 * SleepClass runs onResume again after a RESULT_OK result.
 */
package com.galrenex.town.mybaby.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;

import com.galrenex.town.mybaby.R;
import com.galrenex.town.mybaby.bean.BusinessData;
import com.galrenex.town.mybaby.db.NotificationDb;
import com.galrenex.town.mybaby.utility.ConnectionDetector;

import java.util.List;

public class SplashScreenMain extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    /**
     * Filled inside the delayed runnable; any non-empty value counts as logged in here.
     */
    String login_status = "";
/**
 * Routing delay in milliseconds; public and static, so it is shared across instances.
 */
public static int SPLASH_DISPLAY_LENGTH = 3000;
    ConnectionDetector connectionDetector;

    private String themecolor = "#FFA500";
    private static String whitecolor = "#ffffff";
    RelativeLayout linearMainBackground;
    String backgroound = "";
    Context context = this;
    String business_id = "";
    ImageView imageView3;
    LinearLayout linearProgress;
    NotificationDb db,notificationDb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        sharedPreferences = getSharedPreferences(
                "TownSharedPrefs", Context.MODE_PRIVATE);


        imageView3 = findViewById(R.id.imageView3);
        String colorDetails = sharedPreferences.getString("themecolors", "");
        System.out.println("// colorDetails:" + colorDetails);
        linearMainBackground = findViewById(R.id.linearMainBackground);
        System.out.println("splash:" + colorDetails);
        linearProgress = findViewById(R.id.linearProgress);

            // Case-insensitive match on the flag that SplashScreen.showTheme writes as "saved".
            if(colorDetails.equalsIgnoreCase("saved")) {
                db = new NotificationDb(getApplicationContext());
                List<BusinessData> item = db.getAllBusinessValues();

                // The last row decides the colour, the flag and whether the logo or the progress
                // row shows; with no rows, neither visibility changes and the background turns
                // white.
                for (BusinessData cn : item) {

                    themecolor = cn.getThemecolor();
                    backgroound = cn.getBackground();

                    byte[] profile = cn.getImage_logo();
                    System.out.println("// colorDetails:prof:" + profile);
                    // A row saved without a logo swaps the image for the progress row.
                    if(profile == null){
                        System.out.println("// colorDetails:prof gone:" + profile);
                        linearProgress.setVisibility(View.VISIBLE);
                        imageView3.setVisibility(View.GONE);
                    }else{
                        System.out.println("// colorDetails:prof vis:" + profile);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(profile, 0, profile.length);
                        imageView3.setImageBitmap(bitmap);
                        linearProgress.setVisibility(View.GONE);
                        imageView3.setVisibility(View.VISIBLE);
                    }
                    System.out.println("// profile:" + profile);

                }
                linearMainBackground = findViewById(R.id.linearMainBackground);

                if (backgroound.equals("true")) {
                    linearMainBackground.setBackgroundColor(Color.parseColor(themecolor));
                } else {
                    linearMainBackground.setBackgroundColor(Color.parseColor(whitecolor));

                }
            }

    }

    /**
     * RESULT_OK runs onResume again through SleepClass; any other result code finishes the splash.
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
     * Synchronous commit of "fromstart"; onResume passes 1.
     */
    public void savefromsplashscreen(int from) {
        System.out.println("savefirst1:" + from);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("fromstart", from);
        System.out.println("savefirst:" + from);
        editor.commit();
    }

    /**
     * Reloads preferences and views, records "fromstart" = 1, repeats onCreate's theming with an
     * exact flag match, then schedules routing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences(
                "TownSharedPrefs", Context.MODE_PRIVATE);


        imageView3 = findViewById(R.id.imageView3);
        String colorDetails = sharedPreferences.getString("themecolors", "");
        System.out.println("// colorDetails:" + colorDetails);
        linearMainBackground = findViewById(R.id.linearMainBackground);
        System.out.println("splash:" + colorDetails);
        linearProgress = findViewById(R.id.linearProgress);
        savefromsplashscreen(1);

            if(colorDetails.equals("saved")) {
                db = new NotificationDb(getApplicationContext());
                List<BusinessData> item = db.getAllBusinessValues();

                for (BusinessData cn : item) {

                    themecolor = cn.getThemecolor();
                    backgroound = cn.getBackground();

                    byte[] profile = cn.getImage_logo();
                    System.out.println("// colorDetails:prof:" + profile);
                    if(profile == null){
                        System.out.println("// colorDetails:prof gone:" + profile);
                        linearProgress.setVisibility(View.VISIBLE);
                        imageView3.setVisibility(View.GONE);
                    }else{
                        System.out.println("// colorDetails:prof vis:" + profile);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(profile, 0, profile.length);
                        imageView3.setImageBitmap(bitmap);
                        linearProgress.setVisibility(View.GONE);
                        imageView3.setVisibility(View.VISIBLE);
                    }
                    System.out.println("// profile:" + profile);
                }
                linearMainBackground = findViewById(R.id.linearMainBackground);
                if (backgroound.equals("true")) {
                    linearMainBackground.setBackgroundColor(Color.parseColor(themecolor));
                } else {
                    linearMainBackground.setBackgroundColor(Color.parseColor(whitecolor));

                }
            }


        // Posted on each resume regardless of the cache; preferences are read when it fires 3000
        // ms later, so values written in the meantime are seen, and each branch finishes the
        // splash so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                business_id = sharedPreferences.getString("business_id", "");
                System.out.println("// splahmain:" + business_id);
                // An empty or absent business_id sends the user to DemoAppIdSearch before any
                // login check.
                if (business_id.equals("")) {

                    Intent mainIntent = new Intent(SplashScreenMain.this,DemoAppIdSearch.class);
                    SplashScreenMain.this.startActivity(mainIntent);
                    SplashScreenMain.this.finish();
                }else{
                    login_status = sharedPreferences.getString("login_status", "");
                    System.out.println("// splahmain:"+login_status);
                    // Only an empty login_status goes to RegisterActivity; for example, "0" opens
                    // MainActivity.
                    if(login_status.equals("")){

                        Intent mainIntent = new Intent(SplashScreenMain.this, RegisterActivity.class);
                        SplashScreenMain.this.startActivity(mainIntent);
                        SplashScreenMain.this.finish();
                    }else{
                        Intent mainIntent = new Intent(SplashScreenMain.this, MainActivity.class);
                        SplashScreenMain.this.startActivity(mainIntent);
                        SplashScreenMain.this.finish();
                    }
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }



    /**
     * Empty background step whose onPostExecute, on the UI thread, calls onResume directly,
     * repeating the theming and posting another delayed route.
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
