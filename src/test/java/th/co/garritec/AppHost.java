package th.co.garritec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.CinemaStandIn;

/** The host's part in tests: the stand-in services, and the main looper run while the app's background tasks work. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the stand-in services on this machine unless they already answer. */
    public static void startServices() throws IOException {
        try (Socket socket = new Socket("localhost", 8089)) {
            return;
        } catch (IOException notRunning) {
            CinemaStandIn.start(8089);
        }
    }

    /** The text of the TextView with this id in view; "" where view is not there (yet). */
    public static String text(View view, int id) {
        return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, moving its clock on, until done answers true; fails after 20 s. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        waitUntil(null, done);
    }

    /** As waitUntil, drawing the activity's window each step as the screen would (animations run in draw). */
    public static void waitUntil(Activity activity, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (activity != null) {
                activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
