package th.co.garritec.EmbassyActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import th.co.garritec.AppHost;

/**
 * The start command's launcher, kept out of the test run: does the host's part (the stand-in
 * services, then MainActivity as the launcher starts it), waits for the home screen and saves
 * it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppHost.startServices();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitUntil(() -> {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        AppHost.waitUntil(() -> activity.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved as target/home.png");
    }
}
