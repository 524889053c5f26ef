/*
 * Round-trips rows through SQLiteDB on the test application's database. One test writes a ticket,
 * reads every column back through MyTicketItem and deletes it by id. The other inserts, updates
 * and clears the customer row. The asserted row counts rely on each test starting with empty
 * tables.
 */
package th.co.garritec.Java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved tickets (My Tickets) and the remembered customer row. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDBTest {

    private final SQLiteDB db = new SQLiteDB(RuntimeEnvironment.getApplication());

    @Test
    public void ticketRowKeepsEveryColumnAndDeletesById() {
        // The return value is the new row id, which SelectAllData later exposes as the ticket id
        // string.
        long id = db.InsertData("Movie", "16/12/2026", "20:30", "123456", "http://poster", "G", "2D",
                "EN", "3", "A1,A2", "1200", "77", "0");
        assertTrue(id > 0);
        ArrayList<MyTicketItem> tickets = db.SelectAllData();
        assertEquals(1, tickets.size());
        MyTicketItem t = tickets.get(0);
        assertEquals(String.valueOf(id), t.getTicketID());
        assertEquals("Movie|16/12/2026|20:30|123456|http://poster|G|2D|EN|3|A1,A2|1200|77|0",
                t.getMovieName() + "|" + t.getDate() + "|" + t.getTime() + "|" + t.getPincode() + "|"
                        + t.getPoster() + "|" + t.getRating() + "|" + t.getSystem() + "|" + t.getSound()
                        + "|" + t.getHall() + "|" + t.getSeats() + "|" + t.getTotalPrice() + "|"
                        + t.getMovieID() + "|" + t.getFlag());

        // Delete returns the number of rows removed: 0 for an id with no row, 1 for the real one.
        assertEquals(0, db.DeleteTicketIdRecord("9999"));
        assertEquals(1, db.DeleteTicketIdRecord(t.getTicketID()));
        assertEquals(0, db.SelectAllData().size());
    }

    @Test
    public void userRowInsertUpdateAndDeleteAll() {
        long id = db.InsertDataUser("Ann", "ann@example.com", "0812345678");
        // UpdateData matches on the id from the insert and returns the number of rows changed; an
        // unknown id changes none.
        assertEquals(1, db.UpdateData(String.valueOf(id), "Ann B", "annb@example.com", "0899999999"));
        assertEquals(0, db.UpdateData("9999", "x", "y", "z"));
        User user = db.SelectUser().get(0);
        assertEquals("Ann B|annb@example.com|0899999999",
                user.getName() + "|" + user.getEmail() + "|" + user.getMobile());
        // Takes no id and empties the user table.
        db.deleteAllUserRecord();
        assertEquals(0, db.SelectUser().size());
    }
}
