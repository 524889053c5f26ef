/*
 * Sets up process-wide state when the application starts. It loads the shared font and creates the
 * analytics tracker from its XML configuration, which AnalyticManager and this app's activities
 * send through. The static fields stay null until this onCreate runs.
 */
package th.co.garritec.EmbassyActivity;

import android.app.Application;
import android.graphics.Typeface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class EmbassyScreensApplication extends Application{
	
	public static Tracker TRACKER;
	public static GoogleAnalytics ANALYTICS;
	public static Typeface tf;
	
	@Override
	public void onCreate() {
		super.onCreate();

		tf = Typeface.createFromAsset(EmbassyScreensApplication.this.getAssets(),
				"fonts/monbaiti.ttf");		
		
		ANALYTICS = GoogleAnalytics.getInstance(this);  
   	    TRACKER = ANALYTICS.newTracker(R.xml.global_tracker);
   	    TRACKER.enableExceptionReporting(true);
		TRACKER.enableAdvertisingIdCollection(true);
   	    // With automatic activity tracking on, the tracker records a screen view for each activity
   	    // start by itself.
   	    TRACKER.enableAutoActivityTracking(true);
	}
	
}
