/*
 * An activity that finds a business either from a referral phone number passed in the launching
 * intent or from a name typed into a search box, then fetches that business's theme, stores it on
 * the device and moves on to RegisterActivity. Three panels held in fields one, two and three are
 * switched by visibility, and currentscreenview records which one (0 phone entry, 1 name search, 2
 * business details) for the toolbar and the back button. Each edit of the search box can start
 * getlist, which refills categoryList behind the list view. Picking a result calls Getbusiness,
 * whose background step showBusiness writes SharedPreferences and NotificationDb before the UI
 * step shows the details. A referral extra instead runs Getbusinesswithshare, which saves through
 * showBusiness1 and on success opens RegisterActivity at once.
 */
package com.galrenex.town.mybaby.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenex.town.mybaby.R;
import com.galrenex.town.mybaby.adapter.CategoryAdapter;
import com.galrenex.town.mybaby.app.UrlConfig;
import com.galrenex.town.mybaby.bean.ShopCategoryBean;
import com.galrenex.town.mybaby.db.NotificationDb;
import com.galrenex.town.mybaby.utility.ConnectionDetector;
import com.galrenex.town.mybaby.utility.RequestHandler;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoAppIdSearch extends AppCompatActivity {

    EditText etAutoSearch;
    ImageView search;
    ProgressBar progressBar;
    TextView nosearchfound;
    ImageView clearbutton;
    /**
     * Panels shown and hidden by the listeners and fetch callbacks. The details callback of
     * Getbusinesswithshare hides all three because the activity finishes right after.
     */
    LinearLayout one, two , three;
    Toolbar toolbar;
    Byte[] logo_bitmap;
    /**
     * Set by getlist's result parsing. Getbusiness and the save methods declare their own locals
     * with the same names and leave these fields alone.
     */
    int success;
    String message;
    TextView txthint,selectedbizname,selectedphonenumber;
    EditText phonenumber;
    CategoryAdapter categoryAdapter;
    ListView listView, scrolllist;
    ImageView logoimage;
    Button searchbtn, selectedenter;
    /**
     * PNG bytes of the downloaded logo, written on the worker thread by showBusiness or
     * showBusiness1 and stored in NotificationDb.
     */
    byte[] logoImage;
    Bitmap  logoBitmap;
    private SharedPreferences sharedPreferences;
    /**
     * Set by the first back press on the phone panel and cleared 3000 ms later by a Handler, so an
     * exit needs two presses inside that window.
     */
    Boolean doubleBackToExitPressedOnce = false;
    /**
     * Trimmed contents of the phone field, refreshed each time inputvalidationone runs.
     */
    String finalphonenumber = "";
    /**
     * Shared by both fetch tasks. A new dialog replaces the reference on each fetch, and onDestroy
     * dismisses whatever is held.
     */
    ProgressDialog newProgressDialog;
    ConnectionDetector connectionDetector;
    /**
     * Backing list for categoryAdapter. getlist clears and refills it in place and the clear
     * button empties it.
     */
    ArrayList<ShopCategoryBean> categoryList = new ArrayList<>();
    /**
     * afterTextChanged sets this to true right before testing it, so inside that branch it is
     * always true when tested and the SEARCH_TEXT comparison decides whether a request is sent.
     */
    boolean AUTO_SEARCH = true;
    /**
     * Name of the business last picked from the list. It stops the picked text, when written back
     * into the box, from starting another search.
     */
    String SEARCH_TEXT = "";
    /**
     * Referral value from the launching intent. It stays empty when the intent carries no extras.
     */
    String retrievereferral = "";
    /**
     * Id of the picked list item, sent to Getbusiness as the business_id query value.
     */
    String bizid = "", id;
    ImageView locationImage;
    /**
     * 0 means the phone panel, 1 the name search panel and 2 the details panel. onBackPressed
     * steps down one level per press.
     */
    int currentscreenview = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are opened here rather than in onStart. saveColorDetails needs them, and
        // it can run from a fetch started in onStart.
        sharedPreferences = getSharedPreferences("TownSharedPrefs", MODE_PRIVATE);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Layout and listeners are set up in onStart, not onCreate. Each return from a stopped
        // state (for example coming back from the Settings screen opened by ErrorAlert) inflates
        // the layout again and repeats the referral fetch if the intent still has extras.
        setContentView(R.layout.activity_demo_app_id_search);
        toolbar = findViewById(R.id.toolbar);
        phonenumber = findViewById(R.id.phonenumber);
        searchbtn = findViewById(R.id.searchbtn);
        txthint = findViewById(R.id.txthint);
        etAutoSearch = findViewById(R.id.etAutoComplete);
        scrolllist = findViewById(R.id.nameList);
        search = findViewById(R.id.imageViewSearch);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        clearbutton = findViewById(R.id.clearBtn);
        progressBar = findViewById(R.id.progressBar);
        nosearchfound = findViewById(R.id.tvNosearchfound);
        selectedenter = findViewById(R.id.btnEnterConfirm);
        selectedbizname = findViewById(R.id.tvBusinessNames);
        selectedphonenumber = findViewById(R.id.tvPhoneNumber);
        logoimage = findViewById(R.id.imgLogoImage);


            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Business Details");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
            // Toolbar back always returns to the phone-entry panel.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    three.setVisibility(View.GONE);
                    one.setVisibility(View.GONE);
                    two.setVisibility(View.VISIBLE);
                    currentscreenview = 0;
                    hideSoftKeyboard();
                }
            });


        // This print runs before the extras are read, so it shows the field's earlier value, which
        // is empty on the first start.
        System.out.println("referalno:" + retrievereferral);
            Bundle extras = getIntent().getExtras();
            // With extras the referral fetch decides which panel appears. Without them the phone
            // panel is shown directly.
            if (extras != null) {
                retrievereferral = extras.getString("referral");
                System.out.println("referalno1:" + retrievereferral);
                connectionDetector = new ConnectionDetector(DemoAppIdSearch.this);
                // When offline, only the alert is shown; this branch makes no panel visible.
                if (connectionDetector.isConnectingToInternet()) {
                    Getbusinesswithshare(retrievereferral);
                } else {
                    ErrorAlert();
                }
            } else {


                two.setVisibility(View.VISIBLE);
            }

            // This check only logs. An empty referral also counts as all digits, because the loop
            // never runs.
            if (containsOnlyNumbers(retrievereferral)) {
                System.out.println("onlynumber:" + retrievereferral);

            }
            // Setting empty text also fires afterTextChanged with length 0, which hides the
            // progress bar and the clear button.
            clearbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etAutoSearch.setText("");
                    scrolllist.setVisibility(View.GONE);
                    nosearchfound.setVisibility(View.GONE);
                    categoryList.clear();
                }
            });

            // The search icon only updates the "no result" label; the request is started by
            // typing, not here.
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (etAutoSearch.getText().length() > 0) {
                        nosearchfound.setText("No Search Found");
                        nosearchfound.setVisibility(View.GONE);
                    } else {
                        nosearchfound.setText("Search is Empty");
                        nosearchfound.setVisibility(View.VISIBLE);
                    }
                }
            });

            // getlist later builds a new adapter over this same list object when results arrive.
            categoryAdapter = new CategoryAdapter(DemoAppIdSearch.this, categoryList);

            scrolllist.setAdapter(categoryAdapter);

            etAutoSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Here etAutoSearch.length() is the length before the edit, so the checks
                    // below run when the box was empty before this change.
                    search.setVisibility(View.VISIBLE);
                    nosearchfound.setText("No Search Found");
                    if (etAutoSearch.length() == 0) {
                        progressBar.setVisibility(View.GONE);
                        nosearchfound.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        progressBar.setVisibility(View.GONE);
                    }
                    String perfectString = s.toString();
                    // Example: typing "a" then "ab" into an empty box sends getlist("a") and then
                    // getlist("ab"). Text written back after a pick equals SEARCH_TEXT, so no
                    // request is sent.
                    if (perfectString.length() >= 1) {
                        nosearchfound.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        clearbutton.setVisibility(View.VISIBLE);
                        AUTO_SEARCH = true;
                        if (AUTO_SEARCH && !perfectString.equals(SEARCH_TEXT)) {
                            getlist(perfectString);
                        }
                    }
                    // At length 1 a request has already been sent above, yet this hides the list
                    // and spinner. If that response later arrives while the box is still
                    // non-empty, onPostExecute shows the list again.
                    if (perfectString.length() == 0 || perfectString.length() == 1) {
                        categoryList.clear();
                        scrolllist.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        clearbutton.setVisibility(View.GONE);


                    }
                }
            });


        // Opens registration with hideback "0" and finishes, so back from there does not return
        // here. The referral path passes "1" instead.
        selectedenter.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent mainIntent = new Intent(DemoAppIdSearch.this, RegisterActivity.class);
            mainIntent.putExtra("hideback","0");
            startActivity(mainIntent);
            finish();
        }
        });




            scrolllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // SEARCH_TEXT is set before setText below, so the afterTextChanged that
                    // setText fires matches it and no new search starts.
                    SEARCH_TEXT = categoryList.get(position).getBusinessname();
                    bizid = categoryList.get(position).getId();
                    System.out.println("Selected:" + bizid + ":" + SEARCH_TEXT);

                    clearbutton.setVisibility(View.VISIBLE);
                    etAutoSearch.setText(SEARCH_TEXT);
                    etAutoSearch.setSelection(etAutoSearch.getText().length());
                    scrolllist.setVisibility(View.GONE);
                    // The setText above made the progress bar visible through afterTextChanged, so
                    // it is hidden again here after that call.
                    progressBar.setVisibility(View.GONE);
                    hideSoftKeyboard();
                    // Set after setText, because the watcher sets the flag back to true during
                    // that call.
                    AUTO_SEARCH = false;
                    Getbusiness(bizid);
                }
            });
            // The first character typed into the phone field moves the input to the name search
            // panel and empties the phone field. Example: typing "7" puts "7" in the search box,
            // which sends getlist("7"), and the phone field's own setText("") then fires this
            // watcher again with length 0, which matches neither branch.
            phonenumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1) {
                        three.setVisibility(View.GONE);
                        two.setVisibility(View.GONE);
                        one.setVisibility(View.VISIBLE);
                        etAutoSearch.setText(s);
                        etAutoSearch.setSelection(etAutoSearch.length());
                        phonenumber.setText("");
                        scrolllist.setVisibility(View.GONE);
                        etAutoSearch.requestFocus();
                        currentscreenview = 1;

                    } else if (s.length() == 2) {
                        three.setVisibility(View.GONE);
                        two.setVisibility(View.GONE);
                        one.setVisibility(View.VISIBLE);

                        etAutoSearch.setText(s);
                        etAutoSearch.setSelection(etAutoSearch.length());
                        phonenumber.setText("");
                        scrolllist.setVisibility(View.GONE);
                        etAutoSearch.requestFocus();
                        currentscreenview = 1;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any change to the phone field, including the setText("") above, turns the
                    // button back to "SEARCH" and hides the hint. This undoes the "Enter" state
                    // set after a successful business fetch.
                    txthint.setVisibility(View.GONE);
                    searchbtn.setText("SEARCH");
                    searchbtn.setBackgroundColor(getResources().getColor(R.color.color));
                }
            });

            // The button's label picks the action. "SEARCH" only checks connectivity and shows the
            // alert when offline, while "Enter" opens registration with no hideback extra. Both
            // wait for inputvalidationone, so an empty phone field blocks either action.
            searchbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    hideSoftKeyboard();
                    System.out.println("// search click");
                    if (inputvalidationone()) {
                        System.out.println("// reg" + finalphonenumber);
                        System.out.println("// search" + searchbtn.getText().toString());
                        if (searchbtn.getText().toString().equals("SEARCH")) {
                            System.out.println("// search");
                            connectionDetector = new ConnectionDetector(DemoAppIdSearch.this);
                            if (!connectionDetector.isConnectingToInternet()) {
                                ErrorAlert();
                            }
                        }
                        if (searchbtn.getText().toString().equals("Enter")) {
                            System.out.println("// enter");

                            Intent mainIntent = new Intent(DemoAppIdSearch.this, RegisterActivity.class);
                            startActivity(mainIntent);
                            finish();
                        }

                    }
                }
            });
        }


    /**
     * Walks the string with Character.isDigit, which also accepts non-ASCII Unicode digits. An
     * empty string returns true.
     */
    public static boolean containsOnlyNumbers(String str) {

        for (int i = 0; i < str.length(); i++) {

            //If we find a non-digit character we return false.
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }

        return true;
    }




    /**
     * Each call starts its own AsyncTask, and each onPostExecute rewrites categoryList, so the
     * list shows whichever response finished last, not the one for the latest term.
     */
    public void getlist(final String search) {


        class SearchBusinesses extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }


            @Override
            protected String doInBackground(Void... v) {

                // The term and the app id are posted as form parameters to UrlConfig.URL_SEARCH
                // through RequestHandler.
                HashMap<String, String> params = new HashMap<>();
                params.put("term", search);
                params.put("app_id", UrlConfig.APPID);
                RequestHandler rh = new RequestHandler();
                String res = rh.sendPostRequest(UrlConfig.URL_SEARCH, params);
                System.out.println("url  ///////  " + res);
                Log.d("url  /////// ", "" + res);
                System.out.println("INSIDE ADDEMPLOYEE doing backgrnd");
                System.out.println("POST DATA:" + res);
                return res;

            }

            @Override
            protected void onPostExecute(String result) {
                System.out.println("result:" + result);

                // The response is read as an object with an int "success", a "message" and, on
                // success, a "results" array of objects with "id" and "name". Success 1 fills the
                // list, 0 shows the "no result" label, and any other value or unparsable text
                // shows a toast.
                try {
                    JSONObject response = new JSONObject(result);
                    success = response.getInt("success");
                    message = response.getString("message");


                    if (success == 1) {
                        nosearchfound.setVisibility(View.GONE);
                        try {
                            // Cleared before the loop so the new results replace the previous ones
                            // instead of adding to them.
                            categoryList.clear();
                            JSONArray posts = response.optJSONArray("results");
                            System.out.println("json:" + posts);
                            ShopCategoryBean item = new ShopCategoryBean();
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject post = posts.optJSONObject(i);


                                String id = post.getString("id");
                                String businessname = post.getString("name");

                                item = new ShopCategoryBean();
                                item.setId(id);

                                item.setBusinessname(businessname);
                                categoryList.add(item);
                            }

                            // With zero results under success 1, the list's visibility is left as
                            // it was and only the label is hidden.
                            if (categoryList.size() > 0) {
                                nosearchfound.setVisibility(View.GONE);

                                // The box is checked again because the user may have cleared it
                                // while the request ran. This keeps a late response from showing
                                // the list under an empty box.
                                if (etAutoSearch.getText().toString().trim().length() > 0) {
                                    scrolllist.setVisibility(View.VISIBLE);
                                    categoryAdapter = new CategoryAdapter(DemoAppIdSearch.this, categoryList);

                                    scrolllist.setAdapter(categoryAdapter);
                                } else {
                                    scrolllist.setVisibility(View.GONE);
                                }
                            }
                            System.out.println("loop completed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(DemoAppIdSearch.this, "Failed to fetch data!!Check internet,Try again", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both the normal loop and the inner parse failure, so the
                        // spinner is hidden in both cases.
                        progressBar.setVisibility(View.GONE);
                    } else if (success == 0) {
                        progressBar.setVisibility(View.GONE);
                        scrolllist.setVisibility(View.GONE);

                        nosearchfound.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(DemoAppIdSearch.this, "Failed to fetch data!!Check internet,Try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DemoAppIdSearch.this, "Failed to fetch data!!Check internet,Try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
        new SearchBusinesses().execute();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the activity's window goes away stops Android from reporting a leaked
        // window for a dialog left open by a fetch still running.
        if (newProgressDialog != null)
            newProgressDialog.dismiss();
    }


    /**
     * Fetches one business by id. The worker thread first saves the data through showBusiness,
     * then onPostExecute parses the same text again to fill the details panel, so storage is
     * written before the UI changes.
     */
    public void Getbusiness(final String bizid){

        class GetBusiness extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Modal and not cancelable, so the user cannot act until onPostExecute dismisses
                // it.
                newProgressDialog = ProgressDialog.show(DemoAppIdSearch.this,"", " please wait...",true);
                newProgressDialog.setCancelable(false);

            }

            @Override
            protected void onPostExecute(String s) {
                System.out.println("");
                super.onPostExecute(s);
                // Dismissed here for every outcome. The later dismiss calls in the branches act on
                // a dialog that is already closed.
                newProgressDialog.dismiss();

                try
                {
                    JSONObject jsonObject = new JSONObject(s);
                    String message  = jsonObject.getString("message");
                    System.out.println("inside try" + message);
                    System.out.println("json:" +jsonObject);
                    int success  = jsonObject.getInt("success");
                    System.out.println("inside try" + success);
                    // Success shows panel three with the name, phone and logo, tints the toolbar,
                    // and turns the search button into a green "Enter". txthint gets the app name
                    // but is hidden by the final line below.
                    if(success==1)
                    {

                        one.setVisibility(View.GONE);
                        two.setVisibility(View.GONE);
                        three.setVisibility(View.VISIBLE);
                        currentscreenview = 2;
                        String app_name = jsonObject.getString("app_name");
                        String business_id = jsonObject.getString("business_id");
                        String phone = jsonObject.getString("phone");
                        String logo = jsonObject.getString("logo");
                        String theme_color = jsonObject.getString("theme_color");
                        // Color.parseColor throws IllegalArgumentException on an empty string, so
                        // an empty theme falls back to a fixed default before the toolbar is
                        // tinted.
                        if (theme_color.equals("") || theme_color.length() < 1) {
                            theme_color = "#FFA500";
                        }
                        selectedbizname.setText(app_name);
                        selectedphonenumber.setText(phone);
                        Picasso.with(DemoAppIdSearch.this).load(logo).into(logoimage);
                        toolbar.setBackgroundColor(Color.parseColor(theme_color));
                        txthint.setText(app_name);
                        txthint.setTextSize(18);
                        txthint.setTextColor(getResources().getColor(R.color.date));
                        searchbtn.setText("Enter");
                        searchbtn.setBackgroundColor(getResources().getColor(R.color.green));

                    }

                    else if (success == 0) {
                        newProgressDialog.dismiss();


                        txthint.setText(message);
                        txthint.setTextColor(getResources().getColor(R.color.color));
                        txthint.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        Toast.makeText(DemoAppIdSearch.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException je)
                {
                    newProgressDialog.dismiss();
                    Toast.makeText(DemoAppIdSearch.this, "Slow internet..Check connection", Toast.LENGTH_SHORT).show();
                    je.printStackTrace();
                }
                // Runs after every outcome but success 0, whose message stays shown on txthint.
                txthint.setVisibility(View.GONE);
            }


            @Override
            protected String doInBackground(Void... params) {

                // The id is joined to the configured base URL as a business_id query value.
                String Url = UrlConfig.URL_BUSINESS_THEME + "business_id=" + bizid;
                System.out.println("producturl:2" + Url);

                RequestHandler rh = new RequestHandler();
                String s =rh.sendGetRequest(Url);
                // Called on the worker thread, which the blocking logo download inside needs;
                // Android throws NetworkOnMainThreadException for network use on the main thread.
                showBusiness(s);

                System.out.println("GET Employee:" + s);
                return s;
            }
        }

        new GetBusiness().execute();
    }
    /**
     * Every field is read before anything is saved, so a missing key throws JSONException and
     * leaves both preferences and database untouched. Only a success value of 1 saves anything.
     */
    private void showBusiness(String json) {
        System.out.println("demoappid response:"+json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.getString("message");
            System.out.println("inside try" + message);
            System.out.println("json:" + jsonObject);
            int success = jsonObject.getInt("success");
            System.out.println("inside try" + success);
            if (success == 1) {
                String app_name = jsonObject.getString("app_name");
                String business_id = jsonObject.getString("business_id");
                String theme_color = jsonObject.getString("theme_color");
                if(theme_color.equals("")||theme_color.length()<1){
                    theme_color="#FFA500";
                }
                String background_type = jsonObject.getString("background_type");
                String pay_btn = jsonObject.getString("pay_btn");

                String pay_btn_text = jsonObject.getString("pay_btn_text");
                String share_link = jsonObject.getString("share_link");
                String phone = jsonObject.getString("phone");
                String logo = jsonObject.getString("logo");
                String topics_count = jsonObject.getString("topics_count");
                String fb = jsonObject.getString("facebook");
                String twitter = jsonObject.getString("twitter");
                String linkedin = jsonObject.getString("linkedin");
                String website = jsonObject.getString("website");
                String gifimage = jsonObject.getString("background_image");
                // A null bitmap (unreachable URL or bytes that are not an image) skips the PNG
                // step and leaves logoImage null.
                logoBitmap = getBitmapFromURL(logo);
                System.out.println("getBitmap:"+logoBitmap);
                logoImage = null;


                if (logoBitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The quality value is ignored for PNG, which is lossless.
                    logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    logoImage = stream.toByteArray();
                    System.out.println("getBitmapbyt:"+logoImage);
                }
                // The server sends flags as "1" for on. Example: "1" is stored as "true", while
                // "0", "2" or "" all become "false".
                if(background_type.equals("1")){
                    background_type ="true";
                }else{
                    background_type ="false";
                }
                if(pay_btn.equals("1")){
                    pay_btn = "true";
                }else{
                    pay_btn = "false";
                }

                // "saved" marks the theme as stored, and 0 is written as the retrieve status.
                saveColorDetails("saved", phone, website, business_id, topics_count, gifimage,0,fb, twitter, linkedin);
                NotificationDb notificationDb = new NotificationDb(getApplicationContext());
                notificationDb.deleteAllBusiness();
                // logoImage is null when the new logo could not be fetched or decoded.
                notificationDb.insertRegisterData(business_id,theme_color,background_type,pay_btn,app_name,pay_btn_text,share_link,logoImage);


            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fetch and save flow as Getbusiness, but the query key is phone and the value is the
     * referral number. On success it goes straight to registration instead of showing the details
     * panel.
     */
    public void Getbusinesswithshare(final String referral){


        class GetSharedBusiness extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                newProgressDialog = ProgressDialog.show(DemoAppIdSearch.this,"", " please wait...",true);
                newProgressDialog.setCancelable(false);

            }

            @Override
            protected void onPostExecute(String s) {
                System.out.println("");
                super.onPostExecute(s);
                // An empty response shows the phone panel, but execution continues into the parse
                // below. new JSONObject("") throws JSONException, so the "Slow internet" toast
                // also appears.
                if (s.length()<1){
                    newProgressDialog.dismiss();
                    two.setVisibility(View.VISIBLE);

                }
                try
                {

                    JSONObject jsonObject = new JSONObject(s);


                    String message  = jsonObject.getString("message");
                    System.out.println("inside try" + message);
                    System.out.println("json:" +jsonObject);
                    int success  = jsonObject.getInt("success");
                    System.out.println("inside try" + success);
                    if(success==1)
                    {

                        // All three panels are hidden because the activity finishes a few lines
                        // below. The fields set next are not seen on this screen.
                        one.setVisibility(View.GONE);
                        two.setVisibility(View.GONE);
                        three.setVisibility(View.GONE);
                        currentscreenview = 2;
                        String app_name = jsonObject.getString("app_name");
                        String business_id = jsonObject.getString("business_id");
                        String phone = jsonObject.getString("phone");
                        String logo = jsonObject.getString("logo");
                        String theme_color = jsonObject.getString("theme_color");
                        if (theme_color.equals("") || theme_color.length() < 1) {
                            theme_color = "#FFA500";
                        }
                        selectedbizname.setText(app_name);
                        selectedphonenumber.setText(phone);
                        Picasso.with(DemoAppIdSearch.this).load(logo).into(logoimage);
                        toolbar.setBackgroundColor(Color.parseColor(theme_color));
                        txthint.setText(app_name);
                        txthint.setTextSize(18);
                        txthint.setTextColor(getResources().getColor(R.color.date));
                        searchbtn.setText("Enter");
                        searchbtn.setBackgroundColor(getResources().getColor(R.color.green));
                        newProgressDialog.dismiss();

                        Intent mainIntent = new Intent(DemoAppIdSearch.this, RegisterActivity.class);
                        // hideback "1" here, unlike the "0" passed from the confirm button, tells
                        // registration that this screen is gone.
                        mainIntent.putExtra("hideback","1");
                        startActivity(mainIntent);
                        finish();

                    }

                    else if (success == 0) {
                        newProgressDialog.dismiss();
                        // A server refusal returns the user to the phone panel with the message
                        // shown in the hint.
                        two.setVisibility(View.VISIBLE);
                        txthint.setText(message);
                        txthint.setTextColor(getResources().getColor(R.color.color));
                        txthint.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        // Any other success value shows the phone panel with no message, and the
                        // hint is then hidden below.
                        newProgressDialog.dismiss();
                        two.setVisibility(View.VISIBLE);
                    }
                }
                catch (JSONException je)
                {
                    newProgressDialog.dismiss();
                    Toast.makeText(DemoAppIdSearch.this, "Slow internet..Check connection", Toast.LENGTH_SHORT).show();
                    je.printStackTrace();
                }
                // Runs after every outcome but success 0, whose message stays shown on txthint.
                txthint.setVisibility(View.GONE);
            }


            @Override
            protected String doInBackground(Void... params) {

                // The referral value is used as the phone number to look up.
                String Url = UrlConfig.URL_BUSINESS_THEME + "phone=" + referral;
                System.out.println("producturl:2" + Url);

                RequestHandler rh = new RequestHandler();
                String s =rh.sendGetRequest(Url);
                showBusiness1(s);

                System.out.println("GET Employee:" + s);
                return s;
            }
        }

        new GetSharedBusiness().execute();
    }
    // Runs on the background thread; parse errors are reported to the user in onPostExecute.
    private void showBusiness1(String json) {
        System.out.println("demoappid response:"+json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.getString("message");
            System.out.println("inside try" + message);
            System.out.println("json:" + jsonObject);
            int success = jsonObject.getInt("success");
            System.out.println("inside try" + success);
            if (success == 1) {
                String app_name = jsonObject.getString("app_name");
                String business_id = jsonObject.getString("business_id");
                String theme_color = jsonObject.getString("theme_color");
                if(theme_color.equals("")||theme_color.length()<1){
                    theme_color="#FFA500";
                }
                String background_type = jsonObject.getString("background_type");
                String pay_btn = jsonObject.getString("pay_btn");

                String pay_btn_text = jsonObject.getString("pay_btn_text");
                String share_link = jsonObject.getString("share_link");
                String phone = jsonObject.getString("phone");
                String logo = jsonObject.getString("logo");
                String topics_count = jsonObject.getString("topics_count");
                String website = jsonObject.getString("website");
                String fb = jsonObject.getString("facebook");
                String twitter = jsonObject.getString("twitter");
                String linkedin = jsonObject.getString("linkedin");
                String gifimage = jsonObject.getString("background_image");
                logoBitmap = getBitmapFromURL(logo);
                System.out.println("getBitmap:"+logoBitmap);
                logoImage = null;


                if (logoBitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    logoImage = stream.toByteArray();
                    System.out.println("getBitmapbyt:"+logoImage);
                }
                if(background_type.equals("1")){
                    background_type ="true";
                }else{
                    background_type ="false";
                }
                if(pay_btn.equals("1")){
                    pay_btn = "true";
                }else{
                    pay_btn = "false";
                }

                saveColorDetails("saved", phone, website, business_id, topics_count, gifimage,0,fb, twitter, linkedin);
                NotificationDb notificationDb = new NotificationDb(getApplicationContext());
                notificationDb.deleteAllBusiness();
                // logoImage is null when the new logo could not be fetched or decoded.
                notificationDb.insertRegisterData(business_id,theme_color,background_type,pay_btn,app_name,pay_btn_text,share_link,logoImage);


            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the image one byte at a time through a buffered stream into a growable buffer that
     * starts at 500 bytes. Any exception is logged and the method returns null.
     */
    private byte[] getLogoImage(String url) {
        try {
            URL imageUrl = new URL(url);
            URLConnection ucon = imageUrl.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayBuffer baf = new ByteArrayBuffer(500);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            return baf.toByteArray();
        } catch (Exception e) {
            Log.d("ImageManager", "Error: " + e.toString());
        }
        return null;
    }

    /**
     * Besides returning the result, this stores the trimmed phone text in finalphonenumber. An
     * empty field puts an error on the field and focuses it.
     */
    public Boolean inputvalidationone() {

        boolean isvalidinput = true;
            finalphonenumber = phonenumber.getText().toString().trim();
        if (finalphonenumber.isEmpty()) {
                phonenumber.setError("Please enter Mobile Number");
                phonenumber.requestFocus();
                isvalidinput = false;
            }
        return isvalidinput;
    }

    /**
     * Returns null on IOException; decodeStream also returns null when the bytes are not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        // The call blocks until the whole image is read. The cast holds for both http and https
        // URLs, since HttpsURLConnection extends HttpURLConnection.
        try {
            java.net.URL url = new java.net.URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as getBitmapFromURL but catches every Exception, so a failed cast or a runtime
     * error during decoding also returns null rather than propagating.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside or by back. "Settings" opens the system
     * settings in a new task, and coming back runs onStart again, which repeats the referral
     * fetch. "Cancel" only closes the dialog and retries nothing.
     */
    public void ErrorAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                DemoAppIdSearch.this);

        alertDialogBuilder.setTitle("No Internet Connection");
        alertDialogBuilder.setMessage("Please Connect to Internet")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                Intent i = new Intent(Settings.ACTION_SETTINGS);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * All keys are written through one editor. commit writes synchronously, which is acceptable
     * here because both callers run on the worker thread. The first argument is stored under
     * "themecolors" and retrievestatus under "retrieve".
     */
    private void saveColorDetails(String saved, String phone, String website, String business_id, String topics_count, String gifimage, int retrievestatus, String fb, String twtr, String linked) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("themecolors", saved);
        System.out.println("SHARE NAME:" + saved);
        editor.putString("phone",phone);
        System.out.println("SHARE NAME:" + phone);
        editor.putString("website",website);
        System.out.println("SHARE NAME:" + website);
        editor.putString("business_id",business_id);
        System.out.println("SHARE NAME:" + business_id);
        editor.putString("topics_count",topics_count);
        editor.putInt("retrieve",retrievestatus);
        System.out.println("SHARE NAME:" + topics_count);
        editor.putString("imagegifurl",gifimage);
        editor.putString("fburl",fb);
        editor.putString("linkedinurl",linked);
        editor.putString("twitterurl",twtr);
        System.out.println("SHARE NAME:" + website);
        editor.commit();
    }
    public void hideSoftKeyboard() {
        // The window token comes from the focused view. With no focused view the keyboard is left
        // as is.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    @Override
    public void onBackPressed() {

        System.out.println("touchback");

            // Back steps down one panel: details to name search, name search to phone entry. The
            // toolbar back arrow instead jumps straight to the phone panel.
            if (currentscreenview == 2) {
                System.out.println("three");
                three.setVisibility(View.GONE);
                two.setVisibility(View.GONE);
                one.setVisibility(View.VISIBLE);
                currentscreenview = 1;
            } else if (currentscreenview == 1) {
                System.out.println("two");
                three.setVisibility(View.GONE);
                two.setVisibility(View.VISIBLE);
                one.setVisibility(View.GONE);
                currentscreenview = 0;

            } else {




            // Example: a press at 0 s shows the toast, and a second press at 2 s exits. A second
            // press at 4 s comes after the 3000 ms reset, so it shows the toast again.
            if (doubleBackToExitPressedOnce) {
                // The user has already pressed the BACK button once during the
                // time frame in which the reset period is defined.
                super.onBackPressed();
                // After the activity is finished by super.onBackPressed, the home screen is
                // brought forward.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Show a toast that tells them to press BACK again, and sets
                // doubleBackToExitPressedOnce = true.
                // The handler with a postDelayed() method is used
                // to reset doubleBackToExitPressedOnce after a period of time.
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please Press again to exit", Toast.LENGTH_SHORT)
                        .show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        doubleBackToExitPressedOnce = false;
                    }
                }, 3000);
                System.out.println("last");
            }

            }


    }
}
