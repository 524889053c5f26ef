/*
 * Builds the vertical seat map, one view per row. Each view holds a horizontal list driven by a
 * new SeatColAdapter over that row's seats, and the same row label appears on both sides of it.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.SeatItem;

public class SeatRowAdapter extends BaseAdapter {

    Context context;
    HorizontalListView listViewRow;
    LayoutInflater inflater;
    View view;
    TextView rowLabelLeft;
    TextView rowLabelRight;

    /**
     * Outer list holds the rows, each inner list one row's seats in column order, Blank slots
     * included.
     */
    ArrayList<ArrayList<SeatItem>> arrayListRow;

    public SeatRowAdapter(Context context, ArrayList<ArrayList<SeatItem>> arrayListRow) {

        this.context = context;
        this.arrayListRow = arrayListRow;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return arrayListRow.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated fresh on every call, so each row also gets a new SeatColAdapter and a new
        // listener binding.
        view = inflater.inflate(R.layout.seat_map_item_row,null);

        rowLabelLeft = (TextView) view.findViewById(R.id.rowLabelLeft);
        rowLabelRight = (TextView) view.findViewById(R.id.rowLabelRight);

        listViewRow = (HorizontalListView) view.findViewById(R.id.listViewSeatRow);

        ArrayList<SeatItem> arrayListSeatRow = arrayListRow.get(position);

        // If every seat in the row is Blank, both labels keep this single space.
        String name = " ";

        // The label is the physical name of the first non-Blank seat. Example: a row of Blank,
        // Blank, then a seat named "C" is labelled "C".
        for (SeatItem seat : arrayListSeatRow){

            if (!seat.getSeatStatus().equals("Blank")){

                name = seat.getSeatPhysicalName();

                break;

            }

        }

        //adapter set
        SeatColAdapter seatColAdapter = new SeatColAdapter(context,arrayListSeatRow);

        listViewRow.invalidate();

        listViewRow.setAdapter(seatColAdapter);

        rowLabelLeft.setText(name);

        rowLabelRight.setText(name);

        // Uses the static MainActivity.tf typeface, while SeatColAdapter loads its own font from
        // the assets for each seat.
        rowLabelLeft.setTypeface(MainActivity.tf);

        rowLabelRight.setTypeface(MainActivity.tf);

        return view;

    }

}
