/*
 * Drives ShowTimeAdapter with backtick-separated showtime records and checks three things: which
 * time view each time_state fills, whether a tap opens SelectSeatTypeActivity, and which extras
 * that intent carries. It also checks that a show today needs at least 60 minutes of lead. Records
 * are dated relative to today, so the tests do not go stale. The second test pins the default time
 * zone so that the local time reads 12:00, and it restores the zone in finally.
 */
package th.co.garritec.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.SelectSeatTypeActivity;
import th.co.garritec.EmbassyActivity.Global;

/** The showtime buttons: colour and tap by time_state, and the 60-minute rule for today's shows. */
@RunWith(RobolectricTestRunner.class)
public class ShowTimeAdapterTest {

    /**
     * Taps start their intents from this activity, and tap() reads them back through its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A showtime record as the tabs pack it, on the day so many days from today. */
    private static String show(int days, String time, String state, String hall) {
        // For show(1, "13:30", "1", "3") the second field is "S" + hall + time = "S313:30", which
        // comes back as session_id. The fields after time_state are returned as the extras the
        // assertions below read.
        return time + "`S" + hall + time + "`" + date(days, "yyyy-MM-dd") + " " + time + ":00`" + state + "`Theatre " + hall
                + "`EN/TH`" + hall + "`Iron Orbit`http://poster/102.png`น13+`HFR3D`102";
    }

    private static String date(int days, String pattern) {
        // The date is computed in the default zone, so it follows any zone a test sets. The record
        // uses yyyy-MM-dd, while the expected date extra uses dd/MM/yyyy.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    private ShowTimeAdapter adapter(String... shows) {
        return new ShowTimeAdapter(activity, new ArrayList<String>(Arrays.asList(shows)));
    }

    /**
     * Returns null when the tap starts nothing. Otherwise it returns the nine string extras, each
     * followed by "|", in the fixed key order below, so index 7 is the time.
     */
    private String tap(View time) {
        time.performClick();
        Intent seats = shadowOf(activity).getNextStartedActivity();
        if (seats == null) {
            return null;
        }
        assertEquals(SelectSeatTypeActivity.class.getName(), seats.getComponent().getClassName());
        StringBuilder extras = new StringBuilder();
        for (String key : new String[] {"session_id", "title", "poster", "rating", "system", "sound", "hall", "time", "date"}) {
            extras.append(seats.getStringExtra(key)).append('|');
        }
        return extras.toString();
    }

    @Test
    public void greyTakesNoTapGoldAndBlackOpenTicketTypes() {
        // States 0, 1 and 2 fill the grey, gold and black views; the gold view's id ends in the
        // hall number, t3.
        ShowTimeAdapter times = adapter(show(1, "10:00", "0", "1"), show(1, "13:30", "1", "3"), show(1, "20:15", "2", "2"));
        View grey = times.getView(0, null, null);
        assertEquals("10:00", ((TextView) grey.findViewById(R.id.time_grey_t1)).getText().toString());
        // A grey time carries no click listener at all, not just one that ignores taps.
        assertFalse(grey.hasOnClickListeners());

        View gold = times.getView(1, null, null);
        assertEquals("13:30", ((TextView) gold.findViewById(R.id.time_gold_t3)).getText().toString());
        assertEquals("S313:30|Iron Orbit|http://poster/102.png|น13+|HFR3D|EN/TH|3|13:30|" + date(1, "dd/MM/yyyy") + "|", tap(gold));
        // The tap also stores the record's last field, the movie id, in a global.
        assertEquals("102", Global.MOVIE_ID_SQLITE_RESERV_AND_BUY);

        View black = times.getView(2, null, null);
        assertEquals("20:15", ((TextView) black.findViewById(R.id.time_black)).getText().toString());
        assertEquals("S220:15|Iron Orbit|http://poster/102.png|น13+|HFR3D|EN/TH|2|20:15|" + date(1, "dd/MM/yyyy") + "|", tap(black));
    }

    @Test
    public void todayOnlyFromSixtyMinutesAheadElseNotice() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone where it is now 12:00, so the rule does not hang on the hour the test runs.
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Gives the minutes to add to UTC to reach 12:00. At 09:30 UTC the offset is 720 - 570
            // = 150, giving "GMT+02:30"; at 21:00 UTC it is -540, giving "GMT-09:00".
            int offset = 12 * 60 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));

            // 13:03 is 63 minutes ahead and opens ticket types. 12:57 is only 57 minutes ahead, so
            // the tap starts nothing and shows the notice instead.
            ShowTimeAdapter times = adapter(show(0, "13:03", "2", "2"), show(0, "12:57", "1", "2"));
            assertEquals("13:03", tap(times.getView(0, null, null)).split("\\|")[7]);
            assertNull(tap(times.getView(1, null, null)));
            Dialog notice = ShadowDialog.getLatestDialog();
            assertEquals("Online booking closes 60 minutes before the showtime. Please contact the box office.",
                    ((TextView) notice.findViewById(R.id.txtNotice)).getText().toString());
            // btnYes dismisses the notice.
            notice.findViewById(R.id.btnYes).performClick();
            assertFalse(notice.isShowing());
        } finally {
            // Restored so that later tests see the machine's own zone.
            TimeZone.setDefault(zone);
        }
    }
}
