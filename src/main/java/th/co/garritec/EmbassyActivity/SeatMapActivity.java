/*
 * Shows a zoomable seat map for one session, lets the user pick seats and sends the pick to the
 * server before opening the order screen. onCreate starts a ten-minute countdown, then SetSeatMap
 * posts the session ids to Utils.urlGetSeats, parses the seat table into rows of SeatItem, records
 * every seat that comes back as Reserved in Global.SEAT_BOOKING and has Utils preselect seats. The
 * forward button turns those reserved seats into a JSON array that SetSelectedSeat posts to
 * Utils.urlSetSelectedSeats, grouping the returned tickets by type code into
 * Global.SEAT_GROUP_RESERVE_AND_BUY. The top-bar back button, the system back key and the expiry
 * dialog all cancel the order and return to MainActivity. setActionBar must create
 * Global.SEAT_BOOKING before SetSeatMap runs, since the task adds to it.
 */
package th.co.garritec.EmbassyActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

import pl.polidea.view.ZoomView;

import th.co.garritec.Adapter.PageIndicatorAdapter;
import th.co.garritec.Adapter.SeatRowAdapter;
import th.co.garritec.Java.SeatBooking;
import th.co.garritec.Java.SeatGroupReserveAndBuy;
import th.co.garritec.Java.SeatItem;
import th.co.garritec.Java.SeatTicketItem;
import th.co.garritec.Java.Utils;

public class SeatMapActivity extends AppCompatActivity {
	TextView txtTimeRemain, txtClock;
	LinearLayout mainContainer;
	View seatMapView;
	ListView listViewSeat;
	ZoomView zoomView;
	/**
	 * Filled from the starting intent's extras "session_id", "user_session_id",
	 * "json_array_selected_ticket" and "hall"; they stay null when the intent has no extras, and
	 * then no seat map is loaded.
	 */
	String sessionId, userSessionId, selectedHallBundle, jsonArraySelectedTicket;

	/**
	 * Rows of the seat table after trimming, built on the background thread by SetSeatMap and
	 * handed to SeatRowAdapter in its onPostExecute.
	 */
	ArrayList<ArrayList<SeatItem>> arrayListRow;
	/**
	 * Static so that the static setPageIndicator can reach them; they point at the views of the
	 * most recently created instance.
	 */
	public static ViewPager pageIndicator;
	public static CirclePageIndicator circlePageIndicator;
	LayoutInflater inflater;

	/**
	 * Scratch values that SetSeatMap.doInBackground overwrites for each non-blank seat before
	 * building its SeatItem.
	 */
	int seatAreaNumber, seatRowIndex, seatColumnIndex, seatPriority, seatId;
	String seatStatus, seatStyle, seatData, seatPhysicalName, seatAreaCategoryCode, seatDescription;
	SeatRowAdapter seatRowAdapter;
	TextView txtTopbar;
	ImageView btnBack, btnForward;
	ProgressDialog progressDialog;
	public static PageIndicatorAdapter adapter;
	Typeface tf;
	public static ArrayList<SeatItem> seatIndicator;
	Boolean isInFront;
	/**
	 * Set when the countdown ends while the screen is paused; onResume clears it and shows the
	 * expiry dialog once.
	 */
	boolean timeUpWhileAway;

	/** Timer**/
	long currentTime;
	/**
	 * A CountDownTimer with empty callbacks; onCreate subclasses it anonymously to supply the real
	 * onTick and onFinish.
	 */
	public class timeCount extends CountDownTimer {
		public timeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/** Timer**/
	long millisUntilFinished = 10 * 60 * 1000;
	/**
	 * Runs for millisUntilFinished, 10 × 60 × 1000 = 600,000 ms, ticking every 1000 ms; both back
	 * paths cancel it so the expiry dialog can't appear after leaving.
	 */
	CountDownTimer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.seat_map_main);

		// custom font
		tf = Typeface.createFromAsset(getAssets(), "fonts/monbaiti.ttf");

