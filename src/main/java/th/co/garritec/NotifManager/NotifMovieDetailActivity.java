/*
 * Shows the detail page for one movie opened from a notification. onCreate builds the action bar
 * and views, then setLayout starts SetMovieDetail with the movieId extra. The task posts that id
 * and a date through postData off the main thread and parses the reply into the activity's fields.
 * On the main thread it then fills the views, the showtime grid and the trailer button, or shows a
 * notice that closes the screen. Global.PLAY_YOUTUBE is set before the trailer plays and cleared
 * on leaving, and it decides whether a recreated screen reloads or returns to MainActivity.
 */
package th.co.garritec.NotifManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.youtube.player.YouTubeIntents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Adapter.ShowTimeAdapter;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.ExpandableHeightGridView;
import th.co.garritec.Java.Utils;

@SuppressLint("InlinedApi")
public class NotifMovieDetailActivity extends AppCompatActivity{
    /**
     * Font loaded from assets and applied to every label. It is created in onCreate before
     * setActionbar and setLayout use it.
     */
    Typeface tf;
    TextView txt_title, txt_release_date, txt_duration, txt_genres, txt_director, txt_actors, txt_synopsis;
    AQuery aq = new AQuery(this);
    /**
     * Filled in doInBackground from the server reply. When movie_detail has several entries, each
     * field ends up holding the last entry's value.
     */
    String movie_id, poster, trailer, synopsis, release_date,
            duration, genres, director, actor, rating, mID_, system, cinema_ico, systemTypeCode, web_url;
    String title;
    /**
     * Showtime strings of the last parsed movie, handed to ShowTimeAdapter in onPostExecute. It
     * stays null until the task has parsed a reply.
     */
    ArrayList<String> arrayListShowTime;
    ArrayList<String> showTime;

