/*
 * Runs MainActivity against the local services on port 8089 and reads the hits the application's
 * TRACKER records. It checks the screen names for the tabs and the drawer screens, and the event
 * sent when a coming-soon movie is opened. Waits run the looper and draw the window until the
 * expected hits appear.
 */
package th.co.garritec.Analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import th.co.garritec.AppHost;
import th.co.garritec.EmbassyActivity.ComingMovieDetailActivity;
import th.co.garritec.EmbassyActivity.EmbassyScreensApplication;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;

/** Job 19: the tabs' and screens' names and the coming-soon view event reach the tracker. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticManagerTest {

    /**
     * Keeps hits whose "&t" equals type and maps each to one parameter, in the order recorded. A
     * hit without that parameter yields null.
     */
    private static List<String> hits(String type, String field) {
        return EmbassyScreensApplication.TRACKER.hits.stream().filter(hit -> type.equals(hit.get("&t")))
                .map(hit -> hit.get(field)).collect(Collectors.toList());
    }

    @Test
    public void screenNamesAndComingSoonViewReachTheTracker() throws Exception {
        AppHost.startServices();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the first two tabs are reported on start-up, in this order.
        assertEquals(Arrays.asList("Today", "Advance"), hits("screenview", "&cd"));

        ((ViewPager) activity.findViewById(R.id.mainViewPager)).setCurrentItem(2);
        // Page 2's poster grid loads in the background, so the looper runs until a poster cell
        // exists.
        AppHost.waitUntil(activity, () -> activity.findViewById(R.id.grid_item_poster) != null);
        activity.findViewById(R.id.grid_item_poster).performClick();
        // The detail screen is built from the intent the poster tap started, as the system would
        // build it.
        Robolectric.buildActivity(ComingMovieDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The label is the movie title from the service, and "View Coming Soon" must be the only
        // event action recorded.
        AppHost.waitUntil(() -> hits("event", "&el").contains("Winter Lantern"));
        assertEquals(Arrays.asList("View Coming Soon"), hits("event", "&ea"));

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        for (int button : new int[] {R.id.btnSlideTicket, R.id.btnSlideNotif}) {
            // Each button is pressed with the drawer open, and the loop waits for it to close
            // before the next button.
            MainActivity.drawerLayoutListener.onToggle();
            AppHost.waitUntil(activity, () -> drawer.isDrawerOpen(GravityCompat.START));
            activity.findViewById(button).performClick();
            AppHost.waitUntil(activity, () -> !drawer.isDrawerOpen(GravityCompat.START));
        }
        // Only containment is checked, because the start-up screen views are still in the list.
        AppHost.waitUntil(() -> hits("screenview", "&cd").containsAll(Arrays.asList("My Ticket", "Notification History")));
    }
}
