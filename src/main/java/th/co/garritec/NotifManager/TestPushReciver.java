/*
 * A test screen for push notifications. It binds the test layout's buttons and shows the intent's
 * type, alert, sound, movieId, cinemaId and weblink extras, each after a label.
 */
package th.co.garritec.NotifManager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import th.co.garritec.EmbassyActivity.R;

public class TestPushReciver extends Activity{
	Button btnSendFeedBack, btnSaveLocation, btnGetDeviceToken, btnSound1, btnSound2, btnGetSound, btnGetAppId;
	TextView txtData, txtBundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_notif);
		setLayout();
		getIntentExtras();
	}
	
	private void setLayout()
	{
		btnSendFeedBack = (Button) findViewById(R.id.btnSendFeedback);
		btnSaveLocation = (Button) findViewById(R.id.btnSaveLocation);
		btnGetDeviceToken = (Button) findViewById(R.id.btnGetDeviceToken);
		btnSound1 = (Button) findViewById(R.id.btnSound1);
		btnSound2 = (Button) findViewById(R.id.btnSound2);
		btnGetSound = (Button) findViewById(R.id.btnGetSound);

		txtData = (TextView) findViewById(R.id.txtData);
		btnGetAppId = (Button) findViewById(R.id.btnGetAppId);

	}

	/**
	 * With no extras, the labels keep their layout text. A missing key prints as "null" after its
	 * label, because string concatenation turns a null reference into that word.
	 */
	private void getIntentExtras()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			String type = bundle.getString("type");
			String alert = bundle.getString("alert");
			String sound = bundle.getString("sound");
			String movieId = bundle.getString("movieId");
			String cinemaId = bundle.getString("cinemaId");
			String weblink = bundle.getString("weblink");

			TextView txtType = (TextView) findViewById(R.id.type);
			TextView txtMessage = (TextView) findViewById(R.id.message);
			TextView txtSound = (TextView) findViewById(R.id.sound);
			TextView txtMovieId = (TextView) findViewById(R.id.movieId);
			TextView txtCinemaId = (TextView) findViewById(R.id.cinemaId);
			TextView txtWeblink = (TextView) findViewById(R.id.weblink);

			txtType.setText("Type: "+type);
			txtMessage.setText("Message: "+alert);
			txtSound.setText("Sound: "+sound);
			txtMovieId.setText("movieId: "+movieId);
			txtCinemaId.setText("cinemaId: "+cinemaId);
			txtWeblink.setText("weblink: "+weblink);

		}

	}
	
}