		// create page indicator
		txtTimeRemain = (TextView)findViewById(R.id.txtTimeRemain);
		txtClock = (TextView)findViewById(R.id.txtClock);
		pageIndicator = (ViewPager) findViewById(R.id.pageIndicator);
		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);

		// Seat Map Context
		Global.SEATMAP_CONTEXT = getApplicationContext();

		// Timer
		timer = new timeCount(millisUntilFinished, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Each tick shows the remaining time and keeps it in currentTime, which
				// SetSelectedSeat passes to the order screen as "current_time".
				txtClock.setText(Utils.formatTime(millisUntilFinished));
				currentTime = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				// CountDownTimer does not tick at zero, so the clock is set to zero here.
				txtClock.setText("00:00");
				// isInFront is true only between onResume and onPause. The expiry dialog is shown
				// only while this screen is in the foreground, or else when it comes back.
				if (isInFront) {
					timeUp(SeatMapActivity.this);
				} else {
					timeUpWhileAway = true;
				}
			}
        }.start();

		// set Font
		txtTimeRemain.setTypeface(tf);
		txtClock.setTypeface(tf);

		// add zoom container
		mainContainer = (LinearLayout) findViewById(R.id.main_container);

		// create seat map
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and not yet shown; SetSeatMap.onPostExecute wraps it in a
		// ZoomView only after the seat data has loaded.
		seatMapView = li.inflate(R.layout.seat_map, null);

		// find list view
		listViewSeat = (ListView) seatMapView.findViewById(R.id.listViewSeat);

		// create action bar
		setActionBar();

		// receive Extras
		Bundle bundle = getIntent().getExtras();
		// Without extras only the countdown and the top bar are set up.
		if(bundle != null) {
			sessionId = bundle.getString("session_id");
			userSessionId = bundle.getString("user_session_id");
			jsonArraySelectedTicket = bundle.getString("json_array_selected_ticket");
			selectedHallBundle = bundle.getString("hall");

			// Call Async Task
			new SetSeatMap(sessionId, userSessionId, jsonArraySelectedTicket, selectedHallBundle).execute();
		}
    }

	/**
	 * Installs the custom top bar with its back and forward buttons and creates a new
	 * Global.SEAT_BOOKING. onCreate calls this before starting SetSeatMap, so the task always adds
	 * to an empty booking. If getSupportActionBar returns null, nothing here runs, including the
	 * creation of the booking.
	 */
	private void setActionBar() {
		// actionBar in Seat Map
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			View viewActionBar = getLayoutInflater().inflate(R.layout.seat_map_topbar, null);
			txtTopbar = (TextView) viewActionBar.findViewById(R.id.txtSelectSeatType);
			txtTopbar.setTypeface(tf);
			btnBack = (ImageView)viewActionBar.findViewById(R.id.btnBack);
			btnForward = (ImageView)viewActionBar.findViewById(R.id.btnForward);

			// Button Back
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Resets the global ticket count and calendar flag, stops the countdown, posts
					// a cancel for userSessionId and returns to MainActivity;
					// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
					// MainActivity in the task.
					Global.SUM_TICKETS = 0;

					Global.IS_SELECTED_CALENDAR = false;

					timer.cancel();
					new Utils.PostCancelOrder(SeatMapActivity.this, Utils.urlCancelOrder, userSessionId).execute();

					Intent intent = new Intent(SeatMapActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					SeatMapActivity.this.finish();
					// Called after finish so that the custom exit animation replaces the default
					// one.
					overridePendingTransition(R.anim.open_main, R.anim.close_next);
				}
			});

			// Button Forward
			btnForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds one object per reserved seat with every value as a string; a seat in
					// area 1, row 3, column 7 becomes {"areacat_code":…, "area_number":"1",
					// "row_index":"3", "column_index":"7"}.
					JSONArray jsonArray = new JSONArray();
					SeatBooking reservedSeats = Global.SEAT_BOOKING;
					ArrayList<SeatItem> list = reservedSeats.reservedSeats;

					for(int i = 0; i < list.size(); i++) {

						JSONObject obj = new JSONObject();
						SeatItem seatItem = list.get(i);

						String areacat_code = seatItem.getSeatAreaCategoryCode();
						String area_number = Integer.toString(seatItem.getSeatPosition().AreaNumber);
						String row_index = Integer.toString(seatItem.getSeatPosition().RowIndex);
						String column_index = Integer.toString(seatItem.getSeatPosition().ColumnIndex);

						try {
							obj.put("areacat_code", areacat_code);
							obj.put("area_number", area_number);
							obj.put("row_index", row_index);
							obj.put("column_index", column_index);
						} catch (JSONException e) {
							// If a put fails, the object is still added to the array with whatever
							// keys were set before the failure.
							e.printStackTrace();
						}
						jsonArray.put(obj);
					}

					new SetSelectedSeat(sessionId, userSessionId, jsonArray.toString()).execute();
				}
			});


			// implement custom back button
			actionBar.setCustomView(viewActionBar);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			//initial Seat Booking List
			Global.SEAT_BOOKING = new SeatBooking();
		}
	}

	/**
	 * Sends a form-encoded POST with four fields on the calling thread, so it is called only from
	 * doInBackground. On HTTP 200 it returns the body with its lines joined; any other status, and
	 * any ClientProtocolException or IOException, gives the literal "fail", which callers compare
	 * against case-insensitively.
	 */
	protected String postSelectedSeat(String URL, String session_id, String user_session_id, String selected_seats) {

		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
        String result="fail";
		HttpPost httpPost = new HttpPost(URL);

		try {
			List<NameValuePair> params = new ArrayList<>(4);
			params.add(new BasicNameValuePair("session_id", session_id));
			params.add(new BasicNameValuePair("user_session_id", user_session_id));
			params.add(new BasicNameValuePair("selected_seats", selected_seats));
			params.add(new BasicNameValuePair("os", Utils.OS_NAME));
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				// readLine drops line terminators, so a body split over several lines comes back
				// as one line; JSON parses the same either way.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				result = builder.toString();
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return result;
	}

	/**
	 * Same request and result rules as postSelectedSeat, with three fields; it also logs the body
	 * through Utils.longInfo before returning it.
	 */
	protected String postData(String URL, String session_id, String user_session_id) {

		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		String result="fail";
		HttpPost httpPost = new HttpPost(URL);

		try {
			List<NameValuePair> params = new ArrayList<>(3);
			params.add(new BasicNameValuePair("session_id", session_id));
			params.add(new BasicNameValuePair("user_session_id", user_session_id));
			params.add(new BasicNameValuePair("os", Utils.OS_NAME));
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				Utils.longInfo(builder.toString());

				result = builder.toString();
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return result;
	}

	/**
	 * Loads the seat table in the background, builds arrayListRow and, on success, shows the
	 * zoomable map and the page indicator. jsonStr carries the outcome from doInBackground to
	 * onPostExecute.
	 */
	public class SetSeatMap extends AsyncTask<Context, Integer, String> {
		String jsonStr, url, session_id, user_session_id, selected_hall, json_selected_ticket;
		Context context;

		public SetSeatMap(String _session_id, String _user_session_id, String _json_array_selected_ticket, String _selected_hall) {
		this.session_id = _session_id;
		this.user_session_id = _user_session_id;
		this.selected_hall = _selected_hall;
		this.json_selected_ticket = _json_array_selected_ticket;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A retry from the error dialog runs this task again and reuses the dialog from the
			// first run.
			if (progressDialog == null) {
				progressDialog = Utils.createProgressDialog(SeatMapActivity.this);
			}
		}

		@Override
		protected String doInBackground(Context... params) {

			jsonStr = postData(Utils.urlGetSeats, session_id, user_session_id);
			if (!jsonStr.equalsIgnoreCase("fail")) {
				try {
					JSONObject jsonResponse = new JSONObject(jsonStr);
					JSONObject objectData = new JSONObject(jsonResponse.getString("data"));

					// seat_table is an array of rows, each an array of seat objects. A "Blank"
					// cell becomes a placeholder SeatItem with zero position and empty strings, so
					// the other seats in the row keep their column.
					JSONArray jsonArraySeatTable = new JSONArray(objectData.getString("seat_table"));
					arrayListRow = new ArrayList<>();
					for (int row = 0; row < jsonArraySeatTable.length(); row++) {

						JSONArray jsonArrayRow = jsonArraySeatTable.getJSONArray(row);
						ArrayList<SeatItem> arrayListCol = new ArrayList<SeatItem>();
						for (int col = 0; col < jsonArrayRow.length(); col++) {

							JSONObject jsonObjectCol = jsonArrayRow.getJSONObject(col);
							seatStatus = jsonObjectCol.getString("Status");
							if (seatStatus.equals("Blank")) {
								arrayListCol.add(new SeatItem(0, 0, 0, 0, 0, seatStatus, "", "", "", "", ""));
							} else {
								JSONObject jsonObjectPosition = jsonObjectCol.getJSONObject("Position");
								seatAreaNumber = jsonObjectPosition.getInt("AreaNumber");
								seatRowIndex = jsonObjectPosition.getInt("RowIndex");
								seatColumnIndex = jsonObjectPosition.getInt("ColumnIndex");
								seatPriority = jsonObjectCol.getInt("Priority");
								seatId = jsonObjectCol.getInt("Id");
								seatStatus = jsonObjectCol.getString("Status");
								seatStyle = jsonObjectCol.getString("SeatStyle");
								seatData = jsonObjectCol.getString("SeatData");
								seatPhysicalName = jsonObjectCol.getString("PhysicalName");
								seatAreaCategoryCode = jsonObjectCol.getString("AreaCategoryCode");
								seatDescription = jsonObjectCol.getString("Description");
								SeatItem seatItem = new SeatItem(seatAreaNumber, seatRowIndex, seatColumnIndex, seatPriority, seatId, seatStatus, seatData, seatPhysicalName, seatAreaCategoryCode, seatDescription, seatStyle);

								// Seats the server reports as Reserved go into
								// Global.SEAT_BOOKING; the forward button sends this list, and
								// setPageIndicator groups it by ticket type.
								if (seatItem.getSeatStatus().equals("Reserved")) {
									Global.SEAT_BOOKING.AddReservedSeat(seatItem);
								}

								if (jsonObjectCol.has("SeatsInGroup")) {
									// Group positions are read only when the SeatPosition value's
									// text starts with "[", that is, when it is an array.
									if (jsonObjectCol.getJSONObject("SeatsInGroup").getString("SeatPosition").startsWith("[")) {
										JSONObject seatsInGroup = jsonObjectCol.getJSONObject("SeatsInGroup");
										JSONArray seatPositions = seatsInGroup.getJSONArray("SeatPosition");
										for (int seatIndex = 0; seatIndex < seatPositions.length(); seatIndex++) {
											int seatInGroupAreaNumber = seatPositions.getJSONObject(seatIndex).getInt("AreaNumber");
											int seatInGroupRowIndex = seatPositions.getJSONObject(seatIndex).getInt("RowIndex");
											int seatInGroupColumnIndex = seatPositions.getJSONObject(seatIndex).getInt("ColumnIndex");
											seatItem.addSeatInGroup(seatInGroupAreaNumber, seatInGroupRowIndex, seatInGroupColumnIndex);
										}
									}
								}
								arrayListCol.add(seatItem);
							}
						}

						// Utils adjusts and trims each row, rows that end up empty are dropped,
						// and each row that remains has its column order reversed.
						Utils.adjustSeatColumn(arrayListCol);
						Utils.trimEmptySeatRow(arrayListCol);
						if (arrayListCol.size() > 0) {
							Collections.reverse(arrayListCol);
							arrayListRow.add(arrayListCol);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A seat table that can't be read is shown as a failed load, not as a map.
					jsonStr = "fail";
				}

				// Calculate best seats
				try {
					// Runs after the parse step whether or not it succeeded; any exception is
					// printed and dropped so the task still finishes and onPostExecute runs.
					Utils.selectBestSeats(arrayListRow, json_selected_ticket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

            // The result is always null; onPostExecute decides on jsonStr instead.
            return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@SuppressLint("LongLogTag")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!jsonStr.equalsIgnoreCase("fail")) {

				// Reverses the order of the rows before the adapter shows them.
				Collections.reverse(arrayListRow);
				seatRowAdapter = new SeatRowAdapter(getApplicationContext(), arrayListRow);
				listViewSeat.setAdapter(seatRowAdapter);

				// calculate screen size
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				// getRealSize includes the system bars in the size and needs API 17, which the
				// JELLY_BEAN_MR1 target annotation covers.
				display.getRealSize(size);
				int width = size.x;
				int height = size.y;

				zoomView = new ZoomView(SeatMapActivity.this);
				zoomView.addView(seatMapView);

				float zoomLevel;
				// selected_hall must be a numeric string, or parseInt throws. Zoom level and focus
				// depend on hall and on a screen height of exactly 1280 or 1920; for example, hall
				// 2 on a 720 × 1280 screen zooms 1.3× around (720/2 + 20, 1280/2 − 190) = (380,
				// 450). Every other height or hall shows the map unzoomed.
				switch(Integer.parseInt(selected_hall)) {
					case 1:
						if(height == 1280) {
							zoomLevel = 1.7f;
							zoomView.zoomTo(zoomLevel, width / 2, height / 2 - 280);
							mainContainer.addView(zoomView);
						}else if(height == 1920) {
							zoomLevel = 1.7f;
							zoomView.zoomTo(zoomLevel, width / 2, height / 2 - 420);
							mainContainer.addView(zoomView);
						}else {
							mainContainer.addView(zoomView);
						}
						break;
					case 2:
						if(height == 1280) {
							zoomLevel = 1.3f;
							zoomView.zoomTo(zoomLevel, width / 2 + 20, height / 2 - 190);
							mainContainer.addView(zoomView);
						}else if(height == 1920) {
							zoomLevel = 1.3f;
							zoomView.zoomTo(zoomLevel, width / 2 + 30, height / 2 - 310);
							mainContainer.addView(zoomView);
						}else {
							mainContainer.addView(zoomView);
						}
						break;
					case 3:
						if(height == 1280) {
							zoomLevel = 1.7f;
							zoomView.zoomTo(zoomLevel, width / 2, height / 2 - 280);
							mainContainer.addView(zoomView);
						}else if(height == 1920) {
							zoomLevel = 1.7f;
							zoomView.zoomTo(zoomLevel, width / 2, height / 2 - 420);
							mainContainer.addView(zoomView);
						}else {
							mainContainer.addView(zoomView);
						}
						break;
					case 4:
						if(height == 1280) {
							zoomLevel = 1.5f;
							zoomView.zoomTo(zoomLevel, width / 2, height / 2 - 260);
							mainContainer.addView(zoomView);
						}else if(height == 1920) {
							zoomLevel = 1.5f;
							zoomView.zoomTo(zoomLevel, width / 2, height / 2 - 400);
							mainContainer.addView(zoomView);
						}else {
							mainContainer.addView(zoomView);
						}
						break;
					case 5:
						if(height == 1280) {
							zoomLevel = 1.5f;
							zoomView.zoomTo(zoomLevel, width / 2, height / 2 - 230);
							mainContainer.addView(zoomView);
						}else if(height == 1920) {
							zoomLevel = 1.5f;
							zoomView.zoomTo(zoomLevel, width / 2, height / 2 - 360);
							mainContainer.addView(zoomView);
						}else {
							mainContainer.addView(zoomView);
						}
						break;
					default:
						mainContainer.addView(zoomView);
						break;
				}
				// Once the map is shown, the seats reserved during the load fill the ticket-type
				// pages.
				SeatBooking reservedSeats = Global.SEAT_BOOKING;
					setPageIndicator(reservedSeats.reservedSeats);

				progressDialog.dismiss();
			} else {
				// Not cancelable, so the user has to choose Try Again or Cancel.
				new AlertDialog.Builder(SeatMapActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Error")
						.setMessage("Can not connect ")
						.setIcon(R.drawable.time_icon)
						.setPositiveButton("Try Again",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										// Loads the map again under the same progress dialog,
										// holding only the seats that load reports.
										Global.SEAT_BOOKING.ClearSeat();
										new SetSeatMap(session_id, user_session_id, json_selected_ticket, selected_hall).execute();
									}
								}).setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										// Lets the user leave through the top bar.
										progressDialog.dismiss();
									}
								}).setCancelable(false)
						.show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Posts the chosen seats and, if the server accepts them, groups the returned tickets by type
	 * code and opens ReserveAndBuyOrderActivity with the order totals.
	 */
	public class SetSelectedSeat extends AsyncTask<Context, Integer, String> {
		String jsonStr, url, totalOrderCount, valueInCents, session_id, session_user_id, selected_seats;
		Boolean checkResult=true;
		Context context;
		ArrayList<SeatGroupReserveAndBuy> seatGroupReserveAndBuys;

		public SetSelectedSeat(String _session_id, String _user_session_id, String _selected_seats) {
			this.session_id = _session_id;
			this.session_user_id = _user_session_id;
			this.selected_seats = _selected_seats;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Expects progressDialog to exist already from SetSeatMap; a new one is created only
			// when the current one is not showing.
			if(!progressDialog.isShowing()) {
				progressDialog = Utils.createProgressDialog(SeatMapActivity.this);
			}
		}

		@Override
		protected String doInBackground(Context... params) {

			// A new list on every run, so Global.SEAT_GROUP_RESERVE_AND_BUY is replaced each time
			// and is left empty after a failed request.
			seatGroupReserveAndBuys = new ArrayList<>();
			jsonStr = postSelectedSeat(Utils.urlSetSelectedSeats, session_id, session_user_id, selected_seats);
			if (!jsonStr.equalsIgnoreCase("fail")) {
				try {
					JSONObject jsonResponse = new JSONObject(jsonStr);
					// A "result" of "ERROR" leaves valueInCents null and checkResult false, which
					// leads to the noSeat notice.
					if (jsonResponse.getString("result").equals("ERROR")) {
						checkResult = false;
					} else {
						JSONObject objectData = new JSONObject(jsonResponse.getString("data"));
						JSONObject object = new JSONObject(objectData.getString("result"));

						valueInCents = object.getString("TotalValueCents");
						totalOrderCount = object.getString("TotalOrderCount");
						JSONObject objSessions = new JSONObject(object.getString("Sessions"));
						JSONObject objSession = new JSONObject(objSessions.getString("Session"));
						JSONObject objTickets = new JSONObject(objSession.getString("Tickets"));
						JSONArray objArrTicket = new JSONArray();

						// The server sends Ticket as an array for several tickets and as a single
						// object for one; the single object is wrapped so the loop below handles
						// both.
						if(objTickets.getString("Ticket").startsWith("[")) {
							objArrTicket = new JSONArray(objTickets.getString("Ticket"));
						}else {
							objArrTicket.put(objTickets.getJSONObject("Ticket"));
						}

						// add to class ticket booking
						for(int i = 0; i < objArrTicket.length(); i++) {
							JSONObject obj = objArrTicket.getJSONObject(i);

							String code = obj.getString("TicketTypeCode");
							String price = obj.getString("PriceCents");
							String data = obj.getString("SeatData");
							String desc = obj.getString("Description");

							// Groups tickets by type code: codes A, A, B with seat data "A1",
							// "A2", "B5" give two groups, A with quantity 2 and seats "A1, A2",
							// and B with quantity 1 and seat "B5". Each group keeps the
							// description and price of its first ticket.
							boolean foundTicket = false;
							SeatGroupReserveAndBuy targetSeat = null;
							for(int j = 0; j < seatGroupReserveAndBuys.size(); j++) {

								SeatGroupReserveAndBuy obj2 = seatGroupReserveAndBuys.get(j);
								String code2 = obj2.getSeatCode();

								if(code.equals(code2)) {
									foundTicket = true;
									targetSeat = obj2;
									break;
								}
							}

							if(!foundTicket) {
								seatGroupReserveAndBuys.add(new SeatGroupReserveAndBuy(code, desc, price, 1, data));
							}else {
								targetSeat.setSeatSelectedGroup(targetSeat.getSeatSelectedGroup() + ", " + data);
								targetSeat.setSeatQty(targetSeat.getSeatQty() + 1);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			for(SeatGroupReserveAndBuy buy : seatGroupReserveAndBuys) {
			}

			// Published globally for the order screen, which is started only from onPostExecute.
			Global.SEAT_GROUP_RESERVE_AND_BUY = seatGroupReserveAndBuys;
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

				// valueInCents stays null when the server answers ERROR or when parsing fails
				// before TotalValueCents is read; both cases show noSeat instead of moving on.
				if(valueInCents != null && checkResult) {
					Intent intent = new Intent(SeatMapActivity.this, ReserveAndBuyOrderActivity.class);
					intent.putExtra("user_session_id", userSessionId);
					intent.putExtra("value_in_cents", valueInCents);
					intent.putExtra("total_order_count", totalOrderCount);
					// currentTime holds the value from the last tick; this screen's countdown is
					// not cancelled here and keeps running.
					intent.putExtra("current_time", currentTime);
					startActivity(intent);
					overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}else {
					noSeat();
				}
				progressDialog.dismiss();
			} else {
				// Reached only when the POST itself failed; after OK the user stays on the seat
				// map and can try forward again.
				new AlertDialog.Builder(SeatMapActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Notice")
						.setMessage("Can not connect. Please check your internet connection.")
						.setIcon(R.drawable.time_icon)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										progressDialog.dismiss();
									}
								}).setCancelable(false)
						.show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	@Override
	public void onBackPressed() {
		// This stops the countdown and cancels the order on the server before going back to
		// MainActivity, in the same way as the top-bar back button.
		Global.SUM_TICKETS = 0;

		timer.cancel();

		new Utils.PostCancelOrder(SeatMapActivity.this, Utils.urlCancelOrder, userSessionId).execute();

		Intent intent = new Intent(SeatMapActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Unlike the top-bar button, this leaves Global.IS_SELECTED_CALENDAR as it is and sets no
		// custom transition.
		SeatMapActivity.this.finish();
	}

	/**
	 * For each ticket type in Global.SEAT_TICKET_DATA, rebuilds its seatSelectedList from the
	 * seats whose ticket type code matches case-insensitively, sorted in plain string order, so
	 * "B10" comes before "B9". It then attaches a new adapter to the static pager and its circle
	 * indicator, so it needs onCreate to have set those views first.
	 */
	public static void setPageIndicator(ArrayList<SeatItem> listOfSeatMap) {
		for(SeatTicketItem seat: Global.SEAT_TICKET_DATA) {
			seat.seatSelectedList.clear();

			String seatTypeListRef = seat.ticketTypeCode;
			for(SeatItem seatSelected: listOfSeatMap) {

				if(seatSelected.getTicketTypeCode().equalsIgnoreCase(seatTypeListRef)) {
					seat.seatSelectedList.add(seatSelected.getSeatData());
				}
			}

			Collections.sort(seat.seatSelectedList);
		}

		adapter = new PageIndicatorAdapter(Global.SEATMAP_CONTEXT, Global.SEAT_TICKET_DATA);
		adapter.notifyDataSetChanged();
		pageIndicator.setAdapter(adapter);
		circlePageIndicator.setViewPager(pageIndicator);

	}

	/**
	 * Not cancelable; OK cancels the order and returns to MainActivity. The timer has already
	 * finished when this is called, so it is not cancelled here.
	 */
	public void timeUp(Context context) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Notice")
                .setMessage("Your session has expired")
                .setIcon(R.drawable.time_icon).setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								Global.SUM_TICKETS = 0;

								new Utils.PostCancelOrder(SeatMapActivity.this, Utils.urlCancelOrder, userSessionId).execute();

								Intent intent = new Intent(SeatMapActivity.this, MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								SeatMapActivity.this.finish();
							}
						}).setCancelable(false)
                .show();
    }

	@Override
	public void onResume() {
		super.onResume();
		isInFront = true;
		// Shows the expiry dialog that was held back while the screen was paused.
		if (timeUpWhileAway) {
			timeUpWhileAway = false;
			timeUp(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isInFront = false;
	}

	/**
	 * Shows a fixed notice when the selected seats are not accepted; its OK button only closes the
	 * dialog, leaving the user on the seat map to choose again.
	 */
	public void noSeat() {
		new AlertDialog.Builder(SeatMapActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Notice")
				.setMessage("ขออภัยค่ะ กำลังปรับปรุงรอบฉาย หรือประเภทที่นั่งที่ท่านเลือกเต็มแล้ว กรุณาเลือกรอบ หรือประเภทที่นั่งใหม่ หรือติดต่อ Box Office สายตรงสาขา 0-2000-0000")
				.setIcon(R.drawable.time_icon)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).setCancelable(false)
				.show();
	}
}
