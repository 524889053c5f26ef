/*
 * Runs one background request per call to fill TodayFragment.mainList with today's showtimes, a
 * chosen advance day's showtimes, or coming-soon movies grouped by month. Each execute method
 * starts a LoadList task tagged with its kind. The task shows a progress dialog and fetches the
 * body off the main thread: a POST of the date for advance, a GET otherwise. Back on the main
 * thread it parses the body and installs the matching adapter. Coming-soon grouping is shared with
 * TabComingSoonFragment.groupByMonth, and showtime parsing lives in parseMovies.
 */
package th.co.garritec.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import th.co.garritec.Adapter.AdvanceAdapter;
import th.co.garritec.Adapter.ComingAdapter;
import th.co.garritec.Adapter.TodayAdapter;
import th.co.garritec.Java.MovieItem;
import th.co.garritec.Java.Utils;

/**
 * Loads the today, advance or coming-soon list from the service and shows it in
 * TodayFragment.mainList, which must exist.
 */
public class SelectFragment {

    /**
     * These are the kinds of list LoadList can fetch; doInBackground and onPostExecute both branch
     * on them.
     */
    private static final int TODAY = 0, ADVANCE = 1, COMING = 2;

    public void executeToday(FragmentActivity activity) {
        new LoadList(activity, TODAY, 0).execute();
    }

    /**
     * dateCode is the day offset from today, 1 being tomorrow.
     */
    public void executeAdvance(FragmentActivity activity, int dateCode) {
        new LoadList(activity, ADVANCE, dateCode).execute();
    }

    public void executeComing(FragmentActivity activity) {
        new LoadList(activity, COMING, 0).execute();
    }

    private static class LoadList extends AsyncTask<Void, Void, String> {

        private FragmentActivity activity;
        private int kind, dateCode;
        private ProgressDialog progressDialog;

        LoadList(FragmentActivity activity, int kind, int dateCode) {
            this.activity = activity;
            this.kind = kind;
            this.dateCode = dateCode;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = Utils.createProgressDialog(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            // For dateCode 1 this posts tomorrow's date as yyyy-MM-dd in the form field date.
            if (kind == ADVANCE)
                return Utils.postDataAdvanceBooking(Utils.urlAdvance, Utils.getDateForAdvance(dateCode));
            return Utils.getJSONUrl(kind == TODAY ? Utils.urlToday : Utils.urlComingSoon);
        }

        @Override
        protected void onPostExecute(String body) {
            // The dialog is dismissed before parsing, so an early return or a parse failure cannot
            // leave the non-cancelable dialog on screen.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            JSONObject json = null;
            try {
                // Utils returns "fail" on a network error or a non-200 status; that does not
                // parse, so json stays null.
                json = new JSONObject(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every adapter is given the platform's simple row layout and its text id.
            int item = android.R.layout.simple_list_item_1, text = android.R.id.text1;

            if (kind == COMING) {
                ArrayList<MovieItem> movies = new ArrayList<>(), months = new ArrayList<>();
                // On a failed request or parse, the list keeps whatever adapter it already had.
                if (json == null || !TabComingSoonFragment.groupByMonth(json, movies, months))
                    return;
                TodayFragment.mainList.setAdapter(new ComingAdapter(activity, item, text, activity, months, movies));
                return;
            }

            // Null json or any missing key gives null here; the today list is then left unchanged,
            // while the advance list still gets a new adapter.
            ArrayList<MovieItem> movies = json == null ? null : parseMovies(json);
            if (kind == TODAY) {
                if (movies != null)
                    TodayFragment.mainList.setAdapter(new TodayAdapter(activity, item, text, activity, movies));
            } else {
                // AdvanceAdapter shows its "no showtimes" notice when told there is no data (0).
                boolean hasData = movies != null && movies.size() > 0;
                // A failed parse (null) and an empty movie_list both pass 0.
                TodayFragment.mainList.setAdapter(new AdvanceAdapter(activity, item, text, activity, movies, hasData ? 1 : 0));
            }
        }
    }

    /**
     * Same reply and showtime record shape as the today and advance tabs read; null on any
     * missing key.
     */
    private static ArrayList<MovieItem> parseMovies(JSONObject jsonObject) {
        // Reads {"data": {"movie_list": [...]}}, giving one MovieItem per movie in reply order.
        ArrayList<MovieItem> movieItems = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(jsonObject.getString("data"));
            JSONArray list = new JSONArray(data.getString("movie_list"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                String title = obj.getJSONObject("movie_title").getString("EN");
                String poster = obj.getJSONObject("poster").getString("image");
                String movie_id = obj.getString("movie_id");
                String system = obj.getString("movie_type");
                String rating = obj.getString("movie_rating");
                String duration = obj.getString("duration");
                String systemTypeCode = obj.getString("system_typecode");
                // This type code replaces movie_type with the label HFR3D, both in the item and in
                // every showtime record.
                if (systemTypeCode.equals("0000000002"))
                    system = "HFR3D";
                JSONArray showtimes = new JSONArray(obj.getString("showtimes"));
                ArrayList<String> showTime = new ArrayList<>();
                for (int j = 0; j < showtimes.length(); j++) {
                    JSONObject st = showtimes.getJSONObject(j);
                    // Each showtime becomes one backtick-joined string of 12 fields: the seven
                    // showtime fields, then title, poster, rating, system and movie_id.
                    showTime.add(st.getString("time") + "`" + st.getString("session_id")
                            + "`" + st.getString("date_time") + "`" + st.getString("time_state")
                            + "`" + st.getString("theatre") + "`" + st.getString("sound_attributes")
                            + "`" + st.getString("screen_num") + "`" + title + "`" + poster
                            + "`" + rating + "`" + system + "`" + movie_id);
                }
                movieItems.add(new MovieItem(title, movie_id, poster, duration, showTime, system, rating, systemTypeCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // One movie with a missing key discards the whole list rather than being skipped.
            return null;
        }
        return movieItems;
    }
}
