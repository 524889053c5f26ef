/*
 * Shows advance-booking movie listings for one of five upcoming days, or for a date chosen on a
 * separate calendar screen. Creating the view computes the five dates from now, labels and wires
 * the day tabs, and on a fresh view highlights the first day and starts a fetch. A tab tap
 * recolours the tabs, shows the loading layout and starts an AsyncTaskGetMovieAdvance for that
 * day; onDateChoosed does the same for a calendar date, reached through the static listener field.
 * Each task posts to Utils.urlAdvance off the main thread, then on the main thread parses the JSON
 * into MovieItem objects and installs a new adapter. The fragment and its tasks share
 * movieItemsToday, adapter and the loading and no-showtimes layouts.
 */
package th.co.garritec.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Adapter.AdvanceFragmentAdapter;
import th.co.garritec.EmbassyActivity.AdvanceCalendarActivity;
import th.co.garritec.EmbassyActivity.BaseFragment;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.MovieItem;
import th.co.garritec.Java.Utils;

public class TabAdvanceFragment extends BaseFragment implements AdvanceCalendarActivity.AdvanceCalendarListener{

    /**
     * Set to this fragment in every onCreateView, so it always points at the fragment whose view
     * was created last; it is a static reference, so it outlives the view until another fragment
     * replaces it.
     */
    public static AdvanceCalendarActivity.AdvanceCalendarListener listener;
    private View rootView;

    private ImageView btnCalendar, btnCalClose;
    private LinearLayout linearLayoutDay1, linearLayoutDay2, linearLayoutDay3, linearLayoutDay4, linearLayoutDay5;
    private TextView day_txt1, day_num1, day_txt2, day_num2, day_txt3, day_num3, day_txt4, day_num4, day_txt5, day_num5, txtCalSelectedInfo;
    /**
     * origDay is the moment the view was built; day_1 to day_5 are copies moved 1 to 5 days ahead,
     * so the first tab is tomorrow, not today.
     */
    private Calendar origDay, day_1, day_2, day_3, day_4, day_5;
    private RelativeLayout layoutCal1, layoutCal2, layoutLoading, layoutNoShowtimes;

    /**
     * True once the first-day highlight and initial fetch have run for the current view;
     * onDestroyView clears it so a recreated view repeats them.
     */
    private boolean checkFirstInit = false;

    /**
     * Holds the list from the latest completed fetch; the adapter is rebuilt around it after each
     * load rather than updated in place.
     */
    private ArrayList<MovieItem> movieItemsToday;

    /**
     * Day numbers 1 to 5 passed as the task's date and on to Utils.getDateForAdvance; they line up
     * with day_1 to day_5 and with the tab layouts of the same number.
     */
    private static int DATE_1 = 1;
    private static int DATE_2 = 2;
    private static int DATE_3 = 3;
    private static int DATE_4 = 4;
    private static int DATE_5 = 5;

