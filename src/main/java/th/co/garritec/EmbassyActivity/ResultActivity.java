/*
 * Shows the result of a reservation or purchase and records it in the local SQLite store before
 * returning to MainActivity. On a fresh start, onCreate fills the screen from the shared Global
 * movie bundle, the Global seat groups and the intent's flag and booking number, draws a QR code,
 * and builds the strings later written to the database. The custom top bar's forward button
 * inserts the row and navigates away. If the activity is recreated with saved state, onCreate
 * skips the screen, inserts the row from the values onSaveInstanceState stored, and leaves at
 * once.
 */
package th.co.garritec.EmbassyActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import th.co.garritec.Adapter.ResultAdapter;
import th.co.garritec.Java.QRCodeEncoder;
import th.co.garritec.Java.SQLiteDB;
import th.co.garritec.Java.Utils;

public class ResultActivity extends AppCompatActivity {

    ListView resultListView;
    TextView txtTitle,txtDate,txtDateDynamic,txtTime,txtTimeDynamic,txtHall,txtHallDynamic,txtQrCode,txtSound,txtSoundAttributes,txtPincode,txtPincodeDynamic,txtNotice,txtNoticeBuy,txtTopbar,txtTimeRemain,txtClock;
    ImageView btnBack,btnForward,moviePoster,movieRating,movieSystem,btnReserve;
    ResultAdapter resultAdapter;
    Typeface tf;

    /**
     * Filled only in the fresh-start branch of onCreate, then read both by the forward button's
     * insert and by onSaveInstanceState.
     */
    String movie_name,date,time,pincode,poster,rating,system,sound,hall,seats,total_price,vistaBookingNumber,flag;
    /**
     * Holds the return value of the most recent InsertData call.
     */
    long insertDB;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Window features must be requested before setContentView adds content, which is why this
        // precedes the layout inflation.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);

        // Loaded on every onCreate; the same Typeface is applied to the labels here and to the top
        // bar title in setActionBar.
        tf = Typeface.createFromAsset(this.getAssets(), "fonts/monbaiti.ttf");

