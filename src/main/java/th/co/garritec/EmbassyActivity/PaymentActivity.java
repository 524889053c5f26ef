/*
 * Runs the payment step of a booking. It posts the booking details into a WebView that shows the
 * payment pages and counts down the session time. When the WebView loads the server's response
 * address, it hides the page and polls the server for the order status. isInFront and
 * timeUpWhileAway, set by onResume and onPause, decide whether the timer's expiry shows the
 * session dialog at once or waits for the next resume. AsyncTaskOrderStatus calls postOrderStatus
 * in a loop, then shows the cancel layout, opens ResultActivity, or only closes its progress
 * dialog.
 */
package th.co.garritec.EmbassyActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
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
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Java.Utils;

public class PaymentActivity extends AppCompatActivity {
	WebView webviewPayment;
	Typeface tf;
	TextView txtTopbar, txtTimeRemain, txtClock, txtCancel1, txtCancel2, txtCancel3,txtResultCancel;
	/**
	 * Filled from the launching intent's extras; priceTotal holds the "value_in_cents" string and
	 * is converted by Utils.moviePrice only when the POST body is built.
	 */
	String userSessionID, movieName, timeShowing, theatreName, priceTotal, name, email, phone;
	boolean checkCancel = false;
	CountDownTimer timer;
	/**
	 * Milliseconds left in the session, read from the "current_time" extra and used as the
	 * countdown length.
	 */
	long currentTime;
	/**
	 * Set true in onResume and false in onPause; the timer's onFinish reads it to decide between
	 * showing the dialog now and deferring it.
	 */
	Boolean isInFront;
	boolean timeUpWhileAway;
	ProgressDialog webviewProgress;
	LinearLayout layoutTimer;
	RelativeLayout layoutCancel;
	ImageView btnBack, btnDone;

	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, otherwise the
		// framework rejects the request.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);

