/*
 * Drives the saved-tickets screen end to end under Robolectric. The setup stores two tickets
 * through SQLiteDB, starts MainActivity, opens the drawer and its My Ticket entry, then waits
 * until the list shows both rows. The tests read row text and refresh the list by pausing and
 * resuming the activity after changing the database. They also follow a row into
 * TicketDetailActivity and on to MyTicketMovieDetailActivity, building each activity from the
 * intent its caller started. The fields hold the running MainActivity, its decor view and the
 * ticket list, so every test starts from the same open screen.
 */
package th.co.garritec.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.garritec.AppHost.text;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import th.co.garritec.AppHost;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.MyTicketMovieDetailActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.TicketDetailActivity;
import th.co.garritec.Java.MyTicketItem;
import th.co.garritec.Java.SQLiteDB;
import th.co.garritec.NotifManager.NotifManager;

/** Jobs 14 and 15: the saved tickets from the drawer, a ticket's detail, its movie and its delete. */
@RunWith(RobolectricTestRunner.class)
public class MyTicketFragmentTest {

    /**
     * Kept so tests can pause and resume MainActivity; the assertions after each pause and resume
     * show this makes the list reread the database.
     */
    private ActivityController<MainActivity> controller;
    private View screen;
    /**
     * Assigned inside the setup's waiting condition, because the list view only exists after the
     * My Ticket entry has been opened.
     */
    private ListView list;

