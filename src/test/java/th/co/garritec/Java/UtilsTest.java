/*
 * Exercises static Utils helpers on hand-built SeatItem rows. It covers column placement and
 * trimming of seat rows, the day-offset and date-format conversions, and price text from satang to
 * baht. It also covers best-seat selection, which works through Global.SEAT_BOOKING and
 * Global.SEAT_TICKET_DATA. The helpers seat, blank and ticket build the rows and the ticket JSON,
 * and labels and held turn results into one comparable string.
 */
package th.co.garritec.Java;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.garritec.EmbassyActivity.Global;

/** The seat-map rules Utils holds, prices, and the day-offset dates the tabs ask for and the showtime buttons hand on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void seatsTakeTheirColumnsAndBlankRowsEmpty() {
        // The seats are out of order behind a leading blank: A4 belongs at column 3, A1 at column
        // 0.
        ArrayList<SeatItem> row = new ArrayList<>(Arrays.asList(blank(), seat(3, 0, "Empty"), seat(0, 0, "Sold")));
        // adjustSeatColumn puts each seat at its column index with blanks in the gaps, giving A1 .
        // . A4. The trim keeps a row that has seats, while a row of only blanks becomes empty.
        Utils.adjustSeatColumn(row);
        Utils.trimEmptySeatRow(row);
        assertEquals("A1 . . A4", labels(row));
        ArrayList<SeatItem> blanks = new ArrayList<>(Arrays.asList(blank(), blank()));
        Utils.trimEmptySeatRow(blanks);
        assertEquals(0, blanks.size());
    }

    @Test
    public void dayOffsetsAndTheirDateForms() {
        // Each offset is compared against today's calendar plus that many days, so the test holds
        // whatever day it runs on.
        for (int days = 0; days <= 6; days++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, days);
            String service = Utils.getDateForAdvance(days);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), service);
            // getDateTime accepts the service form with either a space or a T before the time and
            // keeps only the day. getDateTimeReverse turns that day-first form back into
            // yyyy-MM-dd.
            assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), Utils.getDateTime(service + " 19:30:00"));
            assertEquals(service, Utils.getDateTimeReverse(Utils.getDateTime(service + "T19:30:00")));
        }
        // A late-evening time keeps its own day, and a day-first date reverses correctly across a
        // year end.
        assertEquals("31/12/2026", Utils.getDateTime("2026-12-31 23:55:00"));
        assertEquals("2027-01-01", Utils.getDateTimeReverse("01/01/2027"));
    }

    @Test
    public void bestSeatsTopUpTheOrderAndGiveCoupleTicketsWholePairs() throws Exception {
        // Column 0 is sold, and columns 1 to 3 have priorities 2, 1 and 3. One ticket therefore
        // gets column 2, A3, which has the lowest priority number.
        ArrayList<SeatItem> row = new ArrayList<>(Arrays.asList(seat(0, 0, "Sold"), seat(1, 2, "Empty"), seat(2, 1, "Empty"), seat(3, 3, "Empty")));
        // A fresh SeatBooking is set before each call, because selectBestSeats works through
        // Global.SEAT_BOOKING.
        Global.SEAT_BOOKING = new SeatBooking();
        Utils.selectBestSeats(new ArrayList<>(Arrays.asList(row)), "[" + ticket("0002", 1) + "]");
        assertEquals("A3 0002", held());

        row = new ArrayList<>(Arrays.asList(seat(0, 0, "Empty"), seat(1, 2, "Empty"), seat(2, 1, "Empty"), seat(3, 3, "Empty")));
        Global.SEAT_BOOKING = new SeatBooking();
        // Holds A3, A2 and A4, in that order, before selection.
        for (int col : new int[] {2, 1, 3}) {
            Global.SEAT_BOOKING.AddReservedSeat(row.get(col));
        }
        // A couple ticket (0045) covers a whole pair, so the two tickets need three seats. The
        // three held seats suffice and keep their order. The pair A3-A4 takes 0045 and A2 takes
        // 0002.
        Utils.selectBestSeats(new ArrayList<>(Arrays.asList(row)), "[" + ticket("0002", 1) + "," + ticket("0045", 1) + "]");
        assertEquals("A3 0045 A2 0002 A4 0045", held());
        // The ticket data records the seat type and the seats per ticket type: 1 for 0002 and 2
        // for the couple ticket.
        assertEquals("CoCoon 1 2", Global.SEAT_TICKET_DATA.get(0).seatDescription + " " + Global.SEAT_TICKET_DATA.get(0).amountToReserve
                + " " + Global.SEAT_TICKET_DATA.get(1).amountToReserve);
    }

    @Test
    public void satangBecomeBahtWithThousands() {
        // Prices are in satang: 120000 / 100 = 1,200 with a thousands separator, 1250 gives 12.5,
        // and a non-number such as "-" passes through unchanged.
        assertEquals("1,200|450|12.5|-", Utils.moviePrice("120000") + "|" + Utils.moviePrice("45000") + "|"
                + Utils.moviePrice("1250") + "|" + Utils.moviePrice("-"));
    }

    /** A CoCoon seat of row A, paired with its neighbour (columns 0-1, 2-3). */
    private static SeatItem seat(int col, int priority, String status) {
        SeatItem seat = new SeatItem(1, 0, col, priority, col, status, "A" + (col + 1), "A", "0000000003", "CoCoon", "SofaLeft");
        // Column 3 joins group 2-3 (3 / 2 * 2 = 2), and column 0 joins group 0-1.
        seat.addSeatInGroup(1, 0, col / 2 * 2);
        seat.addSeatInGroup(1, 0, col / 2 * 2 + 1);
        return seat;
    }

    private static SeatItem blank() {
        return new SeatItem(0, 0, 0, 0, 0, "Blank", "", "", "", "", "");
    }

    private static String ticket(String code, int qty) {
        // Each ticket entry carries a quantity, a price in satang and the area code the seats use.
        return "{\"ticket_type_code\":\"" + code + "\",\"qty\":\"" + qty + "\",\"ticket_price\":\"45000\",\"areacat_code\":\"0000000003\"}";
    }

    private static String labels(ArrayList<SeatItem> row) {
        // Blanks print as a dot, so gaps show in the compared string.
        return row.stream().map(s -> s.getSeatStatus().equals("Blank") ? "." : s.getSeatData()).collect(Collectors.joining(" "));
    }

    private static String held() {
        // Reads the static reserved list in its order, pairing each seat with its ticket code.
        return SeatBooking.reservedSeats.stream().map(s -> s.getSeatData() + " " + s.getTicketTypeCode()).collect(Collectors.joining(" "));
    }
}