		tf = Typeface.createFromAsset(getAssets(), "fonts/monbaiti.ttf");
		Bundle extras = getIntent().getExtras();
		// With no extras every string field stays null and currentTime stays 0; encodeParam then
		// posts each null value as the text "null", and the timer finishes almost at once.
		if (extras != null) {
			userSessionID = extras.getString("user_session_id");
			movieName = extras.getString("movie_name");
			timeShowing = extras.getString("time_showing");
			theatreName = extras.getString("theatre");
			priceTotal = extras.getString("value_in_cents");
			currentTime = extras.getLong("current_time");
			name = extras.getString("name");
			email = extras.getString("email");
			phone = extras.getString("phone");
		}
		// A saved state means the system recreated this screen, so the booking is abandoned:
		// counters reset, the order is cancelled and the user returns to MainActivity.
		if (savedInstanceState == null) {
			layoutTimer = (LinearLayout) findViewById(R.id.layout_timer);
			txtTimeRemain = (TextView) findViewById(R.id.txtTimeRemain);
			txtClock = (TextView) findViewById(R.id.txtClock);
			txtTimeRemain.setTypeface(tf);
			txtClock.setTypeface(tf);
			// Ticks once per second for currentTime milliseconds, so 300000 gives about 300 clock
			// updates before onFinish.
			timer = new timeCount(currentTime, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					txtClock.setText(Utils.formatTime(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					txtClock.setText("00:00");
					// The expiry dialog and its cancel are only triggered while the activity is
					// resumed. A timer that runs out in the background leaves them to onResume.
					if (isInFront)
						timeUp(PaymentActivity.this);
					else
						timeUpWhileAway = true;
				}
			}.start();

			webviewPayment = (WebView) findViewById(R.id.webview_payment);

			layoutCancel = (RelativeLayout) findViewById(R.id.layoutCancel);
			txtCancel1 = (TextView) findViewById(R.id.txtCancel1);
			txtCancel1.setTypeface(tf);
			txtCancel2 = (TextView) findViewById(R.id.txtCancel2);
			txtCancel2.setTypeface(tf);
			txtCancel3 = (TextView) findViewById(R.id.txtCancel3);
			txtCancel3.setTypeface(tf);

			// Each value is form-encoded separately; commas are removed from the converted price,
			// so "1,250" is posted as "1250".
			String postData = "userSessionID=" + encodeParam(userSessionID) + "&movieName=" + encodeParam(movieName) + "&timeShowing=" + encodeParam(timeShowing) + "&theatreName=" + encodeParam(theatreName) + "&priceTotal=" + encodeParam(Utils.moviePrice(priceTotal).replace(",", "")) +
					"&name=" + encodeParam(name) + "&email=" + encodeParam(email) + "&phone=" + encodeParam(phone);
			webviewPayment.getSettings().setJavaScriptEnabled(true);
			// The client must be attached before postUrl so the first page start creates
			// webviewProgress, which onPageFinished and the status task later use.
			webviewPayment.setWebViewClient(new Callback());
			// postUrl sends postData as the body of a POST to Utils.urlPayment; JavaScript is
			// enabled just before, for the payment pages.
			webviewPayment.postUrl(Utils.urlPayment, EncodingUtils.getBytes(postData, "base64"));
			setActionBar();
		} else {
			Global.SUM_TICKETS = 0;
			if (timer != null) {
				timer.cancel();
			}
			// Cancels the order tied to userSessionID on the server before leaving.
			new Utils.PostCancelOrder(this, Utils.urlCancelOrder, userSessionID).execute();
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	// Form-encodes a single value of the payment POST body
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Replaces the action bar with a custom view and keeps its title, result text and both buttons
	 * in fields, because Callback and onPostExecute later change their visibility.
	 */
	private void setActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		View viewActionBar = getLayoutInflater().inflate(
				R.layout.payment_topbar, null);
		txtTopbar = (TextView) viewActionBar.findViewById(R.id.txtTopReserve);
		txtTopbar.setTypeface(tf);
		txtResultCancel = (TextView) viewActionBar.findViewById(R.id.txtResultCancel);
		txtResultCancel.setTypeface(tf);
		btnBack = (ImageView) viewActionBar.findViewById(R.id.btnBack);
		btnDone = (ImageView) viewActionBar.findViewById(R.id.btnForward);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping the timer first keeps onFinish from opening the expiry dialog after
				// this activity has finished.
				timer.cancel();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
				finish();
				overridePendingTransition(R.anim.open_main, R.anim.close_next);

			}
		});
		actionBar.setCustomView(viewActionBar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/**
	 * Shows a dialog that cannot be dismissed by touching outside it; its Ok button resets the
	 * ticket count, hides the keyboard, cancels the order and returns to MainActivity, clearing
	 * the activities above it.
	 */
	public void timeUp(Context context) {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Notice")
				.setMessage("Your session has expired")
				.setIcon(R.drawable.time_icon)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Global.SUM_TICKETS = 0;
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
								new Utils.PostCancelOrder(PaymentActivity.this, Utils.urlCancelOrder, userSessionID).execute();
								Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						}).setCancelable(false).show();
	}

	/**
	 * Its callbacks do nothing; the anonymous subclass in onCreate supplies the tick and finish
	 * behaviour.
	 */
	public class timeCount extends CountDownTimer {
		public timeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Returns without calling super, so the hardware back key does nothing on this screen; leaving
	 * goes through btnBack, the expiry dialog or the result screens.
	 */
	public void onBackPressed() {
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
		isInFront = true;
		if (timeUpWhileAway) {
			// The flag is cleared before the dialog is shown so a later resume does not open a
			// second one.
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
	 * Blocks on a network call, so it runs from doInBackground; it returns the body's lines joined
	 * without separators, or "fail" for any status other than 200 or an I/O error.
	 */
	public String postOrderStatus(String url, String user_session_id) {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		String strValue = "fail";
		try {
			// Sends two form fields: the session id and Utils.OS_NAME as "os".
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_session_id", user_session_id));
			nameValuePairs.add(new BasicNameValuePair("os", Utils.OS_NAME));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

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
				strValue = builder.toString();
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return strValue;
	}

	/**
	 * Its fields keep the last poll's JSON, status and pincode so onPostExecute can act on what
	 * doInBackground found.
	 */
	public class AsyncTaskOrderStatus extends AsyncTask<Context, Integer, String> {
		/**
		 * Passed to ResultActivity as the "flag" extra.
		 */
		static final String FLAG = "1";
		Boolean check_order_status = false;
		ProgressDialog progressDialog;
		String jsonResponse, strJson, order_status, pincode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each execute uses a new task instance, so this dialog is always created here; the
			// WebView's spinner is closed so only one shows.
			if (progressDialog == null) {
				progressDialog = Utils.createProgressDialog(PaymentActivity.this);
				if (webviewProgress.isShowing()) {
					webviewProgress.dismiss();
				}
			}
		}

		@Override
		protected String doInBackground(Context... params) {
			// Poll the server until the order is no longer waiting, or until a poll fails
			while (check_order_status == false) {
				strJson = postOrderStatus(Utils.urlGetPaymentStatus,
						userSessionID);
				// For {"result":"OK","data":{"result":{"order_status":"WAIT"}}} the loop posts
				// again at once; "SUCCESS" also reads the pincode, and any other status ends the
				// loop.
				if (!strJson.equalsIgnoreCase("fail")) {
					try {
						JSONObject objJson = new JSONObject(strJson);
						jsonResponse = objJson.getString("result");
						if (jsonResponse.equalsIgnoreCase("OK")) {
							JSONObject objResult = objJson.getJSONObject("data").getJSONObject("result");
							order_status = objResult.getString("order_status");
							// getString returns the text "null" for a JSON null, so a null status
							// is treated as still waiting.
							if (order_status.equalsIgnoreCase("WAIT") || order_status.equalsIgnoreCase("null")) {
								check_order_status = false;
							} else {
								if (order_status.equalsIgnoreCase("SUCCESS")) {
									pincode = objResult.getString("pincode");
								}
								check_order_status = true;
							}
						} else {
							// A reply whose result is not "OK" is handled like a failed request.
							strJson = "fail";
						}
					} catch (JSONException e) {
						e.printStackTrace();
						strJson = "fail";
					}
				}
				// A failed poll ends the loop; onPostExecute then only closes the progress dialog.
				if (strJson.equalsIgnoreCase("fail")) {
					break;
				}
			}
			// Reset after the loop ends.
			check_order_status = false;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// CANCEL and FAIL swap the top bar for the cancel result and a done button and cancel
			// the order; SUCCESS opens ResultActivity with the pincode as "vistaBookingNumber";
			// any other status only closes the dialog.
			if (!strJson.equalsIgnoreCase("fail")){
				if (order_status.equalsIgnoreCase("CANCEL") || order_status.equalsIgnoreCase("FAIL")) {
					txtTopbar.setVisibility(TextView.GONE);
					btnBack.setVisibility(ImageView.GONE);
					txtResultCancel.setVisibility(TextView.VISIBLE);
					btnDone.setVisibility(ImageView.VISIBLE);
					layoutCancel.setVisibility(RelativeLayout.VISIBLE);
					btnDone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Global.SUM_TICKETS = 0;
							Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					// The cancel request is sent as soon as the result is shown; the done button
					// only resets the ticket count and navigates.
					new Utils.PostCancelOrder(PaymentActivity.this, Utils.urlCancelOrder, userSessionID).execute();
				} else if (order_status.equalsIgnoreCase("SUCCESS")) {
					Intent intent = new Intent(PaymentActivity.this, ResultActivity.class);
					intent.putExtra("vistaBookingNumber", pincode);
					intent.putExtra("flag", FLAG);
					startActivity(intent);
					overridePendingTransition(R.anim.open_next,
							R.anim.close_main);
				}
				progressDialog.dismiss();
			}else
				progressDialog.dismiss();
		}
	}

	private class Callback extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Created only on the first page start, so later pages reuse the same dialog.
			if (webviewProgress == null) {
				webviewProgress = Utils.createProgressDialog(PaymentActivity.this);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			// Tells the user the certificate is invalid; the Ok button has no listener and only
			// closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			builder.setPositiveButton("Ok", null);
			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The back button is hidden on the provider's review page and shown again on its
			// payment page; returning false lets the WebView load every URL itself.
			if (url.equalsIgnoreCase("https://secureacceptance.cybersource.com/review")) {
				btnBack.setVisibility(View.GONE);
			}
			if (url.equalsIgnoreCase("https://secureacceptance.cybersource.com/payment")) {
				btnBack.setVisibility(View.VISIBLE);
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the dialog that onPageStarted created, once per finished page.
			webviewProgress.dismiss();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// On the provider's cancel page checkCancel is set, and a new dialog is created only
			// when the current one is not showing.
			if (url.equalsIgnoreCase("https://secureacceptance.cybersource.com/canceled")) {
				checkCancel = true;
				if (!webviewProgress.isShowing()) {
					webviewProgress = Utils.createProgressDialog(PaymentActivity.this);
				}
			}
			if (url.equalsIgnoreCase("http://www.cinema-host.example/payment_process_vista/response")) {
				// Reaching the response address stops the timer so the session cannot expire
				// during polling, hides the timer and page, and starts polling the order status.
				timer.cancel();
				layoutTimer.setVisibility(LinearLayout.GONE);
				webviewPayment.setVisibility(WebView.GONE);
				new AsyncTaskOrderStatus().execute();
			}
		}
	}
}
