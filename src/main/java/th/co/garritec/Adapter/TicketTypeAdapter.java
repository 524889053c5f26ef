/*
 * Shows one row per ticket type, each with up and down buttons that change how many tickets of
 * that type are chosen. Three parallel arrays, all sized to the list at construction, track
 * per-row ticket counts, per-row seats used (count times the type's number of seats) and the last
 * chosen item. Every button press writes the row's new selection into Global.SELECTED_TICKET_ITEM
 * and the total seats into Global.SUM_TICKETS. The up button refuses any press that would push the
 * seat total over 6.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.TicketItem;
import th.co.garritec.Java.Utils;

public class TicketTypeAdapter extends BaseAdapter {

	/**
	 * These view fields are overwritten on every getView call, so they only refer to the row being
	 * bound at that moment.
	 */
	ImageView imgSeat;
	ImageView btnUp;
	ImageView btnDown;

	TextView txtSeat;
	TextView txtSeatNumber;
	TextView txtSeatPrice;

	Context context;
	LayoutInflater inflater;

	ArrayList<TicketItem> ticketItem;

	/**
	 * counters holds tickets chosen per position; counterSum holds seats those tickets occupy per
	 * position.
	 */
	private int[] counters;
	private int[] counterSum;
	private TicketItem[] ticketItemSelected;

	public TicketTypeAdapter(Context context, ArrayList<TicketItem> _ticketItem) {
		super();

		this.context = context;
		this.ticketItem = _ticketItem;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Sized once from the list length, so items added later would index past the end of these
		// arrays.
		counters = new int[getCount()];
		counterSum = new int[getCount()];
		ticketItemSelected = new TicketItem[getCount()];

		// Replaces the global array, discarding any selection held there before this adapter
		// existed.
		Global.SELECTED_TICKET_ITEM = new TicketItem[getCount()];

	}

	static class ViewHolder {
		TextView txtHolder;
		ImageView btnUpHolder;
		ImageView btnDownHolder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		// The font is loaded from assets again on every getView call.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/monbaiti.ttf");
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.select_seat_type_item, null);

			holder = new ViewHolder();
			holder.txtHolder = (TextView) vi.findViewById(R.id.txtSeatNumber);

			holder.btnUpHolder = (ImageView) vi.findViewById(R.id.btnUp);
			holder.btnDownHolder = (ImageView) vi.findViewById(R.id.btnDown);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		holder.txtHolder.setTypeface(tf);
		// Positions are stored in the tags so that click handlers read the position of the row the
		// view is currently bound to.
		holder.txtHolder.setTag(position);
		// A recycled row shows this row's own count, not the one it was last bound to.
		holder.txtHolder.setText(Integer.toString(counters[position]));

		holder.btnUpHolder.setTag(position);
		holder.btnDownHolder.setTag(position);

		// btnDown is looked up but only the holder's button gets a listener.
		imgSeat = (ImageView) vi.findViewById(R.id.imgSeat);
		btnDown = (ImageView) vi.findViewById(R.id.btnDown);

		txtSeat = (TextView) vi.findViewById(R.id.txtSeat);
		txtSeatPrice = (TextView) vi.findViewById(R.id.txtSeatPrice);

		txtSeat.setTypeface(tf);
		txtSeatPrice.setTypeface(tf);

		TicketItem arrTicketItem = ticketItem.get(position);

		txtSeat.setText(arrTicketItem.getTicketDescription());
		txtSeatPrice.setText(Utils.moviePrice(arrTicketItem.getTicketPrice())
				+ " Baht");

		// Seat image by ticket type code
		switch (arrTicketItem.getTicketTypeCode()) {

		case "0758":
			imgSeat.setImageResource(R.drawable.seat_loft_bed_twin);
			break;
		case "0009":
			imgSeat.setImageResource(R.drawable.seat_loft_bed);
			break;
		case "0047":
			imgSeat.setImageResource(R.drawable.seat_day_bed);
			break;
		case "0045":
			imgSeat.setImageResource(R.drawable.seat_cocoon_couple);
			break;
		case "0015":
			imgSeat.setImageResource(R.drawable.seat_large_day_bed);
			break;
		case "0002":
			imgSeat.setImageResource(R.drawable.seat_cocoon);
			break;
		case "0013":
			imgSeat.setImageResource(R.drawable.seat_grand_sofa);
			break;
		case "0017":
			imgSeat.setImageResource(R.drawable.seat_couch);
			break;
		// Unknown codes leave whatever image the row already shows, which on a recycled row is the
		// previous type's seat.
		default:

			break;

		}

		// Setting a new listener on each bind replaces the one from the row's previous position.
		holder.btnUpHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final int positionTemp = Integer.parseInt(v.getTag().toString());
				final int positionSum = Integer.parseInt(v.getTag().toString());
				int temp = counters[positionTemp];
				int tempSum = counterSum[positionSum];
				int sum = 0;

				// Total seats already chosen across all ticket types, before this press.
				for (int i : counterSum) {
					sum += i;
				}

				// At most 6 seats in total across all ticket types
				int numberOfSeat = Integer.parseInt(arrTicketItem
						.getNumberOfSeat());
				// For example, with 4 seats chosen and a twin type of 2 seats, 4 + 2 = 6 is
				// accepted; a further press gives 6 + 2 = 8 and leaves the counts unchanged.
				if ((numberOfSeat + sum) <= 6) {
					++temp;
					tempSum = tempSum + numberOfSeat;
				}

				counters[positionTemp] = temp;
				counterSum[positionSum] = tempSum;

				int tempSumLog = 0;

				for (int i : counterSum) {
					tempSumLog += i;
				}

				holder.txtHolder.setText(Integer.toString(temp));
				// Written even when the press was refused, so the global always holds the row's
				// current count as a string.
				ticketItemSelected[positionTemp] = new TicketItem(
						arrTicketItem.getAreacatCode(),
						arrTicketItem.getTicketTypeCode(),
						arrTicketItem.getTicketPrice(),
						Integer.toString(temp)
						);

				Global.SELECTED_TICKET_ITEM[positionTemp] = ticketItemSelected[positionTemp];
				// This is a seat total, not a ticket count: two tickets of a 2-seat type give 4.
				Global.SUM_TICKETS = tempSumLog;
			}
		});
		holder.btnDownHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final int positionTemp = Integer.parseInt(v.getTag().toString());
				final int positionSum = Integer.parseInt(v.getTag().toString());
				int temp = counters[positionTemp];
				int tempSum = counterSum[positionSum];
				int sum = 0;

				for (int i : counterSum) {
					sum += i;
				}

				int numberOfSeat = Integer.parseInt(arrTicketItem
						.getNumberOfSeat());
				if ((sum - numberOfSeat) >= 0) {
					// A count already at zero stays at zero, so counts and seat totals never go
					// negative.
					if(temp != 0){
					--temp;
					tempSum = tempSum - numberOfSeat;
					}
				}

				counters[positionTemp] = temp;
				counterSum[positionSum] = tempSum;

				int tempSumLog = 0;

				for (int i : counterSum) {
					tempSumLog += i;
				}

				holder.txtHolder.setText(Integer.toString(temp));
				// Written even at zero, so a type reduced to nothing still holds an item with
				// count "0".
				ticketItemSelected[positionTemp] = new TicketItem(
						arrTicketItem.getAreacatCode(),
						arrTicketItem.getTicketTypeCode(),
						arrTicketItem.getTicketPrice(),
						Integer.toString(temp)
						);
				Global.SELECTED_TICKET_ITEM[positionTemp] = ticketItemSelected[positionTemp];
				Global.SUM_TICKETS = tempSumLog;
			}


		});

		return vi;
	}

	@Override
	public int getCount() {
		return ticketItem.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position rather than the TicketItem.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
}