    @Before
    public void saveTwoTicketsAndOpenMyTicket() throws Exception {
        // Started before any activity is built, because the screens here fetch their data once
        // they are created.
        AppHost.startServices();
        SQLiteDB db = new SQLiteDB(RuntimeEnvironment.getApplication());
        // Columns in order are name, date, time, pincode, poster, rating, system, sound, hall,
        // seats, total price in satang, movie id and flag. Paper Kites goes in first, so Harbour
        // Lights is the newer row.
        db.InsertData("Paper Kites", "19/12/2030", "11:00", "1000001", "http://localhost:8089/poster/105.png", "ฉ20-",
                "Digital", "TH/EN", "2", "C3", "16000", "105", "0");
        db.InsertData("Harbour Lights", "20/12/2030", "19:00", "1000002", "http://localhost:8089/poster/101.png", "ทป.",
                "Digital", "EN/TH", "1", "E7, E8", "36000", "101", "1");
        // Saving id 0 makes any higher notification id count as new, so the badge in the main
        // frame shows; listsSavedTicketsNewestFirst checks that it is visible.
        NotifManager.getInstance(RuntimeEnvironment.getApplication()).setSaveNotifId(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = controller.get().getWindow().getDecorView();
        // Opens the drawer through the listener MainActivity exposes statically. The wait then
        // polls until the drawer reports open, because opening is not immediate.
        MainActivity.drawerLayoutListener.onToggle();
        AppHost.waitUntil(controller.get(), () -> ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // The drawer's ticket count already reflects both inserted rows before the list is opened.
        assertEquals("2", text(screen, R.id.myTicketNumber));
        screen.findViewById(R.id.btnSlideTicket).performClick();
        // Waits until both rows are laid out, because the tests read the visible row views through
        // getChildAt.
        AppHost.waitUntil(controller.get(), () -> (list = (ListView) screen.findViewById(R.id.myTicketListView)) != null && list.getChildCount() == 2);
    }

    @Test
    public void listsSavedTicketsNewestFirst() {
        // The header carries the row count, and with rows present the no-ticket layout stays
        // hidden.
        assertEquals("My Ticket (2)", text(screen, R.id.txtMyticket));
        assertEquals(View.GONE, screen.findViewById(R.id.linearNoTicket).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mainFrameLayout).findViewById(R.id.btnNotifAlert).getVisibility());
        View first = list.getChildAt(0);
        // The newest ticket comes first: Harbour Lights, inserted second, sits above Paper Kites.
        // Its date is shown with a trailing " - " that joins it to the time.
        assertEquals("Harbour Lights|20/12/2030 - |19:00", text(first, R.id.movie_name) + "|" + text(first, R.id.date) + "|" + text(first, R.id.time));
        // The pincode 1000002 is shown digit by digit, with a non-breaking space (U+00A0) between
        // the digits.
        assertEquals("1\u00A00\u00A00\u00A00\u00A00\u00A00\u00A02", text(first, R.id.pincode));
        assertEquals("Paper Kites", text(list.getChildAt(1), R.id.movie_name));
    }

    @Test
    public void noTicketStateLeavesWhenTicketsComeBack() {
        // Deletes each row by the id SelectAllData returns for it, which leaves the table empty.
        SQLiteDB db = new SQLiteDB(RuntimeEnvironment.getApplication());
        for (MyTicketItem ticket : db.SelectAllData()) {
            db.DeleteTicketIdRecord(ticket.getTicketID());
        }
        // Pause and resume make the screen reread the now empty table, so the no-ticket layout
        // appears.
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearNoTicket).getVisibility());
        db.InsertData("Paper Kites", "19/12/2030", "11:00", "1000001", "http://localhost:8089/poster/105.png", "ฉ20-",
                "Digital", "TH/EN", "2", "C3", "16000", "105", "0");
        // With one row back, the header count drops to 1 and the no-ticket layout hides again.
        controller.pause().resume();
        assertEquals("My Ticket (1)", text(screen, R.id.txtMyticket));
        assertEquals(View.GONE, screen.findViewById(R.id.linearNoTicket).getVisibility());
    }

    @Test
    public void ticketDetailShowsTicketOpensItsMovieAndDeletesOnYes() throws Exception {
        // Tapping the first row (Harbour Lights) starts TicketDetailActivity. The test builds it
        // from that started intent, so the screen gets the same extras the list sent.
        list.getChildAt(0).performClick();
        TicketDetailActivity ticket = Robolectric.buildActivity(TicketDetailActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        View detail = ticket.getWindow().getDecorView();
        // Seats come through unchanged, and the stored total 36000 is shown as 360 Baht (36000 /
        // 100 = 360).
        assertEquals("Harbour Lights|E7, E8|360 Baht", text(detail, R.id.movie_title) + "|" + text(detail, R.id.txtSeatNoDynamic)
                + "|" + text(detail, R.id.txtTotalPriceDynamic));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.noticeBuy).getVisibility());
        // The QR view must hold a BitmapDrawable, meaning an image has been set on it.
        assertTrue(((ImageView) detail.findViewById(R.id.qrCode)).getDrawable() instanceof BitmapDrawable);

        // The poster opens the ticket's movie. Its title arrives after setup, so the test polls
        // the custom action bar.
        detail.findViewById(R.id.movie_cover).performClick();
        MyTicketMovieDetailActivity movie = Robolectric.buildActivity(MyTicketMovieDetailActivity.class, shadowOf(ticket).getNextStartedActivity()).setup().get();
        View bar = movie.getSupportActionBar().getCustomView();
        AppHost.waitUntil(() -> text(bar, R.id.title_movie).equals("Harbour Lights"));
        assertEquals("A ferry captain spends one last season on the river before the bridge opens.", text(movie.getWindow().getDecorView(), R.id.synopsis));
        // The trailer button starts an intent with a vnd.youtube data string carrying the movie's
        // video key.
        movie.findViewById(R.id.bt_playYoutube).performClick();
        assertEquals("vnd.youtube:hLbr7aQmXk2", shadowOf(movie).getNextStartedActivity().getDataString());
        // A ticket's movie that the service no longer has ends in the notice.
        Intent gone = new Intent().putExtra("movie_id", "109").putExtra("date", "20/12/2030");
        // Movie id 109 is not served, so this screen ends in the connection notice instead of
        // showing details.
        MyTicketMovieDetailActivity unknown = Robolectric.buildActivity(MyTicketMovieDetailActivity.class, gone).setup().get();
        AppHost.waitUntil(unknown, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Can not connect. Please check your internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Delete sits in the action bar's custom view and asks for confirmation in a dialog: No
        // leaves the detail open, Yes finishes it.
        View delete = ticket.getSupportActionBar().getCustomView().findViewById(R.id.txtDelete);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertFalse(ticket.isFinishing());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(ticket.isFinishing());
        // After the resume only Paper Kites is left. Its row is built through the adapter rather
        // than read from the list's children.
        controller.pause().resume();
        assertEquals("My Ticket (1)|Paper Kites", text(screen, R.id.txtMyticket) + "|" + text(list.getAdapter().getView(0, null, list), R.id.movie_name));
    }
}
