/*
 * Binds movie items to RecyclerView cards. onCreateViewHolder inflates fragment_today_item and
 * caches its views in ViewHolder, and onBindViewHolder fills in the poster, title, format,
 * duration, rating and showtime grid for one position. There is no header row, so the adapter
 * position equals the index into movieItems. Tapping a poster publishes that movie via
 * Global.SELECTED_MOVIE and opens MovieDetailActivity.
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

public class AdvanceFragmentAdapter extends RecyclerView.Adapter<AdvanceFragmentAdapter.ViewHolder>{

	/**
	 * The list is held by reference and getItemCount reads its current size, so whoever changes it
	 * must notify the adapter.
	 */
	private ArrayList<MovieItem> movieItems;
	/**
	 * Used for Picasso, ShowTimeAdapter and starting activities; the poster click casts it to
	 * Activity, so it must be one.
	 */
	private Context context;

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView imgMovieCover;
		public ImageView imgMovieSystem;
		public ImageView imgMovieRating;
		public TextView txtMovieTitle;
		public TextView txtMovieDuration;
		public TextView txtMin;
		public ExpandableHeightGridView gridView;

		public ViewHolder(View v) {
			super(v);
			imgMovieCover = (ImageView)v.findViewById(R.id.movie_cover);
			imgMovieRating = (ImageView)v.findViewById(R.id.imgMovieRating);
			imgMovieSystem = (ImageView)v.findViewById(R.id.imgMovieType);
			txtMovieDuration = (TextView)v.findViewById(R.id.duration_movie);
			txtMovieTitle = (TextView)v.findViewById(R.id.title_movie);
			gridView = (ExpandableHeightGridView)v.findViewById(R.id.show_time);
			// This uses the same id as txtMovieDuration, so both fields reference one duration
			// view; onBindViewHolder writes through txtMin.
			txtMin = (TextView)v.findViewById(R.id.duration_movie);
		}
	}

	public AdvanceFragmentAdapter(Context con, ArrayList<MovieItem> movieItems)
	{
		this.context = con;
		this.movieItems = movieItems;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.fragment_today_item, parent, false);
		ViewHolder vh = new ViewHolder(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {


		// Picasso loads the poster asynchronously and replaces any earlier request made for this
		// recycled ImageView.
		Picasso.with(context).load(movieItems.get(position).getPoster()).into(viewHolder.imgMovieCover);
		viewHolder.txtMovieTitle.setText(movieItems.get(position).getTitle());
		if(movieItems.get(position).getSystem().equals("Digital")){
			viewHolder.imgMovieSystem.setImageResource(R.drawable.detail_icon_2);
		}else if(movieItems.get(position).getSystem().equals("HFR3D")){
			viewHolder.imgMovieSystem.setImageResource(R.drawable.detail_icon_4);
		}else{
			viewHolder.imgMovieSystem.setImageResource(R.drawable.detail_icon_3);
		}
		// An empty or '0' duration shows '- Min'; otherwise the value is suffixed, so '95' becomes
		// '95 Min'.
		if (movieItems.get(position).getDulation().equals(""))
			viewHolder.txtMin.setText("- Min");
		else if (movieItems.get(position).getDulation().equals("0"))
			viewHolder.txtMin.setText("- Min");
		else
			viewHolder.txtMin.setText(movieItems.get(position).getDulation()+" Min");
		switch (movieItems.get(position).getRating()) {
			case "ทป.":
				viewHolder.imgMovieRating.setImageResource(R.drawable.rate_general_en);
				break;
			case "ฉ20-":
				viewHolder.imgMovieRating.setImageResource(R.drawable.rate_under_20_en);
				break;
			case "น13+":
				viewHolder.imgMovieRating.setImageResource(R.drawable.rate_up_13_en);
				break;
			case "น15+":
				viewHolder.imgMovieRating.setImageResource(R.drawable.rate_pg);
				break;
			case "น18+":
				viewHolder.imgMovieRating.setImageResource(R.drawable.rate_up_18_en);
				break;
			default:
				viewHolder.imgMovieRating.setImageResource(R.drawable.rate_general_en);
				break;
		}

		// The else branch clears the grid, so a recycled holder does not keep the previous movie's
		// showtimes.
		if(!movieItems.get(position).getTitle().equalsIgnoreCase(""))
		{

			ShowTimeAdapter timeAdap = new ShowTimeAdapter(context, movieItems.get(position).getTime());
			viewHolder.gridView.setExpanded(true);
			viewHolder.gridView.setAdapter(timeAdap);
		}
		else
		{
			viewHolder.gridView.setAdapter(null);
		}
		// The position captured at bind time is the index the click reads from movieItems.
		viewHolder.imgMovieCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.COUNT = 0;
				MovieItem movieItem = movieItems.get(position);
				Global.SELECTED_MOVIE = movieItem;
				Intent intent = new Intent(context, MovieDetailActivity.class);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
			}
		});
	}

	@Override
	public int getItemCount() {
		return movieItems.size();
	}
}
