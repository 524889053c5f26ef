/*
 * Lists reserved seat groups for a list view. Each row shows a seat description, the selected seat
 * group text and an icon chosen from the seat code, with both texts set in the shared
 * MainActivity.tf typeface. Item and id lookups both return the position.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.SeatGroupReserveAndBuy;

public class ResultAdapter extends BaseAdapter {

    Context context;
    ArrayList<SeatGroupReserveAndBuy> seatGroupReserveAndBuys;
    LayoutInflater inflater;
    /**
     * Shared fields overwritten on every getView call, so they refer only to the most recently
     * built row.
     */
    TextView txtSeat, txtSeatGroup;
    ImageView imgSeat;

    public ResultAdapter(Context context, ArrayList<SeatGroupReserveAndBuy> _resultItem) {
        this.context = context;
        this.seatGroupReserveAndBuys = _resultItem;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on each call; the view passed in for reuse is ignored.
        View vi = inflater.inflate(R.layout.result_item, null);
        imgSeat = (ImageView) vi.findViewById(R.id.imgSeat);
        txtSeat = (TextView) vi.findViewById(R.id.txtSeat);
        txtSeatGroup = (TextView) vi.findViewById(R.id.txtSeatGroup);

        txtSeat.setTypeface(MainActivity.tf);
        txtSeatGroup.setTypeface(MainActivity.tf);

        SeatGroupReserveAndBuy arrResultItem = seatGroupReserveAndBuys.get(position);

        txtSeat.setText(arrResultItem.getSeatDesc());
        txtSeatGroup.setText(arrResultItem.getSeatSelectedGroup());

        // Seat codes map to seat-type icons, for example "0045" to the couple cocoon image; a code
        // not listed keeps whatever image the layout defines.
        switch (arrResultItem.getSeatCode()) {
            case "0009":
                imgSeat.setImageResource(R.drawable.new_seat_loft_bed);
                break;
            case "0015":
                imgSeat.setImageResource(R.drawable.new_seat_large_day_bed);
                break;
            case "0013":
                imgSeat.setImageResource(R.drawable.new_seat_grand_sofa);
                break;
            case "0002":
                imgSeat.setImageResource(R.drawable.new_seat_cocoon);
                break;
            case "0045":
                imgSeat.setImageResource(R.drawable.new_seat_cocoon_couple);
                break;
            case "0047":
                imgSeat.setImageResource(R.drawable.new_seat_day_bed);
                break;
            case "0017":
                imgSeat.setImageResource(R.drawable.new_seat_couch);
                break;
        }
        return vi;
    }

    @Override
    public int getCount() {
        return seatGroupReserveAndBuys.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the SeatGroupReserveAndBuy at that
        // index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position.
        return i;
    }
}
