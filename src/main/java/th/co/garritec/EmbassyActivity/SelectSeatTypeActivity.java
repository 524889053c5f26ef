/*
 * Loads the ticket types for one show time, lets the user pick quantities, and sends the picks to
 * the server before opening the seat map. onCreate fills the header from the intent extras, copies
 * them to Global.MOVIEDETAIL_RESERVE_BUY and starts setSelectSeatType, which posts session_id and
 * shows the parsed TicketItem list through a TicketTypeAdapter. The forward button turns the
 * non-null entries of Global.SELECTED_TICKET_ITEM into a JSON array and starts AddTickets, which
 * posts it and, on success, opens SeatMapActivity with the returned UserSessionId. Both tasks
 * share one progressDialog and treat the text "fail" from the post helpers as a lost connection.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.Adapter.TicketTypeAdapter;
import th.co.garritec.Java.TicketItem;
import th.co.garritec.Java.Utils;

/**
 * The screen's state lives in fields shared by onCreate, the top bar listeners and the two
 * AsyncTask inner classes; the tasks write some of them on a background thread and their UI
 * callbacks read them afterwards.
 */
public class SelectSeatTypeActivity extends AppCompatActivity {

    /**
     * Created by the first task's onPreExecute and reused. The list load in onCreate runs
     * onPreExecute inside execute(), so this is set before any button can start AddTickets.
     */
    ProgressDialog progressDialog;
    /**
     * Loaded once in onCreate; setActionBar reads it, so it has to be set before that call.
     */
    Typeface tf;
    Intent intent;
    Bundle sessionBundle;

    /**
     * Scratch values for the row being parsed; each loop pass overwrites them, so after a load
     * they hold the last row's values.
     */
    String areacat_code, ticket_type_code, areacat_description, ticket_description, ticket_price, ticket_category, number_of_seat;
    /**
     * Rebuilt on each forward tap and read again in AddTickets.onPostExecute for the seat map
     * extra, so that extra carries the selection from the latest tap.
     */
    JSONArray jsonArraySelectedTicket;
    /**
     * Show-time id from the intent extras; it stays null when the intent has no extras, and the
     * list load in onCreate still posts it.
     */
    String session_id;
    /**
     * Set only by a successful AddTickets response; an "ERROR" or unreadable response leaves any
     * earlier value in place.
     */
    String userSessionId;

    TextView txtTopbar, txtMovieTitle, txtSoundAttributes, txtDate, txtTime, txtHall, txtDateHeader, txtTimeHeader, txtHallHeader;
    ImageView moviePoster, movieRating, movieSystem;
    ImageView btnBack, btnForward;

