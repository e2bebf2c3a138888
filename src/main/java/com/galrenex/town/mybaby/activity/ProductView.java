/*
 * Shows one notification item whose title, description, validity dates, image URL, notification id
 * and react type arrive as intent extras, with the toolbar tinted from the stored business record.
 * Two layouts share the screen: the description view and a zoomed image, and both back paths close
 * the zoom before leaving. Tapping like reads the stored like state, works out the opposite state,
 * and sends it to the server in a background task; only a successful reply changes the icon and
 * the local database. On open, an empty react type triggers a one-off react request whose success
 * is written to the database. A share action saves the loaded image to the gallery and opens a
 * chooser, and the popup menu can delete the notification locally.
 */
package com.galrenex.town.mybaby.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenex.town.mybaby.R;
import com.galrenex.town.mybaby.app.UrlConfig;
import com.galrenex.town.mybaby.bean.BusinessData;
import com.galrenex.town.mybaby.db.NotificationDb;
import com.galrenex.town.mybaby.utility.ConnectionDetector;
import com.galrenex.town.mybaby.utility.RequestHandler;
import com.galrenex.town.mybaby.utility.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductView extends AppCompatActivity  {

    Toolbar toolbar;
    TextView txtTitle,txtDescription,date;
    ImageView image,zoom_image,menuimage;
    LinearLayout lineardescription,linearzoom,mainlinear,linear_like,linear_share;
    RelativeLayout image_relative;
    ImageButton cancel;
    ImageView imgLike;
    TextView likeStatus;
    NotificationDb db;


    String screen = "";
    String screenSize = "";
    Context mcontext=this;
    private SharedPreferences sharedPreferences;
    String user_id="";

    /**
     * Fallback toolbar color, used only when the business table yields no rows; onCreate otherwise
     * overwrites it.
     */
    private String themecolor = "#FFA500";
    String backgroound = "";
    String businessName = "";
    String business_id="";

    private static String whitecolor = "#ffffff";
    private static String transparent = "#ffffff";
    private static String blackcolor = "#97000000";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_view);

        // user_id and business_id from these preferences are put into both request URLs; a missing
        // key gives an empty string, which is sent as an empty value.
        sharedPreferences = this.getSharedPreferences("TownSharedPrefs", MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", "");
        business_id=sharedPreferences.getString("business_id","");

        // This local instance, not the field of the same name, is the one used for the like lookup
        // further down in onCreate.
        NotificationDb db = new NotificationDb(getApplicationContext());
        List<BusinessData> item = db.getAllBusinessValues();
        // Each pass overwrites the three values, so the last BusinessData in the list wins; an
        // empty list leaves the fallback color and empty name and background.
        for (BusinessData cn : item) {
            themecolor = cn.getThemecolor();
            backgroound = cn.getBackground();
            businessName = cn.getBusiness_name();
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Details");
        // parseColor throws IllegalArgumentException for text it cannot read, so the stored theme
        // color must be a form such as "#RRGGBB" or "#AARRGGBB".
        toolbar.setBackgroundColor(Color.parseColor(themecolor));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));


        //If back icon in toolbar pressed
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v){
                // Two-step exit: while the zoomed image is visible the arrow only returns to the
                // description, and a later press closes the screen.
                if(linearzoom.getVisibility()==View.VISIBLE){
                    linearzoom.setVisibility(View.GONE);
                    lineardescription.setVisibility(View.VISIBLE);

                }else {
                    finish();
                }
            }
        });




        //initialising view
        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);
        image = findViewById(R.id.image);
        zoom_image = findViewById(R.id.zoom_image);
        cancel=findViewById(R.id.cancel);
        menuimage=findViewById(R.id.menu);
        date=findViewById(R.id.date);



        image_relative=findViewById(R.id.image_relative);
        lineardescription=findViewById(R.id.lineardescription);
        mainlinear=findViewById(R.id.mainlinear);
        linearzoom=findViewById(R.id.linearzoom);
        // The start state matters because both back handlers decide between closing the zoom and
        // finishing from linearzoom's visibility alone.
        lineardescription.setVisibility(View.VISIBLE);
        linearzoom.setVisibility(View.GONE);
        linear_like=findViewById(R.id.linear_like);
        linear_share=findViewById(R.id.linear_share);

        //initialising view for like
        imgLike = findViewById(R.id.like);
        likeStatus=findViewById(R.id.likeTxt);


        //Receive values from intent
        Bundle bundle = getIntent().getExtras();
        final String strTitle = bundle.getString("title");
        String strDescription = bundle.getString("description");
        String strFromDate = bundle.getString("from");
        String strTodate = bundle.getString("to");
        final String strImage_url = bundle.getString("image");
        System.out.println("// zoom:image url:"+strImage_url);
        final String strNotificationId= bundle.getString("notification_id");
        final String notification_react_type=bundle.getString("notification_react_type");

        System.out.println("// react:product view:bundle1:"+strTitle+strDescription+strFromDate+strTodate);
        System.out.println("// react:product view:bundle2:"+strImage_url+strNotificationId+notification_react_type);

        //set values in view
        txtTitle.setText(strTitle);
        txtDescription.setText(strDescription);
        // With from = "A" and to = "B" this shows "Valid from A to B"; the strings are shown
        // exactly as received.
        date.setText("Valid from "+strFromDate+" to "+strTodate);
        // The same URL is loaded into both views so the zoom needs no second fetch later; the
        // thumbnail's drawable stays null until Picasso finishes, which the share handler checks.
        Picasso.with(getApplicationContext()).load(strImage_url).into(image);
        Picasso.with(getApplicationContext()).load(strImage_url).into(zoom_image);

        //get like from db and set like
        String notification_like= db.getLikeFromNotificationId(strNotificationId);
        // An empty stored value (never liked) or "unlike" shows the outline icon; any other value,
        // such as "like", shows the filled one.
        if(notification_like.equals("")||notification_like.equals("unlike")) {
            imgLike.setImageResource(R.drawable.like);
            likeStatus.setTextColor(getResources().getColor(R.color.iconcolor));
        }else{
            imgLike.setImageResource(R.drawable.likefill);
            likeStatus.setTextColor(getResources().getColor(R.color.likeTextColor));

        }

        //Product image click to show to full image
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail opens the zoom layout by swapping visibility; cancel and both back
                // paths swap it back the same way.
                lineardescription.setVisibility(View.GONE);
                linearzoom.setVisibility(View.VISIBLE);

            }
        });

        //cancel image click
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("// cancel click");
                linearzoom.setVisibility(View.GONE);
                lineardescription.setVisibility(View.VISIBLE);
            }
        });

        //menu image click
        menuimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Clickmenuimage");
                // mcontext is this activity, so the popup is anchored to the menu icon inside this
                // screen.
                PopupMenu popupMenu = new PopupMenu(mcontext,menuimage);
                popupMenu.inflate(R.menu.menu_toolbar);
                popupMenu.setOnMenuItemClickListener (new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick (MenuItem item){
                        switch(item.getItemId()){
                            // Delete works only on the local NotificationDb for this id and then
                            // closes the screen; no network request is made.
                            case R.id.delete:
                                NotificationDb db = new NotificationDb(mcontext);
                                db.deleteNotification(strNotificationId);
                                finish();

                                break;

                        }
                    return false;
                    }
                });
                popupMenu.show();
            }
        });

        //share img for saving and sharing by user
        linear_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes ahead only when the helper reports true; otherwise the tap does
                // nothing here.
                boolean result= Utility.checkPermissionToWritePermissions(ProductView.this);
                    if (result) {
                        Drawable mDrawable = image.getDrawable();
                        // A null drawable means Picasso has not yet delivered the image, so the
                        // user is told to wait instead of sharing an empty picture.
                        if (image.getDrawable() == null) {
                                Toast.makeText(mcontext, "Image Loading..", Toast.LENGTH_SHORT).show();
                            } else {
                                System.out.println("// share:drawable:" + mDrawable);
                                Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
                                System.out.println("// share:bitmap:" + mDrawable);
                                // insertImage writes a copy into the shared gallery on every share
                                // and returns its content URI as a string, or null on failure, in
                                // which case nothing is shared.
                                String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                                        mBitmap, "Image Description", null);
                                if (path == null) {
                                    Toast.makeText(mcontext, "Unable to share image", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                System.out.println("// share app:image:" + mBitmap + path);
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, strTitle);
                                Uri screenshotUri = Uri.parse(path);

                                intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                                intent.setType("image/*");
                                startActivity(Intent.createChooser(intent, "Share image via..."));
                            }
                        }
                    }


        });

        //Api call to update like details
        linear_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 NotificationDb db = new NotificationDb(mcontext);
                 // The state is read again on each tap rather than reused from onCreate, so a
                 // toggle already saved by saveLikeInfo is taken into account.
                 String notification_like= db.getLikeFromNotificationId(strNotificationId);
                System.out.println("// like:from db:"+notification_like);
                String likeContent="";

                System.out.println("// like:update:onclick:"+notification_like);
                // Toggle rule: "" → "like", "like" → "unlike", "unlike" → "like"; any other stored
                // value leaves likeContent empty, and that empty mode is what the request carries.
                if(notification_like.equals("")){
                    likeContent= "like";


                }else if(notification_like.equals("like")) {
                    likeContent= "unlike";

                }else if(notification_like.equals("unlike")){
                    likeContent= "like";

                }

                ConnectionDetector connectionDetector=new ConnectionDetector(mcontext);
                // Offline, only the dialog appears and nothing is stored; online, the icon stays
                // as it is until the reply reaches showLikeBtn.
                if(connectionDetector.isConnectingToInternet()) {
                    updateLikeDetails(strNotificationId, likeContent);
                }else{
                    ErrorAlert();
                }
                System.out.println("// like:update:"+notification_like+likeContent+strNotificationId);
            }
        });


            // The react request goes out only when the extra is empty and a connection exists;
            // offline it is skipped without a message, and a later open with an empty extra tries
            // again.
            if(notification_react_type.equals("")) {
                ConnectionDetector connectionDetector = new ConnectionDetector(ProductView.this);
                if (connectionDetector.isConnectingToInternet()) {
                    sendReactDetails(strNotificationId);
                }
            }


    }


    /*On back pressed zoom layout close*/
    @Override
    public void onBackPressed(){
        // The hardware back key follows the same two-step rule as the toolbar arrow and calls
        // finish() directly.
        if(linearzoom.getVisibility()==View.VISIBLE){
            linearzoom.setVisibility(View.GONE);
            lineardescription.setVisibility(View.VISIBLE);

        }else {
            finish();
        }

    }
    /*API call to give react details*/
    private void sendReactDetails(String notification_id){
        // doInBackground runs the GET off the main thread, and onPostExecute runs on the main
        // thread, so setReactDetailsToDb can show toasts; notification_id is captured from the
        // enclosing parameter.
        class SendReact extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String s) {
                System.out.println("");
                super.onPostExecute(s);
                setReactDetailsToDb(s,notification_id);
            }

            @Override
            protected String doInBackground(Void... params) {
                // The query is built by plain concatenation after the base URL, so the base must
                // already end in a separator and values go out unencoded: base +
                // "user_id=U&mode=react&notification_id=N&business_id=B".
                String Url = UrlConfig.URL_SEND_REACT_DETAILS + "user_id=" + user_id + "&mode=react" + "&notification_id=" + notification_id+"&business_id="+business_id;
                System.out.println("sendreactDetails:"+Url);
                RequestHandler rh = new RequestHandler();
                String s = rh.sendGetRequest(Url);
                System.out.println("GET Employee:"+s);
                return s;
            }
        }
        new SendReact().execute();
    }
    /*If react api got response it will process and store in db*/
    private void setReactDetailsToDb(String json,String notification_id) {
        System.out.println("// react:response:"+json);
        try {
            // A body that is not a JSON object, or one missing "message" or "success", throws
            // JSONException and ends in the slow-internet toast.
            JSONObject jsonObject = new JSONObject(json);
            // "message" is read before "success" so it is ready for the failure toast; this also
            // means a reply without it fails even when success is 1.
            String message = jsonObject.getString("message");
            System.out.println("inside try" + message);
            System.out.println("json:" + jsonObject);

            int success = jsonObject.getInt("success");
            System.out.println("inside try" + success);

            // Only success == 1 marks the notification "reacted" locally; any other code shows the
            // server's message and stores nothing.
            if (success == 1) {
                NotificationDb db = new NotificationDb(mcontext);
                db.updateReactDetails("reacted",notification_id);
                System.out.println("// like:update:" + notification_id);

            } else {

                Toast.makeText(mcontext, "" + message, Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            Toast.makeText(mcontext, "Slow Internet..Check Internet", Toast.LENGTH_SHORT).show();

            e.printStackTrace();

        }
    }



    /*updateLikeDetails() --->This method is used to update the like details
    * by calling api from this method*/
     private void updateLikeDetails(String notification_id,String liketype) {
         // Same structure as SendReact, but the mode is the requested like type and the reply goes
         // to showLikeBtn together with that type.
         class UpdateLike extends AsyncTask<Void, Void, String> {

             @Override
             protected void onPreExecute() {
                 super.onPreExecute();

             }

             @Override
             protected void onPostExecute(String s) {
                 System.out.println("");
                 super.onPostExecute(s);
                 showLikeBtn(s,liketype);
             }

             @Override
             protected String doInBackground(Void... params) {
                 // For example, user "7", liketype "like", notification "42" and business "3" give
                 // base + "user_id=7&mode=like&notification_id=42&business_id=3".
                 String Url = UrlConfig.URL_UPDATE_LIKE_DETAILS + "user_id=" + user_id + "&mode=" + liketype + "&notification_id=" + notification_id+"&business_id="+business_id;
                 System.out.println("sendLikeDetails:"+Url);
                 RequestHandler rh = new RequestHandler();
                 String s = rh.sendGetRequest(Url);
                 System.out.println("GET Employee:"+s);
                 return s;
             }
         }
         new UpdateLike().execute();
     }

    /*showLikeBtn() -->This method is get the flag value from the service and update the like image based on the flag*/
     private void showLikeBtn(String json,String liketype) {

         System.out.println("splashscreen:"+json);
             System.out.println("// like:update:show:"+liketype+json);
             try {
                 JSONObject jsonObject = new JSONObject(json);
                 String message = jsonObject.getString("message");
                 System.out.println("inside try" + message);
                 System.out.println("json:" + jsonObject);

                 int success = jsonObject.getInt("success");
                 System.out.println("inside try" + success);

                 // On success the icon follows the requested liketype rather than a state sent
                 // back by the server, and the id saved below comes from the reply, not from the
                 // request.
                 if (success == 1) {

                     String notification_id = jsonObject.getString("notification_id");
                     // "like" shows the filled icon; any other type, including "unlike" or an
                     // empty mode, shows the outline.
                     if(liketype.equals("like")){
                         imgLike.setImageResource(R.drawable.likefill);
                         likeStatus.setTextColor(getResources().getColor(R.color.likeTextColor));

                     }else {
                         imgLike.setImageResource(R.drawable.like);
                         likeStatus.setTextColor(getResources().getColor(R.color.iconcolor));

                     }
                     // The database is written only on success, after the icon, so a failed or
                     // unparsable reply leaves the stored state and icon unchanged and the next
                     // tap computes the same toggle.
                     saveLikeInfo(liketype, notification_id);

                 } else {

                     Toast.makeText(mcontext, "" + message, Toast.LENGTH_SHORT).show();

                 }

             } catch (JSONException e) {
                 Toast.makeText(mcontext, "Slow Internet..Check Internet", Toast.LENGTH_SHORT).show();

                 e.printStackTrace();

             }
         }

         /*saveLikeInfo() -> This method is used to save the like info in the database*/
     private void saveLikeInfo(String like_type, String notification_id) {


             NotificationDb db = new NotificationDb(mcontext);
             // This stored value is what the like handler reads on its next tap and what onCreate
             // reads when the screen opens again.
             db.updateLikeData(like_type,notification_id);

             System.out.println("// like:update:"+notification_id+like_type);

     }

    /*ErrorAlert() --> Method is used to show the error message in the alert dialog box*/

     public void ErrorAlert()
     {  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this);

         // set title
         alertDialogBuilder.setTitle("No Internet Connection..");

         // set dialog message
         alertDialogBuilder
                 .setMessage("Please Connect to Internet")
                 .setCancelable(false)
                 .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                     // The OK button adds no action of its own; the dialog closes through the
                     // button's default dismissal, and setCancelable(false) keeps back and outside
                     // taps from closing it.
                     public void onClick(DialogInterface dialog,int id) {


                     }
                 });



         // create alert dialog
         AlertDialog alertDialog = alertDialogBuilder.create();

         // show it
         alertDialog.show();
     }


}
