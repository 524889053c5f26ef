/*
 * Checks SeatBooking.UpdateSeat against a held list built with AddReservedSeat.
 * Global.SEAT_TICKET_DATA holds one ticket item, whose code the swapped-in seat takes on.
 * SeatMapActivity is set up first, and the list read back is the static SeatBooking.reservedSeats.
 */
package th.co.garritec.Java;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import th.co.garritec.EmbassyActivity.SeatMapActivity;
import th.co.garritec.EmbassyActivity.Global;

/** A tapped seat takes the place of the first held seat of its area, with that seat's ticket type. */
@RunWith(RobolectricTestRunner.class)
public class SeatBookingTest {

    @Test
    public void updateSeatSwapsTheFirstHeldSeatOfTheSameArea() {
        Robolectric.buildActivity(SeatMapActivity.class).setup();
        SeatTicketItem single = new SeatTicketItem();
        single.ticketTypeCode = "0002";
        Global.SEAT_TICKET_DATA.clear();
        Global.SEAT_TICKET_DATA.add(single);
        SeatBooking booking = new SeatBooking();
        SeatItem couch = seat("D2", "0000000004", "0017"), a1 = seat("A1", "0000000003", "0002"), a2 = seat("A2", "0000000003", "0045");
        Arrays.asList(couch, a1, a2).forEach(booking::AddReservedSeat);
        SeatItem c7 = seat("C7", "0000000003", null);
        // C7 shares area 0000000003 with A1 and A2. The first of them, A1, leaves the list and C7
        // joins at the end with A1's code 0002. The ticket item with that code records C7.
        booking.UpdateSeat(c7);
        assertEquals(Arrays.asList(couch, a2, c7), SeatBooking.reservedSeats);
        assertEquals("false true 0002 [C7]", a1.isSelected() + " " + c7.isSelected() + " " + c7.getTicketTypeCode() + " " + single.seatSelectedList);

        // No held seat shares area 0000000009, so the list is unchanged.
        booking.UpdateSeat(seat("E1", "0000000009", null));
        assertEquals(Arrays.asList(couch, a2, c7), SeatBooking.reservedSeats);
    }

    private static SeatItem seat(String label, String area, String ticketTypeCode) {
        // The row letter is the label's first character; only the label, area and ticket code vary
        // between seats.
        SeatItem seat = new SeatItem(1, 0, 0, 0, 0, "Empty", label, label.substring(0, 1), area, "CoCoon", "SofaLeft");
        seat.setTicketTypeCode(ticketTypeCode);
        return seat;
    }
}
