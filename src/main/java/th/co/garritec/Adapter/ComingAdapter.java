/*
 * Feeds a PinnedSectionListView with the coming-soon screen. The constructor flattens two parallel
 * lists into one adapter list that alternates a month header row with that month's movie row, and
 * getView inflates one row layout for either kind. Header rows (type 1) show the month and year
 * and are pinned by the list view; the first header also reveals the today/advance/coming tab
 * buttons. When an item carries coming-movie strings, its row binds a GridViewAdapter over them.
 * The three buttons hand navigation to SelectFragment with the hosting activity.
 */
package th.co.garritec.Adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.TabHost;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Fragment.SelectFragment;
import th.co.garritec.Java.ExpandableHeightGridView;
import th.co.garritec.Java.MovieItem;

public class ComingAdapter extends ArrayAdapter<MovieItem> implements PinnedSectionListView.PinnedSectionListAdapter {

	ProgressDialog progressDialog;
	TabHost mTabHost;
	LayoutInflater inflater = null;
	Bundle outState;
	ViewPager  mViewPager;

	Intent intent;
	Handler h = new Handler();
	GridViewAdapter gridAdap;

	int bl_today = 0;
	int bl_adv = 0;
	int bl_com = 0;

	LinearLayout menu_tab;
	LinearLayout movie_item;
	LinearLayout gridLayer;

	ExpandableHeightGridView gridComingSoon;

	ImageButton img_today;
	ImageButton img_adv;
	ImageButton img_com;
	ImageView movie_cover;
	ImageView dot_coming;

	ArrayList<MovieItem> Coming_data_month;
	ArrayList<MovieItem> Coming_data;

	TextView title_movie;
	TextView view;
	TextView release_date;
	TextView head_coming;

	LinearLayout linearLayoutLine;

	FragmentActivity activity;

	ComingAdapter comingAdapter;

	TodayAdapter todayAdapter;
	ArrayList<MovieItem> Today_data;

	AlertDialog alertDialog;

	/**
	 * Coming_data must hold at least as many entries as Coming_data_month, because index i of both
	 * lists is read together; extra entries in Coming_data are ignored. Example: months [M1, M2]
	 * and data [A, B] give header M1 (section 0), A (section 0), header M2 (section 1), B (section
	 * 1), so getCount() is 4.
	 */
	public ComingAdapter (Context context,int resource, int textViewResourceId,FragmentActivity activity,ArrayList<MovieItem> Coming_data_month,ArrayList<MovieItem> Coming_data) {
		super(context, resource, textViewResourceId);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.Coming_data_month = Coming_data_month;
		this.Coming_data = Coming_data;
		int sectionPosition = 0;
		for (char i=0; i<Coming_data_month.size(); i++) {
			// The header row is a new type-1 MovieItem that carries only month and year; it shares
			// sectionPosition with the movie row added after it, which ties the two to one
			// section.
			MovieItem sectionItem = new MovieItem(1, Coming_data_month.get(i).getMonth(), Coming_data_month.get(i).getYear());
			sectionItem.sectionPosition = sectionPosition;
			this.add(sectionItem); 

			MovieItem movieList = Coming_data.get(i);
			movieList.sectionPosition = sectionPosition;
			super.add(movieList);
			sectionPosition++;
		}
	}
	protected void onSectionAdded(MovieItem section, int sectionPosition) {   
	}
	@Override
	@SuppressLint("LongLogTag") public View getView(final int position, View convertView, ViewGroup parent) {
		AQuery aq = new AQuery(activity);

		convertView = inflater.inflate(R.layout.today_custom_list, null);
		final MovieItem item = getItem(position);

		menu_tab = (LinearLayout) convertView.findViewById(R.id.menu_tab);
		// linearLayoutLine first points at the grid_layout container so it can be made visible,
		// then is reassigned to the divider line further down.
		linearLayoutLine = (LinearLayout) convertView.findViewById(R.id.grid_layout);
		linearLayoutLine.setVisibility(View.VISIBLE);
		movie_item =(LinearLayout) convertView.findViewById(R.id.coming_movie_item);

		img_today = (ImageButton)convertView.findViewById(R.id.img_today);
		img_adv = (ImageButton)convertView.findViewById(R.id.img_adv);
		img_com = (ImageButton)convertView.findViewById(R.id.img_com);
		head_coming = (TextView) convertView.findViewById(R.id.head_coming);
		dot_coming = (ImageView) convertView.findViewById(R.id.head_coming_dot);
		linearLayoutLine = (LinearLayout) convertView.findViewById(R.id.linearLayoutLine);

		img_today.setBackgroundResource(R.drawable.today);
		img_adv.setBackgroundResource(R.drawable.adv);
		img_com.setBackgroundResource(R.drawable.coming_select);

		gridComingSoon = (ExpandableHeightGridView)convertView.findViewById(R.id.grid_movie_coming);

		gridComingSoon.setExpanded(true);

		head_coming.setTypeface(MainActivity.tf);
		head_coming.setText(item.getMonth()+" "+item.getYear());

		// Without coming-movie strings the grid gets no adapter and stays empty.
		if (item.getMovieComing() != null) {
			gridAdap=new GridViewAdapter(activity, item.getMovieComing());
			gridComingSoon.setAdapter(gridAdap);
		}

		img_today.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SelectFragment().executeToday(activity);
				
			}
		});

		img_adv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These static values in Global are set before executeAdvance runs with Global.DATE_CODE.
				Global.DATE_COLOR_CODE =1;
				Global.DATE_SELECTED =1;
				new SelectFragment().executeAdvance(activity, Global.DATE_CODE);

				
			}
		});

		img_com.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SelectFragment().executeComing(activity);
				
			}
		});

		// Only the header at position 0 shows the tab bar, so the tab buttons appear once at the
		// top of the list; later headers show just the month label and dot.
		if (item.type==1) {
			if (position==0) {
				
				menu_tab.setVisibility(View.VISIBLE);
				movie_item.setVisibility(View.GONE);
				head_coming.setVisibility(View.VISIBLE);
				dot_coming.setVisibility(View.VISIBLE);
			}
			else{
				menu_tab.setVisibility(View.GONE);
				movie_item.setVisibility(View.GONE);
				head_coming.setVisibility(View.VISIBLE);
				dot_coming.setVisibility(View.VISIBLE);
				
			}
		}

		// The divider under the last row is hidden with INVISIBLE, which keeps its space in the
		// layout; with four rows, only position 3 loses it.
		if (position == (getCount()-1)) {
			linearLayoutLine.setVisibility(View.INVISIBLE);
		}
		else {
			linearLayoutLine.setVisibility(View.VISIBLE);
		}

		return convertView;	
	}

	@Override
	public int getViewTypeCount() {
		// ListView expects each getItemViewType result to lie between 0 and getViewTypeCount()-1,
		// so item types must be 0 or 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's own type is the view type, so the section rows built in the constructor
		// report 1.
		return this.getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// PinnedSectionListView pins rows of type 1, the month headers, at the top while the list
		// scrolls.
		return viewType == 1;
	}




}
