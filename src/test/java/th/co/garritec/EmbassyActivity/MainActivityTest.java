/*
 * Builds MainActivity against AppHost's services and checks how it starts: the movies fragment in
 * the main frame and the version label. It also opens the drawer through the static
 * MainActivity.drawerLayoutListener and expects its My Ticket button to replace the frame's
 * fragment. A second test resets NotifManager's saved notification ID to 0 before launch and
 * expects the badge in both the drawer and the movies bar.
 */
package th.co.garritec.EmbassyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.view.View;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.co.garritec.AppHost;
import th.co.garritec.Fragment.MainMoviesFragment;
import th.co.garritec.Fragment.MyTicketFragment;
import th.co.garritec.NotifManager.NotifManager;

/** Job 1: the launcher screen with its drawer and badges (its push registration: PushNotificationManagerTest). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnMoviesAndDrawerSwapsInMyTicket() throws Exception {
        AppHost.startServices();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment is in place right after setup, so this check needs no wait.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout) instanceof MainMoviesFragment);
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());

        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer is opened through the static listener instead of a view click, and it
        // animates, so the test waits until it reports open.
        MainActivity.drawerLayoutListener.onToggle();
        AppHost.waitUntil(activity, () -> drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.btnSlideTicket).performClick();
        // The fragment swap is not immediate, hence the wait before checking the frame.
        AppHost.waitUntil(activity, () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout) instanceof MyTicketFragment);
        // No ticket is stored in this run, so My Ticket shows its empty layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearNoTicket).getVisibility());
    }

    @Test
    public void newNotificationBadgesShowOnTheDrawerAndTheMoviesBar() throws Exception {
        AppHost.startServices();
        // The saved ID has to be reset before the activity is built, because the badges are
        // already decided when setup returns; the asserts that follow do not wait.
        NotifManager.getInstance(RuntimeEnvironment.getApplication()).setSaveNotifId(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the drawer and the main frame hold a view with the ID btnNotifAlert, so each lookup
        // is scoped to its own parent.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_drawer_view).findViewById(R.id.btnNotifAlert).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainFrameLayout).findViewById(R.id.btnNotifAlert).getVisibility());
    }
}
