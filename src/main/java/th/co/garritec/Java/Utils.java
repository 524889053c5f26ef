package th.co.garritec.Java;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import th.co.garritec.EmbassyActivity.Global;

/**
 * Service addresses and helpers shared by the screens.
 */
public class Utils {

	public static String BASE_URL = System.getProperty("embassy.service", "http://localhost:8089/");

	public static String urlBanner = BASE_URL + "banner";
	public static String urlToday = BASE_URL + "today";
	public static String urlAdvance = BASE_URL + "advance";
	public static String urlTodayDetail = BASE_URL + "todayDetail";
	public static String urlComingSoon = BASE_URL + "comingSoon";
	public static String urlComingSoonDetail = BASE_URL + "comingSoonDetail";
	public static String urlTicketTypeList = BASE_URL + "ticketTypeList";
	public static String urlAddTickets = BASE_URL + "addTickets";
	public static String urlGetSeats = BASE_URL + "getSeats";
	public static String urlSetSelectedSeats = BASE_URL + "setSelectedSeats";
	public static String urlCancelOrder = BASE_URL + "cancelOrder";
	public static String urlReserveOrder = BASE_URL + "reserveOrder";
	public static String urlPayment = BASE_URL + "payment";
	public static String urlGetPaymentStatus = BASE_URL + "getPaymentStatus";

	public static final String OS_NAME = "android";

	private static final String TAG = "Utils";

	public static String getJSONUrl(String url) {
		return fetch(url);
	}

	public static String postDataAdvanceBooking(String url, String date) {
		return fetch(url, "date", date);
	}

	// A GET when no fields are given, else a form POST of name/value pairs. Returns the body with
	// its lines joined, or "fail" on a non-200 status or any error.
	private static String fetch(String url, String... fields) {
		try {
			HttpUriRequest request;
			if (fields.length == 0) {
				request = new HttpGet(url);
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (int i = 0; i + 1 < fields.length; i += 2) {
					params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
				}
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = post;
			}
			HttpResponse response = new DefaultHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				return "fail";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			return builder.toString();
		} catch (Exception e) {
			return "fail";
		}
	}

	/** Cancels the order held under a user session; the answer is not used. */
	public static class PostCancelOrder extends AsyncTask<Context, Void, String> {
		private String url, userSessionId;

		public PostCancelOrder(Context context, String url, String userSessionId) {
			this.url = url;
			this.userSessionId = userSessionId;
		}

		@Override
		protected String doInBackground(Context... params) {
			return fetch(url, "user_session_id", userSessionId, "os", OS_NAME);
		}
	}

	/** Today plus days, as yyyy-MM-dd. */
	public static String getDateForAdvance(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
	}

	/** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss" to "dd/MM/yyyy". */
	public static String getDateTime(String dateTime) {
		return convertDate(dateTime, "yyyy-MM-dd", "dd/MM/yyyy");
	}

	/** "dd/MM/yyyy" to "yyyy-MM-dd". */
	public static String getDateTimeReverse(String date) {
		return convertDate(date, "dd/MM/yyyy", "yyyy-MM-dd");
	}

	/** A trailer link's video id: its v parameter, or the last part of a short link's path. */
	public static String getYoutubeId(String trailer) {
		Uri uri = Uri.parse(trailer);
		return uri.getQueryParameter("v") != null ? uri.getQueryParameter("v") : uri.getLastPathSegment();
	}

	/** "2016-07-04" (a time may follow) to "4 July 2016". */
	public static String getReleaseDate(String releaseDate) {
		return convertDate(releaseDate, "yyyy-MM-dd", "d MMMM yyyy");
	}

	// Reads the first ten characters in one pattern and writes them in another; text that does
	// not parse comes back unchanged.
	private static String convertDate(String text, String from, String to) {
		try {
			SimpleDateFormat in = new SimpleDateFormat(from, Locale.ENGLISH);
			in.setLenient(false);
			Date date = in.parse(text.trim().substring(0, 10));
			return new SimpleDateFormat(to, Locale.ENGLISH).format(date);
		} catch (Exception e) {
			return text;
		}
	}

