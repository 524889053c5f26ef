/*
 * Loads and shows the details and showtimes of one movie for one date. onCreate reads the movie_id
 * and date extras, binds the views and starts SetMovieDetail. Its doInBackground posts both values
 * through postData and parses the JSON reply into the activity's fields. onPostExecute then fills
 * the views, the showtime grid and the trailer button from those fields, or shows a notice that
 * closes the screen. The fields are shared between the two task steps, so they must be written
 * before the UI step reads them; AsyncTask runs onPostExecute only after doInBackground returns.
 */
package th.co.garritec.EmbassyActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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

@SuppressLint("InlinedApi")
public class MyTicketMovieDetailActivity extends AppCompatActivity {

	TextView txt_title, txt_release_date, txt_duration, txt_genres, txt_director, txt_actors, txt_synopsis;
	ImageView img_poster, btnBack, btnShare, advance_cover, play_youtube,imgSystem;
	/**
	 * Each element is one showtime record with its parts joined by backticks; ShowTimeAdapter
	 * receives the whole list.
	 */
	ArrayList<String> arrayListShowTime;
	ArrayList<String> showTime;
	/**
	 * Bound to this activity; loads the poster and trailer thumbnail from their addresses into
	 * image views.
	 */
	AQuery aq = new AQuery(this);
	ExpandableHeightGridView show_time;
	ShowTimeAdapter timeAdap;
	