    private RecyclerView recyclerView;
    private AdvanceFragmentAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Entered with the date chosen on the calendar screen; it shows the selected-date bar, writes
     * the readable date into it and fetches listings, but unlike a tab tap it neither recolours
     * the tabs nor shows the loading layout first.
     */
    @Override
    public void onDateChoosed( int date ) {
        layoutCal2.setVisibility(View.VISIBLE);

        try {
            // Global.CALENDAR_SELECTED_DATE must be in yyyyMMdd form. If parsing fails, the label
            // keeps its previous text, but the fetch below still runs.
            Date tempDate = new SimpleDateFormat("yyyyMMdd").parse(Global.CALENDAR_SELECTED_DATE);
            String _date = new SimpleDateFormat("dd MMMM yyyy").format(tempDate);
            txtCalSelectedInfo.setText(_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The int is handed to the task unchanged, which also stores it in Global.DATE_SELECTED
        // before posting.
        new AsyncTaskGetMovieAdvance(getActivity(), Utils.urlAdvance, date).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is only reported when analyticManager has been set; otherwise the resume
        // passes silently.
        if(null != analyticManager){
            analyticManager.sendScreenName(getActivity().getResources().getString(R.string.scr_name_advance));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is published before inflation, so even a failed layout inflation leaves
        // this fragment as the callback target.
        listener = this;
        rootView = inflater.inflate(R.layout.fragment_advance, container, false);

        // Order matters: initInstance labels the tabs from day_1 to day_5, so the calendars must
        // exist first, and setCheckFirstInit below needs the views that initInstance looks up.
        initCalendarInstance();
        initInstance();

        // checkFirstInit is cleared when the view goes, so a view recreated on the same instance
        // gets the day-1 highlight and initial fetch too.
        if (!checkFirstInit) {
            setCheckFirstInit();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        checkFirstInit = false;
    }

    /**
     * One instance serves one request: the date is fixed at construction and the task runs once.
     * Several can be in flight after quick taps, and whichever reaches onPostExecute last decides
     * which day's list is shown.
     */
    private class AsyncTaskGetMovieAdvance extends AsyncTask<String, Integer, JSONObject> {

        private String url;
        private int date;
        private Context context;
        private Animation fade;

        public AsyncTaskGetMovieAdvance(Context context, String url, int date) {
            this.url = url;
            this.context = context;
            this.date = date;
            // The fade-in is loaded up front from the activity and replayed on the RecyclerView
            // when results arrive.
            fade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object;
            try {
                // Written from the background thread before the request, so Global.DATE_SELECTED
                // reflects the most recently started request, not the one currently displayed.
                Global.DATE_SELECTED = date;
                // A JSONException yields null, and onPostExecute then hides the loading layout and
                // shows no-showtimes. Other runtime exceptions are not caught here.
                object = new JSONObject(Utils.postDataAdvanceBooking(url, Utils.getDateForAdvance(date)));
            } catch (JSONException e) {
                    e.printStackTrace();
                    object = null;
            }

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonResponse) {
            super.onPostExecute(jsonResponse);

            if( jsonResponse != null ){
                // getMovieItem runs here on the main thread because its failure path hides and
                // shows layouts directly.
                movieItemsToday = getMovieItem( jsonResponse );

                // Null means parsing failed and getMovieItem already showed no-showtimes. An empty
                // list (zero movies) is still installed as the adapter, under no-showtimes.
                if( movieItemsToday != null ){
                    adapter = new AdvanceFragmentAdapter(context, movieItemsToday);
                    recyclerView.setAdapter(adapter);

                    // The fade plays on every successful load, including one that returns zero
                    // movies.
                    recyclerView.startAnimation(fade);
                    layoutNoShowtimes.setVisibility(movieItemsToday.isEmpty() ? View.VISIBLE : View.GONE);
                    layoutLoading.setVisibility(View.GONE);
                }
            }
            else{
                // A failed request shows no-showtimes over the day loaded before.
                layoutLoading.setVisibility(View.GONE);
                layoutNoShowtimes.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Expects "data" holding an object whose "movie_list" is an array of movies, each with a
         * "showtimes" array; with org.json, getString then re-parsing accepts these either as
         * nested JSON or as JSON text inside a string. Returns the list, possibly empty, or null
         * after a structural failure.
         */
        private ArrayList<MovieItem> getMovieItem( JSONObject jsonObject ){
            ArrayList<MovieItem> movieItems = new ArrayList<MovieItem>();

            try {
                JSONObject today_data = new JSONObject( jsonObject.getString("data"));
                JSONArray today_movie_list = new JSONArray( today_data.getString("movie_list") );

                for( int i = 0; i < today_movie_list.length(); i++ ){
                    try {
                        JSONObject objToday = today_movie_list.getJSONObject(i);

                        JSONObject objTitle = objToday.getJSONObject("movie_title");
                        String title = objTitle.getString("EN");
                        String poster = objToday.getJSONObject("poster").getString("image");
                        String movie_id = objToday.getString("movie_id");
                        String system = objToday.getString("movie_type");
                        String rating = objToday.getString("movie_rating");
                        String duration = objToday.getString("duration");
                        String systemTypeCode = objToday.getString("system_typecode");
                        // Only an exact match of system_typecode replaces the movie_type value;
                        // the replacement then appears in both the showtime strings and the
                        // MovieItem, while systemTypeCode itself is passed on unchanged.
                        if(systemTypeCode.equals("0000000002")){
                            system = "HFR3D";
                        }
                        // Any single missing showtime field throws out of this loop, so the whole
                        // movie is dropped, not just that showtime.
                        JSONArray show_time_data = new JSONArray(objToday.getString("showtimes"));

                        ArrayList<String> showTime = new ArrayList<String>();

                        for (int j = 0; j < show_time_data.length(); j++) {
                            JSONObject objShowtime = show_time_data.getJSONObject(j);

                            String time = objShowtime.getString("time");
                            String session_id = objShowtime.getString("session_id");
                            String date_time = objShowtime.getString("date_time");
                            String time_state = objShowtime.getString("time_state");
                            String theatre = objShowtime.getString("theatre");
                            String sound_attributes = objShowtime.getString("sound_attributes");
                            String screen_num = objShowtime.getString("screen_num");

                            // Each showtime is packed into one string of 12 backtick-separated
                            // fields: index 0 time, 1 session_id, 2 date_time, 3 time_state, 4
                            // theatre, 5 sound_attributes, 6 screen_num, 7 title, 8 poster, 9
                            // rating, 10 system, 11 movie_id. Code splitting it relies on this
                            // order, and a backtick inside any value would shift the later fields.
                            showTime.add(time
                                    + "`" + session_id
                                    + "`" + date_time
                                    + "`" + time_state
                                    + "`" + theatre
                                    + "`" + sound_attributes
                                    + "`" + screen_num
                                    + "`" + title
                                    + "`" + poster
                                    + "`" + rating
                                    + "`" + system
                                    + "`" + movie_id);
                        }

                        // duration and systemTypeCode reach the item only through the MovieItem
                        // constructor; they are not in the packed showtime strings.
                        movieItems.add(new MovieItem(title, movie_id, poster, duration, showTime, system, rating, systemTypeCode));
                    } catch (JSONException e) {
                        // A movie that can't be read is left out; the others are still listed.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A missing or malformed "data" or "movie_list" lands here, as does any other
                // exception from the outer parse, and the null return tells onPostExecute to leave
                // the current adapter in place.
                e.printStackTrace();
                layoutLoading.setVisibility(View.GONE);
                layoutNoShowtimes.setVisibility(View.VISIBLE);
                movieItems = null;
            }

            return movieItems;
        }
    }

    /**
     * Only day 1 is turned gold; the other tabs keep whatever colour the freshly inflated layout
     * gives them, and the loading layout is not touched before this first fetch.
     */
    private void setCheckFirstInit() {
        day_txt1.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
        day_num1.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
        checkFirstInit = true;
        new AsyncTaskGetMovieAdvance(getActivity(), Utils.urlAdvance, DATE_1).execute();
    }

    private void initCalendarInstance() {
        // Calendar.getInstance gives the current time in the default time zone and locale; each
        // view creation recomputes it, so the tabs advance when the view is rebuilt on a later
        // day.
        origDay = Calendar.getInstance();

        day_1 = (Calendar) origDay.clone();
        day_2 = (Calendar) origDay.clone();
        day_3 = (Calendar) origDay.clone();
        day_4 = (Calendar) origDay.clone();
        day_5 = (Calendar) origDay.clone();

        // Calendar.add carries over month and year boundaries, so adding one day to the last day
        // of a month gives the first of the next.
        day_1.add(Calendar.DAY_OF_YEAR, 1);
        day_2.add(Calendar.DAY_OF_YEAR, 2);
        day_3.add(Calendar.DAY_OF_YEAR, 3);
        day_4.add(Calendar.DAY_OF_YEAR, 4);
        day_5.add(Calendar.DAY_OF_YEAR, 5);
    }

    private void initInstance() {
        btnCalendar = (ImageView) rootView.findViewById(R.id.btnCalendar);
        btnCalendar.setOnClickListener(clickListener);

        btnCalClose = (ImageView) rootView.findViewById(R.id.btnCalClose);
        btnCalClose.setOnClickListener(clickListener);

        txtCalSelectedInfo = (TextView) rootView.findViewById(R.id.txtCalendarSelected);

        linearLayoutDay1 = (LinearLayout) rootView.findViewById(R.id.time_line);
        linearLayoutDay2 = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
        linearLayoutDay3 = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        linearLayoutDay4 = (LinearLayout) rootView.findViewById(R.id.linearLayout4);
        linearLayoutDay5 = (LinearLayout) rootView.findViewById(R.id.linearLayout5);

        linearLayoutDay1.setOnClickListener(clickListener);
        linearLayoutDay2.setOnClickListener(clickListener);
        linearLayoutDay3.setOnClickListener(clickListener);
        linearLayoutDay4.setOnClickListener(clickListener);
        linearLayoutDay5.setOnClickListener(clickListener);

        btnCalendar = (ImageView) rootView.findViewById(R.id.btnCalendar);

        layoutCal1 = (RelativeLayout) rootView.findViewById(R.id.cal1);
        layoutCal2 = (RelativeLayout) rootView.findViewById(R.id.cal2);

        day_txt1 = (TextView) rootView.findViewById(R.id.day_txt1);
        day_num1 = (TextView) rootView.findViewById(R.id.day_num1);
        day_txt2 = (TextView) rootView.findViewById(R.id.day_txt2);
        day_num2 = (TextView) rootView.findViewById(R.id.day_num2);
        day_txt3 = (TextView) rootView.findViewById(R.id.day_txt3);
        day_num3 = (TextView) rootView.findViewById(R.id.day_num3);
        day_txt4 = (TextView) rootView.findViewById(R.id.day_txt4);
        day_num4 = (TextView) rootView.findViewById(R.id.day_num4);
        day_txt5 = (TextView) rootView.findViewById(R.id.day_txt5);
        day_num5 = (TextView) rootView.findViewById(R.id.day_num5);

        // Date.toString always uses the fixed English form "EEE MMM dd HH:mm:ss zzz yyyy", so
        // token 0 is the weekday abbreviation such as "Tue" and token 2 the two-digit day of month
        // such as "05", regardless of the device language.
        day_txt1.setText(day_1.getTime().toString().split(" ")[0]);
        day_num1.setText(day_1.getTime().toString().split(" ")[2]);
        day_txt2.setText(day_2.getTime().toString().split(" ")[0]);
        day_num2.setText(day_2.getTime().toString().split(" ")[2]);
        day_txt3.setText(day_3.getTime().toString().split(" ")[0]);
        day_num3.setText(day_3.getTime().toString().split(" ")[2]);
        day_txt4.setText(day_4.getTime().toString().split(" ")[0]);
        day_num4.setText(day_4.getTime().toString().split(" ")[2]);
        day_txt5.setText(day_5.getTime().toString().split(" ")[0]);
        day_num5.setText(day_5.getTime().toString().split(" ")[2]);

        // The tab strip starts visible and the selected-date bar hidden; only onDateChoosed shows
        // that bar and only the close button hides it again.
        layoutCal1.setVisibility(View.VISIBLE);
        layoutCal2.setVisibility(View.GONE);

        layoutLoading = (RelativeLayout)rootView.findViewById(R.id.layoutLoading);
        layoutNoShowtimes = (RelativeLayout)rootView.findViewById(R.id.layoutNoShowtimes);


        // An empty list lets the RecyclerView get an adapter at once, before the first fetch
        // finishes.
        movieItemsToday = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        adapter = new AdvanceFragmentAdapter(getActivity(), movieItemsToday);
        // Fixed size tells the RecyclerView that content changes do not resize it, so it skips
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides no-showtimes and shows the loading layout before a new request; runOnUiThread runs the
     * block at once when already on the main thread, as it is from the click handler.
     */
    private void resetViewLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutNoShowtimes.setVisibility(View.GONE);
                layoutLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Dispatches on the tapped view's id. Each day tab turns its own labels gold and the other
     * four gray, shows loading and fetches that day; the calendar button opens the picker screen,
     * whose choice comes back through onDateChoosed; the close button hides the selected-date bar
     * and returns to day 1.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Day 1 is the default tab, so the same recolour and fetch also run when the calendar
            // bar is closed.
            if (linearLayoutDay1.getId() == v.getId()) {
                day_txt1.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_num1.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_txt2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));

                resetViewLoading();
                new AsyncTaskGetMovieAdvance(getActivity(), Utils.urlAdvance, DATE_1).execute();
            } else if (linearLayoutDay2.getId() == v.getId()) {
                day_txt2.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_num2.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_txt1.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num1.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));

                resetViewLoading();
                new AsyncTaskGetMovieAdvance(getActivity(), Utils.urlAdvance, DATE_2).execute();
            } else if (linearLayoutDay3.getId() == v.getId()) {
                day_txt3.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_num3.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_txt2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt1.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num1.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));

                resetViewLoading();
                new AsyncTaskGetMovieAdvance(getActivity(), Utils.urlAdvance, DATE_3).execute();
            } else if (linearLayoutDay4.getId() == v.getId()) {
                day_txt4.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_num4.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_txt2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt1.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num1.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));

                resetViewLoading();
                new AsyncTaskGetMovieAdvance(getActivity(), Utils.urlAdvance, DATE_4).execute();
            } else if (linearLayoutDay5.getId() == v.getId()) {
                day_txt5.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_num5.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_txt2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt1.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num1.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));

                resetViewLoading();
                new AsyncTaskGetMovieAdvance(getActivity(), Utils.urlAdvance, DATE_5).execute();
            }
            else if(btnCalendar.getId() == v.getId()) {
                // Only the picker screen is opened here; no result is read back, as the chosen
                // date comes in through the listener callback instead.
                Intent intent = new Intent(getActivity(), AdvanceCalendarActivity.class);
                getActivity().startActivity(intent);
                // The custom transition must follow startActivity to apply to that launch.
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
            else if(btnCalClose.getId() == v.getId()) {
                // Closing the calendar bar always falls back to the first day rather than the tab
                // last selected, reloading its listings.
                layoutCal2.setVisibility(View.GONE);

                day_txt1.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_num1.setTextColor(getActivity().getResources().getColor(R.color.gold_light));
                day_txt2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num2.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num3.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num4.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_txt5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));
                day_num5.setTextColor(getActivity().getResources().getColor(R.color.gray_color_tab));

                resetViewLoading();
                new AsyncTaskGetMovieAdvance(getActivity(), Utils.urlAdvance, DATE_1).execute();
            }
        }
    };
}
