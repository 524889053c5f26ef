/*
 * Backs a pinned-section list for the advance listing: the constructor builds one header item
 * followed by one row per movie, and getView inflates a fresh row for each position and binds it.
 * The header row carries the top tabs, the five-day selector and the calendar toggle. Movie rows
 * carry the poster, title, duration, format and rating icons, and a showtime grid. Which day is
 * highlighted, and whether a calendar date is shown, come from static state in Global. The click
 * handlers update that state before asking SelectFragment to reload the tab. The day offsets are
 * computed once in the constructor, so the day labels stay fixed for the adapter's lifetime.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.hb.views.PinnedSectionListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import th.co.garritec.EmbassyActivity.AdvanceCalendarActivity;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.MovieDetailActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Fragment.SelectFragment;
import th.co.garritec.Java.ExpandableHeightGridView;
import th.co.garritec.Java.MovieItem;

public class AdvanceAdapter extends ArrayAdapter<MovieItem> implements PinnedSectionListView.PinnedSectionListAdapter{
	LayoutInflater inflater = null;
	/**
	 * The view references below are reassigned on every getView call, so they always point at the
	 * most recently inflated row, not at any particular position.
	 */
	ImageView btnCalendar, btnCalClose;
	RelativeLayout day_tab, movie_item, noAdvanceNotice, layoutCal1, layoutCal2;
	ExpandableHeightGridView show_time;
	ImageView imgSystem, imgRating;
	ImageButton img_today, img_adv, img_com;
	LinearLayout menu_tab, linearLayoutDay1, linearLayoutDay2, linearLayoutDay3, linearLayoutDay4, linearLayoutDay5;
	TextView view, day_num1, day_txt1, day_num2, day_txt2, day_num3, day_txt3, day_num4, day_txt4, day_num5, day_txt5;
	TextView txtNoAdvanceNotice, txtCalSelectedInfo;
	Handler h = new Handler();
	/**
	 * Day indexes 1 to 5 serve as Global.DATE_COLOR_CODE and DATE_SELECTED values and as the
	 * argument to executeAdvance; index n matches day_n, which is n days after construction.
	 */
	private static int DATE_1 = 1;
	private static int DATE_2 = 2;
	private static int DATE_3 = 3;
	private static int DATE_4 = 4;
	private static int DATE_5 = 5;
	int bl_today=0,bl_adv=0,bl_com=0;
	ShowTimeAdapter timeAdap;
	FragmentActivity activity;
	Bundle outState;
	TabHost mTabHost;
	ViewPager mViewPager;
	ArrayList<MovieItem> advance_data;
	Intent intent;
	/**
	 * Zero is treated as nothing to show: movie parts stay hidden and the header shows the
	 * no-advance notice, while any other value shows movie content.
	 */
	int jsonResponse;
	/**
	 * Snapshot of the construction time; day_1 to day_5 are clones of it advanced by 1 to 5 days,
	 * so they do not move when the clock passes midnight.
	 */
	Calendar origDay;
	Calendar day_1;
	Calendar day_2;
	Calendar day_3;
	Calendar day_4;
	Calendar day_5;

	/**
	 * The super call passes no list, so items come only from add below. Position 0 is always the
	 * header, followed by either one blank placeholder (when advance_data is null) or one copy per
	 * movie, giving a size of 1+n. A list position p greater than 0 therefore maps to advance_data
	 * index p-1, which the poster click relies on.
	 */
	public AdvanceAdapter(Context context, int resource,
			int textViewResourceId, FragmentActivity activity, ArrayList<MovieItem> _advance_data, int jsonResponse) {
		super(context, resource,textViewResourceId);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.advance_data = _advance_data;
		this.jsonResponse = jsonResponse;
		int sectionPosition = 0;
		// The body runs exactly once, because i only takes the value 0, so there is a single
		// section with sectionPosition 0.
		for (char i=0; i<1;i++){
			// type 1 marks the pinned section header
			MovieItem section = new MovieItem(1, "", "", "", "", null, "", "");
			section.sectionPosition = sectionPosition;
            add(section);
            // A null list still yields one blank type-0 row after the header instead of none.
            if(advance_data == null)
            {
            	MovieItem item = new MovieItem(0);
            	add(item);
            }
            else
            {
	            for(int j=0; j<advance_data.size(); j++)
	            {
	            	// Each field is copied into a new type-0 item rather than adding the source
	            	// object, so sectionPosition is set only on the copy.
	            	MovieItem item = new MovieItem(0, advance_data.get(j).getTitle(), advance_data.get(j).getMovie_id(), advance_data.get(j).getPoster(), advance_data.get(j).getDulation(),
															advance_data.get(j).getTime(), advance_data.get(j).getSystem(), advance_data.get(j).getRating());
            		item.sectionPosition = sectionPosition;
	            	add(item);
	            }
            }
            sectionPosition++;
		}
		
		origDay = Calendar.getInstance();
		// clone gives each day its own Calendar; adding to origDay directly would make every
		// offset stack on the same object. Adding to DAY_OF_YEAR carries into the next month or
		// year, so adding 5 days to the 30th of a 31-day month lands on the 4th.
		day_1 = (Calendar) origDay.clone();
		day_2 = (Calendar) origDay.clone();
		day_3 = (Calendar) origDay.clone();
		day_4 = (Calendar) origDay.clone();
		day_5 = (Calendar) origDay.clone();
		day_1.add(Calendar.DAY_OF_YEAR, 1);
		day_2.add(Calendar.DAY_OF_YEAR, 2);
		day_3.add(Calendar.DAY_OF_YEAR, 3);
		day_4.add(Calendar.DAY_OF_YEAR, 4);
		day_5.add(Calendar.DAY_OF_YEAR, 5);
	}
	
	/**
	 * A new row is inflated on every call, and both the header and movie parts are bound on it;
	 * item.type at the end decides which part stays visible. Every listener is reattached each
	 * time and captures this call's position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

			AQuery aq = new AQuery(activity);
			convertView = inflater.inflate(R.layout.today_custom_list, null);
			MovieItem item = (MovieItem)getItem(position);
			
			ImageView movie_cover = (ImageView)convertView.findViewById(R.id.movie_cover);
			TextView title_movie = (TextView)convertView.findViewById(R.id.title_movie);
			TextView duration_movie = (TextView)convertView.findViewById(R.id.duration_movie);
			title_movie.setTypeface(MainActivity.tf);
			duration_movie.setTypeface(MainActivity.tf);
			imgSystem = (ImageView)convertView.findViewById(R.id.imgMovieType);
			imgRating = (ImageView)convertView.findViewById(R.id.imgMovieRating);
			noAdvanceNotice = (RelativeLayout)convertView.findViewById(R.id.noAdvanceNotice);

			linearLayoutDay1 = (LinearLayout)convertView.findViewById(R.id.time_line);
			linearLayoutDay2 = (LinearLayout)convertView.findViewById(R.id.linearLayout2);
			linearLayoutDay3 = (LinearLayout)convertView.findViewById(R.id.linearLayout3);
			linearLayoutDay4 = (LinearLayout)convertView.findViewById(R.id.linearLayout4);
			linearLayoutDay5 = (LinearLayout)convertView.findViewById(R.id.linearLayout5);
			btnCalendar = (ImageView)convertView.findViewById(R.id.btnCalendar);

			day_txt1 = (TextView)convertView.findViewById(R.id.day_txt1);
			day_num1 = (TextView)convertView.findViewById(R.id.day_num1);
			day_txt2 = (TextView)convertView.findViewById(R.id.day_txt2);
			day_num2 = (TextView)convertView.findViewById(R.id.day_num2);
			day_txt3 = (TextView)convertView.findViewById(R.id.day_txt3);
			day_num3 = (TextView)convertView.findViewById(R.id.day_num3);
			day_txt4 = (TextView)convertView.findViewById(R.id.day_txt4);
			day_num4 = (TextView)convertView.findViewById(R.id.day_num4);
			day_txt5 = (TextView)convertView.findViewById(R.id.day_txt5);
			day_num5 = (TextView)convertView.findViewById(R.id.day_num5);
			
			// Date.toString() has the fixed English form 'EEE MMM dd HH:mm:ss zzz yyyy', so token
			// 0 is the weekday abbreviation and token 2 is the zero-padded day of the month.
			day_txt1.setText(day_1.getTime().toString().split(" ")[0]);
			day_num1.setText(day_1.getTime().toString().split(" ")[2]);
			day_txt2.setText(day_2.getTime().toString().split(" ")[0]);
			day_num2.setText(day_2.getTime().toString().split(" ")[2]);
			day_txt3.setText(day_3.getTime().toString().split(" ")[0]);
			day_num3.setText(day_3.getTime().toString().split(" ")[2]);
			day_txt4.setText(day_4.getTime().toString().split(" ")[0]);
			day_num4.setText(day_4.getTime().toString().split(" ")[2]);
			day_txt5.setText(day_5.getTime().toString().split(" ")[0]);
			day_num5.setText(day_5.getTime().toString().split(" ")[2]);
			
			layoutCal1 = (RelativeLayout)convertView.findViewById(R.id.cal1);
			layoutCal2 = (RelativeLayout)convertView.findViewById(R.id.cal2);
			btnCalClose = (ImageView) convertView.findViewById(R.id.btnCalClose);
			
			txtCalSelectedInfo = (TextView)convertView.findViewById(R.id.txtCalendarSelected);
			txtCalSelectedInfo.setTypeface(MainActivity.tf);
			
			// Calendar mode shows the second header strip with the chosen date and the active
			// calendar button; otherwise the five-day strip is shown.
			if(Global.IS_SELECTED_CALENDAR){
				layoutCal1.setVisibility(View.INVISIBLE);
		    	layoutCal2.setVisibility(View.VISIBLE);
		    	btnCalendar.setBackgroundResource(R.drawable.btn_calendar_current);
		    	try {
					// CALENDAR_SELECTED_DATE must be an eight-digit yyyyMMdd string; it is
					// reformatted as a two-digit day, the full month name in the default locale
					// and a four-digit year. If parsing fails, the stack trace is printed and the
					// view keeps its text from the layout.
					Date tempDate = new SimpleDateFormat("yyyyMMdd").parse(Global.CALENDAR_SELECTED_DATE);
					String date = new SimpleDateFormat("dd MMMM yyyy").format(tempDate);
					txtCalSelectedInfo.setText(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			else{
		    	layoutCal1.setVisibility(View.VISIBLE);
		    	layoutCal2.setVisibility(View.INVISIBLE);
		    	btnCalendar.setBackgroundResource(R.drawable.btn_calendar);
			}
			
			// Closing the calendar returns to day 1 highlighting but reloads with Global.DATE_CODE, not
			// DATE_1.
			btnCalClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Global.IS_SELECTED_CALENDAR = false;
					Global.DATE_COLOR_CODE = DATE_1;
					Global.DATE_SELECTED = DATE_1;
					SelectFragment selFrag = new SelectFragment();
					selFrag.executeAdvance(activity, Global.DATE_CODE);
				}
			});
			
			// An unset code of 0 is treated as day 1, and that value is written back to Global so
			// later rows and handlers see it.
			switch (Global.DATE_COLOR_CODE) {
			case 0:
				Global.DATE_COLOR_CODE = DATE_1;
				break;
			}
			// Only the pair matching the code turns gold; a value outside 1 to 5 leaves all five
			// in the layout colour.
			switch (Global.DATE_COLOR_CODE) {
			case 1:
				day_txt1.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				day_num1.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				break;
			case 2:
				day_txt2.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				day_num2.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				break;
			case 3:
				day_txt3.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				day_num3.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				break;
			case 4:
				day_txt4.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				day_num4.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				break;
			case 5:
				day_txt5.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				day_num5.setTextColor(getContext().getResources().getColor(R.color.gold_light));
				break;
			}
			
			
			
			// The hosting activity is stored in Global.ADV_CONTEXT before AdvanceCalendarActivity
			// opens with the slide animations.
			btnCalendar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity, AdvanceCalendarActivity.class);
					Global.ADV_CONTEXT = activity;
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
			});
			
			
			// Each day cell writes its index to both the highlight and the selection state before
			// reloading, so the next render marks the tapped day.
			linearLayoutDay1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Global.DATE_COLOR_CODE = DATE_1;
					Global.DATE_SELECTED = DATE_1;
					SelectFragment selFrag = new SelectFragment();
					selFrag.executeAdvance(activity, DATE_1);
				}
			});
			
			linearLayoutDay2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Global.DATE_COLOR_CODE = DATE_2;
					Global.DATE_SELECTED = DATE_2;
					SelectFragment selFrag = new SelectFragment();
					selFrag.executeAdvance(activity, DATE_2);
				}
			});
			
			linearLayoutDay3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Global.DATE_COLOR_CODE = DATE_3;
					Global.DATE_SELECTED = DATE_3;
					SelectFragment selFrag = new SelectFragment();
					selFrag.executeAdvance(activity, DATE_3);
				}
			});
			
			linearLayoutDay4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Global.DATE_COLOR_CODE = DATE_4;
					Global.DATE_SELECTED = DATE_4;
					SelectFragment selFrag = new SelectFragment();
					selFrag.executeAdvance(activity, DATE_4);
				}
			});
			
			linearLayoutDay5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Global.DATE_COLOR_CODE = DATE_5;
					Global.DATE_SELECTED = DATE_5;
					SelectFragment selFrag = new SelectFragment();
					selFrag.executeAdvance(activity, DATE_5);
				}
			});
			
			day_txt1.setTypeface(MainActivity.tf);
			day_num1.setTypeface(MainActivity.tf);
			day_txt2.setTypeface(MainActivity.tf);
			day_num2.setTypeface(MainActivity.tf);
			day_txt3.setTypeface(MainActivity.tf);
			day_num3.setTypeface(MainActivity.tf);
			day_txt4.setTypeface(MainActivity.tf);
			day_num4.setTypeface(MainActivity.tf);
			day_txt5.setTypeface(MainActivity.tf);
			day_num5.setTypeface(MainActivity.tf);
			menu_tab = (LinearLayout)convertView.findViewById(R.id.menu_tab);
			movie_item = (RelativeLayout)convertView.findViewById(R.id.movie_item);
			day_tab = (RelativeLayout)convertView.findViewById(R.id.day_tab);
			// The movie part is made visible only when there is content; the header branch below
			// hides it again for type-1 rows.
			if(jsonResponse != 0)
				movie_item.setVisibility(View.VISIBLE);
			txtNoAdvanceNotice = (TextView)convertView.findViewById(R.id.txtNoAdvanceNotice);
			txtNoAdvanceNotice.setTypeface(MainActivity.tf);
			img_today = (ImageButton)convertView.findViewById(R.id.img_today);
			img_adv = (ImageButton)convertView.findViewById(R.id.img_adv);
			img_com = (ImageButton)convertView.findViewById(R.id.img_com);
			
			show_time = (ExpandableHeightGridView)convertView.findViewById(R.id.show_time);
			show_time.setExpanded(true);
						
			// A blank title skips the showtime grid, so a placeholder row gets no grid adapter.
			// getTitle, getDulation, getSystem and getRating must be non-null here, because each
			// is dereferenced or used in a string switch.
			if(jsonResponse != 0)
			{
				if(!item.getTitle().equalsIgnoreCase(""))
				{
					timeAdap = new ShowTimeAdapter(activity, item.getTime());
					show_time.setAdapter(timeAdap);
				}
				 
				// The tag holds the index into advance_data, which is one less than the list
				// position because of the header.
				movie_cover.setTag(""+(position-1));
				aq.id(movie_cover).image(item.getPoster());
				title_movie.setText(item.getTitle());
				// An empty or '0' duration shows '- Min'; any other value gets a suffix, so '120'
				// becomes '120 Min'.
				if (item.getDulation().equals(""))
					duration_movie.setText("- Min");
				else if (item.getDulation().equals("0"))
					duration_movie.setText("- Min");
				else
					duration_movie.setText(item.getDulation()+" Min");
				// The match is exact and case-sensitive; any other system string, including an
				// empty one, gets detail_icon_3.
				if(item.getSystem().equals("Digital"))
					imgSystem.setImageResource(R.drawable.detail_icon_2);
				else if(item.getSystem().equals("HFR3D"))
					imgSystem.setImageResource(R.drawable.detail_icon_4);
				else
					imgSystem.setImageResource(R.drawable.detail_icon_3);
				// The rating is matched exactly against five strings; anything else falls back to
				// the same image as the first case.
				switch (item.getRating()) {
				case "ทป.":
					imgRating.setImageResource(R.drawable.rate_general_en);
					break;
				case "ฉ20-":
					imgRating.setImageResource(R.drawable.rate_under_20_en);
					break;
				case "น13+":
					imgRating.setImageResource(R.drawable.rate_up_13_en);
					break;
				case "น15+":
					imgRating.setImageResource(R.drawable.rate_pg);
					break;
				case "น18+":
					imgRating.setImageResource(R.drawable.rate_up_18_en);
					break;
				default:
					imgRating.setImageResource(R.drawable.rate_general_en);
					break;
				}
			}
			
			// Resets MainActivity.COUNT and publishes the tapped movie through
			// Global.SELECTED_MOVIE before opening MovieDetailActivity.
			movie_cover.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					MainActivity.COUNT = 0;
					MovieItem movieItem = (MovieItem)advance_data.get(position-1);
					Global.SELECTED_MOVIE = movieItem;
					Intent intent = new Intent(activity, MovieDetailActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
			});
			
			
			// This tab image is set to its selected variant, the other two to their plain ones.
			img_today.setBackgroundResource(R.drawable.today);
			img_adv.setBackgroundResource(R.drawable.adv_select);
			img_com.setBackgroundResource(R.drawable.coming);
			
			// Leaving the tab clears calendar mode, so the next render of this header shows the
			// day strip.
			img_today.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Global.IS_SELECTED_CALENDAR = false;
					SelectFragment selFrag = new SelectFragment();
					selFrag.executeToday(activity);
				}
			});
			
			// Re-tapping this tab resets the highlight and selection to day 1 and reloads with
			// Global.DATE_CODE, as closing the calendar does.
			img_adv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					Global.IS_SELECTED_CALENDAR = false;
					Global.DATE_COLOR_CODE = 1;
					Global.DATE_SELECTED = 1;
					SelectFragment selFrag = new SelectFragment();
					selFrag.executeAdvance(activity, Global.DATE_CODE);
				}
			});
				
			img_com.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					Global.IS_SELECTED_CALENDAR = false;
					SelectFragment selFrag = new SelectFragment();
					selFrag.executeComing(activity);
				}
			});
			
			// Header rows show the tab bar and day strip and hide the movie part; when
			// jsonResponse is 0 they also show the no-advance notice, so an empty result still
			// renders the tabs.
			if (item.type == 1) {
				menu_tab.setVisibility(View.VISIBLE);
				day_tab.setVisibility(View.VISIBLE);
				movie_item.setVisibility(View.GONE);
				if(jsonResponse == 0)
					noAdvanceNotice.setVisibility(View.VISIBLE);
			}
				
		return convertView;
	}

    /**
     * Type 0 is used for movie rows and type 1 for the header; getItemViewType must stay within 0
     * and 1 for ListView's recycling.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
		return ((MovieItem)getItem(position)).type;
	}

    /**
     * PinnedSectionListView keeps type-1 rows pinned to the top while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
}
