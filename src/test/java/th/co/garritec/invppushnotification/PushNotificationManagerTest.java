/*
 * Drives one Robolectric test through the push notification client. It starts the app's services
 * and opens MainActivity twice, then reads the registration results that appear in the log under
 * the onRegisterComplete tag. Next it calls the device-token, sound-pack, location, feedback and
 * forced-register methods, each with a listener built by listener(). Every listener stores each
 * callback's first argument as text in replies, keyed by the callback's name, and reply() waits
 * for one such entry and consumes it. Each failure case points a Static URL at localhost port 1
 * and puts the old value back in a finally block. The last step reads the notification history
 * through JSONParams.
 */
package th.co.garritec.invppushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import th.co.garritec.AppHost;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.JSONParams;

/** Job 18 (and job 1's push part): registration at start and the push SDK's calls, each reaching the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Concurrent, so answers stored by callbacks running on other threads are visible to the test
     * thread while it polls; a second answer to the same callback replaces one not yet taken.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    /** A listener of any of the SDK's interfaces that keeps each answer under its callback's name. */
    private <T> T listener(Class<T> type) {
        // The proxy implements only the given interface, and every method call, whatever its name,
        // stores String.valueOf of its first argument and returns null, so a null argument is kept
        // as the text "null".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            replies.put(method.getName(), String.valueOf(args[0]));
            return null;
        }));
    }

    private JSONObject reply(String callback) throws Exception {
        AppHost.waitUntil(() -> replies.containsKey(callback));
        // Removing the entry means a later reply() for the same callback needs a fresh answer
        // instead of rereading this one.
        return new JSONObject(replies.remove(callback));
    }

    private static String registered(int start) throws Exception {
        // The condition is equality with start, so registered(2) waits for exactly two entries and
        // returns the second one's message; once more entries than start exist, the condition no
        // longer holds.
        AppHost.waitUntil(() -> ShadowLog.getLogsForTag("onRegisterComplete").size() == start);
        return ShadowLog.getLogsForTag("onRegisterComplete").get(start - 1).msg;
    }

    @Test
    public void registersAtStartThenEachCallReachesThePushService() throws Exception {
        AppHost.startServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The registration made at start answers with JSON whose success field and data.appId are
        // checked here; its data.deviceToken is reused for the token checks below.
        JSONObject device = new JSONObject(registered(1));
        assertEquals("true|embassy", device.getString("success") + "|" + device.getJSONObject("data").getString("appId"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second activity start logs a second result, compared as exact text, spacing
        // included.
        assertEquals("{\"success\":true, \"message\":\"Registered\"}", registered(2));

        PushManagerInterface push = listener(PushManagerInterface.class);
        PushNotificationManager manager = new PushNotificationManager();
        manager.getDeviceToken(push, app);
        // Read with replies.remove instead of reply(), so the token callback must already have run
        // when getDeviceToken returns; the same holds for the next call, which passes the activity
        // as context.
        assertEquals(device.getJSONObject("data").getString("deviceToken"), replies.remove("onGetdeviceToken"));
        manager.getDeviceToken(push, main);
        assertEquals(device.getJSONObject("data").getString("deviceToken"), replies.remove("onGetdeviceToken"));
        manager.setSoundPackName(push, app, "chime");
        // The sound name set here is read back by getSoundPackName as the saved value.
        assertEquals("true", reply("onSetSoundPackNameComplete").getString("success"));
        manager.getSoundPackName(push, app);
        assertEquals("chime", reply("onGetSoundPackNameComplete").getJSONObject("data").getString("soundName"));

        PushLocationManagerInterface located = listener(PushLocationManagerInterface.class);
        // With no location known yet, saveLocation gives OFF; once a GPS fix is fed to the shadow
        // LocationManager, it gives ON and the callback reports the latitude.
        assertEquals(PushLocationManager.LOCATION_SERVICE_STATE.OFF, new PushLocationManager().saveLocation(app, located));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.75);
        here.setLongitude(100.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertEquals(PushLocationManager.LOCATION_SERVICE_STATE.ON, new PushLocationManager().saveLocation(app, located));
        assertEquals("13.75", reply("onSaveLocationComplete").getJSONObject("data").getString("lat"));

        MemberServiceManagerInterface sent = listener(MemberServiceManagerInterface.class);
        new MemberServiceManager().sendFeedBack(app, new HashMap<>(Map.of("rating", "5")), sent);
        assertEquals("Feedback received", reply("onSendFeedBackComplete").getString("message"));
        String feedbackUrl = Static.URL_FEEDBACK;
        // The feedback URL is swapped for localhost port 1, where the call must answer success
        // false; finally restores the static field so later code in the same JVM sees the old URL.
        Static.URL_FEEDBACK = "http://localhost:1/feedback";
        try {
            new MemberServiceManager().sendFeedBack(app, new HashMap<>(Map.of("rating", "1")), sent);
            assertEquals("false", reply("onSendFeedBackComplete").getString("success"));
        } finally {
            Static.URL_FEEDBACK = feedbackUrl;
        }
        String registerUrl = Static.URL_REGISTER;
        // Same pattern for registration: forceRegister against the replaced URL must answer
        // success false through onRegisterComplete.
        Static.URL_REGISTER = "http://localhost:1/register";
        try {
            manager.forceRegister(app, "embassy", "sender", push);
            assertEquals("false", reply("onRegisterComplete").getString("success"));
        } finally {
            Static.URL_REGISTER = registerUrl;
        }

        // The history URL is the url_notif resource, a slash and the push app id, and exactly five
        // notifications are expected in its data array.
        String history = app.getString(R.string.url_notif) + "/" + app.getString(R.string.push_app_id);
        assertEquals(5, new JSONParams(app).getNotifHistory(history).getJSONArray("data").length());
    }
}
