/*
 * Builds the cells of one seat-map row: each SeatItem becomes a view whose image, toggle button
 * and label colour come from its status, description, style and physical name. Blank seats stay
 * invisible, and Sold seats are drawn as a fixed image and returned before any listener is
 * attached. Every other seat gets a toggle whose click handler asks Global.SEAT_BOOKING to update
 * either that seat or several seats of its group that sit in the same row. A SeatItem listener and
 * a checked-change listener both call notifyDataSetChanged, so the row is rebuilt from the model
 * after each change.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.SeatBooking;
import th.co.garritec.Java.SeatGroup;
import th.co.garritec.Java.SeatItem;
import th.co.garritec.Java.SeatSelectedListener;

/**
 * Adapter for a single row. SeatRowAdapter creates one per row, so notifyDataSetChanged here
 * refreshes only that row's cells.
 */
public class SeatColAdapter extends BaseAdapter {

    /**
     * Used to inflate cell layouts and to reach the assets for the label font.
     */
    Context context;

    LayoutInflater inflater;
    /**
     * The row's seats, one per column and Blank slots included. The constructor stores the
     * caller's list reference, so changes to these items appear after the next
     * notifyDataSetChanged.
     */
    ArrayList<SeatItem> arrayListCol;
    /**
     * Holds the view built by the latest getView call. Each call overwrites it and returns it
     * within the same call.
     */
    View view;
    Typeface tf;

    public SeatColAdapter(Context context, ArrayList<SeatItem> arrayListCol) {

        this.context = context;
        this.arrayListCol = arrayListCol;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        // One cell per SeatItem, so Blank seats still take a position in the row.
        return arrayListCol.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the SeatItem, so a caller that needs the seat
        // must index arrayListCol itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new layout is inflated on every call and convertView is ignored, so no state from an
        // earlier seat carries over into this cell.
        view = View.inflate(context,R.layout.seat_map_item_column,null);

        // The font is loaded from the assets on each call and is applied only to the seat label
        // below.
        tf = Typeface.createFromAsset(context.getAssets(),"fonts/monbaiti.ttf");

        final SeatItem seatItem = arrayListCol.get(position);

        String seatStatus = seatItem.getSeatStatus();
        String seatDescription = seatItem.getSeatDescription();
        String seatStyle = seatItem.getSeatStyle();
        String seatName = seatItem.getSeatPhysicalName();

        // INVISIBLE, unlike GONE, keeps the cell's space in the row. The view returns at the end
        // without listeners, so the empty slot can't be tapped.
        if (seatStatus.equals("Blank")){

            view.setVisibility(View.INVISIBLE);

        }

        else {

            ImageView seatImage = (ImageView) view.findViewById(R.id.seatIMG);
            final ToggleButton seatButton = (ToggleButton) view.findViewById(R.id.seatToggleButton);

            // The checked state is taken from the model on every bind, so the toggle always shows
            // the item's isSelected value, whatever state the button itself had.
            if (seatItem.isSelected()){
                seatButton.setChecked(true);
            }
            else {
                seatButton.setChecked(false);
            }

            TextView seatData = (TextView) view.findViewById(R.id.seatData);
            seatData.setTypeface(tf);
            seatData.setText(seatItem.getSeatData());

            // Each case picks drawables by seatStyle. A Sold seat shows a static image, hides the
            // button, gets the #8a8a8a label colour and returns early, so it has no listeners. An
            // unsold seat hides the image and uses a selector drawable as the button background. A
            // style with no matching branch, or a description with no case, keeps the layout's
            // default image and button and still gets the listeners.
            switch (seatDescription){

                case "Loft Bed" :

                    if (seatStyle.equals("SofaLeft")){

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.loft_bed_sold_normal);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_loft_bed_normal);

                        }

                    }

