/*
 * Builds a main screen with a toolbar, a tabbed ViewPager, a drawer toggle and an auto-scrolling
 * banner pager filled from a JSON feed. onCreate calls initToolbar before initInstances, because
 * the second uses the support action bar that the first installs. AsyncBanner downloads the banner
 * JSON on a background thread. onPostExecute then parses the banners and attaches a BannerAdapter
 * on the main thread. A toolbar button dials a phone number read from resources.
 */
package th.co.garritec.EmbassyActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Adapter.BannerAdapter;
import th.co.garritec.Adapter.MainViewPagerAdapter;
import th.co.garritec.Java.Baner;
import th.co.garritec.Java.Utils;
import th.co.garritec.invppushnotification.PushManagerInterface;

public class MainActivityBack extends AppCompatActivity implements PushManagerInterface {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager mainViewPager;
    private MainViewPagerAdapter adapter;
    private DrawerLayout drawerLayout ;
    private ActionBarDrawerToggle drawerToggle;
    private AutoScrollViewPager mViewPager;
    private ImageView btnCall;
    private static final String APP_ID = "YOUR_PUSH_APP_ID";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private PushManagerInterface pushManagerInterface;
    private CoordinatorLayout rootLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initPushNotif();
        // setSupportActionBar must run first; getSupportActionBar in initInstances relies on it.
        initToolbar();
        initInstances();
    }

    private void initPushNotif()
    {
    }

    @Override
    public void onGetdeviceToken(String strDeviceToken) {

    }

    @Override
    public void onRegisterComplete(String strJson) {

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

    private void initToolbar()
    {

        toolbar  = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void initInstances() {
        mViewPager = (AutoScrollViewPager) findViewById(R.id.mViewPager);
        // mViewPager is assigned before the task starts, so onPostExecute can use it when the
        // download finishes.
        AsyncBanner asyncBanner = new AsyncBanner(getApplicationContext(), Utils.urlBanner);
        asyncBanner.execute();
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);

        mainViewPager = (ViewPager) findViewById(R.id.mainViewPager);
        adapter = new MainViewPagerAdapter(getSupportFragmentManager(),getApplicationContext());
        mainViewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(mainViewPager);

        // Tabs exist only after setupWithViewPager, so each tab's view is replaced with the
        // adapter's custom view afterwards.
        for(int i=0;i<tabLayout.getTabCount();i++)
        {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(adapter.getTabView(i));
        }

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(MainActivityBack.this,drawerLayout,R.string.hello_world,R.string.hello_world);
        drawerLayout.setDrawerListener(drawerToggle);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Custom Toolbar View
        View mCustomView = LayoutInflater.from(MainActivityBack.this).inflate(R.layout.main_topbar, null);
        // The bar shows the inflated main_topbar layout, and zero insets let it span the full
        // toolbar width.
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        toolbar.setContentInsetsAbsolute(0, 0);

        // Runs after the custom bar view is in place, because btnCall is looked up inside the
        // toolbar.
        initCallButton();

        rootLayout = (CoordinatorLayout)findViewById(R.id.rootLayout);
    }

    private void initCallButton()
    {
        btnCall = (ImageView)toolbar.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // on Android requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ MainActivityBack.this.getResources().getString(R.string.tel_num)));
                    startActivity(intent);
                }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after state restore makes the drawer indicator match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class AsyncBanner extends AsyncTask<String,Integer,JSONObject>
    {
        private Context context;
        private String url;
        private JSONObject jsonObject;
        private ArrayList<Baner> baners;

        public AsyncBanner(Context context, String url)
        {
            this.context = context;
            this.url = url;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Runs on a background thread; if the downloaded text is not a JSON object, the
                // JSONException leads to a null return.
                jsonObject = new JSONObject(Utils.getJSONUrl(url));
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonResponse) {
            super.onPostExecute(jsonResponse);
            // A null response or a failed parse leaves the banner pager without an adapter.
            if( jsonResponse != null )
            {
                baners = getBannerItem(jsonResponse);
                if( baners != null )
                {
                    //Set Auto Scroll View Pager
                    BannerAdapter adapter = new BannerAdapter(context,baners);
                    mViewPager.setAdapter(adapter);

                    // A duration factor of 10 slows each page change; setInterval puts 5000 ms
                    // between automatic page turns.
                    mViewPager.setScrollDurationFactor(10);
                    mViewPager.setSlideBorderMode(0);
                    mViewPager.setBorderAnimation(true);
                    mViewPager.startAutoScroll();
                    mViewPager.setInterval(5000);
                }
            }


        }

        private ArrayList<Baner> getBannerItem(JSONObject jsonObject)
        {
            ArrayList<Baner>baners = new ArrayList<Baner>();
            try {
                // Expects data.banners as an array whose entries hold poster.image, type and
                // action. A missing key in any entry throws, and the whole list becomes null; an
                // empty array yields an empty list.
                JSONObject objData = new JSONObject(jsonObject.getString("data"));
                JSONArray arrBanners = new JSONArray(objData.getString("banners"));
                baners = new ArrayList<Baner>();
                Baner baner;
                if( arrBanners != null )
                {
                    for(int i = 0; i < arrBanners.length(); i ++)
                    {
                        JSONObject objBanner = arrBanners.getJSONObject(i);
                        JSONObject objPoster = objBanner.getJSONObject("poster");
                        baner = new Baner(objPoster.getString("image"),objBanner.getString("type"),objBanner.getString("action"));
                        baners.add(baner);
                    }

                }

                return baners;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
