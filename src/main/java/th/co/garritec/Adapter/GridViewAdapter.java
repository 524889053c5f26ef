/*
 * Fills a coming-soon grid from a list of backtick-separated strings, one per movie. Each cell
 * shows the poster loaded by Picasso, the title, and a release date rewritten from a
 * year-month-day string into day, English month name and year. A cell whose date field is a single
 * space reads "coming soon" and gets no click handler. On any other cell, tapping the poster opens
 * ComingMovieDetailActivity for that cell's coming-soon id. The context must be an Activity,
 * because the handler casts it to apply the transition animation.
 */
package th.co.garritec.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.ComingMovieDetailActivity;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;

public class GridViewAdapter extends BaseAdapter {

	Context context;
	View view,viewT1;
	/**
	 * Each entry describes one movie; getView splits it on backticks into its fields.
	 */
	ArrayList<String> data=new ArrayList<String>();

	int layoutResourceId;

	ImageView gridItemPoster;
	TextView gridItemTitle;
	TextView gridItemReleaseDate;

	LayoutInflater inflater = null;
	TextView time_txt;

	private Typeface tf;

	/**
	 * The font is loaded from assets once per adapter, and getView applies it to every title and
	 * date.
	 */
	public GridViewAdapter(Context context,  ArrayList<String> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tf = Typeface.createFromAsset(context.getAssets(), "fonts/monbaiti.ttf");
	}


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the entry string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// fields of a coming-soon entry are separated by backticks
		final String[] sta_data = data.get(position).split("`");

		// Field 1 is the poster URL, 2 the title, 3 the release date and 10 the coming-soon id, so
		// an entry needs at least 11 fields or this throws ArrayIndexOutOfBoundsException.
		final String grid_item_title = sta_data[2];
		final String grid_item_poster = sta_data[1];
		final String grid_item_release_date = sta_data[3];
		final String grid_item_comingsoon_id = sta_data[10];

		// A new cell is inflated on every call and convertView is ignored. The view and widget
		// fields hold only the cell built last, which is why the click handler uses the final
		// locals.
		view = inflater.inflate(R.layout.coming_custom_griditem, null);

		gridItemPoster = (ImageView) view.findViewById(R.id.grid_item_poster);
		gridItemTitle = (TextView) view.findViewById(R.id.grid_item_movie_title);
		gridItemReleaseDate = (TextView) view.findViewById(R.id.grid_item_release_date);

		gridItemTitle.setTypeface(tf);
		gridItemReleaseDate.setTypeface(tf);

		Picasso.with(context).load(grid_item_poster).into(gridItemPoster);
		gridItemTitle.setText(grid_item_title);


		// Only a date field of exactly one space counts as missing; any other value is parsed as
		// year-month-day, and only such cells get the poster click handler.
		if (!grid_item_release_date.equals(" ")) {
			// Example: a value ending in " 00:00:00" with year part Y, month "03" and day "07"
			// loses the time and splits into [Y, "03", "07"], which is shown as "7 March Y".
			String[] release_date = grid_item_release_date.replace(" 00:00:00","").split("-");

			//release_date[2] = date
			//release_date[1] = month
			//release_date[0] = year

			//substring date
			String release_date_substring_date = release_date[2];

			// Only days 01 to 09 lose the leading zero; 10 to 31 pass through as they are.
			if (release_date_substring_date.equals("01")) {
				release_date_substring_date = "1";
			} else if (release_date_substring_date.equals("02")) {
				release_date_substring_date = "2";
			} else if (release_date_substring_date.equals("03")) {
				release_date_substring_date = "3";
			} else if (release_date_substring_date.equals("04")) {
				release_date_substring_date = "4";
			} else if (release_date_substring_date.equals("05")) {
				release_date_substring_date = "5";
			} else if (release_date_substring_date.equals("06")) {
				release_date_substring_date = "6";
			} else if (release_date_substring_date.equals("07")) {
				release_date_substring_date = "7";
			} else if (release_date_substring_date.equals("08")) {
				release_date_substring_date = "8";
			} else if (release_date_substring_date.equals("09")) {
				release_date_substring_date = "9";
			}

			//substring month
			String release_date_substring_month = release_date[1];

			// Months 01 to 12 become English names; any other value is shown unchanged.
			if (release_date_substring_month.equals("01")) {
				release_date_substring_month = "January";
			} else if (release_date_substring_month.equals("02")) {
				release_date_substring_month = "February";
			} else if (release_date_substring_month.equals("03")) {
				release_date_substring_month = "March";
			} else if (release_date_substring_month.equals("04")) {
				release_date_substring_month = "April";
			} else if (release_date_substring_month.equals("05")) {
				release_date_substring_month = "May";
			} else if (release_date_substring_month.equals("06")) {
				release_date_substring_month = "June";
			} else if (release_date_substring_month.equals("07")) {
				release_date_substring_month = "July";
			} else if (release_date_substring_month.equals("08")) {
				release_date_substring_month = "August";
			} else if (release_date_substring_month.equals("09")) {
				release_date_substring_month = "September";
			} else if (release_date_substring_month.equals("10")) {
				release_date_substring_month = "October";
			} else if (release_date_substring_month.equals("11")) {
				release_date_substring_month = "November";
			} else if (release_date_substring_month.equals("12")) {
				release_date_substring_month = "December";
			}

			//substring year
			String release_date_substring_year = release_date[0];

			gridItemReleaseDate.setText(release_date_substring_date + " " + release_date_substring_month + " " + release_date_substring_year);

			gridItemPoster.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// The detail screen gets the id through static Global.COMINGSOON_ID, not an Intent
					// extra, and MainActivity.COUNT is reset to 0 first.
					MainActivity.COUNT = 0;
					Global.COMINGSOON_ID = grid_item_comingsoon_id;

					Intent intent = new Intent(context, ComingMovieDetailActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
			});
			//end onclick
		}
		else {
			gridItemReleaseDate.setText("coming soon");
		}

		return view;
	}

}
