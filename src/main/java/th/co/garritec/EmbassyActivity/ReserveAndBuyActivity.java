/*
 * Collects a customer's name, e-mail and phone for a held cinema order while a countdown shows how
 * long the session stays open. The remaining time, session id, amount, show details and a flag
 * arrive as intent extras. Flag "0" posts a reservation through the ReserveOrder background task
 * and opens ResultActivity with the returned booking number; flag "1" opens PaymentActivity with
 * the time still left. In both paths the remember-me toggle decides whether the entered details
 * are written to the local user table or all stored rows are deleted, and stored rows prefill the
 * form on launch. When the countdown ends, timeUp shows a blocking dialog whose Ok posts an order
 * cancel and returns to MainActivity; onPause and onResume hold that dialog back while the screen
 * is hidden, and a recreated instance does the same cancel and return at once.
 */
package th.co.garritec.EmbassyActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Java.SQLiteDB;
import th.co.garritec.Java.User;
import th.co.garritec.Java.Utils;

public class ReserveAndBuyActivity extends AppCompatActivity {

    ImageView btnBack, btnForward;
    EditText editName, editEmail, editPhone;
    TextView txtTopbar, txtTimeRemain, txtClock, txtEnterInfo,txtRememberMe ;
    CountDownTimer timer;
    Typeface tf;
    ToggleButton btnToggle;

    /**
     * Values copied from the launching intent and passed on unchanged to the server or the next
     * screen; the str fields hold the form text read on the last forward press.
     */
    String user_session_id, movie_name, date_time, theatre, value_in_cents, strName, strEmail, strPhone;
    /**
     * After onCreate these hold the values of the last row returned by SelectUser, or stay null
     * when no row exists.
     */
    String dbName, dbEmail, dbMobile;
    ProgressDialog progressDialog;
    /**
     * currentTime is the remaining session time in milliseconds received on launch.
     * currentTime_3nd follows each countdown tick and keeps its default 0 until onTick first runs.
     */
    long currentTime, insertDB, currentTime_3nd;
    /**
     * Set to true in onResume and false in onPause; onFinish reads it to decide whether the expiry
     * dialog can be shown now.
     */
    Boolean isInFront;
    boolean timeUpWhileAway;
    /**
     * "0" selects the reservation path and "1" the buy path. The field is static, so one value is
     * shared by every instance of this activity.
     */
    static String FLAG;

