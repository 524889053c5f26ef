/*
 * Sends payloads through the broadcast the app receives and runs GcmIntentService by hand. It then
 * inspects what NotificationManager holds: each notification's title, text and the intent its tap
 * opens. push wraps that path for one message and clears earlier notifications first.
 * twoPushedMoviesOnScreenEachOpenTheirOwn repeats the path without clearing, so both notifications
 * stay. The last test checks NotifManager's saved notification id against the newest id from the
 * services AppHost starts, with a listener recording each check.
 */
package th.co.garritec.NotifManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.co.garritec.AppHost;
import th.co.garritec.EmbassyActivity.MainActivity;

/** Job 17, a pushed message through GcmBroadcastReceiver and GcmIntentService, and NotifManager's newer-id rule. */
@RunWith(RobolectricTestRunner.class)
public class NotifManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds the payload. type picks the screen and alert is the URL-encoded text. sound must be
     * present for anything to post. data carries the movie, cinema and web link that the tap
     * intents hold.
     */
    private static String aps(String type, String alert) {
        return "{\"type\":\"" + type + "\",\"alert\":\"" + alert + "\",\"sound\":\"default\","
                + "\"data\":{\"movieId\":\"101\",\"cinemaId\":\"1\",\"weblink\":\"http://localhost:8089/web/2\"}}";
    }

    /** Delivers the payload as the GCM stand-in does; returns the posted notification's tap intent, or null. */
    private Intent push(String aps) {
        notifications.cancelAll();
        // Idling the main looper delivers the broadcast. The service intent the receiver started
        // is then picked up and handled synchronously through onHandleIntent.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("aps", aps));
        shadowOf(Looper.getMainLooper()).idle();
        Intent delivered = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, delivered).create().get().onHandleIntent(delivered);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // No notification means the payload was refused, and this is reported as null.
        if (posted.isEmpty()) {
            return null;
        }
        assertEquals("Embassy Screens", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent can hold a stack of intents; the last one is the screen the tap
        // opens.
        Intent[] stack = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void pushedPromotionPostsItsDecodedAlertAndOpensItsWebPage() {
        // Both %20 and + decode to spaces, and %3A decodes to a colon, in the posted text.
        Intent tap = push(aps("0", "Members%20week%3A+free+popcorn"));
        assertEquals("Members week: free popcorn", shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotifWebviewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://localhost:8089/web/2", tap.getStringExtra("weblink"));
    }

    @Test
    public void eachPushTypeOpensItsScreenAndAnUnknownTypeOrMissingKeyPostsNothing() {
        // Type -1 opens MainActivity, 1 a showing movie, and 2 a coming movie that also carries
        // movieId and cinemaId from the data block.
        assertEquals(MainActivity.class.getName(), push(aps("-1", "Hello")).getComponent().getClassName());
        assertEquals(NotifMovieDetailActivity.class.getName(), push(aps("1", "Now+showing")).getComponent().getClassName());
        Intent coming = push(aps("2", "Soon"));
        assertEquals(NotifComingMovieDetailActivity.class.getName(), coming.getComponent().getClassName());
        assertEquals("101|1", coming.getStringExtra("movieId") + "|" + coming.getStringExtra("cinemaId"));
        // Type 7, and a payload with no sound key, post nothing.
        assertNull(push(aps("7", "Unknown")));
        assertNull(push(aps("1", "No sound").replace("\"sound\":\"default\",", "")));
    }

    @Test
    public void twoPushedMoviesOnScreenEachOpenTheirOwn() throws Exception {
        // Cleared only here and not inside the second push, so both notifications stay.
        notifications.cancelAll();
        push(aps("1", "Now+showing"));
        // A notification's id is the second it came in.
        Thread.sleep(1100);
        // Sent inline instead of through push so the first notification is not cancelled; the
        // movie id is changed to 102.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("aps", aps("1", "Also+showing").replace("\"101\"", "\"102\"")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent delivered = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, delivered).create().get().onHandleIntent(delivered);
        List<String> opens = new ArrayList<>();
        // Pairs each notification's text with the movieId of its own tap intent; the sort removes
        // any dependence on posting order.
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            Intent[] stack = shadowOf(posted.contentIntent).getSavedIntents();
            opens.add(posted.extras.getCharSequence(Notification.EXTRA_TEXT) + " " + stack[stack.length - 1].getStringExtra("movieId"));
        }
        Collections.sort(opens);
        assertEquals(Arrays.asList("Also showing 102", "Now showing 101"), opens);
    }

    @Test
    public void newestIdIsNewOnlyAboveTheSavedOneAndOnlyASavingCheckSavesIt() throws Exception {
        // The started services report the newest id, 5 here.
        AppHost.startServices();
        final List<Boolean> heard = new ArrayList<>();
        NotifManager manager = NotifManager.getInstance(app);
        manager.setListener(new NotifInterface() {
            public void onReceiveNotif(boolean isNew) {
                heard.add(isNew);
            }

            public void onReloadStatus(boolean isEnd) {
            }
        });
        manager.setSaveNotifId(0);
        // A check with false only reports: 5 is above 0, yet the saved id stays 0.
        assertTrue(manager.isHasNewNotif(false));
        assertEquals(0, manager.getSaveNotifId());
        // A check with true also saves 5, so the next check finds nothing newer.
        assertTrue(manager.isHasNewNotif(true));
        assertEquals(5, manager.getSaveNotifId());
        assertFalse(manager.isHasNewNotif(true));
        // With a saved id of 9, above the newest id, nothing counts as new.
        manager.setSaveNotifId(9);
        assertFalse(manager.isHasNewNotif(false));
        assertEquals(9, manager.getSaveNotifId());
        // The listener's calls arrive through the main looper, so it is idled before they are
        // compared: one result per check, in call order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, true, false, false), heard);
    }
}
