/*
 * Checks TicketTypeAdapter's up and down buttons against a shared cap of six seats, where the last
 * TicketItem field gives seats per ticket. It also checks that a recycled row view shows the count
 * for the position it is rebound to. Totals come from Global.SUM_TICKETS, quantities from
 * Global.SELECTED_TICKET_ITEM, and the shown counts from each row's txtSeatNumber.
 */
package th.co.garritec.Adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.TicketItem;

/** Six seats at most over all ticket types, a couple ticket counting its two seats. */
@RunWith(RobolectricTestRunner.class)
public class TicketTypeAdapterTest {

    /**
     * Kept as fields so that counts() can read both rows.
     */
    private View single, couple;

    @Test
    public void sixSeatsAtMostWithCouplesCountingTheirSeats() {
        TicketTypeAdapter adapter = new TicketTypeAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new TicketItem("0000000003", "0002", "CoCoon", "CoCoon", "45000", "Single", "1"),
                new TicketItem("0000000003", "0045", "CoCoon", "CoCoon Couple", "85000", "Couple", "2"))));
        single = adapter.getView(0, null, null);
        couple = adapter.getView(1, null, null);
        // Three couples take 6 seats, so the single tap that follows is refused: 0 single and 3
        // couple.
        press(couple, R.id.btnUp, 3);
        press(single, R.id.btnUp, 1);
        assertEquals("6 seats: 0 single, 3 couple", counts());
        press(couple, R.id.btnDown, 1);
        // Dropping a couple frees two seats, so two of the three single taps fit and the third is
        // refused.
        press(single, R.id.btnUp, 3);
        assertEquals("6 seats: 2 single, 2 couple", counts());
        press(single, R.id.btnDown, 3);
        // After clearing the singles, one single plus two couples gives 1 + 2×2 = 5 seats.
        press(single, R.id.btnUp, 1);
        press(couple, R.id.btnUp, 1);
        assertEquals("5 seats: 1 single, 2 couple", counts());
        // The selection holds ticket quantities per position, not seats.
        assertEquals("1|2", Global.SELECTED_TICKET_ITEM[0].getQty() + "|" + Global.SELECTED_TICKET_ITEM[1].getQty());
    }

    @Test
    public void aRecycledRowShowsTheCountOfTheTypeItIsBoundTo() {
        TicketTypeAdapter adapter = new TicketTypeAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new TicketItem("0000000003", "0002", "CoCoon", "CoCoon", "45000", "Single", "1"),
                new TicketItem("0000000004", "0017", "Couch", "Couch", "50000", "Single", "1"))));
        View row = adapter.getView(0, null, null);
        press(row, R.id.btnUp, 2);
        // The view that showed 2 shows 0 when rebound to position 1 and 2 again at position 0, so
        // the count follows the position rather than the view.
        assertEquals("0", ((TextView) adapter.getView(1, row, null).findViewById(R.id.txtSeatNumber)).getText().toString());
        assertEquals("2", ((TextView) adapter.getView(0, row, null).findViewById(R.id.txtSeatNumber)).getText().toString());
    }

    private static void press(View row, int button, int times) {
        for (int i = 0; i < times; i++) {
            row.findViewById(button).performClick();
        }
    }

    /**
     * Builds "N seats: s single, c couple" from the global sum and the two rows' shown counts.
     */
    private String counts() {
        return Global.SUM_TICKETS + " seats: " + ((TextView) single.findViewById(R.id.txtSeatNumber)).getText() + " single, "
                + ((TextView) couple.findViewById(R.id.txtSeatNumber)).getText() + " couple";
    }
}
