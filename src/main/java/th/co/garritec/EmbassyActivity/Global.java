/*
 * Holds static fields that screens read and write directly instead of passing the values through
 * intents or bundles. Nothing here is synchronized or reset, so each value lasts until some code
 * assigns it again or the process ends. Fields without an initializer start as null, false or 0.
 */
package th.co.garritec.EmbassyActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import th.co.garritec.Java.MovieItem;
import th.co.garritec.Java.SeatBooking;
import th.co.garritec.Java.SeatGroupReserveAndBuy;
import th.co.garritec.Java.SeatTicketItem;
import th.co.garritec.Java.TicketItem;

// Global state shared between screens.
public class Global {
	
	
	 public static String CALENDAR_SELECTED_DATE;
	 public static boolean IS_SELECTED_CALENDAR = false;
	 public static int DATE_CODE = 1;
	 public static int DATE_COLOR_CODE = 0;
	 public static Context CONTEXT;
	 public static Context SEATMAP_CONTEXT;
	 public static String SELECT_COMING_GRID;
	 public static String COMINGSOON_ID;
	 public static int TOTAL_SELECTED_SEAT_TYPE;
	 public static int DATE_SELECTED;
	 public static MovieItem SELECTED_MOVIE;
	 public static SeatBooking SEAT_BOOKING;
	 public static TicketItem[] SELECTED_TICKET_ITEM;
	 public static String TOTAL_PRICE;
	 /**
	  * Starts as an empty list rather than null, so callers can add or iterate without a null
	  * check.
	  */
	 public static ArrayList<SeatTicketItem> SEAT_TICKET_DATA = new ArrayList<SeatTicketItem>();
	 public static String MOVIE_ID_SQLITE_RESERV_AND_BUY;
	 public static ArrayList<SeatGroupReserveAndBuy> SEAT_GROUP_RESERVE_AND_BUY;
	 public static int SUM_TICKETS;
	 public static android.support.v4.app.FragmentActivity FRAGMENT_ACTIVITY;
	 public static Bundle MOVIEDETAIL_RESERVE_BUY;
	 public static android.support.v4.app.FragmentActivity MYTICKET_FRAGMENT_ACTIVITY;
	 public static android.support.v4.app.FragmentActivity ADV_CONTEXT;
	 /**
	  * A boxed Boolean set to false, so unboxing it is fine until some code assigns null.
	  */
	 public static Boolean PLAY_YOUTUBE = false;
	 public static String YOUTUBE_URL;
	

}
