/*
 * Builds a pinned-section list of today's movies: the constructor copies each entry of Today_data
 * into the adapter behind one empty header item, and getView draws either the header's tab buttons
 * or a movie row. Movie rows show poster, title, duration, format icon, rating icon and a grid of
 * show times. Tapping a poster finds the movie in Today_data and opens MovieDetailActivity. The
 * tab buttons pass control to SelectFragment to load the today, advance or coming lists. Screens
 * share state through static fields in Global and MainActivity, not through this adapter.
 */
package th.co.garritec.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.MovieDetailActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Fragment.SelectFragment;
import th.co.garritec.Java.ExpandableHeightGridView;
import th.co.garritec.Java.MovieItem;

/**
 * Items of type 1 are pinned headers and items of type 0 are movie rows. getItemViewType and
 * isItemViewTypePinned both read the type field set in the constructor.
 */
public class TodayAdapter extends ArrayAdapter<MovieItem> implements PinnedSectionListView.PinnedSectionListAdapter {

    LayoutInflater inflater = null;
    Handler h = new Handler();
    FragmentActivity activity;
    ArrayList<MovieItem> Today_data;
    ArrayList<MovieItem> Coming_data;
    ArrayList<MovieItem> Coming_data_month;
    /**
     * show_time, timeAdap and the view fields below are reassigned on every getView call, so they
     * always refer to the last row built, not to any particular position.
     */
    ExpandableHeightGridView show_time;
    ShowTimeAdapter timeAdap;
    ImageView imgSystem, imgRating;
    int bl_today = 0;
    int bl_adv = 0;
    int bl_com = 0;

    LinearLayout menu_tab;
    RelativeLayout movie_item;

    ImageButton img_today, img_adv, img_com;

    TodayAdapter todayAdapter;
    ComingAdapter comingAdapter;

    Intent intent;
    Bundle outState;

    ProgressDialog progressDialog;

    AlertDialog alertDialog;
    TabHost mTabHost;

    TextView view;

    ViewPager mViewPager;