    SQLiteDB db;
    /**
     * Rows loaded once in onCreate and reused by the forward button and ReserveOrder to decide
     * between updating existing rows and inserting a new one.
     */
    ArrayList<User> users;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set, so this runs ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reserve);

        tf = Typeface.createFromAsset(this.getAssets(), "fonts/monbaiti.ttf");

        // Extras are read before the branch below, so the recreation path still has the session id
        // it needs for the cancel request.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user_session_id = extras.getString("user_session_id");
            value_in_cents = extras.getString("value_in_cents");
            movie_name = extras.getString("movie_name");
            theatre = extras.getString("theatre");
            date_time = extras.getString("time_showing");
            currentTime = extras.getLong("current_time");
            FLAG = extras.getString("flag");
        }

        // A null bundle means a fresh launch, so the form and countdown are set up; otherwise the
        // activity is being rebuilt and the order is dropped.
        if (savedInstanceState == null) {

            txtTimeRemain = (TextView)findViewById(R.id.txtTimeRemain);
            txtClock = (TextView)findViewById(R.id.txtClock);

            txtTimeRemain.setTypeface(tf);
            txtClock.setTypeface(tf);

            txtEnterInfo = (TextView)findViewById(R.id.txtEnterInfo);
            editName = (EditText)findViewById(R.id.editName);
            editEmail = (EditText)findViewById(R.id.editEmail);
            editPhone = (EditText)findViewById(R.id.editPhone);
            btnToggle = (ToggleButton)findViewById(R.id.btnToggle);
            txtRememberMe = (TextView)findViewById(R.id.txtRememberMe);

            txtEnterInfo.setTypeface(tf);
            editName.setTypeface(tf);
            editEmail.setTypeface(tf);
            editPhone.setTypeface(tf);
            txtRememberMe.setTypeface(tf);

            // Counts down from the received remaining time in one-second steps; for example 300000
            // ms gives about 300 ticks before onFinish.
            timer = new timeCount(currentTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    txtClock.setText(Utils.formatTime(millisUntilFinished));
                    // Kept so the buy path can hand the time still left to PaymentActivity.
                    currentTime_3nd = millisUntilFinished;
                }

                @Override
                public void onFinish() {

                    // Shown explicitly because the last tick can fire with a value above zero.
                    txtClock.setText("00:00");

                    // The expiry dialog needs a visible window. When another screen is in front,
                    // it waits until this screen comes back.
                    if (isInFront) {
                        timeUp(ReserveAndBuyActivity.this);
                    } else {
                        timeUpWhileAway = true;
                    }
                }
            };
            timer.start();

            btnToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnToggle.isChecked()) {
                    }
                }
            });

            db = new SQLiteDB(this);
            users = db.SelectUser();

            // Each pass overwrites the form, so with several stored rows the last one ends up in
            // the fields; any row at all also turns the remember-me toggle on.
            if (users != null && users.size() != 0) {
                for (int i = 0 ; i < users.size(); i++) {
                    User user = users.get(i);
                    dbName = user.getName();
                    dbEmail = user.getEmail();
                    dbMobile = user.getMobile();

                    editName.setText(dbName);
                    editEmail.setText(dbEmail);
                    editPhone.setText(dbMobile);
                    btnToggle.setChecked(true);
                }
            }

            setActionBar();

            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // Opens the soft keyboard straight away so the user can type into the form.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        } else {
            // Recreated activity: cancel the pending order and return to the main screen
            Global.SUM_TICKETS = 0;
            if(timer != null){
                timer.cancel();
            }

            // The session id here comes from the extras read above.
            new Utils.PostCancelOrder(this, Utils.urlCancelOrder, user_session_id).execute();

            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP closes any activities stacked above an existing MainActivity, so the user
            // lands back on it instead of on a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Builds the custom action bar with a title, a back arrow and a forward arrow; the forward
     * arrow carries the whole submit flow.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            View viewActionBar = getLayoutInflater().inflate(R.layout.reserve_topbar, null);
            txtTopbar = (TextView)viewActionBar.findViewById(R.id.txtTopReserve);
            txtTopbar.setTypeface(tf);

            // For any flag other than "1" the title keeps the text set in the layout.
            if (FLAG.equalsIgnoreCase("1")) {
                txtTopbar.setText("Buy");
            }

            btnBack = (ImageView)viewActionBar.findViewById(R.id.btnBack);
            btnForward = (ImageView)viewActionBar.findViewById(R.id.btnForward);
            btnBack.setOnClickListener(new ImageView.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only the local countdown stops, so no expiry dialog appears after leaving;
                    // no cancel request is posted here.
                    timer.cancel();

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                    finish();
                    // Called after finish so the closing animation is the reverse of the one used
                    // when moving forward.
                    overridePendingTransition(R.anim.open_main, R.anim.close_next);

                }
            });

            btnForward.setOnClickListener(new ImageView.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // For a buy the countdown keeps running after this screen is left. Its
                    // remaining time goes on to PaymentActivity, and onFinish stays silent here
                    // because isInFront is false. For a reservation the countdown stops once the
                    // server returns a booking number; until then the user stays here and the
                    // session can still expire.

                    strName = editName.getText().toString();
                    strEmail = editEmail.getText().toString();
                    strPhone = editPhone.getText().toString();

                    // matches("") is true only for an empty string, so text made of spaces passes
                    // this first check.
                    if (!strName.matches("") && !strEmail.matches("") && !strPhone.matches("")) {
                        // The phone must pass isGlobalPhoneNumber and be 10 or 11 characters long;
                        // for example "0123456789" (10) passes the length test, while "012345678"
                        // (9) and a 12-character number fail it.
                        if (Utils.checkEmail(strEmail) && PhoneNumberUtils.isGlobalPhoneNumber(strPhone) && strPhone.length() > 9 && strPhone.length() < 12) {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                            // A flag other than "0" or "1" only hides the keyboard and nothing
                            // else happens.
                            switch (FLAG) {
                                case "0":
                                    // Navigation for a reservation waits for the server reply in
                                    // ReserveOrder.onPostExecute.
                                    new ReserveOrder(user_session_id, value_in_cents, strName, strEmail, strPhone).execute();
                                    break;
                                case "1":
                                    // Update User on Database
                                    if (btnToggle.isChecked()) {
                                        // With stored rows, every row is updated with the new
                                        // details; with none, a new row is inserted.
                                        if (users.size() != 0) {
                                            for (int i = 0; i < users.size(); i++) {
                                                User user = users.get(i);
                                                insertDB = db.UpdateData(user.getUserID(), strName, strEmail, strPhone);
                                            }
                                        } else {
                                            db.getWritableDatabase();
                                            insertDB = db.InsertDataUser(strName, strEmail, strPhone);
                                            // A later press, back from payment, updates this row.
                                            users = db.SelectUser();
                                        }
                                    } else if (!btnToggle.isChecked()) {
                                        // Turning the toggle off removes every stored row, so the
                                        // form starts empty on the next launch.
                                        db.deleteAllUserRecord();
                                    }

                                    // Go to Payment Activity
                                    Intent myIntent = new Intent(ReserveAndBuyActivity.this, PaymentActivity.class);
                                    // Passes the latest ticked value so the payment countdown
                                    // carries on from the same point; if the last tick reported
                                    // 183000 ms, PaymentActivity receives 183000.
                                    myIntent.putExtra("current_time", currentTime_3nd);
                                    myIntent.putExtra("user_session_id", user_session_id);
                                    myIntent.putExtra("value_in_cents", value_in_cents);
                                    myIntent.putExtra("movie_name", movie_name);
                                    myIntent.putExtra("time_showing", date_time);
                                    myIntent.putExtra("theatre", theatre);
                                    myIntent.putExtra("name", strName);
                                    myIntent.putExtra("email", strEmail);
                                    myIntent.putExtra("phone", strPhone);

                                    // This screen is not finished, so returning from payment
                                    // brings the user back here with the countdown still running.
                                    startActivity(myIntent);
                                    overridePendingTransition(R.anim.open_next, R.anim.close_main);
                                    break;
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Invalid E-mail or Phone number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter your information", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            actionBar.setCustomView(viewActionBar);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * CountDownTimer subclass with empty callbacks; the one use, in onCreate, overrides both
     * callbacks in an anonymous subclass.
     */
    public class timeCount extends CountDownTimer {

        public timeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Runs the reservation request: postReserve and JSON parsing run on a worker thread, and the
     * result is handled on the UI thread in onPostExecute through the fields below rather than the
     * return value.
     */
    public class ReserveOrder extends AsyncTask<Context, Integer, String> {

        Context context;
        /**
         * jsonStr and vistaBookingNumber are set in doInBackground and read in onPostExecute.
         */
        String userSessionId, valueInCents, name, email, phone, jsonStr, vistaBookingNumber, url;

        public ReserveOrder(String _user_session_id, String _value_in_cents, String _name, String _email, String _phone) {
            this.userSessionId = _user_session_id;
            this.valueInCents = _value_in_cents;
            this.name = _name;
            this.email = _email;
            this.phone = _phone;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created once and shown again by later runs of this task.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(ReserveAndBuyActivity.this);
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Context... params) {

            // postReserve returns "fail" on any non-200 status or I/O error, which the checks here
            // and in onPostExecute use as the failure marker.
            jsonStr = postReserve(Utils.urlReserveOrder, userSessionId, valueInCents, name, email, phone);

            if (!jsonStr.equalsIgnoreCase("fail")) {
                JSONObject jsonResponse;
                try {

                    jsonResponse = new JSONObject(jsonStr);
                    // The booking number is read along data, then result, then VistaBookingNumber;
                    // for a body {"data":{"result":{"VistaBookingNumber":"X"}}} the field becomes
                    // "X".
                    JSONObject objectData = new JSONObject(jsonResponse.getString("data"));
                    JSONObject objectResult = new JSONObject(objectData.getString("result"));
                    vistaBookingNumber = objectResult.getString("VistaBookingNumber");

                } catch (JSONException e) {
                    // On a parse error the booking number stays null, so onPostExecute only
                    // dismisses the progress dialog, shows nothing and keeps the countdown
                    // running.
                    e.printStackTrace();
                }

            }
            return null;
        }
        @Override  protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override   protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!jsonStr.equalsIgnoreCase("fail")) {

                if (vistaBookingNumber != null) {

                    // Stops the countdown once the server has confirmed a booking, so the expiry
                    // dialog and its cancel request do not follow.
                    timer.cancel();

                    // Save User on Database
                    if (btnToggle.isChecked()) {
                        // Same save rule as the buy path, using the values this task captured when
                        // it was created.
                        if (users.size() != 0) {
                            for (int i = 0; i < users.size(); i++) {
                                User user = users.get(i);
                                insertDB = db.UpdateData(user.getUserID(), name, email, phone);
                            }
                        } else {
                            db.getWritableDatabase();
                            insertDB = db.InsertDataUser(name, email, phone);
                        }
                    } else if (!btnToggle.isChecked()) {
                        db.deleteAllUserRecord();
                    }

                    // Go to Result Activity
                    Intent myIntent = new Intent(ReserveAndBuyActivity.this, ResultActivity.class);
                    myIntent.putExtra("vistaBookingNumber", vistaBookingNumber);
                    // Forwards the flag so ResultActivity knows which path produced the booking
                    // number.
                    myIntent.putExtra("flag", FLAG);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.open_next, R.anim.close_main);

                }
                // Runs whether or not a booking number was found.
                progressDialog.dismiss();

            } else {

                // The dialog cannot be dismissed except by Ok, which also closes the progress
                // dialog left showing by onPreExecute.
                new AlertDialog.Builder(ReserveAndBuyActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Notice")
                        .setMessage("Can not connect. Please check your internet connection.")
                        .setIcon(R.drawable.time_icon)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                progressDialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }

        @Override  protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Sends the order details as a form-encoded POST and returns the response body, or "fail" when
     * the status is not 200 or the request throws. A body that is itself "fail" in any letter case
     * is treated as failure by the callers.
     */
    protected String postReserve(String url, String user_session_id, String value_in_cents, String name, String email, String phone) {

        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        String responseString = "fail";
        try {
            // Sized for the six fields added below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
            nameValuePairs.add(new BasicNameValuePair("user_session_id", user_session_id));
            nameValuePairs.add(new BasicNameValuePair("value_in_cents", value_in_cents));
            nameValuePairs.add(new BasicNameValuePair("name", name));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("phone", phone));
            nameValuePairs.add(new BasicNameValuePair("os", Utils.OS_NAME));

            // The encoding error this constructor can throw is an IOException, so it lands in the
            // catch below and leaves the "fail" result.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Any other status, including other 2xx codes, keeps the "fail" result.
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // readLine strips line breaks, so a multi-line body is joined into one string; the
                // JSON parser does not depend on them.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                responseString = builder.toString();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        return responseString;
    }

    @Override
    public void onUserLeaveHint() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }

    /**
     * Shows a dialog that can only be closed with Ok, which drops the held order and returns to
     * the main screen; it is called from onFinish or later from onResume.
     */
    public void timeUp(Context context) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Notice")
                .setMessage("Your session has expired")
                .setIcon(R.drawable.time_icon)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Reset to 0 here, as on the recreation path in onCreate.
                        Global.SUM_TICKETS = 0;

                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                        // Sent before leaving so the server releases the order for this session
                        // id.
                        new Utils.PostCancelOrder(ReserveAndBuyActivity.this, Utils.urlCancelOrder, user_session_id).execute();

                        Intent intent = new Intent(ReserveAndBuyActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onBackPressed() {

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // Stops the countdown and leaves with the reverse transition, as the back arrow in the
        // action bar does.
        timer.cancel();
        finish();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set before the check below so a later onFinish can show its dialog directly.
        isInFront = true;
        if (timeUpWhileAway) {
            // Cleared before showing the dialog so it appears once per expiry, even if the screen
            // resumes again.
            timeUpWhileAway = false;
            timeUp(this);
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // While this is false, onFinish only records the expiry and onResume shows the dialog
        // later.
        isInFront = false;
    }
}
