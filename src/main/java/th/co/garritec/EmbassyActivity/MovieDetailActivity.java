/*
 * Shows the detail screen for the movie held in Global.SELECTED_MOVIE. onCreate loads the font and
 * builds a custom action bar, and setLayout then finds the views and starts SetMovieDetail. That
 * task POSTs the movie id and selected date through postData on a background thread, parses the
 * JSON reply into fields, and fills the views, images, system icon and showtime grid back on the
 * UI thread. A failed or unreadable reply shows a dialog that closes the screen. The shared flag
 * Global.PLAY_YOUTUBE is set before leaving for YouTube and cleared on every back path, and
 * onCreate reads it when the activity is recreated.
 */
package th.co.garritec.EmbassyActivity;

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
import th.co.garritec.Java.ExpandableHeightGridView;
import th.co.garritec.Java.Utils;

/**
 * Fields are shared between the background task and the UI thread: doInBackground writes the movie
 * strings and onPostExecute reads them. Views are found in setActionbar and setLayout, so both
 * must run before the task's onPostExecute touches them.
 */
@SuppressLint("InlinedApi")
public class MovieDetailActivity extends AppCompatActivity
{
    ImageView img_poster,advance_cover,play_youtube;
    ExpandableHeightGridView show_time;

    String mID_;
    TextView txt_release_date, txt_duration,
            txt_genres, txt_director,
            txt_actors, txt_synopsis,txt_title;
    /**
     * Built while the activity is constructed, with the activity as its context, and used here to
     * load the poster and trailer thumbnail into their ImageViews.
     */
    AQuery aq = new AQuery(this);
    ArrayList<String> showTime;
    ShowTimeAdapter timeAdap;
    /**
     * The list the showtime grid shows, taken from Global.SELECTED_MOVIE.getTime() inside the
     * parse loop rather than from the reply's showtimes array.
     */
    ArrayList<String> arrayListShowTime;
    RelativeLayout layoutLoading;
    ScrollView layoutMovieDetail;

    /**
     * Most of these hold the last movie_detail element of the reply. system comes from
     * Global.SELECTED_MOVIE, and trailer is later overwritten with the thumbnail URL.
     */
    String
            title,
            poster,
            synopsis,
            movie_id,
            trailer,
            web_url,
            cinema_ico,
            duration,
            release_date,
            genres,
            actor,
            director,
            rating,
            system,
            systemTypeCode;

    /**
     * Loaded in onCreate before setActionbar and setLayout, which both apply it to their text
     * views.
     */
    Typeface tf;
    ImageView btnBack,btnShare,imgSystem;


    public void onCreate(Bundle savedInstanceState)
    {

        // Window features must be requested before content is added, so this comes ahead of
        // setContentView; requesting one afterwards throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_detail_layout);
        tf = Typeface.createFromAsset(getAssets(), "fonts/monbaiti.ttf");
        // Runs before setLayout so that txt_title exists and already has its font when the task
        // later sets the movie title.
        setActionbar();

         // On recreation the screen is rebuilt only when Global.PLAY_YOUTUBE is true, which the
         // play button sets before it leaves the app. Otherwise the app returns to MainActivity,
         // clearing activities above it, and this one finishes.
         if (savedInstanceState == null)
        {
            setLayout();
        }
        else
        {
            if(Global.PLAY_YOUTUBE)
            {
                setLayout();
            }
            else
            {
                android.content.Intent intent = new Intent(MovieDetailActivity.this, MainActivity.class);
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        }



    }

    /**
     * Finds every view the task fills in, applies the font to both the fixed labels and the value
     * fields, and starts the fetch.
     */
    public void setLayout()
    {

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

        txt_release_date_fixed.setTypeface(tf);
        txt_duration_fixed.setTypeface(tf);
        txt_genres_fixed.setTypeface(tf);
        txt_director_fixed.setTypeface(tf);
        txt_actors_fixed.setTypeface(tf);
        txt_synopsis_fixed.setTypeface(tf);
        txt_release_date.setTypeface(tf);
        txt_duration.setTypeface(tf);
        txt_genres.setTypeface(tf);
        txt_director.setTypeface(tf);
        txt_actors.setTypeface(tf);
        txt_synopsis.setTypeface(tf);

        layoutLoading = (RelativeLayout) findViewById(R.id.movie_detail_load_screen);
        layoutMovieDetail = (ScrollView) findViewById(R.id.movie_detail_scroll);

        // Started only after every view field used by onPreExecute and onPostExecute has been
        // assigned; starting it earlier would leave those fields null when the callbacks run.
        new SetMovieDetail().execute();


    }

    /**
     * Replaces the action bar content with an inflated layout that holds the title, a back button
     * and a share button.
     */
    public void setActionbar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        View mActionBarView = getLayoutInflater().inflate(R.layout.movie_detail_menu_bar, null);

        txt_title = (TextView)mActionBarView.findViewById(R.id.title_movie);
        txt_title.setTypeface(tf);
        btnBack = (ImageView)mActionBarView.findViewById(R.id.imgBack);
        btnShare = (ImageView)mActionBarView.findViewById(R.id.imgShare);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that a later recreation does not rebuild this screen as if the user
                // were returning from YouTube.
                Global.PLAY_YOUTUBE=false;
                finish();
                overridePendingTransition(R.anim.open_main, R.anim.close_next);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shares whatever web_url holds at the moment of the tap, which is filled in by
                // the detail task.
                String shareBody = web_url;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        actionBar.setCustomView(mActionBarView);
        // Setting the options to DISPLAY_SHOW_CUSTOM alone makes the inflated view the bar's
        // content.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

    }

