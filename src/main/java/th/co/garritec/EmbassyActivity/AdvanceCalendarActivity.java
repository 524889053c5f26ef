/*
 * Shows a calendar whose earliest selectable day is tomorrow. When a day is picked, it becomes a
 * whole-day offset from today's midnight, is stored as yyyyMMdd in Global with a flag set, and the
 * offset is handed to TabAdvanceFragment.listener. The activity then closes with a custom
 * transition. The today() helper gives the midnight Calendar that both the minimum date and the
 * offset start from.
 */
package th.co.garritec.EmbassyActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import th.co.garritec.Fragment.TabAdvanceFragment;

/**
 * Lets the user pick an advance-booking day from tomorrow on; the choice goes back through
 * TabAdvanceFragment.listener as a day offset from today (1 is tomorrow).
 */
public class AdvanceCalendarActivity extends AppCompatActivity {

    public interface AdvanceCalendarListener {
        void onDateChoosed(int date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_calendar);

        CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView);
        Calendar tomorrow = today();
        // Calendar.add rolls over month and year, so on 31 December the minimum becomes 1 January.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        calendarView.setMinDate(tomorrow.getTimeInMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                onDayPicked(year, month, dayOfMonth);
            }
        });
    }

    void onDayPicked(int year, int month, int dayOfMonth) {
        // Starts from today's midnight so the difference is whole days: picking the 12th when
        // today is the 10th gives 2.
        Calendar picked = today();
        picked.set(year, month, dayOfMonth);
        // Rounded so a daylight-saving change between the two days does not lose a day.
        int offset = (int) Math.round((picked.getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);

        // Other screens read the picked date and the flag from Global; for example, 4 July 2016 is
        // stored as 20160704.
        Global.CALENDAR_SELECTED_DATE = new SimpleDateFormat("yyyyMMdd").format(picked.getTime());
        Global.IS_SELECTED_CALENDAR = true;
        // The static listener must be set before a day is picked, and it is called before
        // finish().
        TabAdvanceFragment.listener.onDateChoosed(offset);
        finish();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
