/*
 * Shows one stored ticket, using the values passed as intent extras: poster, title, sound, date,
 * time, hall, seats, price, rating and system icons, the pincode, and a QR code built from the
 * pincode. Tapping the poster opens MyTicketMovieDetailActivity for the same movie and date. A
 * custom action bar has a back button and a delete label. Delete asks for confirmation in a
 * dialog, removes the ticket from SQLiteDB by its ticket_id and closes the screen. Every way back
 * uses the same open_main/close_next transition.
 */
package th.co.garritec.EmbassyActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import th.co.garritec.Java.QRCodeEncoder;
import th.co.garritec.Java.SQLiteDB;
import th.co.garritec.Java.Utils;

public class TicketDetailActivity extends AppCompatActivity{

	Bundle bundle;
	String vistaBookingNumber;
	
	Typeface tf;
	
	TextView	txtTopbar,
				txtTitle,
				txtSound,
				txtDate,
				txtDateDynamic,
				txtTime,
				txtTimeDynamic,
				txtHall,
				txtHallDynamic,
				txtSeatNo,
				txtSeatNoDynamic,
				txtTotalPrice,
				txtTotalPriceDynamic,
				txtPincode,
				txtNotice,
				txtNoticeBuy,
				txtDelete;
	
	ImageView	imgPoster,
				imgRating,
				imgSystem,
				btnBack,
				btnForward,
				btnReserve;

	TextToSpeech tts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView; requesting one after content
		// is added throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_detail);
		
		// One font is loaded here and applied to every text view, including the action bar and
		// dialog ones built later.
		tf = Typeface.createFromAsset(getAssets(), "fonts/monbaiti.ttf");
		
		imgPoster 			= (ImageView) findViewById(R.id.movie_cover);
		imgRating 			= (ImageView) findViewById(R.id.movie_rating);
		imgSystem 			= (ImageView) findViewById(R.id.movie_system);
		
		txtTitle			= (TextView) findViewById(R.id.movie_title);
		txtSound			= (TextView) findViewById(R.id.sound_attributes);
		txtDate				= (TextView) findViewById(R.id.txtDate);
		txtDateDynamic		= (TextView) findViewById(R.id.txtDateDynamic);
		txtTime				= (TextView) findViewById(R.id.txtTime);
		txtTimeDynamic		= (TextView) findViewById(R.id.txtTimeDynamic);
		txtHall				= (TextView) findViewById(R.id.txtHall);
		txtHallDynamic  	= (TextView) findViewById(R.id.txtHallDynamic);
		txtSeatNo			= (TextView) findViewById(R.id.txtSeatNo);
		txtSeatNoDynamic	= (TextView) findViewById(R.id.txtSeatNoDynamic);
		txtTotalPrice		= (TextView) findViewById(R.id.txtTotalPrice);
		txtTotalPriceDynamic= (TextView) findViewById(R.id.txtTotalPriceDynamic);
		txtPincode			= (TextView) findViewById(R.id.txtPincode);
		txtNotice			= (TextView) findViewById(R.id.notice);
		txtNoticeBuy		= (TextView) findViewById(R.id.noticeBuy);

		txtTitle.setTypeface(tf);
		txtSound.setTypeface(tf);
		txtDate.setTypeface(tf);
		txtDateDynamic.setTypeface(tf);
		txtTime.setTypeface(tf);
		txtTimeDynamic.setTypeface(tf);
		txtHall.setTypeface(tf);
		txtHallDynamic.setTypeface(tf);
		txtSeatNo.setTypeface(tf);
		txtSeatNoDynamic.setTypeface(tf);
		txtTotalPrice.setTypeface(tf);
		txtTotalPriceDynamic.setTypeface(tf);
		txtPincode.setTypeface(tf);
		txtNotice.setTypeface(tf);
		txtNoticeBuy.setTypeface(tf);

