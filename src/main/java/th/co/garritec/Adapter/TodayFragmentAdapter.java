/*
 * Binds a RecyclerView of today's movies, one row per entry in movieItems, with no header row.
 * Each bind loads the poster with Picasso and sets the title, duration, format icon and rating
 * icon. It also fills a grid of show times. Tapping the poster stores the movie in Global and
 * opens MovieDetailActivity. Positions index straight into the caller's list, which is kept by
 * reference and not copied.
 */
package th.co.garritec.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.MovieDetailActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.ExpandableHeightGridView;
import th.co.garritec.Java.MovieItem;

public class TodayFragmentAdapter extends RecyclerView.Adapter<TodayFragmentAdapter.ViewHolder> {

    private ArrayList<MovieItem> movieItems;
    /**
     * context must be an Activity, because the poster click casts it to Activity to set the
     * transition.
     */
    private Context context;

    public TodayFragmentAdapter(Context context, ArrayList<MovieItem> movieItems) {
        this.context = context;
        this.movieItems = movieItems;
    }

    /**
     * Looks up each row's views once, when the holder is created, so a bind does no layout
     * searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgMovieCover;
        public ImageView imgMovieSystem;
        public ImageView imgMovieRating;
        public TextView txtMovieTitle;
        public TextView txtMovieDuration;
        public ExpandableHeightGridView gridView;
        public TextView txtMin;

        public ViewHolder(View v) {
            super(v);

            imgMovieCover = (ImageView) v.findViewById(R.id.movie_cover);
            imgMovieRating = (ImageView) v.findViewById(R.id.imgMovieRating);
            imgMovieSystem = (ImageView) v.findViewById(R.id.imgMovieType);
            txtMovieDuration = (TextView) v.findViewById(R.id.duration_movie);
            txtMovieTitle = (TextView) v.findViewById(R.id.title_movie);
            gridView = (ExpandableHeightGridView) v.findViewById(R.id.show_time);
            // txtMin and txtMovieDuration are found by the same id and so refer to the same
            // TextView; durations are written through txtMin.
            txtMin = (TextView) v.findViewById(R.id.duration_movie);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.fragment_today_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Every bind overwrites each view of the holder, because holders are reused for other
        // positions.
        Picasso.with(context).
                load(movieItems.get(position)
                        .getPoster())
                .into(viewHolder.imgMovieCover);
        viewHolder.
                txtMovieTitle.
                setText(movieItems.
                        get(position)
                        .getTitle());

        // The format mapping is the same as in TodayAdapter: "Digital" and "HFR3D" have their own
        // icons, and anything else uses detail_icon_3.
        if (movieItems.get(position).
                getSystem()
                .equals("Digital"))
            viewHolder
                    .imgMovieSystem
                    .setImageResource(R.drawable.detail_icon_2);
        else if (movieItems.get(position).
                getSystem()
                .equals("HFR3D"))
            viewHolder
                    .imgMovieSystem
                    .setImageResource(R.drawable.detail_icon_4);
        else
            viewHolder
                    .imgMovieSystem
                    .setImageResource(R.drawable.detail_icon_3);

        // Empty and "0" durations show "- Min"; for example "95" shows "95 Min".
        if (movieItems.get(position).
                getDulation()
                .equals(""))
            viewHolder
                    .txtMin
                    .setText("- Min");
        else if (movieItems.get(position).
                getDulation()
                .equals("0"))
            viewHolder
                    .txtMin
                    .setText("- Min");
        else
            viewHolder
                    .txtMin
                    .setText(movieItems.get(position).
                            getDulation() + " Min");

        // A rating that matches no case falls back to rate_general_en.
        switch (movieItems.get(position).getRating()) {
            case "\u0e17\u0e1b.":
                viewHolder.imgMovieRating.setImageResource(R.drawable.rate_general_en);
                break;
            case "\u0e1918+":
                viewHolder.imgMovieRating.setImageResource(R.drawable.rate_up_18_en);
                break;
            case "\u0e1915+":
                viewHolder.imgMovieRating.setImageResource(R.drawable.rate_pg);
                break;
            case "\u0e1913+":
                viewHolder.imgMovieRating.setImageResource(R.drawable.rate_up_13_en);
                break;
            case "\u0e0920-":
                viewHolder.imgMovieRating.setImageResource(R.drawable.rate_under_20_en);
                break;
            default:
                viewHolder.imgMovieRating.setImageResource(R.drawable.rate_general_en);
                break;
        }

        // Rows with an empty title get no show-time adapter, and drop any that a recycled row held.
        if (!movieItems.get(position).getTitle().equalsIgnoreCase("")) {
            ShowTimeAdapter timeAdap = new ShowTimeAdapter(context, movieItems.get(position).getTime());
            viewHolder.gridView.setExpanded(true);
            viewHolder.gridView.setAdapter(timeAdap);
        } else {
            viewHolder.gridView.setAdapter(null);
        }


        viewHolder.imgMovieCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selected movie and date are handed over through static Global fields before
                // the detail screen opens.
                MainActivity.COUNT = 0;

                // The movie is read by the position this row was bound with.
                MovieItem movieItem = movieItems.get(position);

                Global.SELECTED_MOVIE = movieItem;
                Global.DATE_SELECTED = 0;

                Intent intent = new Intent(context, MovieDetailActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one row per list entry, and an empty list shows no rows.
        return movieItems.size();
    }
}