    /**
     * Reports its outcome through the jsonStr field, not the return value. After doInBackground,
     * jsonStr is either the raw reply or the word fail, and onPostExecute branches on that.
     */
    public class SetMovieDetail extends AsyncTask<Context , Integer,String>
    {
        String Url; Context context;
        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so the loading overlay shows while the
            // network call runs.
            layoutLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Context... params)
        {
            String str_movie_id = Global.SELECTED_MOVIE.getMovie_id();
            try
            {
                // postData does network I/O, which Android refuses on the main thread, so it is
                // called here. When it returns fail, both branches below are skipped and jsonStr
                // stays fail.
                jsonStr = postData(Utils.urlTodayDetail,str_movie_id, Utils.getDateForAdvance(Global.DATE_SELECTED));
                if(jsonStr.equalsIgnoreCase("fail"))
                {

                }
                else
                {
                    // Each nested value is read with getString and parsed again, which works
                    // whether the server nests the object directly or sends it as a JSON-encoded
                    // string.
                    JSONObject jsonResponse = new JSONObject(jsonStr);
                    JSONObject today_data = new JSONObject(jsonResponse.getString("data"));
                    JSONArray today_data_detail = new JSONArray(today_data.getString("movie_detail"));
                    // Every pass overwrites the same fields, so with two elements the second one's
                    // title, poster and other values are the ones shown.
                    for(int i=0;i<today_data_detail.length();i++)
                    {
                        JSONObject detailObj = today_data_detail.getJSONObject(i);
                        JSONObject objTitle = new JSONObject(detailObj.getString("movie_title"));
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
                        systemTypeCode = detailObj.getString("system_typecode");


                        JSONArray show_time_data = new JSONArray(detailObj.getString("showtimes"));

                        // This list is local to the loop body and shadows the showTime field. Each
                        // showtime becomes one string of twelve values joined by backticks: seven
                        // from the showtime and five from the movie.
                        ArrayList<String> showTime = new ArrayList<String>();

                        for (int j = 0;j<show_time_data.length();j++)
                        {
                            JSONObject objShowtime = show_time_data.getJSONObject(j);
                            String time = objShowtime.getString("time");
                            String session_id = objShowtime.getString("session_id");
                            String date_time = objShowtime.getString("date_time");
                            String time_state = objShowtime.getString("time_state");
                            String theatre = objShowtime.getString("theatre");
                            String sound_attributes = objShowtime.getString("sound_attributes");
                            String screen_num = objShowtime.getString("screen_num");

                            showTime.add(time + "`" + session_id + "`" + date_time + "`" + time_state + "`" + theatre + "`" + sound_attributes + "`" + screen_num + "`" + title + "`" + poster + "`" + rating + "`" + system + "`" + movie_id);
                        }

                        // The grid's times and the system name come from the movie chosen earlier,
                        // not from this reply.
                        arrayListShowTime = Global.SELECTED_MOVIE.getTime();
                        system = Global.SELECTED_MOVIE.getSystem();
                    }
                    // A reply with no movie_detail element takes the notice too.
                    if(today_data_detail.length() == 0)
                    {
                        jsonStr = "fail";
                    }

                }


            }
            catch(JSONException e)
            {
             e.printStackTrace();
             // A reply that can't be read takes the notice, as a failed request does.
             jsonStr = "fail";
            }
            // The result is ignored; onPostExecute reads jsonStr instead.
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if(!jsonStr.equalsIgnoreCase("fail"))
            {
                // A reply that stopped parsing or held no movie_detail element has taken the
                // notice instead, so trailer has been read here.
                if(trailer!=null)
                {
                    // An empty trailer is swapped for a fixed URL, so a video id is always found
                    // below.
                    if((trailer.equals("")))
                    {
                        trailer = "http://www.youtube.com/watch?v=vw61gCe2oqI";
                    }
                    Animation slide = AnimationUtils.loadAnimation(MovieDetailActivity.this, R.anim.fade_out);
                    layoutLoading.startAnimation(slide);
                    slide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            layoutMovieDetail.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutLoading.setVisibility(View.GONE);

                        }
                    });


