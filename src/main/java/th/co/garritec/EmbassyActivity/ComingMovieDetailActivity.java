/*
 * Shows the details of one coming-soon movie. onCreate either builds the screen or, after a
 * recreation not caused by trailer playback, goes back to MainActivity. setLayout binds the views,
 * wires the calendar button and starts SetComingDetail. Its background step posts the id, parses
 * the JSON reply into this activity's fields and records an analytics view. onPostExecute then
 * fills the views, fades out the loading overlay and wires the trailer button, or shows a notice
 * on failure. The fields are written on the background thread and read afterwards by onPostExecute
 * and the click handlers, so they stay unset until the task ends.
 */
package th.co.garritec.EmbassyActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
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
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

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

import th.co.garritec.Analytics.AnalyticManager;
import th.co.garritec.Java.Utils;

/**
 * Shows one coming-soon movie, fetched by the id in Global.COMINGSOON_ID, with share, trailer playback
 * and an add-to-calendar button.
 */
@SuppressLint("InlinedApi")
public class ComingMovieDetailActivity extends AppCompatActivity {

	ImageView btnBack, btnShare ,img_poster,advance_cover ,play_youtube;
	
	/**
	 * Filled by SetComingDetail.doInBackground from the last element of the reply; read by
	 * onPostExecute and the share and trailer handlers.
	 */
	String movie_id,director,actor,release_date,poster,show_time,title,genres,trailer,cinema_ico,synopsis,web_url,trailer_cover,duration;
	/**
	 * strReleaseDate holds the raw release date text. strTitle is copied from title in
	 * onPostExecute and is null until then, so a calendar event added earlier gets a null title.
	 */
	private String strReleaseDate,strTitle;

	
	ArrayList<String> showTime;
	TextView txt_title,txt_director,txt_actors,txt_release_date,txt_genres,txt_duration,txt_synopsis;
	Typeface tf;
	ProgressDialog progressDialog;

	
	/**
	 * Loads the poster and the trailer cover into their ImageViews by URL.
	 */
	AQuery aq = new AQuery(this);

	
	RelativeLayout layoutLoading;

	ScrollView layoutComingMovieDetail;
	
