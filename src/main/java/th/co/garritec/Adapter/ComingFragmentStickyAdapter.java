/*
 * Binds one RecyclerView row per month of coming-soon movies. Position n pairs movieItems[n],
 * whose coming-movie strings fill a grid through a new GridViewAdapter, with movieItemMonths[n],
 * whose month and year form the heading. The row count comes from movieItems alone, so
 * movieItemMonths must be at least as long.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.ExpandableHeightGridView;
import th.co.garritec.Java.MovieItem;

public class ComingFragmentStickyAdapter extends RecyclerView.Adapter<ComingFragmentStickyAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private Typeface tf;

    private GridViewAdapter gridViewAdapter;

    private ArrayList<MovieItem> movieItems;
    private ArrayList<MovieItem> movieItemMonths;

    public ComingFragmentStickyAdapter(Context context, ArrayList<MovieItem> movieItems, ArrayList<MovieItem> movieItemMonths) {

        this.context = context;
        this.movieItems = movieItems;
        this.movieItemMonths = movieItemMonths;
        // The font is loaded from assets once here and applied to each month heading in
        // onBindViewHolder.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/monbaiti.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_coming_soon_item_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // A new GridViewAdapter is built on every bind, so a recycled row never keeps the previous
        // month's movies.
        gridViewAdapter = new GridViewAdapter(context, movieItems.get(position).getMovieComing());
        viewHolder.gridView.setExpanded(true);
        viewHolder.gridView.setAdapter(gridViewAdapter);
        viewHolder.txtMonth.setText(movieItemMonths.get(position).getMonth() + " " + movieItemMonths.get(position).getYear());
        viewHolder.txtMonth.setTypeface(tf);

    }

    @Override
    public int getItemCount() {
        // movieItemMonths is indexed by the same position, so if it is shorter than movieItems,
        // binding throws IndexOutOfBoundsException.
        return movieItems.size();
    }

    /**
     * Holds the month heading and movie grid, looked up once per inflated row, so binding skips
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtMonth;
        public ExpandableHeightGridView gridView;

        public ViewHolder(View v) {
            super(v);

            txtMonth = (TextView) v.findViewById(R.id.head_coming);
            gridView = (ExpandableHeightGridView) v.findViewById(R.id.grid_movie_coming);

        }
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }
}