		// Without extras the views keep their layout defaults and no QR code or poster click is
		// set, but the action bar is still built below.
		bundle = getIntent().getExtras();
		if(bundle != null){

			AQuery aq = new AQuery(this);
			aq.id(imgPoster).image(bundle.getString("poster"));
			txtTitle.setText(bundle.getString("movie_name"));
			txtSound.setText(bundle.getString("sound"));
			txtDateDynamic.setText(bundle.getString("date"));
			txtTimeDynamic.setText(bundle.getString("time"));
			txtHallDynamic.setText(bundle.getString("hall"));
			txtSeatNoDynamic.setText(bundle.getString("seats"));
			// The raw total_price extra is formatted by Utils.moviePrice and then suffixed with
			// the currency word.
			txtTotalPriceDynamic.setText(Utils.moviePrice(bundle.getString("total_price"))+" Baht");

			// The flag, rating and system extras must be present, because equalsIgnoreCase and the
			// string switches dereference them. Flag "1" swaps the default notice for the purchase
			// notice.
			if(bundle.getString("flag").equalsIgnoreCase("1")){
				txtNotice.setVisibility(View.GONE);
				txtNoticeBuy.setVisibility(View.VISIBLE);
			}

			// Rating text is matched exactly. Any text not listed falls back to the same icon as
			// the first case.
			switch(bundle.getString("rating")){

				case "ทป.":
					imgRating.setImageResource(R.drawable.rate_general_en);
					break;

				case "น15+":
					imgRating.setImageResource(R.drawable.rate_pg);
					break;

				case "น13+":
					imgRating.setImageResource(R.drawable.rate_up_13_en);
					break;
				case "น18+":
					imgRating.setImageResource(R.drawable.rate_up_18_en);
					break;

				case "ฉ20-":
					imgRating.setImageResource(R.drawable.rate_under_20_en);
					break;

				default:
					imgRating.setImageResource(R.drawable.rate_general_en);
					break;
			}

			// This switch has no default, so an unlisted system value leaves whatever image the
			// layout sets.
			switch(bundle.getString("system")){

				case "Digital":
					imgSystem.setImageResource(R.drawable.detail_icon_2);
					break;

				case "Digital3D":
					imgSystem.setImageResource(R.drawable.detail_icon_3);
					break;

				case "HFR3D":
					imgSystem.setImageResource(R.drawable.detail_icon_4);
					break;



			}

			// The pincode is shown spaced out through Utils.applyKerning, while the raw value is
			// kept for the QR code.
			txtPincode.setText(Utils.applyKerning(bundle.getString("pincode"), 2));
			vistaBookingNumber = bundle.getString("pincode");

			ImageView myImage = (ImageView) findViewById(R.id.qrCode);

			// The pincode is parsed as an int and zero-padded to at least seven digits: "4821"
			// becomes "0004821", and longer values stay as they are. Text that is not a number, or
			// that exceeds the int range, throws NumberFormatException, which is not caught here.
			String qrCode = String.format ("%07d", Integer.parseInt(vistaBookingNumber));

			int smallerDimension = 200;

			//Encode with a QR Code image
			QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrCode,
					null,
					"TEXT_TYPE",
					BarcodeFormat.QR_CODE.toString(),
					smallerDimension);
			// If encoding fails the error is only logged, and the QR image view stays empty.
			try {
				Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
				myImage.setImageBitmap(bitmap);

			} catch (WriterException e) {
				e.printStackTrace();
			}

			// The listener reads the bundle field when it is clicked, passing on the same movie_id
			// and date extras this screen received.
			imgPoster.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent i = new Intent(TicketDetailActivity.this, MyTicketMovieDetailActivity.class);
					i.putExtra("movie_id", bundle.getString("movie_id"));
					i.putExtra("date", bundle.getString("date"));
					startActivity(i);
					overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
			});

		} /* END IF */

		setActionBar();
	}


	/**
	 * Replaces the action bar content with the ticket_detail_topbar layout. The back arrow and
	 * delete label are wired from inside that custom view.
	 */
	private void setActionBar(){



		final ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		View viewActionBar = getLayoutInflater().inflate(R.layout.ticket_detail_topbar, null);
		txtTopbar = (TextView)viewActionBar.findViewById(R.id.txtTicketDetail);
		txtTopbar.setTypeface(tf);
		
		txtDelete = (TextView)viewActionBar.findViewById(R.id.txtDelete);
		txtDelete.setTypeface(tf);

		btnBack = (ImageView)viewActionBar.findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.open_main, R.anim.close_next);
			}

		});
		
		txtDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Create custom dialog object
				final Dialog dialog = new Dialog(TicketDetailActivity.this,R.style.FullHeightDialog);
				// Include dialog.xml file
				dialog.setContentView(R.layout.dialog);
				// A transparent window background lets the dialog layout's own shape show instead
				// of the default dialog frame.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

				// set values for custom dialog components - text and buttons
				TextView txtDialogNotice = (TextView) dialog.findViewById(R.id.txtNotice);
				TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);
				TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
				
				txtDialogNotice.setTypeface(tf);
				txtYes.setTypeface(tf);
				txtNo.setTypeface(tf);



				LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.btnYes);
				LinearLayout btnNo = (LinearLayout) dialog.findViewById(R.id.btnNo);
				
				
				
				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						SQLiteDB db = new SQLiteDB(TicketDetailActivity.this);
						// The record is keyed by the ticket_id extra. After the delete, the dialog
						// and this screen both close, and MyTicketFragment rereads the database in
						// onResume.
						db.DeleteTicketIdRecord(bundle.getString("ticket_id"));
						dialog.dismiss();
						finish();
						overridePendingTransition(R.anim.open_main, R.anim.close_next);


					}
				});
				

				btnNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				// Not cancelable, so the back key or a tap outside cannot close the dialog; only
				// Yes or No can.
				dialog.setCancelable(false);
				dialog.show();
				
				
			}
		});
		
		
		actionBar.setCustomView(viewActionBar);
		// setDisplayOptions replaces the whole option set, so only the custom view is shown and
		// the up arrow enabled above is turned off again. btnBack in the custom view handles going
		// back.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);



	}
	
	
	/**
	 * The hardware back key finishes with the same transition as btnBack.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	
}
