/*
 * Lists the movies showing today in a RecyclerView. On view creation a background task downloads
 * JSON from Utils.urlToday. getMovieItem then turns its movie_list into MovieItem objects, packing
 * each showtime into a string, and the result replaces the adapter. The loading overlay shown at
 * the start fades out one second after a successful list. A missing reply or an unreadable list
 * hides it at once and shows a connection toast.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Adapter.TodayFragmentAdapter;
import th.co.garritec.EmbassyActivity.BaseFragment;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.MovieItem;
import th.co.garritec.Java.Utils;

public class TabTodayFragment extends BaseFragment {

    private View rootView;
    private ArrayList<MovieItem> movieItemsToday;
    private RelativeLayout layoutLoading;

    //RecyclerView
    private RecyclerView recyclerView;
    private TodayFragmentAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //send analytic to screen title.
        if (analyticManager != null) {
            // The screen name is sent on each resume, but only when BaseFragment supplied an
            // analyticManager.
            analyticManager.sendScreenName(getActivity().getResources().getString(R.string.scr_name_today));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_today, container, false);
        initInstance();
        return rootView;
    }

    private void initInstance() {
        layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
        // The first adapter gets this empty list so the RecyclerView has one before the reply;
        // onPostExecute installs a new adapter rather than filling this list.
        movieItemsToday = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        adapter = new TodayFragmentAdapter(getActivity(), movieItemsToday);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // call web service
        AsyncTaskCreateFragmentView asyncTask = new AsyncTaskCreateFragmentView(getActivity(), Utils.urlToday);
        asyncTask.execute();
    }

    private class AsyncTaskCreateFragmentView extends AsyncTask<String, Integer, JSONObject> {

        private String url;
        private Context context;

        public AsyncTaskCreateFragmentView(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay is only switched on when it is GONE; an INVISIBLE overlay is left as it
            // is.
            if (layoutLoading.getVisibility() == View.GONE) {
                layoutLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object;
            try {
                // This runs on the worker thread; text that is not a JSON object becomes null,
                // which onPostExecute treats as no connection.
                object = new JSONObject(Utils.getJSONUrl(url));
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonResponse) {
            super.onPostExecute(jsonResponse);

            // A null response or a null list hides the loading overlay and tells the user.
            if (jsonResponse != null) {
                // The field is reassigned to the parsed list, so it no longer refers to the first
                // adapter's list; null here means data or movie_list could not be read.
                movieItemsToday = getMovieItem(jsonResponse);
                if (movieItemsToday != null) {
                    adapter = new TodayFragmentAdapter(context, movieItemsToday);
                    recyclerView.setAdapter(adapter);
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            // This runs one second later on the main thread, since the Handler
                            // belongs to the thread running onPostExecute; the overlay is set GONE
                            // only after the fade, so it does not vanish mid-animation.
                            Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                            layoutLoading.startAnimation(fade);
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
                        }
                    }, 1000);

                }
            }
            // Checked after the block above, so both failures, a null reply and a null list, end
            // here; an empty but valid list instead shows an empty screen with the usual fade.
            if (jsonResponse == null || movieItemsToday == null) {
                layoutLoading.setVisibility(View.GONE);
                Toast.makeText(context, "Can not connect. Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A movie with a missing or mistyped key, in itself or in one of its showtimes, is left out.
         * For example, 9 good movies and 1 without "duration" give the 9. A reply without the
         * movie list gives null.
         */
        private ArrayList<MovieItem> getMovieItem(JSONObject jsonObject) {
            // The outer try covers reading data and movie_list; failing there, or any non-JSON
            // exception from the loop, sets the whole result to null.
            ArrayList<MovieItem> movieItems = new ArrayList<>();
            try {
                // data and movie_list are read as strings and parsed again, so they are accepted
                // whether the server sends nested JSON or JSON text.
                JSONObject today_data = new JSONObject(jsonObject.getString("data"));
                JSONArray today_movie_list = new JSONArray(today_data.getString("movie_list"));
                for (int i = 0; i < today_movie_list.length(); i++) {
                    try {
                        JSONObject objToday = today_movie_list.getJSONObject(i);
                        JSONObject objTitle = objToday.getJSONObject("movie_title");
                        // Only the EN title is taken.
                        String title = objTitle.getString("EN");
                        JSONObject objPoster = objToday.getJSONObject("poster");
                        String poster = objPoster.getString("image");
                        String movie_id = objToday.getString("movie_id");
                        String system = objToday.getString("movie_type");
                        String rating = objToday.getString("movie_rating");
                        String duration = objToday.getString("duration");
                        String systemTypeCode = objToday.getString("system_typecode");
                        // When system_typecode equals this code, the type label becomes HFR3D in
                        // place of movie_type; the raw code is still passed to MovieItem.
                        if(systemTypeCode.equals("0000000002")){
                            system="HFR3D";
                        }
                        // showtimes is read the same string-then-parse way. One bad showtime drops
                        // the whole movie, because the catch is around each movie and not each
                        // showtime.
                        JSONArray show_time_data = new JSONArray(objToday.getString("showtimes"));

                        ArrayList<String> showTime = new ArrayList<>();
                        for (int j = 0; j < show_time_data.length(); j++) {
                            JSONObject objShowtime = show_time_data.getJSONObject(j);
                            String time = objShowtime.getString("time");
                            String session_id = objShowtime.getString("session_id");
                            String date_time = objShowtime.getString("date_time");
                            String time_state = objShowtime.getString("time_state");
                            String theatre = objShowtime.getString("theatre");
                            String sound_attributes = objShowtime.getString("sound_attributes");
                            String screen_num = objShowtime.getString("screen_num");
                            // Each showtime becomes one string of twelve backtick-separated
                            // fields: time, session_id, date_time, time_state, theatre,
                            // sound_attributes and screen_num, then title, poster, rating, system
                            // (already HFR3D when replaced) and movie_id.
                            showTime.add(time + "`" + session_id + "`" + date_time + "`" + time_state
                                    + "`" + theatre + "`" + sound_attributes + "`" + screen_num
                                    + "`" + title + "`" + poster + "`" + rating + "`" + system + "`" + movie_id);
                        }
                        // showTime keeps one string per showtime in server order; a movie with an
                        // empty showtimes array is still added, with an empty list.
                        movieItems.add(new MovieItem(title, movie_id, poster, duration, showTime, system, rating, systemTypeCode));
                    } catch (JSONException e) {
                        // A movie that can't be read is left out; the others are still listed.
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                movieItems = null;
            }
            return movieItems;
        }
    }
}
