/*
 * Exercises the home screen's MainMoviesFragment inside a MainActivity that @Before builds fresh,
 * against AppHost's services, for each test. Helpers select a tab and wait for its child
 * fragment's view, and open a drawer item through activity.onToggle. Others read which drawable an
 * ImageView was created from and format days relative to today in English. The tests cover the
 * banner, tabs, call button and drawer; the Today rows, a rebound row and a failed load; the
 * Advance tiles, calendar picks, seat intent and a reattached tab; and Coming Soon grouped by
 * month. Tests that swap a static Utils URL to a failing one restore it in finally.
 */
package th.co.garritec.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.garritec.AppHost.text;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import th.co.garritec.Adapter.TodayFragmentAdapter;
import th.co.garritec.AppHost;
import th.co.garritec.EmbassyActivity.AdvanceCalendarActivity;
import th.co.garritec.EmbassyActivity.ComingMovieDetailActivity;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.SelectSeatTypeActivity;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.MovieItem;
import th.co.garritec.Java.Utils;

/** Jobs 2-5: the home screen, its banner and buttons, and its Today, Advance and Coming soon tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainMoviesFragmentTest {

    /**
     * Rebuilt before every test; a test that builds a second activity assigns it here, so the
     * helpers then act on the new one.
     */
    private MainActivity activity;

    @Before
    public void startHome() throws Exception {
        AppHost.startServices();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Selecting a tab only starts the page's creation; the wait polls tab() until the child
     * fragment exists and has a view, so the returned view is not null.
     */
    private View page(int tab, Class<? extends Fragment> type) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        AppHost.waitUntil(activity, () -> tab(type) != null && tab(type).getView() != null);
        return tab(type).getView();
    }

    /** The home screen's tab page of this type, or null. */
    private Fragment tab(Class<? extends Fragment> type) {
        // Tab pages are children of the fragment in the main frame, not of the activity, so they
        // are looked up through that fragment's child manager.
        FragmentManager pages = activity.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout).getChildFragmentManager();
        // Returns the first page that is an instance of the type, or null while none has been
        // added yet.
        return pages.getFragments().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    /**
     * Waits for a closed drawer first, so onToggle starts from the closed state; it finishes by
     * waiting for the close, so the next call again starts closed.
     */
    private void openFromDrawer(int button) throws Exception {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        AppHost.waitUntil(activity, () -> !drawer.isDrawerOpen(GravityCompat.START));
        activity.onToggle();
        AppHost.waitUntil(activity, () -> drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(button).performClick();
        AppHost.waitUntil(activity, () -> !drawer.isDrawerOpen(GravityCompat.START));
    }

    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Adding to DAY_OF_YEAR rolls over month and year ends, so an offset near the end of a month
     * lands in the next one.
     */
    private static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return day;
    }

    /**
     * Locale.ENGLISH keeps day and month names the same as the app's English text whatever the
     * device locale is.
     */
    private static String day(int offset, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day(offset).getTime());
    }

    @Test
    public void bannerScrollsTabsCallAndDrawer() throws Exception {
        final ViewPager banner = (ViewPager) activity.findViewById(R.id.mViewPager);
        // The banner needs more than one page before it can move.
        AppHost.waitUntil(activity, () -> banner.getAdapter() != null && banner.getAdapter().getCount() > 1);
        // Reaching item 1 with no input shows that the banner advances by itself.
        AppHost.waitUntil(activity, () -> banner.getCurrentItem() == 1);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals("Today", text(tabs.getTabAt(0).getCustomView(), R.id.txtTab));
        assertEquals("Advance", text(tabs.getTabAt(1).getCustomView(), R.id.txtTab));
        assertEquals("Coming Soon", text(tabs.getTabAt(2).getCustomView(), R.id.txtTab));
        assertNotNull(page(2, TabComingSoonFragment.class));

        activity.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The call button starts ACTION_DIAL with a tel: URI, which opens the dialer rather than
        // placing the call.
        assertEquals("tel:021234567", call.getDataString());

        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.btnSidebar).performClick();
        AppHost.waitUntil(activity, () -> drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.btnSidebar).performClick();
        // isDrawerVisible stays true until the closing slide ends, so this waits for the drawer to
        // be fully shut, not just marked closed.
        AppHost.waitUntil(activity, () -> !drawer.isDrawerVisible(GravityCompat.START));

        // Back from My Ticket, the home screen's tabs list their movies again.
        openFromDrawer(R.id.btnSlideTicket);
        // Returning to Movies puts a new home fragment in the frame, whose Today tab must load its
        // movies again.
        openFromDrawer(R.id.btnSlideMovies);
        final RecyclerView today = (RecyclerView) page(0, TabTodayFragment.class).findViewById(R.id.my_recycler_view);
        AppHost.waitUntil(activity, () -> today.getChildCount() > 0 && text(today.getChildAt(0), R.id.title_movie).equals("Harbour Lights"));
        // The tab pages belong to the home screen shown; none is left from the one before it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void todayListsMoviesWithTheirShowtimes() throws Exception {
        final RecyclerView list = (RecyclerView) page(0, TabTodayFragment.class).findViewById(R.id.my_recycler_view);
        // The services list four movies for today; more than two laid-out children are needed so
        // rows 1 and 2 can be read below.
        AppHost.waitUntil(activity, () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 2);
        final View harbour = list.getChildAt(0);
        // Posters load asynchronously, so the cover is null until the image arrives.
        AppHost.waitUntil(activity, () -> ((ImageView) harbour.findViewById(R.id.movie_cover)).getDrawable() != null);
        assertEquals("Harbour Lights", text(harbour, R.id.title_movie));
        assertEquals("118 Min", text(harbour, R.id.duration_movie));
        assertEquals(R.drawable.detail_icon_2, icon(harbour, R.id.imgMovieType));
        assertEquals(R.drawable.rate_general_en, icon(harbour, R.id.imgMovieRating));
        // The show 180 minutes ago is grey (time_state 0) and takes no tap.
        View grey = ((GridView) harbour.findViewById(R.id.show_time)).getChildAt(0);
        // time_grey_t1 exists only in the grey showtime cell.
        assertNotNull(grey.findViewById(R.id.time_grey_t1));
        assertFalse(grey.hasOnClickListeners());

        // The second movie's type maps to a different icon than Harbour Lights.
        assertEquals(R.drawable.detail_icon_4, icon(list.getChildAt(1), R.id.imgMovieType));
        // The third row shows "- Min" in place of a minute count.
        assertEquals("- Min", text(list.getChildAt(2), R.id.duration_movie));

        // A row bound again to a movie with no title keeps none of its former showtimes.
        MovieItem untitled = new MovieItem("", "109", "http://localhost:8089/poster/109.png", "90", new ArrayList<String>(), "Digital", "", "");
        // A fresh adapter binds into row 0's existing holder, as a recycled row would be bound.
        // The grid adapter from Harbour Lights must be cleared, not kept.
        new TodayFragmentAdapter(activity, new ArrayList<>(Arrays.asList(untitled)))
                .onBindViewHolder((TodayFragmentAdapter.ViewHolder) list.getChildViewHolder(harbour), 0);
        assertNull(((GridView) harbour.findViewById(R.id.show_time)).getAdapter());

        // Without the service the loading layer goes and the user is told.
        String url = Utils.urlToday;
        // A failing URL for the Today load.
        Utils.urlToday = "http://localhost:1/today";
        try {
            // A new activity makes the Today page load again with the failing URL; assigning the
            // field lets page() use it.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View down = page(0, TabTodayFragment.class);
            AppHost.waitUntil(activity, () -> down.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
            // This toast has no final period, unlike the detail screens' dialog message.
            assertEquals("Can not connect. Please check your internet connection", ShadowToast.getTextOfLatestToast());
        } finally {
            Utils.urlToday = url;
        }
    }

    @Test
    public void advanceTilesAndPickedDaysListTheirShowtimes() throws Exception {
        final View advance = page(1, TabAdvanceFragment.class);
        final RecyclerView list = (RecyclerView) advance.findViewById(R.id.my_recycler_view);
        // Advance opens on tomorrow, where row 3 is Paper Kites.
        AppHost.waitUntil(activity, () -> text(list.getChildAt(3), R.id.title_movie).equals("Paper Kites"));
        int[] names = {R.id.day_txt1, R.id.day_txt2, R.id.day_txt3, R.id.day_txt4, R.id.day_txt5};
        int[] numbers = {R.id.day_num1, R.id.day_num2, R.id.day_num3, R.id.day_num4, R.id.day_num5};
        // Tiles 1 to 5 are the days 1 to 5 after today, each with a short day name and a two-digit
        // day of the month.
        for (int i = 0; i < 5; i++) {
            assertEquals(day(i + 1, "EEE"), text(advance, names[i]));
            assertEquals(day(i + 1, "dd"), text(advance, numbers[i]));
        }

        // Tile 2 (two days out) adds Night Market Run, shown from that day on.
        advance.findViewById(R.id.linearLayout2).performClick();
        // Picking tile 2 reloads the list for that day, and row 3 becomes the movie starting then.
        AppHost.waitUntil(activity, () -> text(list.getChildAt(3), R.id.title_movie).equals("Night Market Run"));
        // The selected tile's day name is drawn in gold_light.
        int gold = activity.getResources().getColor(R.color.gold_light);
        assertEquals(gold, ((TextView) advance.findViewById(R.id.day_txt2)).getCurrentTextColor());
        ((GridView) list.getChildAt(3).findViewById(R.id.show_time)).getChildAt(0).performClick();
        Intent seats = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSeatTypeActivity.class.getName(), seats.getComponent().getClassName());
        // The session ID starts with the picked day as yyyyMMdd, followed by the rest taken from
        // the show; the date extra carries the same day as dd/MM/yyyy.
        assertEquals(day(2, "yyyyMMdd") + "19001104", seats.getStringExtra("session_id"));
        assertEquals(day(2, "dd/MM/yyyy"), seats.getStringExtra("date"));

        // Six days out The Quiet Garden's run has ended; eight days out nothing runs.
        pickInCalendar(advance, 6);
        // Six days out the list still has four rows, with Night Market Run moved up to row 2.
        AppHost.waitUntil(activity, () -> list.getAdapter().getItemCount() == 4 && text(list.getChildAt(2), R.id.title_movie).equals("Night Market Run"));
        pickInCalendar(advance, 8);
        // Eight days out the list is empty, so the no-showtimes layer shows.
        AppHost.waitUntil(activity, () -> advance.findViewById(R.id.layoutNoShowtimes).getVisibility() == View.VISIBLE);

        // Closing the calendar pick returns to tile 1 and reloads that day.
        advance.findViewById(R.id.btnCalClose).performClick();
        AppHost.waitUntil(activity, () -> text(list.getChildAt(2), R.id.title_movie).equals("The Quiet Garden"));
        // The picked-date bar and the empty layer both go away once the list shows tomorrow again.
        assertEquals(View.GONE, advance.findViewById(R.id.cal2).getVisibility());
        assertEquals(View.GONE, advance.findViewById(R.id.layoutNoShowtimes).getVisibility());
        assertEquals(gold, ((TextView) advance.findViewById(R.id.day_txt1)).getCurrentTextColor());

        // A day the service does not answer for shows no showtimes, not the day before's.
        String url = Utils.urlAdvance;
        // The next tile's load fails.
        Utils.urlAdvance = "http://localhost:1/advance";
        try {
            advance.findViewById(R.id.linearLayout3).performClick();
            // The empty layer shows instead of the rows left over from the day before.
            AppHost.waitUntil(activity, () -> advance.findViewById(R.id.layoutNoShowtimes).getVisibility() == View.VISIBLE);
        } finally {
            Utils.urlAdvance = url;
        }

        // A view made again for the same tab highlights tomorrow and loads it again.
        Fragment tab = tab(TabAdvanceFragment.class);
        // Detach then attach destroys and recreates the page's view while keeping the same
        // fragment; commitNow runs each step at once, so getView below is the new view.
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        final RecyclerView again = (RecyclerView) tab.getView().findViewById(R.id.my_recycler_view);
        AppHost.waitUntil(activity, () -> text(again.getChildAt(3), R.id.title_movie).equals("Paper Kites"));
        // The recreated view highlights tile 1 again, not the tile picked before.
        assertEquals(gold, ((TextView) tab.getView().findViewById(R.id.day_txt1)).getCurrentTextColor());
    }

    /**
     * Opens the calendar from its button, builds AdvanceCalendarActivity from the intent it
     * started, and taps the day. It then expects the calendar to finish and the Advance page to
     * show the picked date.
     */
    private void pickInCalendar(View advance, int offset) {
        advance.findViewById(R.id.btnCalendar).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AdvanceCalendarActivity calendar = Robolectric.buildActivity(AdvanceCalendarActivity.class, intent).setup().get();
        // A tap on the day: the calendar's month pages start at tomorrow's month.
        ViewGroup months = (ViewGroup) ((ViewGroup) ((ViewGroup) calendar.findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(0);
        // Page 0 holds tomorrow's month and page 1 the next month; if tomorrow is the 28th, an
        // offset of 6 falls in the next month and uses page 1.
        int month = day(offset).get(Calendar.MONTH) == day(1).get(Calendar.MONTH) ? 0 : 1;
        // Each page's accessibility provider uses the day of the month as the virtual view ID, so
        // the click lands on that day.
        months.getChildAt(month).getAccessibilityNodeProvider()
                .performAction(day(offset).get(Calendar.DAY_OF_MONTH), AccessibilityNodeInfo.ACTION_CLICK, null);
        assertTrue(calendar.isFinishing());
        assertEquals(View.VISIBLE, advance.findViewById(R.id.cal2).getVisibility());
        assertEquals(day(offset, "dd MMMM yyyy"), text(advance, R.id.txtCalendarSelected));
    }

    @Test
    public void comingSoonByMonthWithReleaseDates() throws Exception {
        final RecyclerView list = (RecyclerView) page(2, TabComingSoonFragment.class).findViewById(R.id.my_recycler_view);
        // The grouped list fills asynchronously.
        AppHost.waitUntil(activity, () -> list.getChildCount() > 0);
        // Winter Lantern opens in 12 days, the earliest of the stand-in's list.
        assertEquals(day(12, "MMMM yyyy"), text(list.getChildAt(0), R.id.head_coming));
        View poster = ((GridView) list.getChildAt(0).findViewById(R.id.grid_movie_coming)).getChildAt(0);
        assertEquals("Winter Lantern", text(poster, R.id.grid_item_movie_title));
        assertEquals(day(12, "d MMMM yyyy"), text(poster, R.id.grid_item_release_date));
        poster.findViewById(R.id.grid_item_poster).performClick();
        assertEquals(ComingMovieDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The poster tap stores the movie's ID in Global.COMINGSOON_ID before the detail starts;
        // the detail reads it from there.
        assertEquals("201", Global.COMINGSOON_ID);

        // The Long Tide has no release day: it closes the list as "coming soon" and opens nothing.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The last header keeps its trailing space.
        AppHost.waitUntil(activity, () -> text(list.getChildAt(list.getChildCount() - 1), R.id.head_coming).equals("Coming soon "));
        View last = ((GridView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.grid_movie_coming)).getChildAt(0);
        assertEquals("The Long Tide", text(last, R.id.grid_item_movie_title));
        assertEquals("coming soon", text(last, R.id.grid_item_release_date));
        // An undated poster gets no click listener, so tapping it opens nothing.
        assertFalse(last.findViewById(R.id.grid_item_poster).hasOnClickListeners());
    }
}