	/** Milliseconds as mm:ss. */
	public static String formatTime(long millis) {
		long seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Satang (cents) to baht with thousands separators: "120000" gives "1,200". */
	public static String moviePrice(String cents) {
		try {
			double baht = Double.parseDouble(cents.trim()) / 100;
			return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(baht);
		} catch (Exception e) {
			return cents;
		}
	}

	/** The text with a no-break space scaled by spacing between every two characters. */
	public static Spannable applyKerning(CharSequence text, float spacing) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (int i = 0; i < text.length(); i++) {
			builder.append(text.charAt(i));
			if (i + 1 < text.length()) {
				builder.append('\u00A0');
				builder.setSpan(new ScaleXSpan(spacing), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/** difTimeStamp is the age in seconds as the service computed it; older than 30 days shows the date. */
	public static String getTimesAgo(long unixTimeStamp, long difTimeStamp) {
		if (difTimeStamp < 60) {
			return "Just now";
		} else if (difTimeStamp < 3600) {
			return ago(difTimeStamp / 60, "minute");
		} else if (difTimeStamp < 86400) {
			return ago(difTimeStamp / 3600, "hour");
		} else if (difTimeStamp < 30 * 86400) {
			return ago(difTimeStamp / 86400, "day");
		}
		return new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(new Date(unixTimeStamp * 1000));
	}

	private static String ago(long count, String unit) {
		return count + " " + unit + (count == 1 ? "" : "s") + " ago";
	}

	public static boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Loading...");
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/** Makes a list inside a scrolling view as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/** Logs text in pieces of 4000 characters, more than one log line holds. */
	public static void longInfo(String text) {
		for (int i = 0; i < text.length(); i += 4000) {
			Log.i(TAG, text.substring(i, Math.min(text.length(), i + 4000)));
		}
	}

	private static SeatItem blankSeat() {
		return new SeatItem(0, 0, 0, 0, 0, "Blank", "", "", "", "", "");
	}

	/** Puts every seat at the index of its ColumnIndex, with Blank seats in the gaps. */
	public static void adjustSeatColumn(ArrayList<SeatItem> row) {
		ArrayList<SeatItem> seats = new ArrayList<SeatItem>();
		int size = row.size();
		for (SeatItem seat : row) {
			if (!seat.getSeatStatus().equals("Blank")) {
				seats.add(seat);
				size = Math.max(size, seat.getSeatPosition().ColumnIndex + 1);
			}
		}
		row.clear();
		for (int i = 0; i < size; i++) {
			row.add(blankSeat());
		}
		for (SeatItem seat : seats) {
			row.set(seat.getSeatPosition().ColumnIndex, seat);
		}
	}

	/** Empties a row that holds only Blank seats. */
	public static void trimEmptySeatRow(ArrayList<SeatItem> row) {
		for (SeatItem seat : row) {
			if (!seat.getSeatStatus().equals("Blank")) {
				return;
			}
		}
		row.clear();
	}

	/**
	 * Builds Global.SEAT_TICKET_DATA from the selected tickets (ticket_type_code, areacat_code, qty,
	 * ticket_price, as SelectSeatTypeActivity sends them), tops up the seats the order holds in
	 * Global.SEAT_BOOKING with the open seats of best (lowest) Priority where an area is short, and gives
	 * every held seat the ticket type code of its area's tickets.
	 */
	public static void selectBestSeats(ArrayList<ArrayList<SeatItem>> rows, String jsonSelectedTicket) throws JSONException {
		Global.SEAT_TICKET_DATA.clear();
		JSONArray tickets = new JSONArray(jsonSelectedTicket);
		for (int i = 0; i < tickets.length(); i++) {
			JSONObject ticket = tickets.getJSONObject(i);
			SeatTicketItem item = new SeatTicketItem();
			item.qty = ticket.getInt("qty");
			if (item.qty < 1) {
				continue;
			}
			item.ticketTypeCode = ticket.getString("ticket_type_code");
			item.areacatCode = ticket.getString("areacat_code");
			item.ticketPrice = ticket.getInt("ticket_price");
			// Couple tickets (the codes SeatColAdapter moves as pairs) take two seats each.
			boolean couple = item.ticketTypeCode.equals("0045") || item.ticketTypeCode.equals("0758");
			item.amountToReserve = item.qty * (couple ? 2 : 1);
			item.seatDescription = "";
			for (ArrayList<SeatItem> row : rows) {
				for (SeatItem seat : row) {
					if (item.seatDescription.isEmpty() && item.areacatCode.equals(seat.getSeatAreaCategoryCode())) {
						item.seatDescription = seat.getSeatDescription();
					}
				}
			}
			Global.SEAT_TICKET_DATA.add(item);
		}

		ArrayList<SeatItem> held = SeatBooking.reservedSeats;
		for (SeatTicketItem item : Global.SEAT_TICKET_DATA) {
			int missing = -countArea(held, item.areacatCode);
			for (SeatTicketItem other : Global.SEAT_TICKET_DATA) {
				if (other.areacatCode.equals(item.areacatCode)) {
					missing += other.amountToReserve;
				}
			}
			while (missing > 0) {
				SeatItem best = null;
				for (ArrayList<SeatItem> row : rows) {
					for (SeatItem seat : row) {
						if (isOpen(seat) && item.areacatCode.equals(seat.getSeatAreaCategoryCode())
								&& (best == null || seat.getSeatPriority() < best.getSeatPriority())) {
							best = seat;
						}
					}
				}
				if (best == null) {
					break;
				}
				Global.SEAT_BOOKING.AddReservedSeat(best);
				missing--;
				// The rest of its group comes along while seats are still missing.
				for (SeatGroup member : best.getSeatsInGroup()) {
					SeatItem seat = findSeat(rows, member.getSeatPosition());
					if (missing > 0 && seat != null && isOpen(seat)
							&& item.areacatCode.equals(seat.getSeatAreaCategoryCode())) {
						Global.SEAT_BOOKING.AddReservedSeat(seat);
						missing--;
					}
				}
			}
		}

		// Each ticket type takes amountToReserve of its area's held seats in turn, couple tickets first
		// and from groups held whole; held seats left over get the area's first ticket type, seats of
		// an area with no ticket get "".
		for (SeatItem seat : held) {
			seat.setTicketTypeCode("");
		}
		int[] left = new int[Global.SEAT_TICKET_DATA.size()];
		for (int pass = 0; pass < 3; pass++) {
			for (int i = 0; i < left.length; i++) {
				SeatTicketItem item = Global.SEAT_TICKET_DATA.get(i);
				if (pass == 0) {
					left[i] = item.amountToReserve;
				} else if (pass == 2) {
					left[i] = held.size();
				}
				for (SeatItem seat : held) {
					if (left[i] > 0 && seat.getTicketTypeCode().isEmpty() && item.areacatCode.equals(seat.getSeatAreaCategoryCode())
							&& (pass > 0 || (item.amountToReserve > item.qty && heldWhole(rows, seat)))) {
						seat.setTicketTypeCode(item.ticketTypeCode);
						left[i]--;
					}
				}
			}
		}
	}

	private static boolean heldWhole(ArrayList<ArrayList<SeatItem>> rows, SeatItem seat) {
		for (SeatGroup member : seat.getSeatsInGroup()) {
			if (!SeatBooking.reservedSeats.contains(findSeat(rows, member.getSeatPosition()))) {
				return false;
			}
		}
		return true;
	}

	private static int countArea(ArrayList<SeatItem> seats, String areacatCode) {
		int count = 0;
		for (SeatItem seat : seats) {
			if (areacatCode.equals(seat.getSeatAreaCategoryCode())) {
				count++;
			}
		}
		return count;
	}

	private static boolean isOpen(SeatItem seat) {
		String status = seat.getSeatStatus();
		return !seat.isSelected() && !status.equals("Blank") && !status.equals("Sold") && !status.equals("Reserved");
	}

	private static SeatItem findSeat(ArrayList<ArrayList<SeatItem>> rows, SeatPosition position) {
		for (ArrayList<SeatItem> row : rows) {
			for (SeatItem seat : row) {
				SeatPosition p = seat.getSeatPosition();
				if (!seat.getSeatStatus().equals("Blank") && p.AreaNumber == position.AreaNumber
						&& p.RowIndex == position.RowIndex && p.ColumnIndex == position.ColumnIndex) {
					return seat;
				}
			}
		}
		return null;
	}
}