                    final String trailer_id = Utils.getYoutubeId(trailer);
                    trailer = "http://img.youtube.com/vi/"+trailer_id+"/mqdefault.jpg";

                    txt_title.setText(title);
                    // AQuery fetches both images and sets them on the views itself, so this call
                    // does not wait for the download.
                    aq.id(advance_cover).image(trailer);
                    aq.id(img_poster).image(poster);

                    // Each empty value is shown as a dash instead of a blank line; a set release
                    // date is reformatted by Utils.getReleaseDate.
                    if(!release_date.equals(""))
                    {
                        txt_release_date.setText(Utils.getReleaseDate(release_date));
                    }
                    else
                    {
                        txt_release_date.setText("-");
                    }

                    // A duration of 0 is treated as unknown, like an empty one. For example, 120
                    // shows as 120 Min, while 0 or an empty value shows as a dash.
                    if(!duration.equals("0") && !duration.equals(""))
                    {
                        txt_duration.setText(duration + " Min");
                    }
                    else
                    {
                        txt_duration.setText("-");
                    }

                    if(!genres.equals("") )
                    {
                        txt_genres.setText(genres);
                    }
                    else
                    {
                        txt_genres.setText("-");
                    }

                    if(!director.equals(""))
                    {
                        txt_director.setText(director);
                    }
                    else
                    {
                        txt_director.setText("-");
                    }

                    if(!actor.equals(""))
                    {
                        txt_actors.setText(actor);
                    }
                    else
                    {
                        txt_actors.setText("-");
                    }

                    if(!synopsis.equals(""))
                    {
                        txt_synopsis.setText(synopsis);
                    }
                    else
                    {
                        txt_synopsis.setText("-");
                    }

                    // Digital and HFR3D each have their own icon, and any other system name,
                    // including an empty one, gets detail_icon_3.
                    if(system.equals("Digital"))
                    {
                        imgSystem.setImageResource(R.drawable.detail_icon_2);
                    }
                    else if(system.equals("HFR3D"))
                    {
                        imgSystem.setImageResource(R.drawable.detail_icon_4);
                    }
                    else
                    {
                        imgSystem.setImageResource(R.drawable.detail_icon_3);
                    }

                    // The adapter is attached only once the reply has parsed, so the grid stays
                    // empty while the data loads.
                    timeAdap = new ShowTimeAdapter(MovieDetailActivity.this,arrayListShowTime);
                    show_time.setAdapter(timeAdap);

                    play_youtube.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Set before leaving the app so that, if Android recreates this
                            // activity while the video plays, onCreate rebuilds the screen instead
                            // of returning to MainActivity.
                            Global.PLAY_YOUTUBE = true;
                            // Opens the trailer full screen, and the YouTube player does not
                            // finish itself when the video ends.
                            Intent playYoutubeIntent = YouTubeIntents.createPlayVideoIntentWithOptions(MovieDetailActivity.this, trailer_id, true, false);
                            startActivity(playYoutubeIntent);

                        }
                    });

                }
            }
            else if(!isFinishing())
            {
                // The dialog cannot be cancelled, so Ok is the only way out, and Ok closes this
                // screen. A screen already left shows none.
                new AlertDialog.Builder(MovieDetailActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Notice")
                        .setMessage("Can not connect. Please check your internet connection.")
                        .setIcon(R.drawable.time_icon)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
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
     * Sends movie_id and date as a form-encoded POST and returns the response body, or the word
     * fail. A body that is itself the text fail is therefore read by the caller as a failure too.
     */
    public String postData(String url,String id,String date)
    {
        StringBuilder sb = new StringBuilder();
        String st = "fail";
        InputStream content = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url );

        try
        {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("movie_id", id));
            nameValuePairs.add(new BasicNameValuePair("date", date));

            // Encodes the two pairs as movie_id=...&date=..., the form the server reads.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);


            StatusLine statusLine = response.getStatusLine();
            // Only a 200 status reads the body; any other status, such as 404, leaves st as fail.
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                HttpEntity entity = response.getEntity();
                content = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // readLine drops line breaks, so the lines are joined without them; a JSON body
                // still parses the same.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                st = sb.toString();
            } else{
                //fail to load
            }


        }
        catch (ClientProtocolException e)
        {
        }
        catch (IOException e)
        {

        }
        // Protocol and I/O errors are caught above without changing st, so those failures also
        // return fail.
        return st;
    }

    /**
     * Does the same as the action bar back button: it clears the YouTube flag, closes the screen,
     * and plays the same exit animation.
     */
    public void onBackPressed() {
        Global.PLAY_YOUTUBE=false;
        finish();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }


}
