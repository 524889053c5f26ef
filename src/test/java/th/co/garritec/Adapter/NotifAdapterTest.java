/*
 * Checks, under Robolectric, how NotifAdapter binds notification history rows and how
 * Utils.getTimesAgo words elapsed time. The first test binds four Notif items, one per type code
 * from -1 to 2, each into a fresh view holder. It compares each row's label, icon and arrow by the
 * resource id Robolectric records for the drawable, and taps the first three rows. The second test
 * feeds start and now values in seconds on each side of every unit boundary.
 */
package th.co.garritec.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.Utils;
import th.co.garritec.NotifManager.Notif;

/** The history rows by type (label, icon, arrow), taps on a bad data payload, and the "time ago" text. */
@RunWith(RobolectricTestRunner.class)
public class NotifAdapterTest {

    @Test
    public void eachTypeGetsItsLabelAndIconAndABadPayloadOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String data = "{\"movieId\":\"101\",\"cinemaId\":\"1\",\"weblink\":\"\"}";
        // The second constructor argument is the type code, so item i carries code i-1 and lines
        // up with labels[i] and icons[i]. Item 1's payload has only movieId and item 2's is not
        // JSON.
        NotifAdapter adapter = new NotifAdapter(activity, new ArrayList<>(Arrays.asList(
                new Notif("1", "-1", "Hello", data, "embassy", "", "", 0, 30),
                new Notif("2", "0", "Promo", "{\"movieId\":\"101\"}", "embassy", "", "", 0, 30),
                new Notif("3", "1", "Showing", "not json", "embassy", "", "", 0, 30),
                new Notif("4", "2", "Soon", data, "embassy", "", "", 0, 30))));
        String[] labels = {"Messages", "Promotion", "Showtimes", "Coming Soon"};
        int[] icons = {R.drawable.notif_type_messages, R.drawable.notif_type_promotion, R.drawable.notif_type_showtime, R.drawable.notif_type_comingsoon};
        for (int i = 0; i < 4; i++) {
            NotifAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(row, i);
            assertEquals(labels[i], row.txtMsgType.getText().toString());
            assertEquals(icons[i], resourceOf(row.imgMsgIcon));
            // Only the type -1 row gets the invisible arrow drawable.
            assertEquals(i == 0 ? R.drawable.icon_arrow_next_invisible : R.drawable.icon_arrow_next, resourceOf(row.btnArrow));
            // Rows 0 to 2 are tapped and none may start an activity; row 3 is bound but not
            // tapped.
            if (i < 3) {
                row.layoutNotifItem.performClick();
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
    }

    /**
     * Drawables are compared by the resource id they were created from, since each bind makes a
     * new drawable object.
     */
    private static int resourceOf(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void timesAgoCountsWholeUnitsAndGivesTheDateAfterThirtyDays() {
        // Arguments are start and now in seconds. Each unit is floored: 59 s is below a minute,
        // 3599 s is 59 minutes, and 86399 s is 23 hours.
        assertEquals("Just now", Utils.getTimesAgo(0, 59));
        assertEquals("1 minute ago", Utils.getTimesAgo(0, 60));
        assertEquals("59 minutes ago", Utils.getTimesAgo(0, 3599));
        assertEquals("23 hours ago", Utils.getTimesAgo(0, 86399));
        assertEquals("1 day ago", Utils.getTimesAgo(0, 86400));
        assertEquals("29 days ago", Utils.getTimesAgo(0, 30 * 86400 - 1));
        // At exactly 30 days (2592000 s) the count gives way to the start time written as a date.
        assertEquals("14 November 2023", Utils.getTimesAgo(1699963200L, 30 * 86400));
    }
}
