/*
 * Builds the main movies screen. It has a toolbar with a custom top bar (notification badge, call
 * button, sidebar toggle), a banner pager that auto-scrolls, and a tab strip over a pager of child
 * fragments. The banner JSON is downloaded from Utils.urlBanner on a background thread, then
 * parsed and bound on the UI thread. The fragment registers itself with NotifManager, which
 * reports back through onReceiveNotif to show or hide the badge.
 */
package th.co.garritec.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Adapter.BannerAdapter;
import th.co.garritec.Adapter.MainViewPagerAdapter;
import th.co.garritec.EmbassyActivity.BaseFragment;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.Baner;
import th.co.garritec.Java.Utils;
import th.co.garritec.NotifManager.NotifInterface;
import th.co.garritec.NotifManager.NotifManager;

public class MainMoviesFragment extends BaseFragment implements NotifInterface {

    private ViewPager mainViewPager;

    private MainViewPagerAdapter adapter;
    private TabLayout tabLayout;

    private AutoScrollViewPager mViewPager;

    private View rootView;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView btnCall;
    private TextView btnNotifAlert;

    private ImageView btnToggle;
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main_movies, container, false);

        // initToolbar has to run before checkIsHasNewNotif. onReceiveNotif uses btnNotifAlert,
        // which is only assigned there.
        initToolbar();
        initInstances();
        checkIsHasNewNotif();

        return rootView;
    }

    private void checkIsHasNewNotif() {

        // Called from onCreateView, which already runs on the UI thread, so runOnUiThread executes
        // the Runnable immediately.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                NotifManager notifManager = NotifManager.getInstance(getActivity());
                notifManager.setListener(MainMoviesFragment.this);
                // The answer arrives through onReceiveNotif on this fragment.
                notifManager.isHasNewNotif(false);
            }
        });
    }

    @Override
    public void onReceiveNotif(boolean isHasNotif) {
        // The badge is shown only when NotifManager reports a new notification; otherwise it is
        // removed from layout.
        if (isHasNotif) {
            btnNotifAlert.setVisibility(View.VISIBLE);
        } else {
            btnNotifAlert.setVisibility(View.GONE);
        }
    }

    /**
     * Reload results are ignored on this screen.
     */
    @Override
    public void onReloadStatus(boolean isSuccess) {

    }

    private void initToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Makes this fragment's toolbar the activity's action bar, so the following
        // getSupportActionBar calls act on it.
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setHomeButtonEnabled(false);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.main_topbar, null);
        btnNotifAlert = (TextView) mCustomView.findViewById(R.id.btnNotifAlert);
        // The badge stays hidden until NotifManager reports something new.
        btnNotifAlert.setVisibility(View.GONE);
        mActivity.getSupportActionBar().setCustomView(mCustomView);
        mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Clearing the content insets lets the custom top bar span the full toolbar width.
        toolbar.setContentInsetsAbsolute(0, 0);

        // These buttons are looked up inside the toolbar, so this must run after setCustomView has
        // added main_topbar to it.
        initCallButton();
        initToggleButton();
    }

    private void initToggleButton() {
        btnToggle = (ImageView) toolbar.findViewById(R.id.btnSidebar);
        btnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.drawerLayoutListener.onToggle();
            }
        });
    }

    private void initCallButton() {
        btnCall = (ImageView) toolbar.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number and needs no permission, where
                // ACTION_CALL would throw SecurityException unless CALL_PHONE was granted at runtime.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.tel_num)));
                startActivity(callIntent);
            }
        });
    }

    private void initInstances() {
        // ----- Init Instances banner
        mViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.mViewPager);
        // The banner download starts every time the view is created. Until it finishes, the banner
        // pager has no adapter.
        new AsyncBanner(getActivity(), Utils.urlBanner).execute();
        // --------------------------------

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        mainViewPager = (ViewPager) rootView.findViewById(R.id.mainViewPager);
        // Keeps one page on each side of the current tab alive.
        mainViewPager.setOffscreenPageLimit(1);
        // The tab pages are this fragment's children, so they go and come back with it.
        adapter = new MainViewPagerAdapter(getChildFragmentManager(), getActivity());
        mainViewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(mainViewPager);

        // Tabs exist only after setupWithViewPager creates them from the adapter. Each is then
        // given the adapter's custom view in place of its default label.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
    }

    /**
     * Fetches the banner JSON in doInBackground and builds the banner pager in onPostExecute. A
     * parse failure at either step leaves the banner empty.
     */
    private class AsyncBanner extends AsyncTask<String, Integer, JSONObject> {

        private Context context;
        private String url;
        private JSONObject jsonObject;
        private ArrayList<Baner> baners;

        public AsyncBanner(Context context, String url) {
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
                // If the downloaded text is not valid JSON, the exception is logged and null is
                // returned, so onPostExecute does nothing.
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
            if (jsonResponse != null) {
                baners = getBannerItem(jsonResponse);
                if (baners != null) {
                    BannerAdapter adapter = new BannerAdapter(context, baners);
                    mViewPager.setAdapter(adapter);
                    // A duration factor of 3 slows each slide's animation. Auto-scroll then moves
                    // every 5000 ms.
                    mViewPager.setScrollDurationFactor(3);
                    mViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
                    mViewPager.setBorderAnimation(true);
                    mViewPager.startAutoScroll();
                    mViewPager.setInterval(5000);
                }
            }
        }

        /**
         * Expects data.banners to be an array of objects, each with poster.image, type and action.
         * data and banners are read with getString and parsed again, so they work whether they are
         * nested JSON or JSON text. Any missing key returns null, dropping every banner rather
         * than just the bad one.
         */
        private ArrayList<Baner> getBannerItem(JSONObject jsonObject) {
            ArrayList<Baner> baners = new ArrayList<>();
            try {
                JSONObject objData = new JSONObject(jsonObject.getString("data"));
                JSONArray arrBanners = new JSONArray(objData.getString("banners"));
                baners = new ArrayList<>();
                for (int i = 0; i < arrBanners.length(); i++) {
                    JSONObject objBanner = arrBanners.getJSONObject(i);
                    JSONObject objPoster = objBanner.getJSONObject("poster");
                    baners.add(new Baner(objPoster.getString("image"), objBanner.getString("type"), objBanner.getString("action")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return baners;
        }
    }

}
