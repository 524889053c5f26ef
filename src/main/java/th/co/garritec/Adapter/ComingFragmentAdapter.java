/*
 * Supplies a PinnedSectionListView with alternating month-header and movie rows built from two
 * parallel lists, the same way as ComingAdapter but with a lighter row. getView fills only the
 * month and year text and shows the divider line. Header rows carry type 1 and are pinned while
 * scrolling.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.ExpandableHeightGridView;
import th.co.garritec.Java.MovieItem;

public class ComingFragmentAdapter extends ArrayAdapter<MovieItem> implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MovieItem> movieItems;
    private ArrayList<MovieItem> movieItemsMonth;
    private GridViewAdapter gridAdap;

    private LinearLayout layoutLine;
    private LinearLayout layoutContent;
    private TextView txtMonth;
    private ExpandableHeightGridView gridComingSoon;

    /**
     * movieItems must have at least movieItemsMonth.size() entries, because index i of both lists
     * is read together. Each header row and the movie row after it share one sectionPosition. Two
     * months give four rows: header 0, movie 0, header 1, movie 1.
     */
    public ComingFragmentAdapter(Context context, int resource, int textViewResourceId, ArrayList<MovieItem> movieItemsMonth, ArrayList<MovieItem> movieItems) {
        super(context, resource, textViewResourceId);

        this.context = context;
        this.movieItems = movieItems;
        this.movieItemsMonth = movieItemsMonth;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int sectionPosition = 0;
        for (char i = 0; i < movieItemsMonth.size(); i++) {
            MovieItem sectionItem = new MovieItem(1, movieItemsMonth.get(i).getMonth(), movieItemsMonth.get(i).getYear());
            sectionItem.sectionPosition = sectionPosition;
            this.add(sectionItem);

            MovieItem movieList = movieItems.get(i);
            movieList.sectionPosition = sectionPosition;
            super.add(movieList);
            sectionPosition++;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call and convertView is never reused. The grid and
        // content block are left unbound, and every row, header or movie, gets the month and year
        // text of its own item.
        convertView = inflater.inflate(R.layout.fragment_coming_soon_item_list, null);
        final MovieItem item = getItem(position);

        layoutLine = (LinearLayout) convertView.findViewById(R.id.linearLayoutLine);
        layoutLine.setVisibility(View.VISIBLE);

        layoutContent = (LinearLayout) convertView.findViewById(R.id.coming_movie_item);

        txtMonth = (TextView) convertView.findViewById(R.id.head_coming);
        txtMonth.setText(item.getMonth() + " " + item.getYear());

        return convertView;
    }

    /**
     * Two view types, the item's own type: 0 for a movie row and 1 for a section row, which
     * isItemViewTypePinned pins.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * Type 1 marks the month headers that the list view pins at the top while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
}
