/*
 * Shows a pending seat order under a countdown of the booking session's remaining time. The order
 * details are the movie, one to four seat groups with price and quantity, and the order total.
 * Intent extras supply the session id, the total and the milliseconds left, and the shared Global
 * bundle and seat-group list supply the movie and seat rows. Reserve and Buy both open
 * ReserveAndBuyActivity with the same session data, the time still left and a flag naming the
 * path, and reserve is first gated by a showtime check. When the expiry dialog is confirmed, or
 * when the system recreates this screen from saved state, a cancel-order request is posted through
 * Utils.PostCancelOrder and the user is sent back to MainActivity.
 */
package th.co.garritec.EmbassyActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import th.co.garritec.Analytics.AnalyticManager;
import th.co.garritec.Java.SeatGroupReserveAndBuy;
import th.co.garritec.Java.Utils;

public class ReserveAndBuyOrderActivity extends AppCompatActivity {
    TextView txtTopbar, txtTimeRemain, txtClock;
    ImageView btnBack, btnForward;
    CountDownTimer timer;
    Typeface tf;

    //session
    String userSessionId;
    /**
     * Order total as a string, shown through Utils.moviePrice, copied to Global.TOTAL_PRICE and
     * forwarded unchanged to the next screen.
     */
    String valueInCents;
    /**
     * currentTime holds the milliseconds left when this screen opened and seeds the countdown.
     * currentTime_2nd is refreshed on every tick, so the next screen continues from what remains
     * rather than from the start value. It stays 0 until the first tick arrives.
     */
    long currentTime, currentTime_2nd;
    boolean isInFront;
    boolean timeUpWhileAway;

    // Movie Detail
    TextView txtTitle, txtSound;
    TextView txtDate, txtDateDynamic;
    TextView txtTime, txtTimeDynamic;
    TextView txtHall, txtHallDynamic;
    TextView txtSoundAttributes;
    ImageView moviePoster;
    ImageView movieRating;
    ImageView movieSystem;

    //Table Layout
    TableLayout tableLayout1;
    TableLayout tableLayout2;
    TableLayout tableLayout3;
    TableLayout tableLayout4;
    /**
     * Shared list holding one entry per selected seat type, and its size picks which of the four
     * tables is shown.
     */
    ArrayList<SeatGroupReserveAndBuy> seatGroupReserveAndBuys;
    int totalSelectedSeatType;

    /**
     * Seat-row views are numbered table then row, so txtSeatName32 is row 2 of the three-row
     * table. Each table has as many rows as its number, so table 4 uses rows 41 to 44.
     */
    TextView txtSeatName11, txtSeatName21, txtSeatName22, txtSeatName31, txtSeatName32, txtSeatName33, txtSeatName41, txtSeatName42, txtSeatName43, txtSeatName44;
    TextView txtSeatPrice11, txtSeatPrice21, txtSeatPrice22, txtSeatPrice31, txtSeatPrice32, txtSeatPrice33, txtSeatPrice41, txtSeatPrice42, txtSeatPrice43, txtSeatPrice44;
    TextView txtSeatNo11, txtSeatNo21, txtSeatNo22, txtSeatNo31, txtSeatNo32, txtSeatNo33, txtSeatNo41, txtSeatNo42, txtSeatNo43, txtSeatNo44;
    TextView txtSeatData11, txtSeatData21, txtSeatData22, txtSeatData31, txtSeatData32, txtSeatData33, txtSeatData41, txtSeatData42, txtSeatData43, txtSeatData44;
    /**
     * One total label and one total-price view per table, and whichever table is shown gets the
     * same order total.
     */
    TextView txtSeatTotal12, txtSeatTotal23, txtSeatTotal34, txtSeatTotal45;
    TextView txtSeatTotalPrice12, txtSeatTotalPrice23, txtSeatTotalPrice34, txtSeatTotalPrice45;

    // Button
    ImageView btnReserve,btnBuy;

