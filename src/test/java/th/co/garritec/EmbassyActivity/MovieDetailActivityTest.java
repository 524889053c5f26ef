/*
 * Reaches MovieDetailActivity in two ways. The first test taps the first poster in MainActivity's
 * Today list and builds the detail from the intent that tap started. It then checks the fields,
 * the type icon, a showtime count equal to the row's, and the trailer and share intents. The
 * second test sets Global.SELECTED_MOVIE and Global.DATE_SELECTED directly and points
 * Utils.urlTodayDetail at a failing URL, so the connection notice appears and its OK button
 * finishes the activity. It then restores the URL and repeats with a movie ID the services hold no
 * entry for.
 */
package th.co.garritec.EmbassyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.garritec.AppHost.text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import th.co.garritec.AppHost;
import th.co.garritec.Java.MovieItem;
import th.co.garritec.Java.Utils;

/** Job 6: a movie's detail from its poster in the Today list, and the screen without the service. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

    @Test
    public void posterOpensDetailWithTrailerAndShare() throws Exception {
        AppHost.startServices();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        // The list fills asynchronously; child 0 exists only once the first rows are laid out.
        AppHost.waitUntil(main, () -> list.getChildCount() > 0);
        // The row's showtime count is taken before leaving, so the detail's grid can be compared
        // against it.
        int times = ((GridView) list.getChildAt(0).findViewById(R.id.show_time)).getAdapter().getCount();
        list.getChildAt(0).findViewById(R.id.movie_cover).performClick();

        // Building from the intent the poster tap started reproduces the real launch path, extras
        // included.
        final MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.waitUntil(detail, () -> detail.findViewById(R.id.movie_detail_load_screen).getVisibility() == View.GONE);
        assertEquals("Harbour Lights", ((TextView) detail.getSupportActionBar().getCustomView().findViewById(R.id.title_movie)).getText().toString());
        View screen = detail.getWindow().getDecorView();
        Calendar release = Calendar.getInstance();
        // This movie's release date is 20 days before today.
        release.add(Calendar.DAY_OF_YEAR, -20);
        assertEquals(new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(release.getTime()), text(screen, R.id.release_date));
        assertEquals("118 Min", text(screen, R.id.duration));
        assertEquals("Drama", text(screen, R.id.genres));
        assertEquals("Mali Srisuk", text(screen, R.id.director));
        assertEquals("Niran Chai, Ploy Arun", text(screen, R.id.actor));
        assertTrue(text(screen, R.id.synopsis).startsWith("A ferry captain"));
        // getCreatedFromResId names the drawable resource the image came from, so the icon is
        // checked by resource rather than by pixels.
        assertEquals(R.drawable.detail_icon_2, shadowOf(((ImageView) detail.findViewById(R.id.imgMovieType)).getDrawable()).getCreatedFromResId());
        // Equal counts show the detail lists the same showtimes as the tapped row.
        assertEquals(times, ((GridView) detail.findViewById(R.id.show_time)).getAdapter().getCount());

        detail.findViewById(R.id.bt_playYoutube).performClick();
        assertEquals("vnd.youtube:hLbr7aQmXk2", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.getSupportActionBar().getCustomView().findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The link ends in 101, the ID of the tapped Harbour Lights poster.
        assertEquals("http://localhost:8089/web/101", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void serviceDownShowsNoticeAndOkCloses() throws Exception {
        // The static URL is saved and restored in finally, so a failed assert cannot leave later
        // tests pointing at the failing address.
        String url = Utils.urlTodayDetail;
        Utils.urlTodayDetail = "http://localhost:1/todayDetail";
        try {
            // The activity is built without an intent, so the movie and the selection come from
            // these statics, and they must be set before buildActivity.
            Global.SELECTED_MOVIE = new MovieItem("Harbour Lights", "101", "", "118", new ArrayList<String>(), "Digital", "", "");
            Global.DATE_SELECTED = 0;
            final MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class).setup().get();
            AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Can not connect. Please check your internet connection.", shadowOf(notice).getMessage().toString());
            // The positive button is what finishes the activity; the finish may be posted, hence
            // the wait on isFinishing.
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.waitUntil(() -> detail.isFinishing());
        } finally {
            Utils.urlTodayDetail = url;
        }

        // A movie the service does not know takes the same notice.
        AppHost.startServices();
        Global.SELECTED_MOVIE = new MovieItem("Gone", "109", "", "90", new ArrayList<String>(), "Digital", "", "");
        // The latest dialog is still the one from the first part. The wait therefore looks for a
        // different dialog, or it would pass at once.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // ID 109 is not among the services' movies, so this load also fails.
        MovieDetailActivity unknown = Robolectric.buildActivity(MovieDetailActivity.class).setup().get();
        AppHost.waitUntil(unknown, () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("Can not connect. Please check your internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