        // A fresh start builds the screen, while a restore with saved state writes the booking
        // immediately and never shows the screen again.
        if (savedInstanceState==null){

            txtTitle = (TextView) findViewById(R.id.movie_title);
            // txtSound and txtSoundAttributes both look up sound_attributes, so they hold the same
            // view.
            txtSound = (TextView) findViewById(R.id.sound_attributes);
            txtDate = (TextView) findViewById(R.id.txtDate);
            txtDateDynamic = (TextView) findViewById(R.id.txtDateDynamic);
            txtTime = (TextView) findViewById(R.id.txtTime);
            txtTimeDynamic = (TextView) findViewById(R.id.txtTimeDynamic);
            txtHall = (TextView) findViewById(R.id.txtHall);
            txtHallDynamic = (TextView) findViewById(R.id.txtHallDynamic);
            txtSoundAttributes = (TextView) findViewById(R.id.sound_attributes);
            txtPincode = (TextView) findViewById(R.id.pinCode);
            txtPincodeDynamic = (TextView) findViewById(R.id.pinCodeDynamic);
            txtNotice = (TextView) findViewById(R.id.notice);
            txtNoticeBuy = (TextView) findViewById(R.id.noticeBuy);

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
            txtPincode.setTypeface(tf);
            txtPincodeDynamic.setTypeface(tf);
            txtNotice.setTypeface(tf);
            txtNoticeBuy.setTypeface(tf);

            resultListView = (ListView) findViewById(R.id.seatListView);

            // Movie details come from the static Global holder rather than from the intent; if it
            // is null, the movie views keep their layout content.
            Bundle movieBundle = Global.MOVIEDETAIL_RESERVE_BUY;
            if (null!=movieBundle){
                AQuery aQuery = new AQuery(this);

                txtTitle.setText(movieBundle.getString("title"));
                aQuery.id(moviePoster).image(movieBundle.getString("poster"));
                // Five rating codes map to their own drawables, and any other code falls back to
                // the general-rating drawable.
                switch (movieBundle.getString("rating")){
                    case "ทป.":
                        movieRating.setImageResource(R.drawable.rate_general_en);
                        break;
                    case "น13+":
                        movieRating.setImageResource(R.drawable.rate_up_13_en);
                        break;
                    case "น15+":
                        movieRating.setImageResource(R.drawable.rate_pg);
                        break;
                    case "น18+":
                        movieRating.setImageResource(R.drawable.rate_up_18_en);
                        break;
                    case "ฉ20-":
                        movieRating.setImageResource(R.drawable.rate_under_20_en);
                        break;
                    default:
                        movieRating.setImageResource(R.drawable.rate_general_en);
                        break;
                }
                // No default case, so a system other than these three leaves the layout's image in
                // place.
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

            // The adapter uses the same Global seat list that the loop below joins into the seats
            // string.
            resultAdapter = new ResultAdapter(this,Global.SEAT_GROUP_RESERVE_AND_BUY);
            resultListView.setAdapter(resultAdapter);
            // Sizes the list to all its rows.
            Utils.setListViewHeightBasedOnChildren(resultListView);

            // The extras supply flag and vistaBookingNumber; without them, both fields and pincode
            // stay null.
            Bundle bundle = getIntent().getExtras();
            if (null!=bundle){
                flag                = bundle.getString("flag");
                vistaBookingNumber  = bundle.getString("vistaBookingNumber");
                // The booking number is shown with 2f letter spacing applied by the helper.
                txtPincodeDynamic.setText(Utils.applyKerning(vistaBookingNumber, 2f));

                if(flag.equalsIgnoreCase("1")){ //Flag เท่ากับ1 คือ ทำรายการซื้อ เราจึงจะแสดงข้อความนี้.
                    // For any flag other than "1", the layout's own label and notice views stay as
                    // they are.
                    txtPincode.setText("Booking No.");
                    txtNotice.setVisibility(View.GONE);
                    txtNoticeBuy.setVisibility(View.VISIBLE);
                }

                ImageView myImage = (ImageView) findViewById(R.id.qrCode);

                QRCodeEncoder qrCodeEncoder;

                // Pixel size requested for the QR bitmap; the booking number must parse as an int,
                // so "4521" encodes as "0004521".
                int dimension = 100;
                // QR content is the booking number zero-padded to 7 digits
                qrCodeEncoder = new QRCodeEncoder(String.format("%07d",Integer.parseInt(vistaBookingNumber)),null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), dimension);
                try {
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                    myImage.setImageBitmap(bitmap);

                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            // The booking number doubles as the pincode stored in the database row.
            pincode             = vistaBookingNumber;
            // Without the bundle the movie's fields stay null, as its views keep their defaults.
            if (null!=movieBundle){
                movie_name          = movieBundle.getString("title");
                date                = movieBundle.getString("date");
                time                = movieBundle.getString("time");
                poster              = movieBundle.getString("poster");
                rating              = movieBundle.getString("rating");
                system              = movieBundle.getString("system");
                sound               = movieBundle.getString("sound");
                hall                = movieBundle.getString("hall");
            }
            // The total price is taken from Global at creation time, not at the moment the forward
            // button is pressed.
            total_price         = Global.TOTAL_PRICE;

            // Joins every seat group with ", ", so the groups "A1-A2" and "B5" give "A1-A2, B5";
            // an empty list leaves seats null.
            for (int i = 0; i < Global.SEAT_GROUP_RESERVE_AND_BUY.size(); i++) {

                String strSeatdata = Global.SEAT_GROUP_RESERVE_AND_BUY.get(i).getSeatSelectedGroup();
                if (i != 0) {
                    seats += ", " + strSeatdata;
                } else {
                    seats = strSeatdata;
                }
            }

            // The top bar, and with it the forward button, is only set up on a fresh start.
            setActionBar();
        } else {
            // These locals shadow the fields, which stay unset here because the activity finishes
            // at the end of this branch.
            String movie_name    = savedInstanceState.getString("movie_name");
            String date          = savedInstanceState.getString("date");
            String time          = savedInstanceState.getString("time");
            String pincode       = savedInstanceState.getString("pincode");
            String poster        = savedInstanceState.getString("poster");
            String rating        = savedInstanceState.getString("rating");
            String system        = savedInstanceState.getString("system");
            String sound         = savedInstanceState.getString("sound");
            String hall          = savedInstanceState.getString("hall");
            String seats         = savedInstanceState.getString("seats");
            String total_price   = savedInstanceState.getString("total_price");

            // This is the Global movie id as it was when the state was saved, not its current
            // value.
            String movie_id      = savedInstanceState.getString("movie_id");
            String flag          = savedInstanceState.getString("flag");

            // The database is opened for writing before the insert; the returned handle is not
            // kept.
            SQLiteDB db = new SQLiteDB(this);
            db.getWritableDatabase();

            insertDB = db.InsertData(movie_name,
                    date,
                    time,
                    pincode,
                    poster,
                    rating,
                    system,
                    sound,
                    hall,
                    seats,
                    total_price,
                    movie_id,
                    flag);

            // The ticket count is reset here just as the forward button resets it, so both exits
            // leave Global in the same state.
            Global.SUM_TICKETS = 0;

            // CLEAR_TOP removes the activities above an existing MainActivity, and only this path
            // adds the booking-complete notice extra.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NOTICE_BOOKING_COMPLETE", true);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Replaces the action bar's content with an inflated top bar whose forward button is the
     * normal way off this screen.
     */
    private void setActionBar(){

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        View viewActionBar = getLayoutInflater().inflate(R.layout.result_topbar, null);
        txtTopbar = (TextView) viewActionBar.findViewById(R.id.txtTicketDetail);
        txtTopbar.setTypeface(tf);

        btnBack = (ImageView)viewActionBar.findViewById(R.id.btnBack);

        btnForward = (ImageView)viewActionBar.findViewById(R.id.btnForward);
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the forward button, the ticket count is reset, the row is written with the
                // current Global movie id, and the activity returns to MainActivity without the
                // notice extra.
                Global.SUM_TICKETS = 0;

                SQLiteDB db = new SQLiteDB(ResultActivity.this);
                db.getWritableDatabase();

                insertDB = db.InsertData(movie_name,
                                        date,
                                        time,
                                        pincode,
                                        poster,
                                        rating,
                                        system,
                                        sound,
                                        hall,
                                        seats,
                                        total_price,
                                        Global.MOVIE_ID_SQLITE_RESERV_AND_BUY,
                                        flag);

                Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        actionBar.setCustomView(viewActionBar);
        // Passing only DISPLAY_SHOW_CUSTOM replaces every display option set earlier, so the bar
        // shows just the custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Because super is not called, leaving this screen takes the forward button or a recreation of
     * the activity.
     */
    @Override
    public void onBackPressed(){
        // Back navigation is disabled on this screen
    }

    /**
     * Saves every value the recreate branch of onCreate needs to write the booking row. The movie
     * id is read from Global here, at save time.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Each key here must match a getString call in onCreate's restore branch, so renaming a
        // key means changing both places.
        savedState.putString("movie_name", movie_name);
        savedState.putString("date", date);
        savedState.putString("time", time);
        savedState.putString("pincode", pincode);
        savedState.putString("poster", poster);
        savedState.putString("rating", rating);
        savedState.putString("system", system);
        savedState.putString("sound", sound);
        savedState.putString("hall", hall);
        savedState.putString("seats", seats);
        savedState.putString("total_price", total_price);
        savedState.putString("movie_id", Global.MOVIE_ID_SQLITE_RESERV_AND_BUY);
        savedState.putString("flag", flag);
    }

}