    /* Seat Type List */
    ListView seatListView;
    /**
     * Built on the background thread in setSelectSeatType.doInBackground and handed to the adapter
     * in onPostExecute; each load replaces it with a new list.
     */
    ArrayList<TicketItem> tickerTypeArrayList;
    TicketTypeAdapter ticketTypeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_seat_type);

        /* set Font */
        tf = Typeface.createFromAsset(getAssets(), "fonts/monbaiti.ttf");
        // Runs after tf is loaded because the top bar title uses it.
        setActionBar();

        txtMovieTitle = (TextView) findViewById(R.id.movie_title);
        txtMovieTitle.setTypeface(tf);
        moviePoster = (ImageView) findViewById(R.id.movie_cover);
        movieRating = (ImageView) findViewById(R.id.movie_rating);
        movieSystem = (ImageView) findViewById(R.id.movie_system);
        txtSoundAttributes = (TextView) findViewById(R.id.sound_attributes);
        txtSoundAttributes.setTypeface(tf);

        txtDateHeader = (TextView) findViewById(R.id.txtDateFixed);
        txtTimeHeader = (TextView) findViewById(R.id.txtTimeFixed);
        txtHallHeader = (TextView) findViewById(R.id.txtHallFixed);
        txtDateHeader.setTypeface(tf);
        txtTimeHeader.setTypeface(tf);
        txtHallHeader.setTypeface(tf);

        txtDate = (TextView) findViewById(R.id.txtDate);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtHall = (TextView) findViewById(R.id.txtHall);
        txtDate.setTypeface(tf);
        txtTime.setTypeface(tf);
        txtHall.setTypeface(tf);

        seatListView = (ListView) findViewById(R.id.seatListView);

        /* Retrieve an items */
        intent = getIntent();
        Bundle sessionBundle = intent.getExtras();
        // The extras are also kept in Global.MOVIEDETAIL_RESERVE_BUY. AddTickets reads "hall" from
        // there, not from txtHall, when it starts the seat map.
        Global.MOVIEDETAIL_RESERVE_BUY = sessionBundle;
        // Without extras the header keeps what the layout defines, session_id stays null, and the
        // list load below still runs.
        if (sessionBundle != null) {
            AQuery aQuery = new AQuery(this);
            session_id = sessionBundle.getString("session_id");
            txtMovieTitle.setText(sessionBundle.getString("title"));
            /* Set Image to ImageView from URL */
            aQuery.id(moviePoster).image(sessionBundle.getString("poster"));

            // The rating text is matched exactly against fixed codes; any value not listed gets
            // the general rating image, the same as the first case.
            switch (sessionBundle.getString("rating")) {
                case "\u0E17\u0E1B.":
                    movieRating.setImageResource(R.drawable.rate_general_en);
                    break;
                case "\u0E0920-":
                    movieRating.setImageResource(R.drawable.rate_under_20_en);
                    break;
                case "\u0E1918+":
                    movieRating.setImageResource(R.drawable.rate_up_18_en);
                    break;
                case "\u0E1913+":
                    movieRating.setImageResource(R.drawable.rate_up_13_en);
                    break;
                case "\u0E1915+":
                    movieRating.setImageResource(R.drawable.rate_pg);
                    break;
                default:
                    movieRating.setImageResource(R.drawable.rate_general_en);
            }
            // There is no default here: a system other than the three listed leaves the image as
            // the layout set it.
            switch (sessionBundle.getString("system")) {
                case "Digital":
                    movieSystem.setImageResource(R.drawable.detail_icon_2);
                    break;
                case "Digital3D":
                    movieSystem.setImageResource(R.drawable.detail_icon_3);
                    break;
                case "HFR3D":
                    movieSystem.setImageResource(R.drawable.detail_icon_4);
                    break;
            }
            txtSoundAttributes.setText(sessionBundle.getString("sound"));
            txtDate.setText(sessionBundle.getString("date"));
            txtTime.setText(sessionBundle.getString("time"));
            txtHall.setText(sessionBundle.getString("hall"));
        }
        /* Execute */
        new setSelectSeatType(getApplicationContext(), session_id).execute();
    }

    /**
     * Replaces the action bar with a custom top bar holding back and forward buttons. If there is
     * no support action bar, btnBack and btnForward stay null, neither is wired, and only the
     * hardware back press leaves the screen.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        /* Set Action Bar */
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Inflated with no parent; setCustomView below makes the action bar its container.
            final View viewActionBar = getLayoutInflater().inflate(R.layout.select_seat_type_topbar, null);
            txtTopbar = (TextView) viewActionBar.findViewById(R.id.txtSelectSeatType);
            txtTopbar.setTypeface(tf);

            btnBack = (ImageView) viewActionBar.findViewById(R.id.btnBack);
            btnForward = (ImageView) viewActionBar.findViewById(R.id.btnForward);

            /* Button back action */
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Reset ticket count. */
                    Global.SUM_TICKETS = 0;
                    finish();
                    overridePendingTransition(R.anim.open_main, R.anim.close_next);
                }
            });

            /* Button forward action */
            btnForward.setOnClickListener(new View.OnClickListener() {
                // The request is sent whatever Global.SUM_TICKETS holds, even with nothing picked;
                // the zero count is only checked once the response is back in
                // AddTickets.onPostExecute.
                @Override
                public void onClick(View v) {

                    // Example: a SELECTED_TICKET_ITEM of length 3 holding {A, null, B} gives an
                    // array of two objects, A then B, and TOTAL_SELECTED_SEAT_TYPE becomes 2.
                    jsonArraySelectedTicket = new JSONArray();
                    TicketItem item;
                    for (int i = 0; i < Global.SELECTED_TICKET_ITEM.length; i++) {
                        item = Global.SELECTED_TICKET_ITEM[i];
                        JSONObject ticketTypeObject = new JSONObject();
                        if (item != null) {
                            // A JSONException here is only logged; the object, with whatever keys
                            // went in before it, is still added to the array.
                            try {
                                ticketTypeObject.put("ticket_type_code", item.getTicketTypeCode());
                                ticketTypeObject.put("qty", item.getQty());
                                ticketTypeObject.put("ticket_price", item.getTicketPrice());
                                ticketTypeObject.put("areacat_code", item.getAreacatCode());
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            jsonArraySelectedTicket.put(ticketTypeObject);
                        }
                    }
                    /* Store the number of selected ticket types in Global. */
                    Global.TOTAL_SELECTED_SEAT_TYPE = jsonArraySelectedTicket.length();

                    /* AddTickets */
                    new AddTickets(Utils.urlAddTickets,
                            SelectSeatTypeActivity.this,
                            session_id,
                            jsonArraySelectedTicket.toString()).execute();
                }
            });

            actionBar.setCustomView(viewActionBar);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**** Set Select Seat Type *****/
    public class setSelectSeatType extends AsyncTask<Context, Integer, String> {
        Context context;
        String session_id;
        String url;
        /**
         * Holds the response text or "fail". doInBackground returns null, so onPostExecute reads
         * the outcome from this field, not from its result argument.
         */
        String jsonStr;

        public setSelectSeatType(Context _context, String _session_id) {
            context = _context;
            session_id = _session_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first load creates the dialog; reloadSelectSeatType reuses the same one.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(SelectSeatTypeActivity.this);
            }
        }

        @Override
        protected String doInBackground(Context... params) {
            // postData never returns null: it gives the body text for HTTP 200 and "fail" for
            // anything else.
            jsonStr = postData(Utils.urlTicketTypeList, session_id);

            // The comparison ignores case, so a body that is just "fail" in any case is also taken
            // as a failed connection.
            if (!jsonStr.equalsIgnoreCase("fail")) {
                try {
                    JSONObject jsonResponse = new JSONObject(jsonStr);
                    // Expected shape is {"data": {"ticket_type": [...]}}. getString turns a nested
                    // value into text that is parsed again here, so "data" may be either a nested
                    // object or a string holding JSON.
                    JSONObject seattype_data = new JSONObject(jsonResponse.getString("data"));
                    JSONArray seattype_data_tickettype = new JSONArray(seattype_data.getString("ticket_type"));
                    // Created only after the outer objects parse. A JSONException mid-loop leaves
                    // it partly filled, but jsonStr is then "fail", so it is never shown.
                    tickerTypeArrayList = new ArrayList<TicketItem>();

                    // Each entry becomes one TicketItem in server order; getString throws if any
                    // of the seven keys is missing, which fails the whole load.
                    for (int i = 0; i < seattype_data_tickettype.length(); i++) {
                        JSONObject objSeatType = seattype_data_tickettype.getJSONObject(i);
                        areacat_code = objSeatType.getString("areacat_code");
                        ticket_type_code = objSeatType.getString("ticket_type_code");
                        areacat_description = objSeatType.getString("areacat_description");
                        ticket_description = objSeatType.getString("ticket_description");
                        ticket_price = objSeatType.getString("ticket_price");
                        ticket_category = objSeatType.getString("ticket_category");
                        number_of_seat = objSeatType.getString("number_of_seat");

                        TicketItem _objItem = new TicketItem(
                                areacat_code,
                                ticket_type_code,
                                areacat_description,
                                ticket_description,
                                ticket_price,
                                ticket_category,
                                number_of_seat
                        );
                        tickerTypeArrayList.add(_objItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A list that can't be read is a failed load, not a shorter list.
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
            // Only the "fail" sentinel, also set for a response that fails to parse, leads to the
            // alert.
            if (!jsonStr.equalsIgnoreCase("fail")) {
                /* Setup TicketTypeAdapter */
                ticketTypeAdapter = new TicketTypeAdapter(getApplicationContext(), tickerTypeArrayList);
                // Each successful load sets a new adapter over the new list, which is how
                // reloadSelectSeatType refreshes what is shown.
                seatListView.setAdapter(ticketTypeAdapter);
                progressDialog.dismiss();
            } else {
                /* Notice */
                new AlertDialog.Builder(SelectSeatTypeActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Notice")
                        .setMessage("Can not connect. Please check your internet connection.")
                        .setIcon(R.drawable.time_icon)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            // OK dismisses the progress dialog and closes the screen, with the
                            // same transition as the back button.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                progressDialog.dismiss();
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
     * Posts session_id and Utils.OS_NAME as a URL-encoded form. Any status other than 200, and any
     * ClientProtocolException or IOException, leaves the result at "fail". Lines are joined with
     * no separator, so a body of "{" then "\"data\":1}" on two lines comes back as "{\"data\":1}",
     * which JSON parsing accepts.
     */
    protected String postData(String _url, String _session_id) {
        StringBuilder builder = new StringBuilder();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(_url);
        String result = "fail";

        try {
            /* Add data to post */
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("session_id", _session_id));
            nameValuePairs.add(new BasicNameValuePair("os", Utils.OS_NAME));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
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
                result = builder.toString();
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * **** Add Tickets *****
     */
    public class AddTickets extends AsyncTask<Context, Integer, String> {

        Context context;
        String sessionId, ticketTypeList;
        String url;
        String jsonStr;
        /**
         * Starts true; an "ERROR" result or a response that fails to parse sets it false.
         */
        Boolean checkResult = true;

        public AddTickets(String _url, Context _context, String _sessionId, String _ticketTypeList) {
            this.url = _url;
            this.context = _context;
            this.sessionId = _sessionId;
            this.ticketTypeList = _ticketTypeList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Makes a new dialog only when the current one is not showing; progressDialog is
            // non-null here because the list load set it first.
            if (!progressDialog.isShowing()) {
                progressDialog = Utils.createProgressDialog(SelectSeatTypeActivity.this);
            }
        }

        @Override
        protected String doInBackground(Context... params) {
            // "fail" from postAddTickets means no connection or a status other than 200, and leads
            // to the connection alert, not to noSeat.
            jsonStr = postAddTickets(url, sessionId, ticketTypeList);
            if (!jsonStr.equalsIgnoreCase("fail")) {
                try {
                    JSONObject jsonResponse = new JSONObject(jsonStr);
                    // Compared case-sensitively. Any other value counts as success and must carry
                    // data.result.UserSessionId, or the JSONException path marks it failed; a
                    // response with no "result" key also goes there.
                    if (jsonResponse.getString("result").equals("ERROR")) {
                        checkResult = false;
                    } else {
                        JSONObject addtickets_data = new JSONObject(jsonResponse.getString("data"));
                        JSONObject addtickets_data_result = new JSONObject(addtickets_data.getString("result"));
                        // Written on the background thread; AsyncTask makes it visible to
                        // onPostExecute on the UI thread.
                        userSessionId = addtickets_data_result.getString("UserSessionId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkResult = false;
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
            if (!jsonStr.equalsIgnoreCase("fail")) {
                // The seat map opens only when SUM_TICKETS is non-zero and the server did not
                // answer "ERROR". A zero count shows the toast even if the server also reported
                // "ERROR". noSeat() is reached only for a non-zero count with an "ERROR" or
                // unreadable result.
                if (Global.SUM_TICKETS != 0 && checkResult) {
                    // session_id here is the activity field, the same value this task was given as
                    // sessionId.
                    Intent i = new Intent(SelectSeatTypeActivity.this, SeatMapActivity.class);
                    i.putExtra("session_id", session_id);
                    i.putExtra("user_session_id", userSessionId);
                    i.putExtra("json_array_selected_ticket", jsonArraySelectedTicket.toString());
                    i.putExtra("hall", Global.MOVIEDETAIL_RESERVE_BUY.getString("hall"));
                    startActivity(i);
                    overridePendingTransition(R.anim.open_next, R.anim.close_main);
                } else if (Global.SUM_TICKETS == 0) {
                    Toast.makeText(getApplicationContext(), "Please select at least 1 seat", Toast.LENGTH_SHORT).show();
                } else if (!checkResult) {
                    noSeat();
                }
                // Dismissed after whichever branch ran; the three conditions above cover every
                // combination of SUM_TICKETS and checkResult.
                progressDialog.dismiss();
            } else {
                // context is the activity passed in at construction, which the dialog needs.
                // Unlike a failed list load, the screen stays open here, so the selection is kept
                // and forward can be tapped again.
                new AlertDialog.Builder(context)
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

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Same request pattern and failure rules as postData, with ticket_type_list added: the JSON
     * array text travels as one URL-encoded form value between session_id and os.
     */
    protected String postAddTickets(String _url, String _sessionId, String _ticketTypeList) {
        StringBuilder builder = new StringBuilder();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(_url);
        String result = "fail";
        try {
            /* Add data to post */
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("session_id", _sessionId));
            nameValuePairs.add(new BasicNameValuePair("ticket_type_list", _ticketTypeList));
            nameValuePairs.add(new BasicNameValuePair("os", Utils.OS_NAME));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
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
                result = builder.toString();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Override Back Press.
     */
    @Override
    public void onBackPressed() {
        /* Reset ticket count. */
        Global.SUM_TICKETS = 0;
        // super.onBackPressed is not called; finish plus the custom transition gives the same exit
        // as the top bar back button.
        finish();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    /**
     * Reloads the seat type list.
     */
    public void reloadSelectSeatType() {
        /* Execute */
        new setSelectSeatType(getApplicationContext(), session_id).execute();
    }

    /**
     * No Seat Notice
     */
    public void noSeat() {
        // Shown when the server answers "ERROR", or something unreadable, for a non-zero ticket
        // count. OK only closes the dialog and keeps the current selection.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Notice")
                .setMessage("ขออภัยค่ะ กำลังปรับปรุงรอบฉาย หรือประเภทที่นั่ง ที่ท่านเลือกเต็มแล้ว กรุณาเลือกรอบ หรือประเภทที่นั่งใหม่ หรือติดต่อ Box Office สายตรงสาขา 0-2000-0000")
                .setIcon(R.drawable.time_icon)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setCancelable(false)
                .show();
    }
}
