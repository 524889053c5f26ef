/*
 * Drives the coming-soon detail screen under Robolectric against the services AppHost starts. Each
 * test picks the title through the static Global.COMINGSOON_ID before the activity is built. The
 * first test waits for the load screen to go and checks the bound fields. It then clicks trailer,
 * share and alert-me in turn, reading the started intents, the inserted calendar row and the
 * toast. The second test uses an ID the services hold no movie for and expects the connection
 * notice dialog.
 */
package th.co.garritec.EmbassyActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static th.co.garritec.AppHost.text;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import th.co.garritec.AppHost;

/** Job 7: a coming-soon movie's detail, trailer, share and calendar event. */
@RunWith(RobolectricTestRunner.class)
public class ComingMovieDetailActivityTest {

    @Test
    public void detailTrailerShareAndAlertMe() throws Exception {
        // Services must be running before the activity is built, because its load starts during
        // setup.
        AppHost.startServices();
        // As a dated poster of the coming-soon tab opens it.
        Global.COMINGSOON_ID = "202";
        // The intent carries no extras: the activity reads the movie from Global.COMINGSOON_ID, so
        // that assignment has to come first.
        final ComingMovieDetailActivity detail = Robolectric.buildActivity(ComingMovieDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComingMovieDetailActivity.class)).setup().get();
        // The detail loads asynchronously, so fields read before the load screen is GONE would
        // still be empty.
        AppHost.waitUntil(detail, () -> detail.findViewById(R.id.coming_detail_load_screen).getVisibility() == View.GONE);
        assertEquals("Deep Signal", ((TextView) detail.getSupportActionBar().getCustomView().findViewById(R.id.title_movie)).getText().toString());
        View screen = detail.getWindow().getDecorView();
        Calendar release = Calendar.getInstance();
        // The release date is 40 days after today on the test machine's clock, so the expected
        // text moves with the date the test runs.
        release.add(Calendar.DAY_OF_YEAR, 40);
        assertEquals(new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(release.getTime()), text(screen, R.id.release_date));
        assertEquals("121 Min", text(screen, R.id.duration));
        assertEquals("Sci-Fi", text(screen, R.id.genres));
        assertEquals("Kit Wong", text(screen, R.id.director));
        assertEquals("Dara Lee", text(screen, R.id.actor));
        assertEquals("A sonar operator hears a voice where no ship should be.", text(screen, R.id.synopsis));

        detail.findViewById(R.id.bt_playYoutube).performClick();
        // The trailer button starts an activity whose data is the vnd.youtube scheme followed by
        // the video ID.
        assertEquals("vnd.youtube:dSg7nL0pQw4", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.getSupportActionBar().getCustomView().findViewById(R.id.imgShare).performClick();
        // The share click starts a chooser, and the real send intent travels inside its
        // EXTRA_INTENT, so it is unwrapped before EXTRA_TEXT is read.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link ends in 202, the same ID set in Global.COMINGSOON_ID above.
        assertEquals("http://localhost:8089/web/202", share.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.btnAlertMe).performClick();
        // The shadow resolver records each insert; index 0 is the event row this click added.
        ContentValues event = shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues();
        Calendar start = Calendar.getInstance();
        // dtstart is epoch milliseconds, turned back into a Calendar in the default time zone.
        start.setTimeInMillis(event.getAsLong("dtstart"));
        // Digits and ':' are not pattern letters, so "10:00" passes through as literal text. The
        // event must therefore start on the release day at 10:00 local time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 10:00", Locale.US).format(release.getTime()),
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(start.getTime()));
        assertEquals("Movie \"Deep Signal\" at Embassy Diplomat Screens", event.getAsString("title"));
        // The toast uses d-M-yyyy, so day and month appear without zero padding.
        assertEquals("Added to Calendar Event on " + new SimpleDateFormat("d-M-yyyy", Locale.US).format(release.getTime()),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTitleTheServiceDoesNotKnowEndsInANotice() throws Exception {
        AppHost.startServices();
        // No movie in the services' data has this ID, so the load cannot fill the screen.
        Global.COMINGSOON_ID = "209";
        ComingMovieDetailActivity detail = Robolectric.buildActivity(ComingMovieDetailActivity.class).setup().get();
        // The wait is on the dialog, not on the load screen, because that screen never finishes
        // loading here.
        AppHost.waitUntil(detail, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Can not connect. Please check your internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
