/*
 * Builds one list row per showtime record, where each record is a backtick-separated string.
 * getView splits the record and picks a layout from the status field (index 3: 0 grey, 1 gold,
 * anything else black) and the theater field (index 6: "1" and "3" have their own layouts). It
 * then writes the time into the row. Grey rows are not clickable. A tap on a gold or black row
 * sets a global movie id, then either opens SelectSeatTypeActivity with the record's fields or,
 * when checkAvaliableTicket refuses, shows a blocking notice dialog. Records whose first field is
 * "-" become hidden rows.
 */
package th.co.garritec.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import th.co.garritec.EmbassyActivity.EmbassyScreensApplication;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.SelectSeatTypeActivity;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.Utils;

public class ShowTimeAdapter extends BaseAdapter {

	/**
	 * Replaced in the constructor by the caller's own list, so later changes to that list show up
	 * here after notifyDataSetChanged.
	 */
	ArrayList<String> data = new ArrayList();
	int layoutResourceId;
	Context context;
	LayoutInflater inflater;
	TextView time_txt;

	/**
	 * Holds the row most recently built by getView; convertView is never reused, so each call
	 * inflates a fresh row into this field.
	 */
	View view;
	View viewT1;

	public ShowTimeAdapter(Context context, ArrayList<String> data) {
		super();

		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each entry is a backtick-separated record; "-" marks an empty slot
		String sta_data[] = data.get(position).split("`");

		// Fields used below: 0 time, 1 session id, 2 raw date, 3 status, 5 sound, 6 hall/theater,
		// 7 title, 8 poster, 9 rating, 10 system, 11 movie id; any record shorter than 12 fields
		// throws in the click handler.
		if (!sta_data[0].equals("-")) {

			final String time = sta_data[0];

			// A non-numeric status field throws NumberFormatException here and breaks the whole
			// list.
			final int status = Integer.parseInt(sta_data[3]);

			final String theater = sta_data[6];

			// Status 0 rows get no click listener, so the grey time cannot be tapped.
			if (status == 0) {
				// Only theaters "1" and "3" have dedicated layouts; every other hall value uses
				// the generic layout.
				if (theater.equals("1") || theater.equals("3")) {

					if (theater.equals("1"))

					{
						view = inflater.inflate(
								R.layout.state_gray_time_theater1, null);
						time_txt = (TextView) view
								.findViewById(R.id.time_grey_t1);

					} else if (theater.equals("3"))

					{
						view = inflater.inflate(
								R.layout.state_gray_time_theater3, null);
						time_txt = (TextView) view
								.findViewById(R.id.time_grey_t3);

					}

					time_txt.setTypeface(EmbassyScreensApplication.tf);
					time_txt.setText(time);

				}
				else {
					view = inflater.inflate(R.layout.state_grey_time,
							null);

					time_txt = (TextView) view.findViewById(R.id.time_grey);
					time_txt.setTypeface(EmbassyScreensApplication.tf);
					time_txt.setText(time);

				}

			} else if (status == 1)

			{

				if (theater.equals("1") || theater.equals("3")) {
					if (theater.equals("1"))

					{
						view = inflater.inflate(
								R.layout.state_gold_time_theater1, null);
						time_txt = (TextView) view
								.findViewById(R.id.time_gold_t1);

					} else if (theater.equals("3"))

					{
						view = inflater.inflate(
								R.layout.state_gold_time_theater3, null);
						time_txt = (TextView) view
								.findViewById(R.id.time_gold_t3);

					}

					time_txt.setTypeface(EmbassyScreensApplication.tf);
					time_txt.setText(time);

					// The listener captures this call's sta_data, so each row books its own record
					// even though view and time_txt are fields overwritten by later calls.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent intent = new Intent(context,
									SelectSeatTypeActivity.class);

							String session_id = sta_data[1];
							String title = sta_data[7];
							String poster = sta_data[8];
							String rating = sta_data[9];
							String system = sta_data[10];
							String sound = sta_data[5];
							String hall = sta_data[6];
							String time = sta_data[0];

							// checkAvaliableTicket reads characters 0-2, 3-5 and 6-10 of this
							// value, so it must start in a dd?MM?yyyy shape.
							String date = Utils.getDateTime(sta_data[2]);

							// Set before the availability check, so the global changes even when
							// the booking is refused.
							Global.MOVIE_ID_SQLITE_RESERV_AND_BUY = sta_data[11];

							if (checkAvaliableTicket(date, time)) {
								intent.putExtra("session_id", session_id);
								intent.putExtra("title", title);
								intent.putExtra("poster", poster);
								intent.putExtra("rating", rating);
								intent.putExtra("system", system);
								intent.putExtra("sound", sound);
								intent.putExtra("hall", hall);
								intent.putExtra("time", time);
								intent.putExtra("date", date);

								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.open_next, R.anim.close_main);
							} else {
								notAvaliableDialog(context);
							}
						}
					});
				} else {
					view = inflater.inflate(R.layout.state_gold_time,
							null);
					time_txt = (TextView) view.findViewById(R.id.time_gold);
					time_txt.setTypeface(EmbassyScreensApplication.tf);
					time_txt.setText(time);

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									SelectSeatTypeActivity.class);

							String session_id = sta_data[1];
							String title = sta_data[7];
							String poster = sta_data[8];
							String rating = sta_data[9];
							String system = sta_data[10];
							String sound = sta_data[5];
							String hall = sta_data[6];
							String time = sta_data[0];

							String date = Utils.getDateTime(sta_data[2]);

							Global.MOVIE_ID_SQLITE_RESERV_AND_BUY = sta_data[11];

							if (checkAvaliableTicket(date, time)) {
								intent.putExtra("session_id", session_id);
								intent.putExtra("title", title);
								intent.putExtra("poster", poster);
								intent.putExtra("rating", rating);
								intent.putExtra("system", system);
								intent.putExtra("sound", sound);
								intent.putExtra("hall", hall);
								intent.putExtra("time", time);
								intent.putExtra("date", date);

								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.open_next, R.anim.close_main);
							} else {
								notAvaliableDialog(context);
							}

						}
					});
				}

			} else {
				// Any status other than 0 or 1 is shown in black but still opens booking like a
				// gold row.
				if (theater.equals("1") || theater.equals("3")) {
					if (theater.equals("1"))

					{
						view = inflater.inflate(
								R.layout.state_black_time_theater1, null);
						time_txt = (TextView) view
								.findViewById(R.id.time_black_t1);

					} else if (theater.equals("3"))

					{
						view = inflater.inflate(
								R.layout.state_black_time_theater3, null);
						time_txt = (TextView) view
								.findViewById(R.id.time_black_t3);

					}

					time_txt.setTypeface(EmbassyScreensApplication.tf);
					time_txt.setText(time);

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									SelectSeatTypeActivity.class);

							String session_id = sta_data[1];
							String title = sta_data[7];
							String poster = sta_data[8];
							String rating = sta_data[9];
							String system = sta_data[10];
							String sound = sta_data[5];
							String hall = sta_data[6];
							String time = sta_data[0];

							String date = Utils.getDateTime(sta_data[2]);

							Global.MOVIE_ID_SQLITE_RESERV_AND_BUY = sta_data[11];

							if (checkAvaliableTicket(date, time)) {
								intent.putExtra("session_id", session_id);
								intent.putExtra("title", title);
								intent.putExtra("poster", poster);
								intent.putExtra("rating", rating);
								intent.putExtra("system", system);
								intent.putExtra("sound", sound);
								intent.putExtra("hall", hall);
								intent.putExtra("time", time);
								intent.putExtra("date", date);

								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.open_next, R.anim.close_main);
							} else {
								notAvaliableDialog(context);
							}

						}
					});

				} else {
					view = inflater.inflate(R.layout.state_black_time,
							null);

					time_txt = (TextView) view.findViewById(R.id.time_black);
					time_txt.setTypeface(EmbassyScreensApplication.tf);
					time_txt.setText(time);

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									SelectSeatTypeActivity.class);

							String session_id = sta_data[1];
							String title = sta_data[7];
							String poster = sta_data[8];
							String rating = sta_data[9];
							String system = sta_data[10];
							String sound = sta_data[5];
							String hall = sta_data[6];
							String time = sta_data[0];

							String date = Utils.getDateTime(sta_data[2]);

							Global.MOVIE_ID_SQLITE_RESERV_AND_BUY = sta_data[11];

							if (checkAvaliableTicket(date, time)) {
								intent.putExtra("session_id", session_id);
								intent.putExtra("title", title);
								intent.putExtra("poster", poster);
								intent.putExtra("rating", rating);
								intent.putExtra("system", system);
								intent.putExtra("sound", sound);
								intent.putExtra("hall", hall);
								intent.putExtra("time", time);
								intent.putExtra("date", date);

								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.open_next, R.anim.close_main);
							} else {
								notAvaliableDialog(context);
							}

						}
					});
				}

			}
		} else {

			// "-" records become a gone row, so they take no space but keep their position in the
			// list.
			if (sta_data[0].equals("-")) {
				// The generic black layout is used only as a hidden placeholder.
				view = inflater.inflate(R.layout.state_black_time, null);
				view.setVisibility(View.GONE);
			}
		}
		// The same view object is kept in the field until the next getView call replaces it.
		return view;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the record string.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	// A show can be booked unless it is today and starts in less than 60 minutes
	@SuppressLint({ "SimpleDateFormat", "LongLogTag" })
	public boolean checkAvaliableTicket(String _dateData, String _timeData) {
		// For example, at 14:05 the formatted value ends in "1405", so currentTime is "1405" and
		// totalMinLocal becomes 14 * 60 + 5 = 845.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmm");
		String currentDateandTime = sdf.format(new Date());

		String currentDate = currentDateandTime.substring(0, 8);
		String currentTime = currentDateandTime.substring(8, 12);

		// Drops the separators at indexes 2 and 5, so the result has the same ddMMyyyy shape as
		// currentDate and the two can be compared as strings.
		String dateData = _dateData.substring(0, 10);

		String d = dateData.substring(0, 2);
		String m = dateData.substring(3, 5);
		String y = dateData.substring(6, 10);

		String date = d + m + y;

		// _timeData must be at least five characters shaped HH?mm; for example "15:00" gives hr
		// 15, mn 0 and totalMin 900.
		String timeData = _timeData.substring(0, 5);

		int hr = Integer.parseInt(timeData.substring(0, 2));
		int mn = Integer.parseInt(timeData.substring(3, 5));

		int totalMin = (hr * 60) + mn;

		int hrLocal = Integer.parseInt(currentTime.substring(0, 2));
		int mnLocal = Integer.parseInt(currentTime.substring(2, 4));

		int totalMinLocal = (hrLocal * 60) + mnLocal;

		// Any date other than today, past or future, is bookable without a time check.
		if (!currentDate.equals(date)) {

			return true;
		} else {
			// With the numbers above, 900 - 845 = 55 is below 60, so the call returns false; a
			// show earlier today gives a negative difference and is also refused.
			if ((totalMin - totalMinLocal) >= 60) {

				return true;
			}
			return false;
		}

	}

	/**
	 * Builds and shows a new dialog on each refused tap.
	 */
	public void notAvaliableDialog(Context context) {
		final Dialog dialog;

		dialog = new Dialog(context);

		dialog.setContentView(R.layout.dialog_timestate);
		// A transparent window, so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView txtDialogNotice = (TextView) dialog
				.findViewById(R.id.txtNotice);

		TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);
		TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);

		// The shared application typeface is applied to all three texts.
		txtDialogNotice.setTypeface(EmbassyScreensApplication.tf);
		txtYes.setTypeface(EmbassyScreensApplication.tf);
		txtNo.setTypeface(EmbassyScreensApplication.tf);

		LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.btnYes);

		// btnYes is the only control given a listener, and it just dismisses the dialog.
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		// Back presses and taps outside are ignored, so btnYes is the way out.
		dialog.setCancelable(false);

		dialog.show();
	}

}
