/*
 * Hosts a side drawer that swaps the main frame between the movies, ticket and notification
 * fragments, and starts push registration in the background. Drawer buttons only record the chosen
 * screen in btnFlag and close the drawer. The fragment swap happens later, in onDrawerClosed,
 * which then resets the flag to 0. While the drawer slides, the main container is shifted with it
 * and the ticket badge is refreshed from the SQLite row count. onResume asks NotifManager about
 * new notifications, and onReceiveNotif shows or hides the alert dot; other screens open or close
 * the drawer through the static drawerLayoutListener.
 */
package th.co.garritec.EmbassyActivity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import th.co.garritec.Fragment.MainMoviesFragment;
import th.co.garritec.Fragment.MyTicketFragment;
import th.co.garritec.Fragment.NotificationFragment;
import th.co.garritec.Java.SQLiteDB;
import th.co.garritec.NotifManager.NotifInterface;
import th.co.garritec.NotifManager.NotifManager;
import th.co.garritec.invppushnotification.PushManagerInterface;
import th.co.garritec.invppushnotification.PushNotificationManager;

public class MainActivity extends AppCompatActivity implements PushManagerInterface, DrawerLayoutListener, NotifInterface {
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private PushManagerInterface pushManagerInterface;
    private RelativeLayout mMainContainerLayout,mDrawerViewLayout;
    /**
     * Start X of the next TranslateAnimation on the pre-API-11 path; it holds the last offset
     * applied there.
     */
    private float lastTranslate = 0.0f;
    /**
     * Pending drawer choice: 0 none, 1 movies, 2 tickets, 3 notifications; set in clickListener
     * and used up in onDrawerClosed.
     */
    private int btnFlag = 0;
    private TextView btnSlideMovies,btnSlideNotif,btnNotifAlert;
    private LinearLayout btnSlideTicket,bg_number;
    private TextView txtVersion,txt_ticket_qty;
    private SQLiteDB db;
    /**
     * Assigned to the newest MainActivity in onCreate, so it points at whichever instance was
     * created last.
     */
    public static DrawerLayoutListener drawerLayoutListener;
    /**
     * Read by the adapters and screens: the app's font, this package's info (set with the version
     * text) and COUNT, which the showtime adapters reset.
     */
    public static Typeface tf;
    public static PackageInfo packageInfo;
    public static int COUNT;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the alert dot reflects notifications that arrived while the
        // activity was paused.
        checkIsHasNewNotif();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this,getResources().getString(R.string.tab_back_to_exit), Toast.LENGTH_SHORT).show();

        // The Handler posts to the main thread; two presses more than 2000 ms apart each show the
        // toast instead of exiting.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        // Assigned before any fragment is added, so fragments can reach onToggle through it.
        drawerLayoutListener = this;
        tf = EmbassyScreensApplication.tf;
        // initDrawerLayout creates the views and the db that the drawer callbacks use, then
        // initInstances shows the first fragment.
        initDrawerLayout();
        initInstances();
        initPushNotif();
    }

    private void checkIsHasNewNotif(){
        NotifManager manager=NotifManager.getInstance(getApplicationContext());
        // The listener is set before the query so its result reaches onReceiveNotif.
        manager.setListener(this);
        manager.isHasNewNotif(false);
    }

    @Override
    public void onReceiveNotif(boolean status) {
        if(status){
            btnNotifAlert.setVisibility(View.VISIBLE);
        }else{
            btnNotifAlert.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReloadStatus(boolean status) {

    }

    private void initPushNotif()
    {
            // Must be set before execute, because doInBackground passes this field to the push
            // library as its callback.
            pushManagerInterface = this;
            Log.e("initPushNotif","CALL NOW");
            AsyncInitPush asyncInitPush = new AsyncInitPush();
            asyncInitPush.execute();

    }

    private void initDrawerLayout()
    {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.shadow, GravityCompat.START);



        btnSlideMovies = (TextView)findViewById(R.id.btnSlideMovies);
        btnSlideMovies.setOnClickListener(clickListener);

        btnSlideTicket = (LinearLayout)findViewById(R.id.btnSlideTicket);
        btnSlideTicket.setOnClickListener(clickListener);

        btnSlideNotif = (TextView)findViewById(R.id.btnSlideNotif);
        btnSlideNotif.setOnClickListener(clickListener);


        btnNotifAlert = (TextView)findViewById(R.id.btnNotifAlert);

        txtVersion = (TextView)findViewById(R.id.text_version);
        try {
            // If the lookup throws NameNotFoundException, the version text keeps its layout
            // default and packageInfo stays null.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersion.setText("Version "+pInfo.versionName);
            packageInfo = pInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // checkTicketQty reads from this database on every drawer slide event.
        db=new SQLiteDB(getApplicationContext());

        if(db != null){
        }
        bg_number = (LinearLayout)findViewById(R.id.bgNumber);
        txt_ticket_qty = (TextView)findViewById(R.id.myTicketNumber);

        mMainContainerLayout = (RelativeLayout) findViewById(R.id.main_container);
        mDrawerViewLayout = (RelativeLayout) findViewById(R.id.layout_drawer_view);
        // No toolbar and zero description ids are passed; the toggle is registered as the drawer
        // listener below.
        mDrawerToggle = new ActionBarDrawerToggle(MainActivity.this,mDrawerLayout,null,0,0){

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);

                // Swapping only after the drawer has fully closed keeps the transition off the
                // sliding animation; resetting the flag stops a later swipe-close from reloading
                // the screen.
                if(btnFlag==1){
                    btnFlag =0;
                    MainMoviesFragment mainMoviesFragment = new MainMoviesFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Each branch builds a new fragment and replaces whatever is in
                    // mainFrameLayout, even a fragment of the same type.
                    ft.replace(R.id.mainFrameLayout, mainMoviesFragment);
                    ft.commit();
                }else  if(btnFlag==2){
                    btnFlag =0;
                    MyTicketFragment myTicketFragment = new MyTicketFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.mainFrameLayout, myTicketFragment);
                    ft.commit();
                }else if(btnFlag==3){
                    btnFlag =0;
                    NotificationFragment notificationFragment = new NotificationFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.mainFrameLayout, notificationFragment);
                    ft.commit();
                }

            }

            @Override
            public void onDrawerSlide(View drawerView,float slideOffset)
            {
                //Slide range: distance to be translated from initial position is the width of the drawer view * slide offset
                float moveFactor = (mDrawerViewLayout.getWidth() * slideOffset);

                if( Build.VERSION.SDK_INT >= 11 )
                {//Checking SDK version at run time
                    mMainContainerLayout.setTranslationX(moveFactor);
                    //Translate main container on the X axis
                }
                else
                {
                    // Below API 11 there is no setTranslationX; a zero-length animation with
                    // fillAfter moves the drawn container from the previous offset to the new one.
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    mMainContainerLayout.startAnimation(anim);
                    lastTranslate = moveFactor;
                }

                // Called on each slide event, so dragging the drawer queries the database many
                // times.
                checkTicketQty();
            }

        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void initInstances() {
        MainMoviesFragment mainMoviesFragment = new MainMoviesFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.mainFrameLayout, mainMoviesFragment);
        ft.commit();

    }

    private void initCallButton() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGetdeviceToken(String strDeviceToken) {

    }

    @Override
    public void onRegisterComplete(String strJson) {
        if( strJson != null )
        {
            Log.e("onRegisterComplete",strJson);
        }
    }

    @Override
    public void onSetSoundPackNameComplete(String strJson) {

    }

    @Override
    public void onGetSoundPackNameComplete(String strJson) {

    }

    @Override
    public void onSetPushEnvironmentComplete(String strJson) {

    }

    @Override
    public void onForceChangeRegisterUrlToTestDevice(String strJson) {

    }

    @Override
    public void onToggle() {
        // Opens the start drawer when it is closed; otherwise closes every open drawer.
        if (!mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.closeDrawers();
        }
    }


    //Async Class for Init Push
    private class AsyncInitPush extends AsyncTask<String,Integer,JSONObject>
    {
        /**
         * Runs off the main thread: sets the PRODUCTION environment and the app id from resources,
         * then registers with SENDER_ID; results arrive through this activity's
         * PushManagerInterface callbacks.
         */
        @Override
        protected JSONObject doInBackground(String... strings)
        {
            PushNotificationManager.setPushEnvironment(getApplicationContext(), PushNotificationManager.PUSH_ENVIRONMENT.PRODUCTION, pushManagerInterface);
            //Set Application ID
            PushNotificationManager.setAppID(getResources().getString(R.string.push_app_id));



            //Register Push Notif
            th.co.garritec.invppushnotification.PushNotificationManager pushManager = new th.co.garritec.invppushnotification.PushNotificationManager();
            pushManager.register(getApplicationContext(), SENDER_ID, pushManagerInterface);

            return null;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are matched by id; each branch records its target and closes the drawer,
            // leaving the fragment swap to onDrawerClosed.
            if (btnSlideMovies.getId() == view.getId()) {
                btnFlag = 1;
                mDrawerLayout.closeDrawer(mDrawerViewLayout);
            }else if(btnSlideTicket.getId() == view.getId()){
                btnFlag = 2;
                mDrawerLayout.closeDrawer(mDrawerViewLayout);
            }else if(btnSlideNotif.getId() == view.getId()){
                // Opening the notification screen hides the alert dot.
                if(btnNotifAlert.getVisibility()==View.VISIBLE){
                    btnNotifAlert.setVisibility(View.GONE);
                }
                btnFlag = 3;
                mDrawerLayout.closeDrawer(mDrawerViewLayout);
            }
        }
    };

    private void checkTicketQty(){
        // Counts tickets by loading every row and taking the list size; for example, 3 rows show
        // "3", while 0 hides the badge with INVISIBLE, so its layout space is kept.
        int myTicketCount = db.SelectAllData().size();
        if(myTicketCount > 0) {
            txt_ticket_qty.setText(Integer.toString(myTicketCount));
            bg_number.setVisibility(View.VISIBLE);
        }else{
            bg_number.setVisibility(View.INVISIBLE);
        }


    }
}
