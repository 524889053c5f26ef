/*
 * Shows the details of one upcoming movie, fetched from a server by the id passed in the launching
 * intent. onCreate loads the font and the custom action bar, then setLayout binds the views and
 * starts SetComingDetail. That task posts the id in the background and parses the reply into this
 * activity's string fields and alert date. Its onPostExecute copies those fields into the views,
 * fades out the loading screen and wires the trailer button. The alert button and the share button
 * read the same fields later, so they only have data after a successful fetch.
 */
package th.co.garritec.NotifManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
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
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.youtube.player.YouTubeIntents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.Utils;

@SuppressLint("InlinedApi")
public class NotifComingMovieDetailActivity extends AppCompatActivity {
	ImageView advance_cover, btnBack, btnShare;
	RelativeLayout	layoutLoading;
	ScrollView layoutComingMovieDetail;
	TextView txt_release_date, txt_duration, txt_genres, txt_director, txt_actors, txt_synopsis, txt_title;
	ImageView play_youtube, img_poster;
	/**
	 * Filled by SetComingDetail.doInBackground and read on the main thread by onPostExecute and
	 * the share and play listeners; they stay null until a fetch has parsed them.
	 */
	String movie_id, title, poster, release_date, show_time, duration, genres, director, actor, synopsis, cinema_ico, trailer, web_url, trailer_cover;
	ProgressDialog progressDialog;
	ArrayList<String> showTime;
	Typeface tf;
	/**
	 * AQuery bound to this activity, used in onPostExecute to load the trailer cover and poster
	 * images from their URLs.
	 */
	AQuery aq = new AQuery(this);
	/**
	 * strReleaseDate is set during the background parse; strTitle is set only in onPostExecute and
	 * becomes part of the calendar event title.
	 */
	private String strReleaseDate,strTitle;
	private ImageView btnAlertMe;
	/**
	 * Release date parts with a 1-based month; all stay 0 until a dated release is parsed, and
	 * alertD 0 makes eventAdding return at once.
	 */
	private int alertY, alertM, alertD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Action bar hosts the custom title bar set up in setActionbar().
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.coming_movie_detail_layout);

        // Loaded before setActionbar and setLayout because both apply tf to their text views.
        tf = Typeface.createFromAsset(getAssets(), "fonts/monbaiti.ttf");

        setActionbar();

		// A fresh start builds the screen and fetches. On recreation from saved state, the screen
		// is rebuilt only while PLAY_YOUTUBE is set by the trailer button; otherwise it opens
		// MainActivity, clearing activities above it, and closes.
		if (savedInstanceState == null) {
			setLayout();
		} else {
			if (Global.PLAY_YOUTUBE) {
				setLayout();
			} else {
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}
	}

	/**
	 * Binds the detail views, applies the font to labels and values and hooks the alert button
	 * before any data exists, then starts the fetch; with no extras, no fetch is started.
	 */
	public void setLayout(){
		TextView txt_release_date_fixed, txt_duration_fixed, txt_genres_fixed, txt_director_fixed, txt_actors_fixed, txt_synopsis_fixed;

		txt_release_date_fixed = (TextView) findViewById(R.id.release_date_fixed);
		txt_duration_fixed = (TextView) findViewById(R.id.duration_fixed);
		txt_genres_fixed = (TextView) findViewById(R.id.genres_fixed);
		txt_director_fixed = (TextView) findViewById(R.id.director_fixed);
		txt_actors_fixed = (TextView) findViewById(R.id.actor_fixed);
		txt_synopsis_fixed = (TextView) findViewById(R.id.synopsis_fixed);

		txt_release_date = (TextView) findViewById(R.id.release_date);
		txt_duration = (TextView) findViewById(R.id.duration);
		txt_genres = (TextView) findViewById(R.id.genres);
		txt_director = (TextView) findViewById(R.id.director);
		txt_actors = (TextView) findViewById(R.id.actor);
		txt_synopsis = (TextView) findViewById(R.id.synopsis);
		img_poster = (ImageView) findViewById(R.id.poster);
		advance_cover = (ImageView) findViewById(R.id.advance_cover);
		play_youtube = (ImageView) findViewById(R.id.bt_playYoutube);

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

		layoutLoading = (RelativeLayout) findViewById(R.id.coming_detail_load_screen);
		layoutComingMovieDetail = (ScrollView) findViewById(R.id.coming_detail_scroll);

		btnAlertMe = (ImageView) findViewById(R.id.btnAlertMe);
		btnAlertMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventAdding();
			}
		});
		
		//Get movie ID from the launching intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String movieId = extras.getString("movieId");
			// Started with no Context arguments; doInBackground only uses the movieId given to the
			// constructor.
			new SetComingDetail(movieId).execute();
		}
	}
    
    /**
     * Inserts one calendar event with an alarm on the release day, from 10:00 to 21:00 in the
     * device's default time zone.
     */
    protected void eventAdding() {
		// A release not yet dated has no day to put in the calendar.
		if (alertD == 0) {
			return;
		}
		try {
			Calendar beginTime = Calendar.getInstance();
		    // Calendar months count from 0, hence alertM-1; a parsed month of 12 sets Calendar
		    // month 11. Seconds and milliseconds keep the current time's values from getInstance.
		    beginTime.set(alertY, alertM-1, alertD, 10, 0);
		    long startMillis = beginTime.getTimeInMillis();
		    Calendar endTime = Calendar.getInstance();
		    endTime.set(alertY, alertM-1, alertD, 21, 0);
		    long endMillis = endTime.getTimeInMillis();

			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.DTSTART, startMillis);
			values.put(CalendarContract.Events.DTEND, endMillis);

			values.put(CalendarContract.Events.TITLE, "Movie "+"\""+strTitle+"\""+" at Lumen Hall Cinema");
			values.put(CalendarContract.Events.HAS_ALARM, 1);
			// The event goes to calendar id 1. Any failure in building or inserting it is caught
			// below and only printed, with no toast shown.
			values.put(CalendarContract.Events.CALENDAR_ID, 1);
			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone
					.getDefault().getID());

			Uri uri = null;
			// API 7 and below use a different calendar provider authority, so the events URI is
			// chosen by SDK version.
			if(Build.VERSION.SDK_INT <= 7){
				uri = Uri.parse("content://calendar/events");
			}else{
				uri = Uri.parse("content://com.android.calendar/events");
			}
			cr.insert(uri, values);

			// The date is shown as day-month-year, without zero padding.
			Toast.makeText(getApplicationContext(), 
					"Added to Calendar Event on " + alertD + "-" + alertM + "-" + alertY, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the action bar's contents with a custom view that holds the title, back and share
	 * buttons; the title text is filled in later by onPostExecute.
	 */
	public void setActionbar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		View mActionBarView = getLayoutInflater().inflate(R.layout.coming_movie_detail_menu_bar, null);
		txt_title = (TextView) mActionBarView.findViewById(R.id.title_movie);
		txt_title.setTypeface(tf);
		btnBack = (ImageView) mActionBarView.findViewById(R.id.imgBack);
		btnShare = (ImageView) mActionBarView.findViewById(R.id.imgShare);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing PLAY_YOUTUBE on exit means a later recreation from saved state goes to
				// MainActivity instead of rebuilding this screen.
				Global.PLAY_YOUTUBE = false;
				finish();
				overridePendingTransition(R.anim.open_main, R.anim.close_next);
			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					// web_url is null until the fetch has parsed it, so sharing before then puts a
					// null text in the intent.
					String shareBody = web_url;
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
				}
		});
		
		actionBar.setCustomView(mActionBarView);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}
	
	/**
	 * POSTs comingsoon_id=i as a form body and returns the body with its line breaks removed,
	 * since readLine strips them and the lines are appended directly. A status other than 200, or
	 * any protocol or IO error, returns the literal "fail", which SetComingDetail compares
	 * against.
	 */
	public String postData(String url, String i) {
		StringBuilder builder = new StringBuilder();
	    HttpClient client = new DefaultHttpClient();
	    HttpPost httpPost = new HttpPost(url);
	    try {
	    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("comingsoon_id", i));
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	      HttpResponse response = client.execute(httpPost);
	      StatusLine statusLine = response.getStatusLine();
	      int statusCode = statusLine.getStatusCode();
	      if(statusCode == 200){
	        HttpEntity entity = response.getEntity();
	        InputStream content = entity.getContent();
	        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	        String line;
	        while((line = reader.readLine()) != null){
	          builder.append(line);
	        }
	      } else{
	    	  return "fail";
	      }
	    } catch( ClientProtocolException g ) {
	    	return "fail"; 
	    } catch( IOException g ){
	    	return "fail";
	    }
	    return builder.toString();
	  }
	
	/**
	 * Shows the loading screen, then fetches and parses the detail in the background into the
	 * outer activity's fields, then fills the views on the main thread. Its String result is
	 * always null; success is judged by jsonStr.
	 */
	public class SetComingDetail extends AsyncTask<Context, Integer, String>{
		 String jsonStr;
		 String movieId;
		 String Url;
		 Context context;
		 /**
		  * The trailer link split on "="; onPostExecute reads it again to decide whether the play
		  * button gets a listener.
		  */
		 String[] strArray;
		 
		  public SetComingDetail(String movieId) {
			  super();
			  this.movieId = movieId;
		  }
		  
		 // You can do UI work in PreExecute and PostExecute
		 @Override protected void onPreExecute() {
		  super.onPreExecute();
		  layoutLoading.setVisibility(View.VISIBLE);
		 }
		 // doInBackground happens in a separate thread
		 @Override protected String doInBackground(Context... params) {
			 String comingsoon_id = movieId;
			 jsonStr = postData(Utils.urlComingSoonDetail,comingsoon_id);
			 
			 // On "fail", nothing is parsed and the fields keep their earlier values;
			 // onPostExecute then shows the connection dialog instead.
			 if(!jsonStr.equalsIgnoreCase("fail")){
			 		try{
			 			JSONObject jsonResponse = new JSONObject(jsonStr);
				 		JSONObject comingsoon_data = new JSONObject(jsonResponse.getString("data"));
				 		// Both levels are read with getString and parsed again, which works
				 		// whether the server nests them as objects or sends them as JSON text.
				 		JSONArray comingsoon_data_detail = new JSONArray(comingsoon_data.getString("comingsoon_detail"));
				 		// Each entry overwrites the same fields, so the last entry wins. An empty
				 		// array leaves them unset, and a null duration then throws in
				 		// onPostExecute, whose catch shows the moved-to-Showtimes toast.
				 		for (int i = 0; i < comingsoon_data_detail.length(); i++) {
				 			JSONObject objComingsoonDetail = comingsoon_data_detail.getJSONObject(i);
	                         
				 			JSONObject objPoster = new JSONObject(objComingsoonDetail.getString("poster"));
	                        // Media File
	                         poster = objPoster.getString("image");
	    			 		
	                         // Only the EN values of the title and synopsis are used.
	                         JSONObject objTitle = new JSONObject(objComingsoonDetail.getString("movie_title"));
	                         // Master Title
	                         title = objTitle.getString("EN");
	    			 		
	                         JSONObject objSynopsis = new JSONObject(objComingsoonDetail.getString("movie_synopsis"));
	                         // Master Synopsis
	                         synopsis = objSynopsis.getString("EN");
	                         
	                         // Master Spec
	                         release_date = Utils.getReleaseDate(objComingsoonDetail.getString("release_date"));
	                         // The raw text is kept for the alert date, while release_date holds
	                         // the display form returned by Utils.getReleaseDate.
	                         strReleaseDate = objComingsoonDetail.getString("release_date");
	                         
	                         // The year, month and day are read from fixed positions 0-4, 5-7 and
	                         // 8-10 of a release_date in yyyy-MM-dd form. A release not yet dated
	                         // leaves them 0, and the rest of the detail is still read.
	                         try {
	                             alertY = Integer.parseInt(strReleaseDate.substring(0, 4));
	                             alertM = Integer.parseInt(strReleaseDate.substring(5, 7));
	                             alertD = Integer.parseInt(strReleaseDate.substring(8, 10));
	                         } catch (RuntimeException e) {
	                             e.printStackTrace();
	                         }
	                         
	                         duration = objComingsoonDetail.getString("duration");
	                         // Master Spec
	                         genres = objComingsoonDetail.getString("genre");
	                         // Master Spec
	                         director = objComingsoonDetail.getString("director");
	                         
	                         
	                         actor = objComingsoonDetail.getString("actor");
	                         
	                         web_url = objComingsoonDetail.getString("web_url");
	                         
	                         // A link with "=" gives the video id, its v parameter. For example,
	                         // "watch?v=abc123&t=5" gives "abc123". With no "=", trailer and
	                         // trailer_cover stay unset and the play button gets no listener.
	                         strArray = objComingsoonDetail.getString("trailer").split("=");
	                         if(strArray.length != 1){
	                        	 // Utils.getYoutubeId extracts the id from the full link, and the
	                        	 // cover becomes that video's medium-size thumbnail URL.
	                        	 trailer = Utils.getYoutubeId(objComingsoonDetail.getString("trailer"));
	                        	 trailer_cover =  "http://img.youtube.com/vi/"+trailer+"/mqdefault.jpg";
	                        	 
	                         }
	    			 	}
			 		} catch (JSONException e) {
						// A bad reply is only printed. Fields set before the failing key keep
						// their new values, and onPostExecute still runs with jsonStr not equal to
						// "fail".
						e.printStackTrace();
					}
			 }
			 // The return value is unused; onPostExecute checks jsonStr instead.
			 return null;
		 }
		 @Override protected void onProgressUpdate(Integer... values){
		  super.onProgressUpdate(values);
		 }
		 /**
		  * Any exception while filling the views, such as from a field the reply left null, is
		  * caught and reported with the moved-to-Showtimes toast; the screen stays open.
		  */
		 @Override protected void onPostExecute(String result) {
		  super.onPostExecute(result);
		  try{
			  if(!jsonStr.equalsIgnoreCase("fail")){
			  txt_title.setText(title);
			  // eventAdding uses strTitle in the event title, so a calendar entry only gets a real
			  // title after the detail has loaded.
			  strTitle = title;
			  
			  aq.id(advance_cover).image(trailer_cover);
			  
			  aq.id(img_poster).image(poster);

			  txt_release_date.setText(release_date);
			  // A duration of "0" or an empty string shows as "-"; otherwise " Min" is appended,
			  // so "120" reads "120 Min".
			  if(duration.equals("0") || duration.equals("")){
				  txt_duration.setText("-");
			  }else{
				  txt_duration.setText(duration + " Min");
			  }

			  txt_genres.setText(genres);
			  txt_director.setText(director);
			  txt_actors.setText(actor);
			  txt_synopsis.setText(synopsis); 
			  
			  // The detail becomes visible when the fade starts, and the loading screen is removed
			  // only when it ends, so the two overlap during the animation.
			  Animation slide = AnimationUtils.loadAnimation(NotifComingMovieDetailActivity.this, R.anim.fade_out);
			  layoutLoading.startAnimation(slide);
			  slide.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					layoutComingMovieDetail.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					layoutLoading.setVisibility(View.GONE);
				}
				  
			  });
			  
			  // Same test as in doInBackground: trailer is set only when the link split into more
			  // than one part, so otherwise the button stays without a listener.
			  if(strArray.length != 1){
				  play_youtube.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Set before leaving for the player, so that if this activity is recreated
						// from saved state on return, onCreate rebuilds it instead of going to
						// MainActivity.
						Global.PLAY_YOUTUBE = true;
						// Asks the YouTube app to play the trailer full screen and not to close
						// the player when the video ends.
						Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(NotifComingMovieDetailActivity.this, trailer, true, false);
						startActivity(intent);
					}
				});
			  }
			  
			  }else if (!isFinishing()){
				  // This dialog cannot be cancelled; OK is the only way out, and it closes the
				  // activity. A screen already left shows none.
				  new AlertDialog.Builder(NotifComingMovieDetailActivity.this)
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
		  }catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(NotifComingMovieDetailActivity.this, "This movie has been moved to Showtimes", Toast.LENGTH_LONG).show();
		}
		 }
	}

	/**
	 * Same exit as the action bar's back button: it clears PLAY_YOUTUBE, closes and plays the same
	 * transition.
	 */
	@Override
	public void onBackPressed() {
		Global.PLAY_YOUTUBE = false;
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