	Bundle bundle;
	String cinema_ico;
	/**
	 * Written by doInBackground from the last movie_detail entry; onPostExecute turns trailer from
	 * a video link into a thumbnail address.
	 */
	String poster, synopsis, duration, release_date, genres, actor, director, rating, system, trailer, web_url,systemTypeCode;
	String title;
	/**
	 * movie_id_bundle is the id from the intent that is posted; movie_id is the id from the reply
	 * that is added to each showtime record.
	 */
	String movie_id_bundle;
	String movie_id, movie_date;
	String mID_;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myticket_movie_detail_layout);
		
		// This must run before the task finishes, since onPostExecute writes to txt_title, which
		// is bound here.
		setActionbar();
		
		
		// Without extras, movie_id_bundle and movie_date stay null and go on into the request as
		// they are.
		bundle = getIntent().getExtras();
		if(bundle != null){
			movie_id_bundle = bundle.getString("movie_id");
			movie_date = bundle.getString("date");
		}
		
		TextView release_date_fix = (TextView)findViewById(R.id.release_date_fixed);
		TextView duration_fix = (TextView)findViewById(R.id.duration_fixed);
		TextView genres_fix = (TextView)findViewById(R.id.genres_fixed);
		TextView director_fix = (TextView)findViewById(R.id.director_fixed);
		TextView actor_fix = (TextView)findViewById(R.id.actor_fixed);
		TextView synopsis_fix = (TextView)findViewById(R.id.synopsis_fixed);
		
		txt_release_date = (TextView)findViewById(R.id.release_date);
		txt_duration = (TextView)findViewById(R.id.duration);
		txt_genres = (TextView)findViewById(R.id.genres);
		txt_director = (TextView)findViewById(R.id.director);
		txt_actors = (TextView)findViewById(R.id.actor);
		txt_synopsis = (TextView)findViewById(R.id.synopsis);
		img_poster = (ImageView)findViewById(R.id.poster);
		advance_cover = (ImageView)findViewById(R.id.advance_cover);
		play_youtube = (ImageView)findViewById(R.id.bt_playYoutube);
		show_time = (ExpandableHeightGridView)findViewById(R.id.show_time);
		imgSystem = (ImageView)findViewById(R.id.imgMovieType);
		
		show_time.setExpanded(true);
		
		// No Context is passed; the task reads the activity's fields directly.
		MyTicketMovieDetailActivity.SetMovieDetail gettask = new SetMovieDetail();
		gettask.execute();
	}
	
	//Setting action bar
	@SuppressWarnings("static-access")
	public void setActionbar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		LayoutInflater mInflater =  getLayoutInflater();
		View mActionBarView = mInflater.inflate(R.layout.myticket_movie_detail_menu_bar, null);
		
		txt_title = (TextView)mActionBarView.findViewById(R.id.title_movie);
		txt_title.setTypeface(MainActivity.tf);
		
		btnBack = (ImageView)mActionBarView.findViewById(R.id.imgBack);		
		btnShare = (ImageView)mActionBarView.findViewById(R.id.imgShare);	
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// overridePendingTransition right after finish sets the animation for this
				// screen's closing.
				finish();
				overridePendingTransition(R.anim.open_main, R.anim.close_next);
			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// web_url is null until the task succeeds, so a share made before then carries no
				// text.
				String shareBody = web_url;
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
		
		actionBar.setCustomView(mActionBarView);
		// setDisplayOptions replaces every option, so only the custom view stays shown and the
		// home flag set above is cleared.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}
		
	//get movie detail
	public class SetMovieDetail extends AsyncTask<Context, Integer, String>{
		Context context;
		/**
		 * Carries the outcome to onPostExecute: "fail" in any letter case shows the notice, any
		 * other value means the fields were filled. The task's own result is always null.
		 */
		String jsonStr;
		String Url;
		
		protected void onPreExecute() {
			super.onPreExecute();			
		}

		@Override
		protected String doInBackground(Context... params) {
			String str_movie_id = movie_id_bundle;
			try {
				// postData returns "fail" on a non-200 status or an I/O error, so the check below
				// skips parsing in those cases.
				jsonStr = postData(Utils.urlTodayDetail, str_movie_id, Utils.getDateTimeReverse(movie_date));
				if(!jsonStr.equalsIgnoreCase("fail")){
					JSONObject jsonResponse = null;
					jsonResponse = new JSONObject(jsonStr);					
					
					JSONObject today_data = null;
					// getString on a nested object returns its JSON text, so re-parsing works
					// whether data arrives as an object or as an encoded string.
					today_data = new JSONObject(jsonResponse.getString("data"));
					
					JSONArray today_data_detail = new JSONArray(today_data.getString("movie_detail"));
					
					// Each entry overwrites the same fields and list, so with several entries only
					// the last one is shown.
					for(int i=0 ; i<today_data_detail.length() ; i++){
						
						JSONObject detailObj = today_data_detail.getJSONObject(i);
						
						// Title, poster and synopsis are nested objects; only the EN and image
						// keys are read.
						JSONObject objTitle  = new JSONObject(detailObj.getString("movie_title"));
						title =  objTitle.getString("EN");
						
						JSONObject objPoster  = new JSONObject(detailObj.getString("poster"));
						poster = objPoster.getString("image");
					
						JSONObject objSynopsis  = new JSONObject(detailObj.getString("synopsis"));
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
						
						// This local list hides the field of the same name and is new for each
						// entry.
						ArrayList<String> showTime = new ArrayList<String>();
						for(int n=0 ; n<show_time_data.length() ; n++){
							
							JSONObject objShowtime = show_time_data.getJSONObject(n);
							String time = objShowtime.getString("time");
							String session_id = objShowtime.getString("session_id");
							String date_time = objShowtime.getString("date_time");
							String time_state = objShowtime.getString("time_state");
							String theatre = objShowtime.getString("theatre");
							String sound_attributes = objShowtime.getString("sound_attributes");
							String screen_num = objShowtime.getString("screen_num");
							
							// There are twelve parts in a fixed order, from time to movie_id; for
							// example, time 10:30 and session S1 start a record "10:30`S1`...". A
							// value that holds a backtick would shift every later part.
							showTime.add(time+"`"+session_id+"`"+date_time+"`"+time_state+"`"+theatre+"`"+sound_attributes+"`"+screen_num+"`"+title+"`"+poster+"`"+rating+"`"+system+
									"`"+ movie_id);
						}
						arrayListShowTime = showTime;	
					}
					// A reply with no movie_detail element takes the notice too.
					if(today_data_detail.length() == 0){
						jsonStr = "fail";
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that can't be read takes the notice, as a failed request does.
				jsonStr = "fail";
			}				
			// The outcome travels in jsonStr, not in this return value.
			return null;
		}
		
		protected void onProgressUpdate(Integer... values) {			
			super.onProgressUpdate(values);
		}
		
		//setting UI 
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This branch is reached only after at least one movie_detail entry was parsed, so
			// every field read below has been set.
			if(!jsonStr.equalsIgnoreCase("fail")){
				
				if(trailer.equals("")){
					// An empty trailer falls back to a fixed video, so an id is always found
					// below.
					trailer = "http://www.youtube.com/watch?v=vw61gCe2oqI";
				}
				// The video id is the link's v parameter ("...watch?v=abc&t=5" gives "abc"), or
				// the end of a short link ("https://youtu.be/abc" gives "abc").
				final String trailer_id = Utils.getYoutubeId(trailer);
				trailer = "http://img.youtube.com/vi/"+trailer_id+"/mqdefault.jpg";
				
				txt_title.setText(title);
				aq.id(advance_cover).image(trailer);
				aq.id(img_poster).image(poster);		
				// Each text field below shows "-" when its value is empty.
				if(!release_date.equals(""))
					txt_release_date.setText(Utils.getReleaseDate(release_date));
				else
					txt_release_date.setText("-");	
				
				// Both "0" and "" show "-"; "120" shows "120 Min".
				if(duration.equals("0") || duration.equals(""))
					txt_duration.setText("-");
				else
					txt_duration.setText(duration+" Min");	
					
				if(!genres.equals(""))
					txt_genres.setText(genres);
				else
					txt_genres.setText("-");	
					
				if(!director.equals(""))
					txt_director.setText(director);
				else
					txt_director.setText("-");
					
				if(!actor.equals(""))
					txt_actors.setText(actor);				
				else
					txt_actors.setText("-");
					
				if(!synopsis.equals(""))
					txt_synopsis.setText(synopsis);
				else
					txt_synopsis.setText("-");

				
				// The match is exact and case-sensitive; any other value, including an empty one,
				// gets icon 3.
				if(system.equals("Digital")){
					imgSystem.setImageResource(R.drawable.detail_icon_2);
				}else if(system.equals("HFR3D")){
					imgSystem.setImageResource(R.drawable.detail_icon_4);
				}else{
					imgSystem.setImageResource(R.drawable.detail_icon_3);
				}
				

				timeAdap = new ShowTimeAdapter(MyTicketMovieDetailActivity.this, arrayListShowTime);
				show_time.setAdapter(timeAdap);
				
				// The listener is attached only on success, so before loading, or after a failure,
				// the button does nothing.
				play_youtube.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field trailer now holds the thumbnail address, so the player is
						// given the video id kept in trailer_id.
						Intent playYoutubeIntent = YouTubeIntents.createPlayVideoIntentWithOptions(MyTicketMovieDetailActivity.this, trailer_id, true, false);
						startActivity(playYoutubeIntent);	
					}
				});
			}
			else if (!isFinishing()) {
				// The dialog is not cancelable, so the only way out is Ok, which closes this
				// screen. A screen already left shows none.
				new AlertDialog.Builder(MyTicketMovieDetailActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Notice")
				.setMessage("Can not connect. Please check your internet connection.")
				.setIcon(R.drawable.time_icon)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{				
						finish();
						overridePendingTransition(R.anim.open_main, R.anim.close_next);
					}
				}).setCancelable(false).show();
			}
		}
		
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	//post movie-id and date get movie detail
	public String postData(String url, String movie_id, String date) {

		StringBuilder str = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		// Stays "fail" unless a full 200 body is read, which gives callers a single failure value.
		String result = "fail";

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("movie_id", movie_id));
			nameValuePairs.add(new BasicNameValuePair("date", date));
			// The two fields are sent as a URL-encoded form body.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			// A status other than 200 returns "fail" without reading the body.
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				// The reader uses the platform's default charset. Lines are joined without
				// separators, which keeps JSON valid: "{" and "\"a\":1}" become {"a":1}.
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while((line = reader.readLine()) != null){
					str.append(line);
				}
			}
			else{
				return result;
			}
			// This runs only after the whole body is read, so an IOException partway through
			// leaves result as "fail".
			result = str.toString();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return result;
	}
	@Override
	public void onBackPressed() {
		// super is not called; this closes the screen with the same animation as the back button
		// in the bar.
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

}