	private ImageView btnAlertMe;
	/**
	 * Day, month (1 to 12) and year, parsed from the release date by the task; all are 0 until
	 * parsing succeeds.
	 */
	private int alertD;
	private int alertM;
	private int alertY; 

	
	/**
	 * Called from the background thread, once per detail element in the reply.
	 */
	private void sendViewComingSoon(String strComingSoon){
		AnalyticManager.getInstance(getApplicationContext()).sendViewComingSoon(strComingSoon);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set; the later setContentView
		// depends on this order.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.coming_movie_detail_layout);

		// The font is loaded before setActionbar, which applies it to the title view.
		tf = Typeface.createFromAsset(ComingMovieDetailActivity.this.getAssets(),
				"fonts/monbaiti.ttf");
		setActionbar();

		// On recreation the screen is rebuilt only while Global.PLAY_YOUTUBE is set by the trailer
		// button; otherwise it returns to MainActivity, clearing activities above it, and
		// finishes.
		if(savedInstanceState !=null){
			if(Global.PLAY_YOUTUBE){
				setLayout();
			}else{
				Intent intent = new Intent(ComingMovieDetailActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
			}
		}else{
		    setLayout();
		}
	}
	
	/**
	 * Every view the task writes to is looked up here, so the task has to be started after these
	 * lookups.
	 */
	public void setLayout(){

		TextView txt_release_date_fixed =  (TextView) findViewById(R.id.release_date_fixed);
		TextView txt_duration_fixed =  (TextView) findViewById(R.id.duration_fixed);
		TextView txt_genres_fixed =  (TextView) findViewById(R.id.genres_fixed);
		TextView txt_director_fixed =  (TextView) findViewById(R.id.director_fixed);
		TextView txt_actors_fixed =  (TextView) findViewById(R.id.actor_fixed);
		TextView txt_synopsis_fixed =  (TextView) findViewById(R.id.synopsis_fixed);
		
		
		txt_release_date =  (TextView) findViewById(R.id.release_date);
		txt_duration =  (TextView) findViewById(R.id.duration);
		txt_genres =  (TextView) findViewById(R.id.genres);
		txt_director =  (TextView) findViewById(R.id.director);
		txt_actors =  (TextView) findViewById(R.id.actor);
		txt_synopsis =  (TextView) findViewById(R.id.synopsis);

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
				// Any exception escaping eventAdding is dropped here, and eventAdding also catches
				// its own.
				try {
					eventAdding();
				} catch (Exception e) {
				}
			}
		});
		
		new SetComingDetail().execute();
			
		
	}

	/**
	 * Inserts one event on the release day, from 10:00 to 21:00 in the default time zone, into
	 * calendar id 1, then confirms with a toast.
	 */
	protected void eventAdding(){
		try {
			   Calendar beginTime = Calendar.getInstance();
			   // Calendar months count from 0, so a parsed month of 3 becomes 2, which is March.
			   // set does not clear seconds or milliseconds, so both times keep those of the
			   // current moment.
			   beginTime.set(alertY, alertM-1, alertD, 10, 0);
			   long startMillis = beginTime.getTimeInMillis();
			   Calendar endTime = Calendar.getInstance();
			   endTime.set(alertY, alertM-1, alertD, 21, 0);
			   long endMillis = endTime.getTimeInMillis();

			   ContentResolver cr = getContentResolver();
			   ContentValues values = new ContentValues();
			   values.put("dtstart", startMillis);
			   values.put("dtend", endMillis);
			   values.put("title", "Movie \"" + strTitle + "\" at Embassy Diplomat Screens");
			   values.put("hasAlarm", 1);
			   values.put("calendar_id", 1);
			   values.put("eventTimezone", TimeZone.getDefault().getID());

			   // very old platforms expose the calendar provider under another authority
			   Uri uri;
			   if (Build.VERSION.SDK_INT <= 7) {
				   uri = Uri.parse("content://calendar/events");
			   } else {
				   uri = Uri.parse("content://com.android.calendar/events");
			   }
			   cr.insert(uri, values);
			   // The date is shown day-month-year without padding, for example 5-3-<year>.
			   Toast.makeText(getApplicationContext(),
					   "Added to Calendar Event on " + String.valueOf(alertD) + "-" + String.valueOf(alertM) + "-"
					   + String.valueOf(alertY), Toast.LENGTH_LONG).show();
			  } catch (Exception e) {
			   e.printStackTrace();
			  }
			 }
	
	
	/**
	 * Months here go straight to Calendar.set, so they must already count from 0, unlike in
	 * eventAdding. Inserts a confirmed event in calendar 1 titled strTitle, then adds a one-minute
	 * alert reminder to it.
	 */
	public void addReminder(int statrYear,int startMonth,int startDay,int startHour,int startMinut,int endYear,int endMonth,int endDay,int endHour,int endMinuts){
		try {
		      Calendar beginTime = Calendar.getInstance();
		      beginTime.set		(statrYear, startMonth, startDay, startHour, startMinut);
		      long startMillis = beginTime.getTimeInMillis();
		      Calendar endTime = Calendar.getInstance();
		         endTime.set(endYear, endMonth, endDay, endHour, endMinuts);
		      long endMillis = endTime.getTimeInMillis();

		      String eventUriString = "content://com.android.calendar/events";
		      ContentValues eventValues = new ContentValues();

		      eventValues.put("calendar_id", 1); // id, We need to choose from 
		      // our mobile for primary its 1
		      eventValues.put("title", strTitle);
		      eventValues.put("eventTimezone", TimeZone.getDefault().getID());
		      eventValues.put("dtstart", startMillis);
		      eventValues.put("dtend", endMillis);
		      eventValues.put(Events.STATUS, Events.STATUS_CONFIRMED);
		      eventValues.put("hasAlarm", 1); // 0 for false, 1 for true

			  // entering the values with a help of ContentResolver
		      Uri eventUri = getContentResolver()
		                     .insert(Uri.parse(eventUriString), eventValues);

		      // The returned Uri ends in the new row's id. If insert returns null, this throws,
		      // and the catch below ends the method without adding a reminder.
		      long eventID = Long.parseLong(eventUri.getLastPathSegment());

		      String reminderUriString = "content://com.android.calendar/reminders";

		      ContentValues reminderValues = new ContentValues();

		         reminderValues.put("event_id", eventID);
		         reminderValues.put("minutes", 1); // Minutes is a integer
		         reminderValues.put("method", 1); // Alert Methods: Default(0), 
		         // Alert(1), Email(2), SMS(3)

		      // Finally inserting values which will be shown at particular 
		      // time (alarm) 
		      getContentResolver().insert(Uri.parse(reminderUriString), reminderValues);

			  } 
		   catch (Exception e) {
		    e.printStackTrace();
		   }
	}

	
	/**
	 * Adds a one-hour event to calendar id 20 and a reminder one minute before. GregorianCalendar
	 * takes a month counting from 0, and its seconds are zero.
	 */
	private void addEvent(Context context, int year, int month, int day, int hour, int min, String title) {
		GregorianCalendar calDate = new GregorianCalendar(year, month, day, hour, min);
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(Events.DTSTART, calDate.getTimeInMillis());
			// 60 * 60 * 1000 = 3,600,000 ms, which is one hour after the start.
			values.put(Events.DTEND, calDate.getTimeInMillis() + 60 * 60 * 1000);
			values.put(Events.TITLE, title);
			values.put(Events.CALENDAR_ID, 20);
			values.put(Events.EVENT_TIMEZONE,Calendar.getInstance().getTimeZone().getID());
			System.out.println(Calendar.getInstance().getTimeZone().getID());
			// The event id comes from the last segment of the returned Uri; a null Uri ends in the
			// catch.
			Uri uri = cr.insert(Events.CONTENT_URI, values);
			// get the event ID that is the last element in the Uri
			long eventID = Long.parseLong(uri.getLastPathSegment());
			setReminder(cr, eventID, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts an alert reminder timeBefore minutes ahead of the event. It then queries the event's
	 * reminders back and prints the minutes of the first one to standard output.
	 */
	public void setReminder(ContentResolver cr, long eventID, int timeBefore) {

		try {
			ContentValues values = new ContentValues();
			values.put(Reminders.MINUTES, timeBefore);
			values.put(Reminders.EVENT_ID, eventID);
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			cr.insert(Reminders.CONTENT_URI, values);

			// Display event reminders
			Cursor c = Reminders.query(cr, eventID, new String[] { Reminders.MINUTES });
			// With no reminder rows, nothing is printed, but the cursor is still closed.
			if (c.moveToFirst()) {
				System.out.println("calendar"+ c.getInt(c.getColumnIndex(Reminders.MINUTES)));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * setDisplayOptions replaces all display options, so only the inflated custom view is shown in
	 * the action bar.
	 */
	public void setActionbar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowHomeEnabled(true);

		View mActionBarView = (View) getLayoutInflater().inflate(
				R.layout.coming_movie_detail_menu_bar, null);
		txt_title = (TextView) mActionBarView.findViewById(R.id.title_movie);
		txt_title.setTypeface(tf);
		btnBack = (ImageView) mActionBarView.findViewById(R.id.imgBack);
		btnShare = (ImageView) mActionBarView.findViewById(R.id.imgShare);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the flag means a later recreation of this screen goes back to
				// MainActivity instead of rebuilding.
				Global.PLAY_YOUTUBE = false;
				ComingMovieDetailActivity.this.finish();
				overridePendingTransition(R.anim.open_main, R.anim.close_next);
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				// web_url is null until the task has parsed the reply.
				String shareBody = web_url;
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});

		actionBar.setCustomView(mActionBarView);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}
	
	

	/**
	 * Posts id as form field comingsoon_id. Returns the response body, with its lines joined
	 * without line breaks, on HTTP 200. Returns "fail" on any other status, or when a protocol or
	 * I/O error occurs before the body is fully read.
	 */
	public String postData(String url,String id) {
		StringBuilder builder = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		String result = "fail";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("comingsoon_id", id));


			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				return "fail";
			}
			result = builder.toString();

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Same exit as the action bar back button: clears the trailer flag and uses the same
		// transition.
		Global.PLAY_YOUTUBE = false;
		this.finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	/**
	 * Started with no arguments, so the Context parameter is unused. Its outcome is passed through
	 * jsonStr rather than the returned result, which is always null.
	 */
	public class SetComingDetail extends AsyncTask<Context, Integer, String> {
		String jsonStr,Url;
		Context context;
		String[] strArray;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layoutLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Context... params) {
			// The id is read when the task runs, not when it is created.
			String comingsoon_id = Global.COMINGSOON_ID;
			     jsonStr =  postData(Utils.urlComingSoonDetail,comingsoon_id);
			     // The comparison ignores case, so a response body that is literally "fail" is
			     // also treated as a failure.
			     if (!jsonStr.equalsIgnoreCase("fail")) {
					try {
						JSONObject jsonResponse = new JSONObject(jsonStr);
						// getString and reparsing accept data and comingsoon_detail either as
						// nested JSON or as JSON text in a string.
						JSONObject comingsoon_data = new JSONObject(jsonResponse.getString("data"));
						JSONArray comingsoon_data_detail = new JSONArray(comingsoon_data.getString("comingsoon_detail"));

						// Each element overwrites the same fields, so the last element is the one
						// displayed.
						for (int i = 0; i < comingsoon_data_detail.length(); i++) {
							JSONObject objComingsoonDetail = comingsoon_data_detail.getJSONObject(i);
							
							JSONObject objPoster = new JSONObject(objComingsoonDetail.getString("poster"));
							poster = objPoster.getString("image");
							
							JSONObject objTitle = new JSONObject(objComingsoonDetail.getString("movie_title"));
							// Only the English entry ("EN") is taken for the title and the
							// synopsis.
							title = objTitle.getString("EN");
							sendViewComingSoon(title);
							
							JSONObject objSynopsis = new JSONObject(objComingsoonDetail.getString("movie_synopsis"));
							synopsis = objSynopsis.getString("EN");
							
							release_date = Utils.getReleaseDate(objComingsoonDetail.getString("release_date"));
							strReleaseDate = objComingsoonDetail.getString("release_date");
							// Expects the date as digits at fixed positions: year at characters
							// 0–3, month at 5–6, day at 8–9, as in a YYYY-MM-DD layout.
							alertY = Integer.parseInt((strReleaseDate.substring(0, 4)));
							alertM = Integer.parseInt((strReleaseDate.substring(5, 7)));
							alertD = Integer.parseInt((strReleaseDate.substring(8, 10)));
							duration = objComingsoonDetail.getString("duration");
							genres = objComingsoonDetail.getString("genre");
							director = objComingsoonDetail.getString("director");
							actor = objComingsoonDetail.getString("actor");
							web_url = objComingsoonDetail.getString("web_url");
							// A link with "=" gives the video id, its v parameter, so
							// "watch?v=abc&t=5" gives "abc". With no "=", the array has length 1
							// and trailer and trailer_cover stay unset.
							strArray = objComingsoonDetail.getString("trailer").split("=");
							if(strArray.length != 1){
								trailer = Utils.getYoutubeId(objComingsoonDetail.getString("trailer"));
								// Builds the YouTube thumbnail image URL from the extracted video
								// id.
								trailer_cover = "http://img.youtube.com/vi/" + trailer + "/mqdefault.jpg";
							}
						}						
						// A reply with no comingsoon_detail element takes the notice too.
						if (comingsoon_data_detail.length() == 0) {
							jsonStr = "fail";
						}
						
					} catch (JSONException e) {
				         e.printStackTrace();
				         // A reply that can't be read takes the notice, as a failed request does.
				         jsonStr = "fail";
					}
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

			// jsonStr was set on the background thread; AsyncTask makes those writes visible here.
			if (!jsonStr.equalsIgnoreCase("fail")) {

			txt_title.setText(title);
			strTitle = title;
			aq.id(advance_cover).image(trailer_cover);
			aq.id(img_poster).image(poster);
			txt_release_date.setText(release_date);
			// A duration of "0" or "" shows "-"; for example, "120" shows "120 Min".
			if(duration.equals("0") || duration.equals("")){
				txt_duration.setText("-");
			}
			else{
				txt_duration.setText(duration+" Min");
			}
			txt_genres.setText(genres);
			txt_director.setText(director);
			txt_actors.setText(actor);
			txt_synopsis.setText(synopsis);
		
			// The detail scroll view becomes visible when the fade starts, and the overlay is
			// removed when it ends.
			Animation slide = AnimationUtils.loadAnimation(
					ComingMovieDetailActivity.this, R.anim.fade_out);

			layoutLoading.startAnimation(slide);
			slide.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation arg0)
				{
					layoutLoading.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
					layoutComingMovieDetail.setVisibility(View.VISIBLE);
				}

			});

			// Uses the same split as the background step, so the play button gets a listener only
			// when the trailer link contains "=".
			if(strArray.length != 1){
				play_youtube.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {	
						// Set before the player starts, so the recreation check in onCreate
						// rebuilds this screen instead of leaving it.
						Global.PLAY_YOUTUBE= true;
						Intent playYoutubeIntent = YouTubeIntents
								.createPlayVideoIntentWithOptions(
										ComingMovieDetailActivity.this,
										trailer, true, false);
						startActivity(playYoutubeIntent);
					}
				});
			}
		}else if (!isFinishing()){
			// The dialog cannot be cancelled; OK is the only way out, and it closes this screen.
			// A screen already left shows none.
			new AlertDialog.Builder(ComingMovieDetailActivity.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Notice")
			.setMessage("Can not connect. Please check your internet connection.")
			.setIcon(R.drawable.time_icon)
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							ComingMovieDetailActivity.this.finish();
							overridePendingTransition(R.anim.open_main, R.anim.close_next);
						}
					}).setCancelable(false).show();
		}
		}
	     
	 }
	



}
