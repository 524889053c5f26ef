/*
 * Receives push intents on the service's worker thread and turns each accepted message into a
 * system notification. onHandleIntent reads the message type, passes send-error, deleted and
 * regular messages to sendNotification, and then releases the wake lock. sendNotification parses
 * the "aps" JSON from the extras, and its "type" field picks which activity the notification
 * opens. The chosen activity is opened with the decoded alert text and the data fields as extras.
 * setCustomViewNotification builds a different notification whose expanded layout shows an image,
 * which it downloads through the inner AsyncNotif task and waits for.
 */
package th.co.garritec.NotifManager;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;

public class GcmIntentService extends IntentService {
	
	/* id of the last posted notification */
	public static int NOTIFICATION_ID = 1;
	
	/* tag for logging */
	static final String TAG = "Invp Push Manager";
	
	/* set title of notification */
	private static final String NOTIF_TITLE = "Embassy Screens";
	
	/* var for notification manager & builder */
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	public static int I = 0;

	/**
	 * The name passed to super names the worker thread IntentService runs onHandleIntent on;
	 * intents are handled there one at a time.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type; any other message
			 * types are ignored.
			 **/
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// All three accepted types go through the same payload parsing, so each yields a
				// notification only if its extras carry a well-formed "aps" JSON; other message
				// types fall through to the wake-lock release with nothing posted.
				sendNotification(extras);
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification(extras);
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				sendNotification(extras);
				
			}
			
			
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * Needs "aps" to be a JSON string with type, alert and sound, plus a nested "data" object with
	 * movieId, cinemaId and weblink; getString throws on any missing key, the catch below logs it,
	 * and no notification appears.
	 */
	private void sendNotification(Bundle extras) {
		
		/* generate seconds unixtimestamp for notification id */
		// The id is the current time in whole seconds. For example, 1,700,000,123,456 ms gives
		// 1,700,000,123. Two pushes within the same second share an id, so the later one replaces
		// the earlier on screen.
		NOTIFICATION_ID = (int) (System.currentTimeMillis() / 1000);  // a new id per notification so several can be shown
		
		try {
			/* receive data from payload */
			String aps = extras.getString("aps");
			
			JSONObject json = new JSONObject(aps);
			
			String type = json.getString("type");
			String alert = json.getString("alert");
			// The alert arrives URL-encoded and is decoded as UTF-8; for example "New+film%21"
			// becomes "New film!". A malformed % escape throws IllegalArgumentException, which the
			// catch below also takes.
			String alertDC = URLDecoder.decode(alert,"UTF-8");
			String sound = json.getString("sound");
			JSONObject jData = json.getJSONObject("data");
			
			String movieId = jData.getString("movieId");
			String cinemaId = jData.getString("cinemaId");
			String weblink = jData.getString("weblink");
			
			// Matching is exact apart from letter case, so values such as "3" or " 1" match no
			// branch and nothing is posted.
			if (type.equalsIgnoreCase("-1")) {
				
				/* action when open notification */
				Intent it = new Intent(this, MainActivity.class);
				// If MainActivity is already in the task, the activities above it are closed and
				// the existing instance receives this intent, so it does not stack a second copy.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// Every branch puts the same six extras, so each target activity can read the same
				// keys.
				it.putExtra("type", type);
				it.putExtra("alert", alertDC);
				it.putExtra("sound", sound);
				
				it.putExtra("movieId", movieId);
				it.putExtra("cinemaId", cinemaId);
				it.putExtra("weblink", weblink);
				
				mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);

				/* define back stack shown when use notification */
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
				// Adds the parent activities declared for the target, so pressing Back from the
				// opened screen walks up to them.
				stackBuilder.addParentStack(MainActivity.class);
				stackBuilder.addNextIntent(it);

				// The notification id as request code gives each notification its own pending
				// intent, so FLAG_UPDATE_CURRENT leaves an earlier one's extras alone.
				PendingIntent contentIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				
				/* Config & status of notification */
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this).setSmallIcon(getNotificationIcon())
						.setContentTitle(NOTIF_TITLE)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(alertDC))
						.setContentText(alertDC).setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setLargeIcon(drawableToBitmap());
						
				/* intent notification */
				mBuilder.setContentIntent(contentIntent);
				
				/* format notification */
				Notification notification = mBuilder.build();
				// Plain assignment replaces whatever flags build() produced with exactly these
				// two: a tap dismisses the notification, and lights are requested.
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;
				// Posting with an id that is already showing replaces that notification instead of
				// adding one.
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			} else if (type.equalsIgnoreCase("0")) {
				
				/* action when open notification */
				Intent it = new Intent(this, NotifWebviewActivity.class);
				// Built the same way as the "-1" branch; only the target activity and the parent
				// stack passed to addParentStack differ.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				it.putExtra("type", type);
				it.putExtra("alert", alertDC);
				it.putExtra("sound", sound);
				
				it.putExtra("movieId", movieId);
				it.putExtra("cinemaId", cinemaId);
				it.putExtra("weblink", weblink);
				
				mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);

				/* define back stack shown when use notification */
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
				stackBuilder.addParentStack(NotifWebviewActivity.class);
				stackBuilder.addNextIntent(it);

				PendingIntent contentIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID,
						PendingIntent.FLAG_UPDATE_CURRENT);
			
				/* Config & status of notification */
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this).setSmallIcon(getNotificationIcon())
						.setContentTitle(NOTIF_TITLE)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(alertDC))
						.setContentText(alertDC).setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setLargeIcon(drawableToBitmap());
						
				/* intent notification */
				mBuilder.setContentIntent(contentIntent);
				
				/* format notification */
				Notification notification = mBuilder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			} else if (type.equalsIgnoreCase("1")) {
			/* action when open notification */
				Intent it = new Intent(this, NotifMovieDetailActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				it.putExtra("type", type);
				it.putExtra("alert", alertDC);
				it.putExtra("sound", sound);
				
				it.putExtra("movieId", movieId);
				it.putExtra("cinemaId", cinemaId);
				it.putExtra("weblink", weblink);
				
				mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);

				/* define back stack shown when use notification */
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
				stackBuilder.addParentStack(NotifMovieDetailActivity.class);
				stackBuilder.addNextIntent(it);

				PendingIntent contentIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				
				/* Config & status of notification */
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this).setSmallIcon(getNotificationIcon())
						.setContentTitle(NOTIF_TITLE)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(alertDC))
						.setContentText(alertDC).setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setLargeIcon(drawableToBitmap());
						
				/* intent notification */
				mBuilder.setContentIntent(contentIntent);
				
				/* format notification */
				Notification notification = mBuilder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			
			} else if (type.equalsIgnoreCase("2")) {
				/* action when open notification */
				Intent it = new Intent(this, NotifComingMovieDetailActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				it.putExtra("type", type);
				it.putExtra("alert", alertDC);
				it.putExtra("sound", sound);
				
				it.putExtra("movieId", movieId);
				it.putExtra("cinemaId", cinemaId);
				it.putExtra("weblink", weblink);
				
				mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);

				/* define back stack shown when use notification */
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
				stackBuilder.addParentStack(NotifComingMovieDetailActivity.class);
				stackBuilder.addNextIntent(it);

				PendingIntent contentIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				
				
				/* Config & status of notification */
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this).setSmallIcon(getNotificationIcon())
						.setContentTitle(NOTIF_TITLE)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(alertDC))
						.setContentText(alertDC).setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setLargeIcon(drawableToBitmap());
						
				/* intent notification */
				mBuilder.setContentIntent(contentIntent);
				
				/* format notification */
				Notification notification = mBuilder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			}

		} catch (Exception e) {
			// The catch logs any failure, from JSON parsing, decoding or posting, and the method
			// returns without a notification.
			e.printStackTrace();
		}

	}
	
	/**
	 * From API 21 the status bar draws small icons from their alpha channel only, so a silhouette
	 * drawable is chosen there and the launcher icon below that level.
	 */
	private int getNotificationIcon() {
		 boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
		 return whiteIcon? R.drawable.ic_silhouette4 : R.drawable.ic_launcher;
	}
	
	/**
	 * Decodes the launcher icon into a new Bitmap on each call, for use as the large icon;
	 * decodeResource returns null if the resource cannot be decoded.
	 */
	private Bitmap drawableToBitmap() {
		
		Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
				R.drawable.ic_launcher);
		
		return icon;
	    
	}
	
	/**
	 * Builds a notification with a standard collapsed view and a custom expanded layout holding a
	 * downloaded image and fixed text. A tap opens MainActivity with its parent stack. Returns
	 * null if anything in the try block throws.
	 */
	private Notification setCustomViewNotification()
	{
	    // Open MainActivity on notification click
	    Intent intent = new Intent(this, MainActivity.class);

	    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	    stackBuilder.addParentStack(MainActivity.class);
	    stackBuilder.addNextIntent(intent);

	    // Request code 0 is fixed, so every call gets the same PendingIntent, and
	    // FLAG_UPDATE_CURRENT overwrites its extras each time.
	    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
	            0,
	            PendingIntent.FLAG_UPDATE_CURRENT
	    );

	    String urlImg = "http://www.fromearthtotheuniverse.org/webimages/Desktops/comet_640x480.jpg";
				
			Bitmap bitmap = null;
			try {
				// get() blocks the calling thread until doInBackground returns, so the method runs
				// synchronously; a failed download gives a null bitmap, and only errors thrown by
				// get() reach the catch.
				bitmap = new AsyncNotif(urlImg).execute().get();
				RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.notification_custom_remote);
				  expandedView.setImageViewBitmap(R.id.imgNotiff, bitmap);
				  expandedView.setTextViewText(R.id.text_view, "Neat logo!");
				  Notification notif = new NotificationCompat.Builder(this)
				    .setSmallIcon(getNotificationIcon())
				    .setAutoCancel(true)
				    .setContentIntent(resultPendingIntent)
				    .setContentTitle("Custom View").build();
				  // bigContentView is the layout shown when the notification is expanded; the
				  // collapsed view still uses the title set on the builder.
				  notif.bigContentView = expandedView;
				  return notif;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}
	
	/**
	 * Fetches one image from the URL given to its constructor; the varargs passed to execute are
	 * ignored.
	 */
	private class AsyncNotif extends AsyncTask<String,Integer,Bitmap> {
		private String strUrl;
		
		public AsyncNotif(String _strUrl) {
			this.strUrl = _strUrl;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap;
			try {
				URL url = new URL(strUrl);
				// decodeStream returns null when the bytes are not a decodable image; an
				// IOException while connecting or reading also ends in null.
				bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
				return bitmap = null;
			}
		
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Only calls super, so the bitmap reaches the caller through get() and nothing else.
			super.onPostExecute(result);
		}	
	}
}
