/*
 * Shows coming-soon movies in a RecyclerView, one section per release month, behind a loading
 * layer. onCreateView installs an empty adapter at once and starts AsyncTaskGetComingSoon, which
 * fetches and parses the reply off the main thread. On the main thread, groupByMonth fills the
 * task's two lists and a real adapter replaces the empty one; one second later the loading layer
 * fades out and is hidden. groupByMonth is static and package-visible so SelectFragment can build
 * the same two lists.
 */
package th.co.garritec.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Adapter.ComingFragmentStickyAdapter;
import th.co.garritec.EmbassyActivity.BaseFragment;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.MovieItem;
import th.co.garritec.Java.Utils;

/**
 * Coming-soon tab: the service's list grouped by release month, one row per month.
 */
public class TabComingSoonFragment extends BaseFragment {

    /**
     * Section titles are looked up by month number minus one, and are English whatever the device
     * locale.
     */
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    private View rootView;
    private RelativeLayout layoutLoading;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coming_soon, container, false);
        layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty adapter gives the list something to lay out until the data arrives.
        recyclerView.setAdapter(new ComingFragmentStickyAdapter(getActivity(),
                new ArrayList<MovieItem>(), new ArrayList<MovieItem>()));

        // The URL goes in through the constructor, so execute() takes no arguments and params is
        // unused.
        new AsyncTaskGetComingSoon(getActivity(), Utils.urlComingSoon).execute();
        return rootView;
    }

    private class AsyncTaskGetComingSoon extends AsyncTask<String, Integer, JSONObject> {

        private String url;
        private Context context;
        /**
         * groupByMonth fills these in onPostExecute; each onCreateView starts a new task, so they
         * start empty.
         */
        private ArrayList<MovieItem> movieItems = new ArrayList<>();
        private ArrayList<MovieItem> movieItemMonths = new ArrayList<>();

        public AsyncTaskGetComingSoon(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // A "fail" body from Utils throws JSONException here and becomes null, which
                // onPostExecute treats as a failure.
                return new JSONObject(Utils.getJSONUrl(url));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonResponse) {
            super.onPostExecute(jsonResponse);

            // As on the today tab, a failed request or parse hides the loading layer and tells the
            // user.
            if (jsonResponse != null && groupByMonth(jsonResponse, movieItems, movieItemMonths)) {
                // The two lists line up by index: movieItemMonths entry i is the title row for
                // movieItems entry i.
                recyclerView.setAdapter(new ComingFragmentStickyAdapter(context, movieItems, movieItemMonths));
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        // A view animation does not change visibility by itself, so the layer is
                        // hidden only when the fade ends.
                        Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                        fade.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                layoutLoading.setVisibility(View.GONE);
                            }
                        });
                        layoutLoading.startAnimation(fade);
                    }
                }, 1000);
            } else {
                // On failure, the empty adapter set in onCreateView stays in place.
                layoutLoading.setVisibility(View.GONE);
                Toast.makeText(context, "Can not connect. Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads {"data": {"comingsoon_list": [...]}} and fills one month row and one row of
     * backtick-joined records (the order GridViewAdapter reads) per "yyyy-MM" of release_date,
     * in order of first appearance. Movies without a date are grouped under "Coming soon".
     */
    static boolean groupByMonth(JSONObject jsonObject, ArrayList<MovieItem> movieItems,
                                ArrayList<MovieItem> movieItemMonths) {
        try {
            JSONObject data = new JSONObject(jsonObject.getString("data"));
            JSONArray list = new JSONArray(data.getString("comingsoon_list"));
            // LinkedHashMap keeps keys in first-appearance order, the same order in which month
            // rows are added, so the two output lists line up.
            Map<String, ArrayList<String>> groups = new LinkedHashMap<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                String title = obj.getJSONObject("movie_title").getString("EN");
                String poster = obj.getJSONObject("poster").getString("image");
                String comingsoonId = obj.getString("comingsoon_id");
                // A missing release_date defaults to "", which falls into the Coming soon group.
                String releaseDate = obj.optString("release_date", "").trim();

                String key = "";
                String month = "Coming soon";
                String year = "";
                // Only text starting yyyy-MM-dd counts as dated. For example, "2016-07-04
                // 00:00:00" gives key "2016-07", year "2016" and month July, since index 7 - 1 =
                // 6. A month of 00 or 13 throws and fails the whole list.
                if (releaseDate.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                    key = releaseDate.substring(0, 7);
                    year = releaseDate.substring(0, 4);
                    month = MONTHS[Integer.parseInt(releaseDate.substring(5, 7)) - 1];
                } else {
                    // GridViewAdapter shows "coming soon" for a date of one space.
                    releaseDate = " ";
                }

                // All undated movies share the empty key, so they form one Coming soon group,
                // placed where the first of them appears.
                if (!groups.containsKey(key)) {
                    groups.put(key, new ArrayList<String>());
                    movieItemMonths.add(new MovieItem(month, year));
                }
                // Fields: 0 movie_id, 1 poster, 2 title, 3 release date, 4 duration, 5 genre,
                // 6 rating, 7 system, 8 month, 9 year, 10 coming-soon id.
                groups.get(key).add(obj.optString("movie_id") + "`" + poster + "`" + title
                        + "`" + releaseDate + "`" + obj.optString("duration")
                        + "`" + obj.optString("genre") + "`" + obj.optString("movie_rating")
                        + "`" + obj.optString("movie_type") + "`" + month + "`" + year
                        + "`" + comingsoonId);
            }
            // This makes one MovieItem per month holding that month's record strings, in the same
            // order as the month rows.
            for (ArrayList<String> records : groups.values()) {
                movieItems.add(new MovieItem(records));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A missing movie_title, poster or comingsoon_id, or a bad month, fails the whole
            // list; both lists may already be partly filled by then.
            return false;
        }
    }
}
