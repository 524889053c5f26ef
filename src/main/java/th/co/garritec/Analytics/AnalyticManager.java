/*
 * Sends Google Analytics screen views and marketing events through the shared tracker that
 * EmbassyScreensApplication creates at startup, so every call needs that tracker to be set first.
 * One instance is created lazily and keeps the first context and its resources. Each event method
 * reads a category and an action from string resources and takes its label from the caller.
 */
package th.co.garritec.Analytics;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.analytics.HitBuilders;

import th.co.garritec.EmbassyActivity.EmbassyScreensApplication;
import th.co.garritec.EmbassyActivity.R;

public class AnalyticManager {
	
	private static AnalyticManager instance = null;

	private static Resources resources = null;
	
	private static Context context = null;
	
	private AnalyticManager() {
		
	}

	/**
	 * Only the first call's context is kept, and its resources are cached; later calls ignore
	 * their argument and return the same instance.
	 */
	public static AnalyticManager getInstance(Context _context) {
		if (instance == null) {
			instance = new AnalyticManager();
			context = _context;
			resources = context.getResources();
			return AnalyticManager.instance;
		} else {
			return AnalyticManager.instance;
		}
	}
	
	/**
	 * The screen name stays set on the tracker, so the screen view sent next, and later hits,
	 * carry it.
	 */
	public void sendScreenName(String screenName){
  	    EmbassyScreensApplication.TRACKER.setScreenName(screenName);
  	    EmbassyScreensApplication.TRACKER.send(new HitBuilders.ScreenViewBuilder().build()); 
  	}
	
	public void sendOnclickReserveBtn(String strMovieTitle){
		EmbassyScreensApplication.TRACKER.send(new HitBuilders.EventBuilder()
        .setCategory(resources.getString(R.string.categoty_marketing))
        .setAction(resources.getString(R.string.action_onclick_reserve_button))
        .setLabel(strMovieTitle)
        .build());  
	}
	
	public void sendOnclickBuyBtn(String strMovieTitle){
		EmbassyScreensApplication.TRACKER.send(new HitBuilders.EventBuilder()
        .setCategory(resources.getString(R.string.categoty_marketing))
        .setAction(resources.getString(R.string.action_onclick_buy_button))
        .setLabel(strMovieTitle)
        .build()); 
	}
	
	/**
	 * Reads the strings through the stored context on each call rather than the cached resources;
	 * the result is the same.
	 */
	public void sendViewComingSoon(String comingSoon){
		EmbassyScreensApplication.TRACKER.send(new HitBuilders.EventBuilder()
        .setCategory(context.getResources().getString(R.string.categoty_marketing))
        .setAction(context.getResources().getString(R.string.action_view_coming_soon))
        .setLabel(comingSoon)
        .build());   
	}
	
	public void sendRedeemCoupon(String redeemCode){
		
	}
}