    /**
     * Value of the "flag" extra sent to ReserveAndBuyActivity, telling it whether the user chose
     * reserve ("0") or buy ("1").
     */
    static String FLAG_RESERVE = "0";
    static String FLAG_BUY = "1";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reserve_and_buy);
        Bundle b = getIntent().getExtras();

        // With no extras the session id and total stay null and the countdown starts from 0 ms, so
        // it finishes right away. Because isInFront is still false during onCreate, the expiry
        // dialog is then deferred to onResume.
        if(b!=null){
            userSessionId = b.getString("user_session_id");
            valueInCents = b.getString("value_in_cents");
            currentTime = b.getLong("current_time");
           // Written only when extras exist, and otherwise Global.TOTAL_PRICE keeps whatever value
           // it already had.
           Global.TOTAL_PRICE = valueInCents;
        }

        // A fresh start builds the screen, while a non-null saved state means the system recreated
        // this activity, and that branch abandons the order instead.
        if (savedInstanceState == null) {
            tf = Typeface.createFromAsset(getAssets(), "fonts/monbaiti.ttf");

            // Timer
            txtTimeRemain = (TextView) findViewById(R.id.txtTimeRemain);
            txtClock = (TextView) findViewById(R.id.txtClock);
            // The anonymous subclass supplies the real tick and finish behaviour. Ticks come every
            // 1000 ms, and each one shows the remaining time and records it for the next screen.
            timer = new timeCount(currentTime, 1000) {
                @Override
                public void onTick(long l) {

                    txtClock.setText(Utils.formatTime(l));
                    currentTime_2nd = l;
                }

                @Override
                public void onFinish() {
                    txtClock.setText("00:00");
                    // The expiry dialog is shown only while this screen is in the foreground, with
                    // isInFront set in onResume and onPause. If the timer ends while paused,
                    // onResume shows it.
                    if(isInFront) {
                        timeUp(ReserveAndBuyOrderActivity.this);
                    } else {
                        timeUpWhileAway = true;
                    }
                }
            }.start();
            txtTimeRemain.setTypeface(tf);
            txtClock.setTypeface(tf);

            txtTitle = (TextView) findViewById(R.id.movie_title);
            txtSound = (TextView) findViewById(R.id.sound_attributes);

            txtDate = (TextView) findViewById(R.id.txtDate);
            txtDateDynamic = (TextView) findViewById(R.id.txtDateDynamic);
            txtTime = (TextView) findViewById(R.id.txtTime);
            txtTimeDynamic = (TextView) findViewById(R.id.txtTimeDynamic);
            txtHall = (TextView) findViewById(R.id.txtHall);
            txtHallDynamic = (TextView) findViewById(R.id.txtHallDynamic);

            txtSoundAttributes = (TextView) findViewById(R.id.sound_attributes);

            moviePoster = (ImageView) findViewById(R.id.movie_cover);
            movieRating = (ImageView) findViewById(R.id.movie_rating);
            movieSystem = (ImageView) findViewById(R.id.movie_system);

            txtTitle.setTypeface(tf);
            txtSound.setTypeface(tf);

            txtDate.setTypeface(tf);
            txtDateDynamic.setTypeface(tf);
            txtTime.setTypeface(tf);
            txtTimeDynamic.setTypeface(tf);
            txtHall.setTypeface(tf);
            txtHallDynamic.setTypeface(tf);
            txtSoundAttributes.setTypeface(tf);

            // Movie details come from the shared Global bundle rather than this intent's extras,
            // and when it is null the movie fields are left unset.
            final Bundle movieBundle = Global.MOVIEDETAIL_RESERVE_BUY;
            if(movieBundle != null){
                AQuery androidQuery = new AQuery(this);
                txtTitle.setText(movieBundle.getString("title"));
                // AQuery loads the image named by the "poster" string into the poster view.
                androidQuery.id(moviePoster).image(movieBundle.getString("poster"));
                // Movie Rating
                switch (movieBundle.getString("rating")){
                    case "น13+":
                        movieRating.setImageResource(R.drawable.rate_up_13_en);
                        break;
                    case "น18+":
                        movieRating.setImageResource(R.drawable.rate_up_18_en);
                        break;
                    case "ทป.":
                        movieRating.setImageResource(R.drawable.rate_general_en);
                        break;
                    default:
                        movieRating.setImageResource(R.drawable.rate_general_en);
                        break;
                }

                // Movie System
                switch (movieBundle.getString("system")){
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

                txtSoundAttributes.setText(movieBundle.getString("sound"));
                txtDateDynamic.setText(movieBundle.getString("date"));
                txtTimeDynamic.setText(movieBundle.getString("time"));
                txtHallDynamic.setText(movieBundle.getString("hall"));


            }

            // [Reserve & Buy] Table Layout
            txtSeatName11 = (TextView) findViewById(R.id.txtSeatName11);
            txtSeatName21 = (TextView) findViewById(R.id.txtSeatName21);
            txtSeatName31 = (TextView) findViewById(R.id.txtSeatName31);
            txtSeatName41 = (TextView) findViewById(R.id.txtSeatName41);

            txtSeatPrice11 = (TextView) findViewById(R.id.txtSeatPrice11);
            txtSeatPrice21 = (TextView) findViewById(R.id.txtSeatPrice21);
            txtSeatPrice31 = (TextView) findViewById(R.id.txtSeatPrice31);
            txtSeatPrice41 = (TextView) findViewById(R.id.txtSeatPrice41);

            txtSeatNo11 = (TextView) findViewById(R.id.txtSeatNo11);
            txtSeatNo21 = (TextView) findViewById(R.id.txtSeatNo21);
            txtSeatNo31 = (TextView) findViewById(R.id.txtSeatNo31);
            txtSeatNo41 = (TextView) findViewById(R.id.txtSeatNo41);

            txtSeatData11 = (TextView) findViewById(R.id.txtSeatData11);
            txtSeatData21 = (TextView) findViewById(R.id.txtSeatData21);
            txtSeatData31 = (TextView) findViewById(R.id.txtSeatData31);
            txtSeatData41 = (TextView) findViewById(R.id.txtSeatData41);

            txtSeatName22 = (TextView) findViewById(R.id.txtSeatName22);
            txtSeatName32 = (TextView) findViewById(R.id.txtSeatName32);
            txtSeatName42 = (TextView) findViewById(R.id.txtSeatName42);

            txtSeatPrice22 = (TextView) findViewById(R.id.txtSeatPrice22);
            txtSeatPrice32 = (TextView) findViewById(R.id.txtSeatPrice32);
            txtSeatPrice42 = (TextView) findViewById(R.id.txtSeatPrice42);

            txtSeatNo22 = (TextView) findViewById(R.id.txtSeatNo22);
            txtSeatNo32 = (TextView) findViewById(R.id.txtSeatNo32);
            txtSeatNo42 = (TextView) findViewById(R.id.txtSeatNo42);

            txtSeatData22 = (TextView) findViewById(R.id.txtSeatData22);
            txtSeatData32 = (TextView) findViewById(R.id.txtSeatData32);
            txtSeatData42 = (TextView) findViewById(R.id.txtSeatData42);

            txtSeatName33 = (TextView) findViewById(R.id.txtSeatName33);
            txtSeatName43 = (TextView) findViewById(R.id.txtSeatName43);

            txtSeatPrice33 = (TextView) findViewById(R.id.txtSeatPrice33);
            txtSeatPrice43 = (TextView) findViewById(R.id.txtSeatPrice43);

            txtSeatNo33 = (TextView) findViewById(R.id.txtSeatNo33);
            txtSeatNo43 = (TextView) findViewById(R.id.txtSeatNo43);

            txtSeatData33 = (TextView) findViewById(R.id.txtSeatData33);
            txtSeatData43 = (TextView) findViewById(R.id.txtSeatData43);

            txtSeatName44 = (TextView) findViewById(R.id.txtSeatName44);
            txtSeatPrice44 = (TextView) findViewById(R.id.txtSeatPrice44);
            txtSeatNo44 = (TextView) findViewById(R.id.txtSeatNo44);
            txtSeatData44 = (TextView) findViewById(R.id.txtSeatData44);

            txtSeatTotal12 = (TextView) findViewById(R.id.txtSeatTotal12);
            txtSeatTotalPrice12 = (TextView) findViewById(R.id.txtSeatTotalPrice12);

            txtSeatTotal23 = (TextView) findViewById(R.id.txtSeatTotal23);
            txtSeatTotalPrice23 = (TextView) findViewById(R.id.txtSeatTotalPrice23);

            txtSeatTotal34 = (TextView) findViewById(R.id.txtSeatTotal34);
            txtSeatTotalPrice34 = (TextView) findViewById(R.id.txtSeatTotalPrice34);

            txtSeatTotal45 = (TextView) findViewById(R.id.txtSeatTotal45);
            txtSeatTotalPrice45 = (TextView) findViewById(R.id.txtSeatTotalPrice45);

            txtSeatName11.setTypeface(tf);
            txtSeatName21.setTypeface(tf);
            txtSeatName31.setTypeface(tf);
            txtSeatName41.setTypeface(tf);

            txtSeatPrice11.setTypeface(tf);
            txtSeatPrice21.setTypeface(tf);
            txtSeatPrice31.setTypeface(tf);
            txtSeatPrice41.setTypeface(tf);

            txtSeatNo11.setTypeface(tf);
            txtSeatNo21.setTypeface(tf);
            txtSeatNo31.setTypeface(tf);
            txtSeatNo41.setTypeface(tf);

            txtSeatData11.setTypeface(tf);
            txtSeatData21.setTypeface(tf);
            txtSeatData31.setTypeface(tf);
            txtSeatData41.setTypeface(tf);

            txtSeatName22.setTypeface(tf);
            txtSeatName32.setTypeface(tf);
            txtSeatName42.setTypeface(tf);

            txtSeatPrice22.setTypeface(tf);
            txtSeatPrice32.setTypeface(tf);
            txtSeatPrice42.setTypeface(tf);

            txtSeatNo22.setTypeface(tf);
            txtSeatNo32.setTypeface(tf);
            txtSeatNo42.setTypeface(tf);

            txtSeatData22.setTypeface(tf);
            txtSeatData32.setTypeface(tf);
            txtSeatData42.setTypeface(tf);

            txtSeatName33.setTypeface(tf);
            txtSeatName43.setTypeface(tf);

            txtSeatPrice33.setTypeface(tf);
            txtSeatPrice43.setTypeface(tf);

            txtSeatNo33.setTypeface(tf);
            txtSeatNo43.setTypeface(tf);

            txtSeatData33.setTypeface(tf);
            txtSeatData43.setTypeface(tf);

            txtSeatName44.setTypeface(tf);
            txtSeatPrice44.setTypeface(tf);
            txtSeatNo44.setTypeface(tf);
            txtSeatData44.setTypeface(tf);

            txtSeatTotal12.setTypeface(tf);
            txtSeatTotalPrice12.setTypeface(tf);

            txtSeatTotal23.setTypeface(tf);
            txtSeatTotalPrice23.setTypeface(tf);

            txtSeatTotal34.setTypeface(tf);
            txtSeatTotalPrice34.setTypeface(tf);

            txtSeatTotal45.setTypeface(tf);
            txtSeatTotalPrice45.setTypeface(tf);

            tableLayout1 = (TableLayout) findViewById(R.id.tbMain1);
            tableLayout2 = (TableLayout) findViewById(R.id.tbMain2);
            tableLayout3 = (TableLayout) findViewById(R.id.tbMain3);
            tableLayout4 = (TableLayout) findViewById(R.id.tbMain4);
            // The case chosen below reads entries 0 to n-1 of this list, so n must equal its size,
            // which it does because both come from the same list.
            seatGroupReserveAndBuys = Global.SEAT_GROUP_RESERVE_AND_BUY;
            totalSelectedSeatType = Global.SEAT_GROUP_RESERVE_AND_BUY.size();

            // Only counts 1 to 4 have a table, so with 0 or more than 4 seat types no table is
            // made visible and no row is filled. Each case fills rows in list order: with two seat
            // types, entry 0 goes to row 21 and entry 1 to row 22. A price line ends in "Baht x 2"
            // when two seats of that type were chosen.
            switch (totalSelectedSeatType) {
                case 1:
                    tableLayout1.setVisibility(View.VISIBLE);
                    // The total shown is the order value from the intent, not a sum of the rows
                    // computed here.
                    txtSeatTotalPrice12.setText(Utils.moviePrice(valueInCents)+" Baht");
                    txtSeatName11.setText(seatGroupReserveAndBuys.get(0).getSeatDesc());
                    txtSeatPrice11.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(0).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(0).getSeatQty()));
                    txtSeatData11.setText(seatGroupReserveAndBuys.get(0).getSeatSelectedGroup());
                    break;
                case 2:
                    tableLayout2.setVisibility(View.VISIBLE);
                    txtSeatTotalPrice23.setText(Utils.moviePrice(valueInCents)+" Baht");
                    txtSeatName21.setText(seatGroupReserveAndBuys.get(0).getSeatDesc());
                    txtSeatPrice21.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(0).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(0).getSeatQty()));
                    txtSeatData21.setText(seatGroupReserveAndBuys.get(0).getSeatSelectedGroup());

                    txtSeatName22.setText(seatGroupReserveAndBuys.get(1).getSeatDesc());
                    txtSeatPrice22.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(1).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(1).getSeatQty()));
                    txtSeatData22.setText(seatGroupReserveAndBuys.get(1).getSeatSelectedGroup());
                    break;
                case 3:
                    tableLayout3.setVisibility(View.VISIBLE);
                    txtSeatTotalPrice34.setText(Utils.moviePrice(valueInCents)+" Baht");
                    txtSeatName31.setText(seatGroupReserveAndBuys.get(0).getSeatDesc());
                    txtSeatPrice31.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(0).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(0).getSeatQty()));
                    txtSeatData31.setText(seatGroupReserveAndBuys.get(0).getSeatSelectedGroup());

                    txtSeatName32.setText(seatGroupReserveAndBuys.get(1).getSeatDesc());
                    txtSeatPrice32.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(1).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(1).getSeatQty()));
                    txtSeatData32.setText(seatGroupReserveAndBuys.get(1).getSeatSelectedGroup());

                    txtSeatName33.setText(seatGroupReserveAndBuys.get(2).getSeatDesc());
                    txtSeatPrice33.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(2).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(2).getSeatQty()));
                    txtSeatData33.setText(seatGroupReserveAndBuys.get(2).getSeatSelectedGroup());
                    break;
                case 4:
                    tableLayout4.setVisibility(View.VISIBLE);
                    txtSeatTotalPrice45.setText(Utils.moviePrice(valueInCents)+" Baht");
                    txtSeatName41.setText(seatGroupReserveAndBuys.get(0).getSeatDesc());
                    txtSeatPrice41.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(0).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(0).getSeatQty()));
                    txtSeatData41.setText(seatGroupReserveAndBuys.get(0).getSeatSelectedGroup());

                    txtSeatName42.setText(seatGroupReserveAndBuys.get(1).getSeatDesc());
                    txtSeatPrice42.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(1).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(1).getSeatQty()));
                    txtSeatData42.setText(seatGroupReserveAndBuys.get(1).getSeatSelectedGroup());

                    txtSeatName43.setText(seatGroupReserveAndBuys.get(2).getSeatDesc());
                    txtSeatPrice43.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(2).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(2).getSeatQty()));
                    txtSeatData43.setText(seatGroupReserveAndBuys.get(2).getSeatSelectedGroup());

                    txtSeatName44.setText(seatGroupReserveAndBuys.get(3).getSeatDesc());
                    txtSeatPrice44.setText(Utils.moviePrice(seatGroupReserveAndBuys.get(3).getSeatPrice())+ " Baht x " + Integer.toString(seatGroupReserveAndBuys.get(3).getSeatQty()));
                    txtSeatData44.setText(seatGroupReserveAndBuys.get(3).getSeatSelectedGroup());
                    break;
            }


            // Button
            btnReserve = (ImageView) findViewById(R.id.btnReserve);
            // Reserving goes ahead only when checkAvaliableTicket accepts the showtime date and
            // time, and otherwise a notice dialog is shown and the user stays on this screen.
            btnReserve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Uses the movieBundle captured in onCreate, so that bundle must have been
                   // non-null when the screen was built.
                   if(checkAvaliableTicket(movieBundle.getString("date"),movieBundle.getString("time"))){
                       AnalyticManager.getInstance(getApplicationContext())
                               .sendOnclickReserveBtn(movieBundle.getString("title"));
                       Intent i = new Intent(ReserveAndBuyOrderActivity.this, ReserveAndBuyActivity.class);
                       i.putExtra("user_session_id",userSessionId);
                       i.putExtra("value_in_cents",valueInCents);
                       // Sends the latest remaining time, so the next countdown resumes where this
                       // one stands.
                       i.putExtra("current_time",currentTime_2nd);
                       i.putExtra("flag", FLAG_RESERVE);
                       startActivity(i);
                       overridePendingTransition(R.anim.open_next, R.anim.close_main);
                   }else{
                       notAvaliableDialog(ReserveAndBuyOrderActivity.this);
                   }
                }
            });

            btnBuy = (ImageView) findViewById(R.id.btnBuy);
            // Buying is not gated by the showtime check and reads the Global movie bundle again at
            // click time.
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle movieBundle = Global.MOVIEDETAIL_RESERVE_BUY;
                    AnalyticManager.getInstance(getApplicationContext())
                            .sendOnclickBuyBtn(movieBundle.getString("title"));

                    Intent i = new Intent(ReserveAndBuyOrderActivity.this, ReserveAndBuyActivity.class);
                    i.putExtra("user_session_id",userSessionId);
                    i.putExtra("value_in_cents",valueInCents);
                    i.putExtra("movie_name",movieBundle.getString("title"));
                    // The showing time joins the date passed through Utils.getDateTimeReverse with
                    // the time plus seconds, so a time of "19:30" ends as "19:30:00".
                    i.putExtra("time_showing",Utils.getDateTimeReverse(movieBundle.getString("date"))+" "+movieBundle.getString("time")+":00");
                    // A hall value of "5" is sent as "Theatre 5".
                    i.putExtra("theatre","Theatre "+movieBundle.getString("hall"));

                    i.putExtra("current_time",currentTime_2nd);
                    i.putExtra("flag", FLAG_BUY);
                    startActivity(i);
                    overridePendingTransition(R.anim.open_next, R.anim.close_main);
                }
            });

            // The top bar is built last, and its back button cancels the timer created above.
            setActionBar();
        } else {
            // The ticket count shared through Global is reset because this order is being dropped.
            // On this path no views, timer or buttons were set up in this instance.
            Global.SUM_TICKETS = 0;
            if(timer != null) {
                timer.cancel();
            }


            // Cancel the order and return to the main screen
            new Utils.PostCancelOrder(ReserveAndBuyOrderActivity.this, Utils.urlCancelOrder, userSessionId).execute();
            Intent i = new Intent(ReserveAndBuyOrderActivity.this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the top and
            // closes every activity above it, and finish() closes this one as well.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }


    /**
     * Base CountDownTimer with empty callbacks. The instance made in onCreate overrides both, so
     * this class contributes only its constructor.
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
     * Returns true when a showtime may still be reserved: any date other than today's passes, and
     * a showtime today must start at least 60 minutes after the current minute. The date needs at
     * least 10 characters, with day at 0-1, month at 3-4 and year at 6-9. The time needs at least
     * 5, with hours at 0-1 and minutes at 3-4. Shorter input throws
     * StringIndexOutOfBoundsException, and non-digit hours or minutes throw NumberFormatException.
     */
    @SuppressLint({"SimpleDateFormat", "LongLogTag"})
    public boolean checkAvaliableTicket(String _dateData, String _timeData ){
        // Today's stamp uses the device's default time zone, and its first eight characters match
        // the ddMMyyyy form rebuilt from the showtime date below.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmm");
        String currentDateandTime = sdf.format(new Date());

        String currentDate = currentDateandTime.substring(0, 8);
        String currentTime = currentDateandTime.substring(8, 12);


        // Check date
        String dateData = _dateData.substring(0, 10);
        String d = dateData.substring(0, 2);
        String m = dateData.substring(3, 5);
        String y = dateData.substring(6, 10);

        // Day, month and year are joined without the characters at index 2 and 5, giving the same
        // eight-digit form as today's stamp.
        String date = d + m + y;


        // Check time
        String timeData = _timeData.substring(0, 5);
        int hr = Integer.parseInt(timeData.substring(0, 2));
        int min = Integer.parseInt(timeData.substring(3, 5));
        // Showtime and current time are both turned into minutes since midnight, so 19:30 becomes
        // 19*60 + 30 = 1170.
        int mm = hr*60 + min;


        int hrLocal = Integer.parseInt(currentTime.substring(0, 2));
        int minLocal = Integer.parseInt(currentTime.substring(2, 4));
        int mmLocal = hrLocal*60 + minLocal;


        boolean result = false;

        if(!currentDate.equals(date)) {
            result = true;
        }else {
            // Same-day rule: with the clock at 18:30 (1110 minutes), a 19:30 show gives 1170 -
            // 1110 = 60 and passes, while 19:29 gives 59 and fails. A show earlier today gives a
            // negative difference and fails.
            if(mm-mmLocal >= 60) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Notice shown when reserving is refused. It can't be closed with Back or by tapping outside;
     * only the yes button dismisses it. The text uses the static typeface from
     * MainActivity.
     */
    public void notAvaliableDialog(final Context context){
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_timestate);
        // The window background is made transparent, so only the dialog layout's own drawing is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView txtDialogNotice = (TextView) dialog.findViewById(R.id.txtNotice);
        final TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);
        final TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);

        txtDialogNotice.setTypeface(MainActivity.tf);
        txtYes.setTypeface(MainActivity.tf);
        txtNo.setTypeface(MainActivity.tf);

        LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Replaces the action bar's content with a custom top bar, and does nothing when the activity
     * has no support action bar.
     */
    private void setActionBar () {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            View viewActionBar = getLayoutInflater().inflate(R.layout.reserve_and_buy_topbar, null);
            txtTopbar = (TextView) viewActionBar.findViewById(R.id.txtTopReserveAndBuy);
            txtTopbar.setTypeface(tf);
            btnBack = (ImageView) viewActionBar.findViewById(R.id.btnBack);
            btnForward = (ImageView) viewActionBar.findViewById(R.id.btnForward);

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling stops further ticks and the expiry callback, so a closed screen
                    // never raises the expiry handling.
                    timer.cancel();
                    finish();
                    // Reverse of the open_next/close_main animation pair used when moving forward
                    // from this screen.
                    overridePendingTransition(R.anim.open_main, R.anim.close_next);
                }
            });

            actionBar.setCustomView(viewActionBar);
            // setDisplayOptions with a single flag replaces all display options, leaving the
            // custom view as what the bar shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Shows the expiry notice. It cannot be cancelled, so Ok is the only way out, and Ok drops the
     * order and returns to MainActivity by the same steps as the recreation branch of onCreate.
     */
    public void timeUp(Context context) {

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Notice")
                .setMessage("Your session has expired")
                .setIcon(R.drawable.time_icon)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Resets the shared ticket count before the cancel request is posted for
                        // this session.
                        Global.SUM_TICKETS = 0;
                        new Utils.PostCancelOrder(ReserveAndBuyOrderActivity.this, Utils.urlCancelOrder, userSessionId).execute();
                        Intent i = new Intent(ReserveAndBuyOrderActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown, as the top-bar back button does.
        timer.cancel();
        finish();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    @Override
    public void onResume() {
        super.onResume();
        isInFront = true;
        // The flag is cleared before the dialog is shown, so a later resume does not show it a
        // second time.
        if (timeUpWhileAway) {
            timeUpWhileAway = false;
            timeUp(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, a finishing countdown only sets timeUpWhileAway instead of opening a
        // dialog over a paused screen.
        isInFront = false;
    }
}