                    else if (seatStyle.equals("SofaRight")) {

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.loft_bed_sold_sofaright);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_loft_bed_sofaright);

                        }

                    }

                    break;

                case "CoCoon" :

                    if (seatStyle.equals("SofaLeft")){

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.cocoon_sold_sofaleft);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_cocoon_sofaleft);

                        }

                    }

                    else if (seatStyle.equals("SofaRight")) {

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.cocoon_sold_sofaright);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_cocoon_sofaright);

                        }

                    }

                    break;

                case "Couch" :

                    if (seatStyle.equals("SofaLeft")){

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.couch_sold_sofaleft);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_couch_sofaleft);

                        }

                    }

                    else if (seatStyle.equals("SofaRight")) {

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.couch_sold_sofaright);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_couch_sofaright);

                        }

                    }

                    break;

                case "Day Bed" :

                    if (seatStyle.equals("SofaLeft")){

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.day_bed_sold_sofaleft);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_day_bed_sofaleft);

                        }

                    }

                    else if (seatStyle.equals("SofaRight")) {

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.day_bed_sold_sofaright);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_day_bed_sofaright);

                        }

                    }

                    break;


                case "Large Day Bed" :

                    if (seatStyle.equals("SofaLeft")){

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.large_day_bed_sold_sofaleft);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_large_day_bed_sofaleft);

                        }

                    }

                    else if (seatStyle.equals("SofaRight")) {

                        if (seatStatus.equals("Sold")){

                            seatImage.setImageResource(R.drawable.large_day_bed_sold_sofaright);
                            seatButton.setVisibility(View.GONE);
                            seatData.setTextColor(Color.parseColor("#8a8a8a"));
                            return view;

                        }

                        else {

                            seatImage.setVisibility(View.GONE);
                            seatButton.setBackgroundResource(R.drawable.selector_large_day_bed_sofaright);

                        }

                    }

                    break;

                // Grand Sofa also has a SofaMiddle style. Seats whose physical name is "A", in any
                // case, use their own drawables, and their Sold branches leave the label colour
                // unchanged.
                case "Grand Sofa" :

                    if (seatName.equalsIgnoreCase("A")){


                        if (seatStyle.equals("SofaLeft")){

                            if (seatStatus.equals("Sold")){

                                seatImage.setImageResource(R.drawable.a_grand_sofa_sold_sofaleft);
                                seatButton.setVisibility(View.GONE);
                                return view;

                            }

                            else {

                                seatImage.setVisibility(View.GONE);
                                seatButton.setBackgroundResource(R.drawable.selector_a_grand_sofa_sofaleft);
                            }

                        }

                        else if (seatStyle.equals("SofaMiddle")) {

                            if (seatStatus.equals("Sold")){

                                seatImage.setImageResource(R.drawable.a_grand_sofa_sold_sofamiddle);
                                seatButton.setVisibility(View.GONE);
                                return view;

                            }

                            else {

                                seatImage.setVisibility(View.GONE);
                                seatButton.setBackgroundResource(R.drawable.selector_a_grand_sofa_sofamiddle);

                            }

                        }

                        else if (seatStyle.equals("SofaRight")) {

                            if (seatStatus.equals("Sold")){

                                seatImage.setImageResource(R.drawable.a_grand_sofa_sold_sofaright);
                                seatButton.setVisibility(View.GONE);
                                return view;

                            }

                            else {

                                seatImage.setVisibility(View.GONE);
                                seatButton.setBackgroundResource(R.drawable.selector_a_grand_sofa_sofaright);

                            }

                        }

                    }

                    else {

                        if (seatStyle.equals("SofaLeft")){

                            if (seatStatus.equals("Sold")){

                                seatImage.setImageResource(R.drawable.grand_sofa_sold_sofaleft);
                                seatButton.setVisibility(View.GONE);
                                seatData.setTextColor(Color.parseColor("#8a8a8a"));

                                return view;
                            }

                            else {

                                seatImage.setVisibility(View.GONE);
                                seatButton.setBackgroundResource(R.drawable.selector_grand_sofa_sofaleft);
                            }

                        }

                        else if (seatStyle.equals("SofaMiddle")) {

                            if (seatStatus.equals("Sold")){

                                seatImage.setImageResource(R.drawable.grand_sofa_sold_sofamiddle);
                                seatButton.setVisibility(View.GONE);
                                seatData.setTextColor(Color.parseColor("#8a8a8a"));
                                return view;

                            }

                            else {

                                seatImage.setVisibility(View.GONE);
                                seatButton.setBackgroundResource(R.drawable.selector_grand_sofa_sofamiddle);

                            }

                        }

                        else if (seatStyle.equals("SofaRight")) {

                            if (seatStatus.equals("Sold")){

                                seatImage.setImageResource(R.drawable.grand_sofa_sold_sofaright);
                                seatButton.setVisibility(View.GONE);
                                seatData.setTextColor(Color.parseColor("#8a8a8a"));
                                return view;

                            }

                            else {

                                seatImage.setVisibility(View.GONE);
                                seatButton.setBackgroundResource(R.drawable.selector_grand_sofa_sofaright);

                            }

                        }

                    }

                // Grand Sofa has no break of its own and falls through to here, which only leaves
                // the switch.
                default:

                    break;

            }

            // Each bind replaces the item's listener with one that points at this adapter.
            // Whenever the SeatItem calls selecting(), the whole row rebinds.
            seatItem.setSeatSelectedListener(new SeatSelectedListener(){

                @Override
                public void selecting() {
                    notifyDataSetChanged();
                }

            });

            // Acts only on seats that are not yet selected; tapping a selected seat changes
            // nothing in the model here. A count of 0 does nothing. Ticket type code "0002" on the
            // first reserved seat, or a count of exactly 1, updates only the tapped seat. Any
            // other count updates the tapped seat if it has no group, and otherwise updates group
            // members found in this row.
            seatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!seatItem.isSelected()) {

                        // The value comes from Global.SEAT_BOOKING for this seat and also sets how
                        // many seats the group loop below may update.
                        int seat_type_count = Global.SEAT_BOOKING.GetSeatTypeCount(seatItem);

                        if (seat_type_count != 0) {

                            // SeatBooking.reservedSeats is static, and get(0) needs at least one
                            // entry, or it throws IndexOutOfBoundsException before anything is
                            // updated.
                            if (!SeatBooking.reservedSeats.get(0).getTicketTypeCode().equals("0002")) {

                                // The count is fetched again here rather than reusing
                                // seat_type_count. A value of 1 goes to the single-seat update in
                                // the else branch.
                                if (Global.SEAT_BOOKING.GetSeatTypeCount(seatItem) != 1) {

                                    // A seat without group members is updated on its own, with no
                                    // column matching.
                                    if (seatItem.getSeatsInGroup().size() == 0) {

                                        Global.SEAT_BOOKING.UpdateSeat(seatItem);

                                    } else {

                                        // For codes "0045" and "0758" a pre-check runs first. If
                                        // any non-Blank seat in this row shares a column with a
                                        // group member and is Sold or already selected, the
                                        // handler returns and nothing is updated. Example: members
                                        // in columns 3 and 4 with column 4 Sold means the tap has
                                        // no effect. Other codes skip this check, and the loop
                                        // below then excludes only Blank and Sold seats.
                                        if (SeatBooking.reservedSeats.get(0).getTicketTypeCode().equals("0045")) {

                                            if (seatItem.getSeatsInGroup().size() >= 1) {

                                                for (SeatGroup member : seatItem.getSeatsInGroup()) {

                                                    for (SeatItem item : arrayListCol) {

                                                        if (!item.getSeatStatus().equals("Blank")) {

                                                            // Only seats in this row are compared, so a member
                                                            // is matched by its ColumnIndex against this row's
                                                            // seats alone.
                                                            if (item.getSeatPosition().ColumnIndex == member.getSeatPosition().ColumnIndex) {

                                                                if (item.getSeatStatus().equals("Sold") || item.isSelected()) {

                                                                    return;

                                                                }

                                                            }

                                                        }

                                                    }

                                                }

                                            } else {

                                                return;

                                            }

                                        } else if (SeatBooking.reservedSeats.get(0).getTicketTypeCode().equals("0758")) {

                                            // Same pre-check as for "0045": one Sold or selected
                                            // seat in a member's column cancels the whole tap.
                                            if (seatItem.getSeatsInGroup().size() >= 1) {

                                                for (SeatGroup member : seatItem.getSeatsInGroup()) {

                                                    for (SeatItem item : arrayListCol) {

                                                        if (!item.getSeatStatus().equals("Blank")) {

                                                            if (item.getSeatPosition().ColumnIndex == member.getSeatPosition().ColumnIndex) {

                                                                if (item.getSeatStatus().equals("Sold") || item.isSelected()) {

                                                                    return;

                                                                }

                                                            }

                                                        }

                                                    }

                                                }

                                            } else {

                                                return;

                                            }

                                        }

                                        // Updates every non-Blank, unsold seat in this row whose
                                        // column matches a group member, counting down from
                                        // seat_type_count. The break leaves both loops once the
                                        // count is used up, so a group larger than the count moves
                                        // only that many seats. Example: a count of 2 with two
                                        // members in open columns updates both seats, taking the
                                        // count from 2 to 1 to 0.
                                        members:
                                        for (SeatGroup member : seatItem.getSeatsInGroup()) {

                                            // This scans the whole row for each member, so more
                                            // than one seat sharing that member's column would be
                                            // updated, each one using up the count.
                                            for (SeatItem item : arrayListCol) {

                                                if (!item.getSeatStatus().equals("Blank")) {

                                                    if (!item.getSeatStatus().equals("Sold")) {

                                                        if (item.getSeatPosition().ColumnIndex == member.getSeatPosition().ColumnIndex) {

                                                            // The tapped seat gets no separate update here; it
                                                            // changes only when one of the members' columns
                                                            // matches its own.
                                                            Global.SEAT_BOOKING.UpdateSeat(item);

                                                            seat_type_count -= 1;

                                                            if (seat_type_count < 1) {

                                                                break members;

                                                            }

                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                } else {

                                    // Exactly one seat allowed, so the group is ignored and only
                                    // the tapped seat changes.
                                    Global.SEAT_BOOKING.UpdateSeat(seatItem);

                                }

                            } else {

                                // With code "0002" the group and the count above 0 don't matter;
                                // only the tapped seat is updated.
                                Global.SEAT_BOOKING.UpdateSeat(seatItem);

                            }

                        }

                    }

                }

            });

            // A toggle changes its checked state as soon as it is tapped. Rebinding the row resets
            // every button from isSelected, so the screen follows the model and not the raw
            // toggle.
            seatButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notifyDataSetChanged();
                }
            });

            // Returned only for seats that are neither Blank nor Sold, which are the only cells
            // that carry listeners.
            return view;

        }

        // Reached only by Blank seats, which skip the whole else branch.
        return view;

    }

}
