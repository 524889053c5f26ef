/*
 * Walks the notification history from MainActivity's drawer, and the detail screens that its rows
 * and pushes open. The first test opens the list and reads two rows. It then taps one row of each
 * type and builds every started activity from its intent. Finally it checks that viewing the list
 * saved the newest id, so the badge clears after a resume. The second test builds the coming-movie
 * and movie detail screens straight from intents, and assertTitleLoads polls their action-bar
 * title because it arrives after the screen is created.
 */
package th.co.garritec.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static th.co.garritec.AppHost.text;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import th.co.garritec.AppHost;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.NotifManager.NotifComingMovieDetailActivity;
import th.co.garritec.NotifManager.NotifManager;
import th.co.garritec.NotifManager.NotifMovieDetailActivity;
import th.co.garritec.NotifManager.NotifWebviewActivity;

/** Job 16: the notification history from the drawer, its taps by type and the new-notification badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    /**
     * The h1000dp qualifier gives a tall screen so the RecyclerView lays out all five rows at
     * once. A RecyclerView only creates views for rows that fit, and the wait below counts those
     * views.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void listsHistoryOpensEachTypeAndSavesNewestIdSoBadgeClears() throws Exception {
        AppHost.startServices();
        NotifManager manager = NotifManager.getInstance(RuntimeEnvironment.getApplication());
        // Starting from a saved id of 0 means the badge can only clear if opening the list saves a
        // newer id.
        manager.setSaveNotifId(0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // Looked up before the drawer opens, and the same view is checked again at the end.
        View badge = activity.findViewById(R.id.layout_drawer_view).findViewById(R.id.btnNotifAlert);
        MainActivity.drawerLayoutListener.onToggle();
        AppHost.waitUntil(activity, () -> ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.btnSlideNotif).performClick();
        AppHost.waitUntil(activity, () -> activity.findViewById(R.id.recyclerViewNotif) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerViewNotif)).getChildCount() == 5);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewNotif);

        // The lower of these two rows is the older one: index 4 is three days old, index 3 one day
        // old.
        View message = list.getChildAt(4), promotion = list.getChildAt(3);
        assertEquals("Messages|3 days ago", text(message, R.id.txtMsgType) + "|" + text(message, R.id.txtNotifDate));
        assertEquals("Promotion|Members week: a free popcorn with every Loft Bed ticket.|1 day ago",
                text(promotion, R.id.txtMsgType) + "|" + text(promotion, R.id.txtNotif) + "|" + text(promotion, R.id.txtNotifDate));
        // A plain message has nowhere to go, so tapping it starts no activity.
        message.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A promotion opens NotifWebviewActivity, which loads the row's web link into its WebView.
        promotion.performClick();
        NotifWebviewActivity page = Robolectric.buildActivity(NotifWebviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("http://localhost:8089/web/2", shadowOf((WebView) page.findViewById(R.id.webviewNotif)).getLastLoadedUrl());

        // Row 2 opens a showing movie and row 1 a coming one. Each is a different detail activity,
        // and each title is checked once it loads.
        list.getChildAt(2).performClick();
        assertTitleLoads(Robolectric.buildActivity(NotifMovieDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get(), "Harbour Lights");
        list.getChildAt(1).performClick();
        assertTitleLoads(Robolectric.buildActivity(NotifComingMovieDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get(), "Winter Lantern");

        // Viewing the list stores the newest notification id, 5 here, as the saved id. The resume
        // then rereads it and hides the badge, because no id is above it.
        AppHost.waitUntil(activity, () -> manager.getSaveNotifId() == 5);
        controller.pause().resume();
        AppHost.waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void aNotifiedTitleStillShowsUndatedAndAMovieTheServiceLacksEndsInANotice() throws Exception {
        AppHost.startServices();
        // Built from only a movieId with no date extra, the coming-movie screen still loads its
        // title.
        NotifComingMovieDetailActivity undated = Robolectric.buildActivity(NotifComingMovieDetailActivity.class, new Intent().putExtra("movieId", "204")).setup().get();
        assertTitleLoads(undated, "The Long Tide");
        // For this title, the Alert me button shows no toast.
        undated.findViewById(R.id.btnAlertMe).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        // Movie id 109 is not served, so this screen ends in the connection notice instead of a
        // title.
        NotifMovieDetailActivity gone = Robolectric.buildActivity(NotifMovieDetailActivity.class, new Intent().putExtra("movieId", "109")).setup().get();
        AppHost.waitUntil(gone, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Can not connect. Please check your internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Polls instead of reading once, because the title is filled in after the activity is set up.
     */
    private static void assertTitleLoads(AppCompatActivity screen, String title) throws Exception {
        View bar = screen.getSupportActionBar().getCustomView();
        AppHost.waitUntil(() -> text(bar, R.id.title_movie).equals(title));
    }
}
