/*
 * Lists the user's tickets. Each row shows the poster through AQuery, the movie name, the date and
 * time, and the pincode spaced by Utils.applyKerning. Tapping the poster opens
 * MyTicketMovieDetailActivity with the movie id and date. Tapping the row container opens
 * TicketDetailActivity with every ticket field as an Intent extra. The context must be an
 * Activity, because both handlers cast it to apply the transition animation.
 */
package th.co.garritec.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.MyTicketMovieDetailActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.TicketDetailActivity;
import th.co.garritec.Java.MyTicketItem;
import th.co.garritec.Java.Utils;

public class MyTicketAdapter extends BaseAdapter {

	Context context;
	ArrayList<MyTicketItem> myTicketItems;
	LayoutInflater inflater;
	LinearLayout linearLayout;

	ImageView poster;
	ImageView btnForward;

	TextView movie_name;
	TextView date;
	TextView time;
	TextView pincode;

	public MyTicketAdapter(Context context, ArrayList<MyTicketItem> _myTicketItems) {
		this.context = context;
		// The list is held by reference, so rows reflect changes made to it once the adapter is
		// notified.
		myTicketItems = _myTicketItems;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myTicketItems.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position, not the MyTicketItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated each time and convertView is ignored. The widget fields therefore
		// hold only the last row, and the click handlers capture the final myTicketItem instead.
		View view = inflater.inflate(R.layout.myticket_item, null);

		linearLayout = (LinearLayout) view.findViewById(R.id.linearContainer);

		poster = (ImageView) view.findViewById(R.id.poster);
		movie_name = (TextView) view.findViewById(R.id.movie_name);
		date = (TextView) view.findViewById(R.id.date);
		time = (TextView) view.findViewById(R.id.time);
		pincode = (TextView) view.findViewById(R.id.pincode);
		btnForward = (ImageView) view.findViewById(R.id.btnForward);

		final MyTicketItem myTicketItem = myTicketItems.get(position);

		AQuery aq = new AQuery(context);
		aq.id(poster).image(myTicketItem.getPoster());
		movie_name.setText(myTicketItem.getMovieName());
		// The trailing " - " separates the date from the time shown beside it, so the row reads
		// "date - time".
		date.setText(myTicketItem.getDate() + " - ");
		time.setText(myTicketItem.getTime());
		pincode.setText(Utils.applyKerning(myTicketItem.getPincode(), 2));

		poster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, MyTicketMovieDetailActivity.class);
				intent.putExtra("movie_id", myTicketItem.getMovieID());
				// The date extra is the raw getDate() value, without the " - " added for display.
				intent.putExtra("date", myTicketItem.getDate());

				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
			}
		});

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TicketDetailActivity.class);
				intent.putExtra("ticket_id", myTicketItem.getTicketID());
				intent.putExtra("movie_name", myTicketItem.getMovieName());
				// As with the poster handler, this is the unformatted date.
				intent.putExtra("date", myTicketItem.getDate());
				intent.putExtra("time", myTicketItem.getTime());
				intent.putExtra("pincode", myTicketItem.getPincode());
				intent.putExtra("poster", myTicketItem.getPoster());
				intent.putExtra("rating", myTicketItem.getRating());
				intent.putExtra("system", myTicketItem.getSystem());
				intent.putExtra("sound", myTicketItem.getSound());
				intent.putExtra("hall", myTicketItem.getHall());
				intent.putExtra("seats", myTicketItem.getSeats());
				intent.putExtra("total_price", myTicketItem.getTotalPrice());
				intent.putExtra("movie_id", myTicketItem.getMovieID());
				intent.putExtra("flag", myTicketItem.getFlag());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

			}
		});

		return view;
	}

}
