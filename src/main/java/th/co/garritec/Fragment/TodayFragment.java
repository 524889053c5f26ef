/*
 * Builds the home screen: a ListView whose header holds an auto-scrolling banner pager and a call
 * button. On view creation it starts the banner task and calls SelectFragment.executeToday with
 * the activity. It also stores the list, progress bar and logo in static fields and the activity
 * in Global.FRAGMENT_ACTIVITY. The banner task parses a banners array into Baner items in the
 * background, then sets a BannerAdapter on the pager on the main thread.
 */
package th.co.garritec.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Adapter.BannerAdapter;
import th.co.garritec.Adapter.ComingAdapter;
import th.co.garritec.Adapter.TodayAdapter;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.Baner;
import th.co.garritec.Java.MovieItem;
import th.co.garritec.Java.Utils;

public class TodayFragment extends Fragment {
    /**
     * These fields are static, so each new view overwrites them; they always point at the most
     * recently inflated views.
     */
    public static ListView mainList;
    LinearLayout header;
    BannerAdapter adapPage;
    AutoScrollViewPager mViewPager;
    AlertDialog alertDialog;
    RelativeLayout Today;
    public static ProgressBar progressBar;
    public static ImageView imgLogo;
    ImageView btnTell;
    ImageView btnSlide;
    BannerAdapter bannerAdapter;
    // Coming List
    ArrayList<MovieItem> Coming_data;
    ArrayList<MovieItem> Coming_data_month;
    ArrayList<MovieItem> Today_data;
    ArrayList<Baner> banner;
    LayoutInflater set_header;
    LayoutInflater inflater;

    TodayAdapter todayAdapter;
    ComingAdapter comingAdapter;
    FragmentActivity activity;
    int OnBanerSelect;
    ArrayList<Baner> arrListBanner;

    int loop_j, loop_i;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Today = (RelativeLayout) inflater.inflate(
                R.layout.activity_main, container, false);

        mainList = (ListView) Today.findViewById(R.id.mylistView);
        progressBar = (ProgressBar) Today.findViewById(R.id.progressBar);
        imgLogo = (ImageView) Today.findViewById(R.id.imgLogo);
        set_header = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent, so the layout params on its XML root are not
        // applied; it is then added as the ListView header.
        header = (LinearLayout) set_header.inflate(R.layout.baner, null);
        btnTell = (ImageView) header.findViewById(R.id.imgTell);
        btnSlide = (ImageView) header.findViewById(R.id.btn_slide);
        mViewPager = (AutoScrollViewPager) header.findViewById(R.id.mViewPager);

        // Auto-scroll starts before the pager has an adapter, and slides only appear once
        // SetBanner sets one; with the 5000 ms interval, each banner shows for five seconds.
        mViewPager.startAutoScroll();
        mViewPager.setInterval(5000);

        // This is set before executeToday, which is given this same field.
        Global.FRAGMENT_ACTIVITY = this.getActivity();

        // BANNER
        new SetBanner(Utils.urlBanner, getActivity()).execute();
        new SelectFragment().executeToday(Global.FRAGMENT_ACTIVITY);

        // SetBanner applies its result in onPostExecute on the main thread, so the header and
        // pager are in place before any banner adapter arrives.
        mainList.addHeaderView(header);

        btnSlide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        btnTell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number and needs no permission, where
                // ACTION_CALL would throw SecurityException unless CALL_PHONE was granted at runtime.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:020000000"));
                startActivity(intent);
            }

        });

        return Today;

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The task parses on the worker thread into arrListBanner, a field of the fragment, and only
     * touches views in onPostExecute; the URL and context come through the constructor.
     */
    public class SetBanner extends AsyncTask<Context, Integer, String> {
        String jsonBanner;
        String bannerURL;
        Context bannerContext;

        public SetBanner(String _banner_url, Context _banner_context) {
            this.bannerURL = _banner_url;
            this.bannerContext = _banner_context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Context... params) {


            jsonBanner = Utils.getJSONUrl(bannerURL);

            // A reply equal to "fail", in any case, skips parsing. onPostExecute makes the same
            // check on the same field, so a failed download leaves the pager without an adapter.
            if (!jsonBanner.equalsIgnoreCase("fail")) {

                try {

                    JSONObject jsonObject = new JSONObject(jsonBanner);

                    // data and banners are read as strings and parsed again, so they are accepted
                    // as nested JSON or as JSON text.
                    JSONObject objData = new JSONObject(jsonObject.getString("data"));

                    JSONArray arrBanners = new JSONArray(objData.getString("banners"));

                    // The list is created only after data and banners are read. A JSON error
                    // before this point leaves arrListBanner as it was, while a bad banner inside
                    // the loop stops it, keeping the banners before it.
                    arrListBanner = new ArrayList<Baner>();

                    for (int i = 0; i < arrBanners.length(); i++) {
                        JSONObject objBanner = arrBanners.getJSONObject(i);

                        JSONObject objPoster = objBanner.getJSONObject("poster");

                        // Each banner needs poster.image, type and action; a missing one throws
                        // and ends the loop.
                        arrListBanner.add(new Baner(objPoster.getString("image"), objBanner.getString("type"),
                                        objBanner.getString("action")));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The result is always null; onPostExecute works from the jsonBanner and arrListBanner
            // fields instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            if (!jsonBanner.equalsIgnoreCase("fail")) {

                // A new adapter is built each time the task completes, with the context given to
                // the constructor.
                bannerAdapter = new BannerAdapter(bannerContext, arrListBanner);
                mViewPager.setAdapter(bannerAdapter);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