    ImageView btnBack, btnShare, img_poster, advance_cover, imgSystem, play_youtube;
    ExpandableHeightGridView show_time;
    ShowTimeAdapter timeAdap; //  Link Adapter.
    /**
     * The loading cover is shown in onPreExecute and faded out once the detail is ready;
     * layoutMovieDetail becomes visible as that fade begins.
     */
    RelativeLayout layoutLoading;
    ScrollView layoutMovieDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) { // overlay action bar
        // Window features have to be requested before the content is set, so this call stays ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_detail_layout);
        tf = Typeface.createFromAsset(getAssets(), "fonts/monbaiti.ttf");
        // setActionbar assigns txt_title, which onPostExecute writes to, so it must run before
        // setLayout starts the task.
        setActionbar();
        // A fresh start loads the detail. On recreation the screen reloads only if it was left to
        // play the trailer. Otherwise it opens MainActivity with CLEAR_TOP and closes itself.
        if(savedInstanceState == null) {
            setLayout();
        }else{
            if(Global.PLAY_YOUTUBE){
                setLayout();
            }else{
                Intent intent = new Intent(NotifMovieDetailActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Binds the detail views and applies the font to both the fixed labels and the value fields.
     * It then starts SetMovieDetail for the movieId extra; with no extras nothing is fetched.
     */
    public void setLayout() {
        TextView txt_release_date_fixed = (TextView) findViewById(R.id.release_date_fixed);
        TextView txt_duration_fixed = (TextView) findViewById(R.id.duration_fixed);
        TextView txt_genres_fixed = (TextView) findViewById(R.id.genres_fixed);
        TextView txt_director_fixed = (TextView) findViewById(R.id.director_fixed);
        TextView txt_actors_fixed = (TextView) findViewById(R.id.actor_fixed);
        TextView txt_synopsis_fixed = (TextView) findViewById(R.id.synopsis_fixed);

        txt_release_date = (TextView) findViewById(R.id.release_date);
        txt_duration = (TextView) findViewById(R.id.duration);
        txt_genres = (TextView) findViewById(R.id.genres);
        txt_director = (TextView) findViewById(R.id.director);
        txt_actors = (TextView) findViewById(R.id.actor);
        txt_synopsis = (TextView) findViewById(R.id.synopsis);

        img_poster = (ImageView) findViewById(R.id.poster);
        advance_cover = (ImageView) findViewById(R.id.advance_cover);
        play_youtube = (ImageView) findViewById(R.id.bt_playYoutube);
        show_time = (ExpandableHeightGridView) findViewById(R.id.show_time);
        imgSystem = (ImageView) findViewById(R.id.imgMovieType);

        show_time.setExpanded(true);

        // fixed font
        txt_release_date_fixed.setTypeface(tf);
        txt_duration_fixed.setTypeface(tf);
        txt_genres_fixed.setTypeface(tf);
        txt_director_fixed.setTypeface(tf);
        txt_actors_fixed.setTypeface(tf);
        txt_synopsis_fixed.setTypeface(tf);

        // change font
        txt_release_date.setTypeface(tf);
        txt_duration.setTypeface(tf);
        txt_genres.setTypeface(tf);
        txt_director.setTypeface(tf);
        txt_actors.setTypeface(tf);
        txt_synopsis.setTypeface(tf);


        layoutLoading = (RelativeLayout) findViewById(R.id.movie_detail_load_screen);
        layoutMovieDetail = (ScrollView) findViewById(R.id.movie_detail_scroll);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String movieId = bundle.getString("movieId");

            SetMovieDetail task = new SetMovieDetail(movieId);
            task.execute();
        }
    }

    /**
     * Runs the request and the parsing on a background thread and the view updates in
     * onPostExecute on the main thread. The outcome travels in jsonStr, which ends as either the
     * reply text or "fail"; the String result is always null and onPostExecute ignores it.
     */
    public class SetMovieDetail extends AsyncTask<Context, Integer, String> {
        String jsonStr;
        String movieId;
        Context context;
        String Url;

        public SetMovieDetail(String movieId) {
            this.movieId = movieId;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            layoutLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Context... params) {
            String str_movie_id = "";
            str_movie_id = this.movieId;
            try {
                // postData returns the raw body, or "fail" for a non-200 status or an I/O error,
                // so the check below also covers network failures.
                jsonStr = postData(Utils.urlTodayDetail, str_movie_id, Utils.getDateForAdvance(0));
                if (!jsonStr.equalsIgnoreCase("fail")) {
                    // Parse the server response.
                    JSONObject jsonResponse = new JSONObject(jsonStr);
                    // Each nested value is read back as text and parsed again: data, then the
                    // movie_detail array, then per-movie objects whose title, poster and synopsis
                    // are objects in turn.
                    JSONObject today_data = new JSONObject(jsonResponse.getString("data"));
                    JSONArray today_data_detail = new JSONArray(today_data.getString("movie_detail"));
                    for (int i = 0; i < today_data_detail.length(); i++) {
                        JSONObject detailObj = today_data_detail.getJSONObject(i);
                        JSONObject objTitle = new JSONObject(detailObj.getString("movie_title"));
                        // Only the EN entry of the title and synopsis is used. A missing key
                        // throws JSONException and ends in the notice.
                        title = objTitle.getString("EN");

                        JSONObject objPoster = new JSONObject(detailObj.getString("poster"));
                        poster = objPoster.getString("image");

                        JSONObject objSynopsis = new JSONObject(detailObj.getString("synopsis"));
                        synopsis = objSynopsis.getString("EN");

                        movie_id = detailObj.getString("movie_id");
                        trailer = detailObj.getString("trailer");
                        web_url = detailObj.getString("web_url");
                        duration = detailObj.getString("duration");
                        release_date = detailObj.getString("release_date");
                        genres = detailObj.getString("genre");
                        actor = detailObj.getString("actor");
                        director = detailObj.getString("director");
                        rating = detailObj.getString("movie_rating");
                        system = detailObj.getString("movie_type");
                        systemTypeCode = detailObj.getString("system_typecode");

                        JSONArray show_time_data = new JSONArray(detailObj.getString("showtimes"));
                        // A new list is built for each movie, so arrayListShowTime ends up holding
                        // only the last movie's showtimes.
                        ArrayList<String> showTime = new ArrayList<String>();

                        for (int j = 0; j < show_time_data.length(); j++) {
                            JSONObject objShowtime = show_time_data.getJSONObject(j);
                            // get data
                            String time = objShowtime.getString("time");
                            String session_id = objShowtime.getString("session_id");
                            String date_time = objShowtime.getString("date_time");
                            String time_state = objShowtime.getString("time_state");
                            String theatre = objShowtime.getString("theatre");
                            String sound_attributes = objShowtime.getString("sound_attributes");
                            String screen_num = objShowtime.getString("screen_num");

                            // get movie title. poster. rating and type
                            String mvTitle = title;
                            String mvPoster = poster;
                            String mvRating = rating;
                            String mvType = system;
                            String mvMovieId = movie_id;

                            // Each showtime becomes one string of twelve backtick-separated
                            // fields: time, session_id, date_time, time_state, theatre,
                            // sound_attributes and screen_num, then the movie's title, poster,
                            // rating, type and id. This way the adapter receives the movie data
                            // along with each time.
                            showTime.add(time + "`" + session_id + "`" + date_time + "`" + time_state + "`" + theatre + "`" +
                                    sound_attributes + "`" + screen_num + "`" + mvTitle + "`" + mvPoster + "`" + mvRating + "`" +
                                    mvType + "`" + mvMovieId);
                        }

                        arrayListShowTime = showTime;
                    }
                    // A reply with no movie_detail element takes the notice too.
                    if (today_data_detail.length() == 0) {
                        jsonStr = "fail";
                    }
                }


            } catch (JSONException e) {
                // A reply that can't be read takes the notice, as a failed request does.
                e.printStackTrace();
                jsonStr = "fail";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!jsonStr.equalsIgnoreCase("fail")) {
            // A reply that stopped parsing or held no movie_detail element has taken the notice
            // instead, so trailer has been read here.
            if (trailer != null) {
                // An empty trailer is replaced by a fixed video link, so a thumbnail and a play
                // target still exist.
                if (trailer.equals("")) {
                    trailer = "http://www.youtube.com/watch?v=vw61gCe2oqI";
                }

                Animation slide = AnimationUtils.loadAnimation(NotifMovieDetailActivity.this, R.anim.fade_out);
                layoutLoading.startAnimation(slide);

                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        layoutMovieDetail.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {            
                        layoutLoading.setVisibility(View.GONE);
                    }
                });
				// The id is taken before trailer is overwritten. It is final so the click listener
				// below can capture it.
				final String trailer_id = Utils.getYoutubeId(trailer);
				// trailer now holds the thumbnail URL, so the click handler uses trailer_id for
				// the video id.
				trailer = "http://img.youtube.com/vi/" + trailer_id + "/mqdefault.jpg";


                txt_title.setText(title);
                // AQuery loads the thumbnail and poster URLs into their views.
                aq.id(advance_cover).image(trailer);
                aq.id(img_poster).image(poster);

                // Each text field falls back to "-" when its value is empty.
                if (!release_date.equals("")) {
                    txt_release_date.setText(Utils.getReleaseDate(release_date));
                } else {
                    txt_release_date.setText("-");
                }

                // A duration of "0" also counts as empty. Otherwise it shows with a unit, so "120"
                // becomes "120 Min".
                if (!duration.equals("0") && !duration.equals("")) {
                    txt_duration.setText(duration + " " + "Min");
                } else {
                    txt_duration.setText("-");
                }

                if (!genres.equals("")) {
                    txt_genres.setText(genres);
                } else {
                    txt_genres.setText("-");
                }

                if (!director.equals("")) {
                    txt_director.setText(director);
                } else {
                    txt_director.setText("-");
                }

                if (!actor.equals("")) {
                    txt_actors.setText(actor);
                } else {
                    txt_actors.setText("-");
                }

                if (!synopsis.equals("")) {
                    txt_synopsis.setText(synopsis);
                } else {
                    txt_synopsis.setText("-");
                }

                // movie_type values "Digital" and "HFR3D" each pick their own icon. Any other
                // value, including an empty one, gets detail_icon_3.
                if (system.equals("Digital")) {
                    imgSystem.setImageResource(R.drawable.detail_icon_2);
                } else if (system.equals("HFR3D")) {
                    imgSystem.setImageResource(R.drawable.detail_icon_4);
                } else {
                    imgSystem.setImageResource(R.drawable.detail_icon_3);
                }

                timeAdap = new ShowTimeAdapter(NotifMovieDetailActivity.this, arrayListShowTime);
                show_time.setAdapter(timeAdap);

                play_youtube.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The flag is set before leaving for YouTube, so that if this screen is
                        // recreated on return, onCreate reloads it instead of going to
                        // MainActivity. The options ask for fullscreen playback and do not finish
                        // the player when the video ends.
                        Global.PLAY_YOUTUBE = true;
                        Intent playYoutubeIntent = YouTubeIntents.createPlayVideoIntentWithOptions(NotifMovieDetailActivity.this, trailer_id, true, false);
                        NotifMovieDetailActivity.this.startActivity(playYoutubeIntent);
                    }
                });

            }
            }else if (!isFinishing()){
                // A screen already left shows no notice.
                new AlertDialog.Builder(NotifMovieDetailActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Notice")
                .setMessage("Can not connect. Please check your internet connection.")
                .setIcon(R.drawable.time_icon)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                 {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         // Leaves with the same transition as the back buttons.
                         finish();
                         overridePendingTransition(R.anim.open_main, R.anim.close_next);
                     }
                 })
                .setCancelable(false)
                .show();
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Replaces the action bar content with the custom movie_detail_menu_bar view, which holds the
     * title, back and share buttons. getSupportActionBar is used without a check, so the theme
     * must supply an action bar.
     */
    public void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        final View mActionBarView = getLayoutInflater().inflate(R.layout.movie_detail_menu_bar, null);
        txt_title = (TextView) mActionBarView.findViewById(R.id.title_movie);
        txt_title.setTypeface(tf);
        btnBack = (ImageView) mActionBarView.findViewById(R.id.imgBack);
        btnShare = (ImageView) mActionBarView.findViewById(R.id.imgShare);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag means a later recreation of this screen returns to
                // MainActivity.
                Global.PLAY_YOUTUBE = false;
                finish();
                overridePendingTransition(R.anim.open_main, R.anim.close_next);
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // Shares the parsed web_url, which stays null until doInBackground has read it.
                String shareBody = web_url;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        actionBar.setCustomView(mActionBarView);
        // Setting DISPLAY_SHOW_CUSTOM on its own drops the other display options, leaving only the
        // custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Posts movie_id and date as a URL-encoded form and returns the body with its lines joined
     * without line breaks. It returns "fail" for any status other than 200 or for a protocol or
     * I/O error. The call blocks, so it is invoked from doInBackground.
     */
    public String postData(String url, String movieId, String date) {
        StringBuilder builder = new StringBuilder();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        String rStr = "fail";
        String passing_play_img_id = movieId;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("movie_id", passing_play_img_id));

            nameValuePairs.add(new BasicNameValuePair("date", date));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);

            StatusLine statusLine = response.getStatusLine();

            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream ins = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(ins));

                String line;

                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } else {
                return "fail";
            }
            rStr = builder.toString();
        } catch (ClientProtocolException e) {
            rStr = "fail";
        } catch (IOException e) {
            rStr = "fail";
        }
        return rStr;
    }		
    
    @Override
	public void onBackPressed() {
    	// Same exit as the back button in the action bar: it clears the flag, finishes and plays
    	// the closing transition.
    	Global.PLAY_YOUTUBE = false;
    	finish();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);	              
	}

}
