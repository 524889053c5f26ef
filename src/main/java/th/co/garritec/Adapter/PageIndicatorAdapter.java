/*
 * Builds one ViewPager page per SeatTicketItem, showing its seat description, a price line in Baht
 * and its selected seat numbers joined by commas, all in a font loaded from assets. Each page's
 * own View is returned as its key. Every page is reported stale on data changes, so the pager
 * rebuilds them.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.SeatTicketItem;
import th.co.garritec.Java.Utils;

public class PageIndicatorAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<SeatTicketItem> data = null;
    /**
     * Reloaded from assets on each instantiateItem call and applied to all four text views of that
     * page.
     */
    Typeface tf;

    public PageIndicatorAdapter(Context _context, ArrayList<SeatTicketItem> data) {
        this.context = _context;
        this.data = data;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SeatTicketItem seatAreaItem = data.get(position);

        // Inflated with no root; the page is attached to container further down.
        View layout = inflater.inflate(R.layout.seat_map_page_indicator_item, null);

        tf = Typeface.createFromAsset(context.getAssets(), "fonts/monbaiti.ttf");

        TextView textView_seat_name = (TextView) layout.findViewById(R.id.txtSeatName);
        TextView textView_seat_price = (TextView) layout.findViewById(R.id.txtSeatPrice);
        TextView textView_seat_no = (TextView) layout.findViewById(R.id.txtSeatNo);
        TextView textView_seat_no_dynamic = (TextView) layout.findViewById(R.id.txtSeatNoDynamic);

        textView_seat_name.setTypeface(tf);
        textView_seat_price.setTypeface(tf);
        textView_seat_no.setTypeface(tf);
        textView_seat_no_dynamic.setTypeface(tf);

        String textSeatName = seatAreaItem.seatDescription;
        int price = seatAreaItem.ticketPrice;
        String textSeatPrice = Integer.toString(price);

        String textSeatNo;

        // With price 250 and qty 2 the line is Utils.moviePrice("250") + " Baht x2"; a qty of 1 or
        // less drops the multiplier.
        if (seatAreaItem.qty > 1) {
            textSeatPrice = Utils.moviePrice(textSeatPrice) + " Baht" + " x" + Integer.toString(seatAreaItem.qty);

        } else {
            textSeatPrice = Utils.moviePrice(textSeatPrice) + " Baht";
        }

        // Index 0 is read in both branches, so the seat list must hold at least one entry;
        // ["A1","A2","A3"] becomes "A1,A2,A3".
        if (seatAreaItem.seatSelectedList.size() > 1) {
            textSeatNo = seatAreaItem.seatSelectedList.get(0);
            for (int i = 1; i < seatAreaItem.seatSelectedList.size(); i++) {
                textSeatNo = textSeatNo + "," + seatAreaItem.seatSelectedList.get(i);
            }
        } else {
            textSeatNo = seatAreaItem.seatSelectedList.get(0);
        }


        textView_seat_name.setText(textSeatName);
        textView_seat_price.setText(textSeatPrice);
        textView_seat_no_dynamic.setText(textSeatNo);

        // PagerAdapter expects instantiateItem to add the page itself; the returned view is the
        // key compared in isViewFromObject and removed in destroyItem.
        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so edits to
        // data appear on pages already shown.
        return PagerAdapter.POSITION_NONE;
    }
}
