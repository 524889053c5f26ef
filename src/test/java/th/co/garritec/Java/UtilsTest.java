package th.co.garritec.Java;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** The day-offset dates the tabs ask for and the dates the showtime buttons hand on. */
public class UtilsTest {

    @Test
    public void dayOffsetsAndTheirDateForms() {
        for (int days = 0; days <= 6; days++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, days);
            String service = Utils.getDateForAdvance(days);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), service);
            assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), Utils.getDateTime(service + " 19:30:00"));
            assertEquals(service, Utils.getDateTimeReverse(Utils.getDateTime(service + "T19:30:00")));
        }
        assertEquals("31/12/2026", Utils.getDateTime("2026-12-31 23:55:00"));
        assertEquals("2027-01-01", Utils.getDateTimeReverse("01/01/2027"));
    }
}