    public TodayAdapter(Context context, int resource, int textViewResourceId, FragmentActivity activity,
                        ArrayList<MovieItem> Today_data) {
        super(context, resource, textViewResourceId);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        // Global.FRAGMENT_ACTIVITY is static, so every new instance of this adapter replaces it
        // with its own activity.
        Global.FRAGMENT_ACTIVITY = activity;
        this.Today_data = Today_data;

        // one pinned section header (type 1) followed by the movie rows (type 0)
        int sectionPosition = 0;
        // The loop runs once, with c equal to 0, so every item gets sectionPosition 0.
        for (char c = 0; c < 1; c++) {
            // The header has empty strings and a null time list; getView tests the empty title to
            // avoid building a show-time adapter for it.
            MovieItem item = new MovieItem(1, "", "", "", "", null, "", "");
            item.sectionPosition = sectionPosition;
            add(item);

            for (int i = 0; i < Today_data.size(); i++) {

                // Each movie is copied into a new type-0 item, while Today_data itself is kept so
                // the poster click can index into it.
                item = new MovieItem(0,
                        Today_data.get(i).getTitle(),
                        Today_data.get(i).getMovie_id(),
                        Today_data.get(i).getPoster(),
                        Today_data.get(i).getDulation(),
                        Today_data.get(i).getTime(),
                        Today_data.get(i).getSystem(),
                        Today_data.get(i).getRating());
                item.sectionPosition = sectionPosition;
                add(item);
            }
            sectionPosition++;
        }

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AQuery aq = new AQuery(activity);
        // convertView is ignored, so every call inflates a new row; each call also creates a new
        // AQuery.
        View view = inflater.inflate(R.layout.today_custom_list, null);
        MovieItem item = this.getItem(position);

        ImageView movie_cover = (ImageView) view.findViewById(R.id.movie_cover);
        TextView title_movie = (TextView) view.findViewById(R.id.title_movie);
        TextView duration_movie = (TextView) view.findViewById(R.id.duration_movie);
        imgSystem = (ImageView) view.findViewById(R.id.imgMovieType);
        imgRating = (ImageView) view.findViewById(R.id.imgMovieRating);
        title_movie.setTypeface(MainActivity.tf);
        duration_movie.setTypeface(MainActivity.tf);

        menu_tab = (LinearLayout) view.findViewById(R.id.menu_tab);
        movie_item = (RelativeLayout) view.findViewById(R.id.movie_item);

        // One layout serves both view types: the movie part is shown here and hidden at the end
        // only for the header item.
        movie_item.setVisibility(View.VISIBLE);

        img_today = (ImageButton) view.findViewById(R.id.img_today);
        img_adv = (ImageButton) view.findViewById(R.id.img_adv);
        img_com = (ImageButton) view.findViewById(R.id.img_com);


        show_time = (ExpandableHeightGridView) view.findViewById(R.id.show_time);
        show_time.setExpanded(true);


        // The header's title is empty and its time list is null, so it gets no ShowTimeAdapter.
        if (!item.getTitle().equalsIgnoreCase("")) {
            timeAdap = new ShowTimeAdapter(activity, item.getTime());
            show_time.setAdapter(timeAdap);
        }

        // position 0 is the section header, so movie rows map to Today_data at position - 1
        movie_cover.setTag("" + (position - 1));

        ((AQuery) aq.id(movie_cover)).image(item.getPoster());
        title_movie.setText(item.getTitle());

        // Empty and "0" durations both show "- Min"; for example "120" shows "120 Min".
        if (item.getDulation().equals(""))
            duration_movie.setText("- Min");
        else if (item.getDulation().equals("0"))
            duration_movie.setText("- Min");
        else
            duration_movie.setText(item.getDulation() + " Min");

        // Only "Digital" and "HFR3D" have their own icons; any other system string, including an
        // empty one, uses detail_icon_3.
        if (item.getSystem().equals("Digital"))
            imgSystem.setImageResource(R.drawable.detail_icon_2);
        else if (item.getSystem().equals("HFR3D"))
            imgSystem.setImageResource(R.drawable.detail_icon_4);
        else
            imgSystem.setImageResource(R.drawable.detail_icon_3);

        // Any rating string that matches no case falls back to rate_general_en, the same drawable
        // as the first case.
        switch (item.getRating()) {
            case "\u0e17\u0e1b.":
                imgRating.setImageResource(R.drawable.rate_general_en);
                break;
            case "\u0e1918+":
                imgRating.setImageResource(R.drawable.rate_up_18_en);
                break;
            case "\u0e1915+":
                imgRating.setImageResource(R.drawable.rate_pg);
                break;
            case "\u0e1913+":
                imgRating.setImageResource(R.drawable.rate_up_13_en);
                break;
            case "\u0e0920-":
                imgRating.setImageResource(R.drawable.rate_under_20_en);
                break;
            default:
                imgRating.setImageResource(R.drawable.rate_general_en);
                break;
        }

        movie_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen movie and date reach MovieDetailActivity through static Global fields,
                // not intent extras. They must be set before startActivity.
                MainActivity.COUNT = 0;

                // The tag holds position - 1, so position 3 gives tag "2" and Today_data.get(2).
                // The header's movie part is GONE, so its poster, tagged "-1", cannot be tapped.
                MovieItem movieItem = Today_data.get(Integer.parseInt((String) v.getTag()));

                Global.SELECTED_MOVIE = movieItem;
                // DATE_SELECTED is reset to 0 here, while the advance tab button sets it to 1.
                Global.DATE_SELECTED = 0;

                Intent intent = new Intent(activity, MovieDetailActivity.class);
                activity.startActivity(intent);
                // This call follows startActivity so the custom animations apply to that launch.
                activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });


        // The today button always gets its selected background and the other two their normal
        // ones, because this adapter lists today's movies.
        img_today.setBackgroundResource(R.drawable.today_select);
        img_adv.setBackgroundResource(R.drawable.adv);
        img_com.setBackgroundResource(R.drawable.coming);

        img_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SelectFragment().executeToday(activity);

            }
        });

        img_adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both Global date fields are set before executeAdvance, which takes
                // Global.DATE_CODE as its argument.
                Global.DATE_COLOR_CODE = 1;
                Global.DATE_SELECTED = 1;

                new SelectFragment().executeAdvance(activity, Global.DATE_CODE);

            }
        });

        img_com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SelectFragment().executeComing(activity);

            }
        });

        // For the header the tab menu is shown and the movie part removed; movie rows leave
        // menu_tab as the layout inflated it.
        if (item.type == 1) {
            menu_tab.setVisibility(View.VISIBLE);
            movie_item.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, 0 for movie rows and 1 for the header, matching the type values set
        // in the constructor.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        return this.getItem(position).type;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the header type stays pinned at the top while the list scrolls.
        return viewType == 1;
    }

}
