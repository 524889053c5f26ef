/*
 * Walks the booking flow end to end under Robolectric against the local services on port 8089. A
 * tapped advance showtime opens ticket types, then the seat map, the order summary, the customer
 * form, payment and finally the result screen. Helpers at the bottom play the user's part. Each
 * helper waits on the main looper for the next started intent and builds that screen from it, as
 * the system would. State is read through Global fields, SeatBooking.reservedSeats and SQLiteDB,
 * and the service's own order status is read with plain HTTP posts. Tests that swap a Utils URL or
 * the default zone restore it in finally.
 */
package th.co.garritec.EmbassyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.garritec.AppHost.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import th.co.garritec.Adapter.ShowTimeAdapter;
import th.co.garritec.AppHost;
import th.co.garritec.Java.MyTicketItem;
import th.co.garritec.Java.SQLiteDB;
import th.co.garritec.Java.SeatBooking;
import th.co.garritec.Java.Utils;

/** Jobs 8-13: booking from a tapped advance showtime to a saved ticket, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Test
    public void ticketTypesOpenTheSeatMapOrTellWhatIsWrong() throws Exception {
        // Day 1, 14:00, hall 2, movie 105. The couch type sits at position 2.
        SelectSeatTypeActivity types = ticketTypes(1, "14:00", "2", "105");
        ListView list = (ListView) types.findViewById(R.id.seatListView);
        View couch = list.getAdapter().getView(2, null, list);
        // Prices come in hundredths: the 50000 sent below shows here as 500 Baht.
        assertEquals("Couch|500 Baht", text(couch, R.id.txtSeat) + "|" + text(couch, R.id.txtSeatPrice));
        couch.findViewById(R.id.btnUp).performClick();
        // Up then down leaves zero, so forward is refused with a toast.
        couch.findViewById(R.id.btnDown).performClick();
        types.btnForward.performClick();
        AppHost.waitUntil(types, () -> "Please select at least 1 seat".equals(ShadowToast.getTextOfLatestToast()));

        // Six couch seats reach the cap.
        up(types, 2, 6);
        assertEquals(6, Global.SUM_TICKETS);
        types.btnForward.performClick();
        Intent map = started(types);
        assertEquals(SeatMapActivity.class.getName(), map.getComponent().getClassName());
        // The selection goes out as a JSON array with one entry per type that has a quantity: here
        // type 0017, quantity 6.
        assertEquals("2|[{\"ticket_type_code\":\"0017\",\"qty\":\"6\",\"ticket_price\":\"50000\",\"areacat_code\":\"0000000004\"}]",
                map.getStringExtra("hall") + "|" + map.getStringExtra("json_array_selected_ticket"));
        // The session id ends with the time without its colon, the hall and the movie: "1400" +
        // "2" + "105".
        assertTrue(map.getStringExtra("session_id").endsWith("14002105") && map.getStringExtra("user_session_id") != null);

        // Pressing forward again for the same selection ends in a dialog that mentions the Box
        // Office, not in a second seat map.
        types.btnForward.performClick();
        AppHost.waitUntil(types, () -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Box Office"));

        // A reply that is not the service's JSON opens no seat map either.
        String addTickets = Utils.urlAddTickets;
        // Points the add-tickets call at a path that answers with something other than the
        // service's JSON.
        Utils.urlAddTickets = Utils.BASE_URL + "web/105";
        try {
            AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
            types.btnForward.performClick();
            // Waits past the progress dialog until an alert other than the earlier refusal is
            // shown.
            AppHost.waitUntil(types, () -> ShadowAlertDialog.getLatestAlertDialog() != refused && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Box Office"));
            assertEquals(null, shadowOf(types).getNextStartedActivity());
        } finally {
            Utils.urlAddTickets = addTickets;
        }
    }

    @Test
    public void aShowTheServiceDoesNotKnowEndsInANoticeNotACrash() throws Exception {
        // Hall 9 with movie 109 is a show the service does not know, so the types screen shows the
        // connection notice.
        SelectSeatTypeActivity types = tapShowtime(1, "14:00", "9", "109");
        AppHost.waitUntil(types, () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Can not connect. Please check your internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Opens the seat map directly for that session, with user session "0" and an empty ticket
        // array.
        Intent seats = new Intent().putExtra("session_id", types.session_id).putExtra("hall", "9")
                .putExtra("user_session_id", "0").putExtra("json_array_selected_ticket", "[]");
        SeatMapActivity map = Robolectric.buildActivity(SeatMapActivity.class, seats).setup().get();
        AppHost.waitUntil(map, () -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("Error"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // After the positive button a new dialog replaces the error while the progress dialog
        // stays up. That dialog's negative button then closes the progress dialog.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(map, () -> ShadowAlertDialog.getLatestAlertDialog() != error);
        assertTrue(map.progressDialog.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(map.progressDialog.isShowing());
    }

    @Test
    public void seatMapHoldsTheOrderMovesPairsAndCancelsOnExpiry() throws Exception {
        // One single and one couple: C4 is held under code 0009, and C5 and C6 under 0758.
        SelectSeatTypeActivity types = ticketTypes(3, "19:00", "1", "104");
        up(types, 0, 1);
        up(types, 1, 1);
        SeatMapActivity map = seatMap(types);
        assertEquals("C4 0009, C5 0758, C6 0758", held());
        assertEquals("[C4][C5, C6]", Global.SEAT_TICKET_DATA.get(0).seatSelectedList + "" + Global.SEAT_TICKET_DATA.get(1).seatSelectedList);
        // Tapping B3 and C3 changes no hold. Tapping A3 moves the couple's pair to A3 and A4 and
        // leaves C4 where it was.
        tapSeat(map, "B3");
        tapSeat(map, "C3");
        assertEquals("C4 0009, C5 0758, C6 0758", held());
        tapSeat(map, "A3");
        assertEquals("A3 0758, A4 0758, C4 0009", held());
        // The toggles follow the holds: A3 and A4 are checked, and the freed C5 and C6 are not.
        assertEquals("true true false false", seatButton(map, "A3").isChecked() + " " + seatButton(map, "A4").isChecked() + " "
                + seatButton(map, "C5").isChecked() + " " + seatButton(map, "C6").isChecked());

        map.btnForward.performClick();
        Intent summary = started(map);
        // The total of the held tickets, in hundredths.
        assertEquals("260000", summary.getStringExtra("value_in_cents"));
        // current_time carries the time left on the hold in milliseconds. Above 590000 means under
        // ten seconds of the ten minutes run out below have passed.
        assertTrue(summary.getLongExtra("current_time", 0) > 590000);
        assertEquals("A3, A4", Global.SEAT_GROUP_RESERVE_AND_BUY.get(0).getSeatSelectedGroup());

        // Ten minutes of looper time run the hold out. The clock stops at 00:00, and the expiry
        // dialog's positive button returns to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("00:00", map.txtClock.getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), started(map).getComponent().getClassName());
        // The service then reports the order as FAIL. The wait is needed because the cancel
        // completes in the background.
        AppHost.waitUntil(() -> "FAIL".equals(paymentStatus(summary.getStringExtra("user_session_id"))));
    }

    @Test
    public void tappingAGroupMovesNoMoreSeatsThanTheTicketsHold() throws Exception {
        // Two single tickets of type 0013 are held as B7 and B8.
        SelectSeatTypeActivity types = ticketTypes(2, "14:00", "3", "103");
        up(types, 0, 2);
        SeatMapActivity map = seatMap(types);
        assertEquals("B7 0013, B8 0013", held());
        tapSeat(map, "A4");
        // Tapping A4 moves both tickets together to A4 and A5, no more seats than the two tickets
        // cover.
        assertEquals("A4 0013, A5 0013", held());
    }

    @Test
    public void orderSummaryGroupsTicketsAndOpensReserveOrBuy() throws Exception {
        SelectSeatTypeActivity types = ticketTypes(1, "11:00", "2", "105");
        up(types, 0, 2);
        up(types, 1, 1);
        ReserveAndBuyOrderActivity order = orderSummary(seatMap(types));
        // Each ticket type gets its own row with its unit price, its count and its seats. The
        // total is 85000 + 2×45000 = 175000 hundredths, shown as 1,750 Baht.
        assertEquals(View.VISIBLE, order.findViewById(R.id.tbMain2).getVisibility());
        assertEquals("CoCoon Couple|850 Baht x 1|C5, C6", order.txtSeatName21.getText() + "|" + order.txtSeatPrice21.getText() + "|" + order.txtSeatData21.getText());
        assertEquals("CoCoon|450 Baht x 2|C4, C7", order.txtSeatName22.getText() + "|" + order.txtSeatPrice22.getText() + "|" + order.txtSeatData22.getText());
        assertEquals("1,750 Baht", order.txtSeatTotalPrice23.getText().toString());

        order.btnReserve.performClick();
        // Flag "0" marks reserve and flag "1" marks buy.
        assertEquals("0", started(order).getStringExtra("flag"));
        order.btnBuy.performClick();
        Intent buy = started(order);
        // time_showing uses the yyyy-MM-dd advance date with seconds added.
        assertEquals("1|Paper Kites|" + Utils.getDateForAdvance(1) + " 11:00:00|Theatre 2", buy.getStringExtra("flag") + "|"
                + buy.getStringExtra("movie_name") + "|" + buy.getStringExtra("time_showing") + "|" + buy.getStringExtra("theatre"));
    }

    @Test
    public void reserveNeedsAnHourOnTheShowsOwnDay() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now noon-ish, so an hour either way stays today.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            // Built without Robolectric setup, since only this method is called.
            ReserveAndBuyOrderActivity order = new ReserveAndBuyOrderActivity();
            // 14:00 is more than an hour ahead and passes. 12:59 is at most 59 minutes ahead and
            // fails, and 10:00 has already passed. A 10:00 show yesterday passes, so the hour rule
            // applies only on the show's own day.
            assertTrue(order.checkAvaliableTicket(today, "14:00"));
            assertFalse(order.checkAvaliableTicket(today, "12:59"));
            assertFalse(order.checkAvaliableTicket(today, "10:00"));
            assertTrue(order.checkAvaliableTicket(Utils.getDateTime(Utils.getDateForAdvance(-1)), "10:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void customerFormChecksFieldsAndRemembersTheCustomer() throws Exception {
        SelectSeatTypeActivity types = ticketTypes(3, "22:15", "1", "104");
        up(types, 2, 1);
        ReserveAndBuyOrderActivity order = orderSummary(seatMap(types));
        order.btnBuy.performClick();
        Intent buy = started(order);
        ReserveAndBuyActivity form = Robolectric.buildActivity(ReserveAndBuyActivity.class, buy).setup().get();
        // An empty e-mail gives the missing-information toast. A malformed e-mail, or a nine-digit
        // phone number, gives the invalid toast.
        assertEquals("Please enter your information", submit(form, "Ann", "", "0812345678"));
        assertEquals("Invalid E-mail or Phone number", submit(form, "Ann", "ann@", "0812345678"));
        assertEquals("Invalid E-mail or Phone number", submit(form, "Ann", "ann@example.com", "081234567"));
        // Checking the toggle asks the form to remember the customer, so a fresh form for the same
        // intent comes up prefilled and checked.
        form.btnToggle.setChecked(true);
        submit(form, "Ann", "ann@example.com", "0812345678");
        assertEquals(PaymentActivity.class.getName(), started(form).getComponent().getClassName());

        form = Robolectric.buildActivity(ReserveAndBuyActivity.class, buy).setup().get();
        assertEquals("Ann|ann@example.com|0812345678|true", form.editName.getText() + "|" + form.editEmail.getText() + "|"
                + form.editPhone.getText() + "|" + form.btnToggle.isChecked());
        // Submitting with the toggle unchecked leaves no stored user rows.
        form.btnToggle.setChecked(false);
        form.btnForward.performClick();
        assertEquals(0, new SQLiteDB(form).SelectUser().size());
    }

    @Test
    public void reserveShowsTheBookingAndSavesTheTicket() throws Exception {
        SelectSeatTypeActivity types = ticketTypes(2, "11:00", "2", "105");
        up(types, 0, 1);
        ReserveAndBuyOrderActivity order = orderSummary(seatMap(types));
        order.btnReserve.performClick();
        ReserveAndBuyActivity form = Robolectric.buildActivity(ReserveAndBuyActivity.class, started(order)).setup().get();
        // A refused form leaves the session's clock running.
        submit(form, "Ann", "ann@", "0812345678");
        // Two seconds of looper time must change the clock's text.
        String clock = form.txtClock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(clock, form.txtClock.getText().toString());
        submit(form, "Ann", "ann@example.com", "0812345678");
        ResultActivity result = next(form, ResultActivity.class);
        String booking = result.vistaBookingNumber;
        // The booking number has seven digits. The pincode view puts a no-break space after every
        // digit but the last, so 1234567 shows as "1 2 3 4 5 6 7".
        assertTrue(booking.matches("\\d{7}"));
        assertEquals(booking.replaceAll("(.)(?!$)", "$1\u00A0"), result.txtPincodeDynamic.getText().toString());
        assertNotNull(((ImageView) result.findViewById(R.id.qrCode)).getDrawable());
        // Title, date, time, hall, then one list row for the single ticket.
        assertEquals("Paper Kites|" + Utils.getDateTime(Utils.getDateForAdvance(2)) + "|11:00|2|1", result.txtTitle.getText() + "|"
                + result.txtDateDynamic.getText() + "|" + result.txtTimeDynamic.getText() + "|" + result.txtHallDynamic.getText()
                + "|" + result.resultListView.getAdapter().getCount());

        result.btnForward.performClick();
        assertEquals(MainActivity.class.getName(), started(result).getComponent().getClassName());
        // The stored ticket keeps the booking number as pincode, the price in hundredths, the
        // movie id and flag 0 for reserve.
        MyTicketItem ticket = new SQLiteDB(result).SelectAllData().get(0);
        assertEquals(booking + "|" + result.seats + "|45000|105|0", ticket.getPincode() + "|" + ticket.getSeats() + "|"
                + ticket.getTotalPrice() + "|" + ticket.getMovieID() + "|" + ticket.getFlag());

        // Without the movie's details the result still shows the booking.
        Global.MOVIEDETAIL_RESERVE_BUY = null;
        // The bare screen gets only the flag and the booking number.
        ResultActivity bare = Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("flag", "0").putExtra("vistaBookingNumber", booking)).setup().get();
        assertEquals(result.txtPincodeDynamic.getText().toString(), bare.txtPincodeDynamic.getText().toString());
    }

    @Test
    public void buyEndsUnpaidUnlessThePaymentIsMade() throws Exception {
        // With the order never paid, reaching the response address shows the cancel layout, and
        // the service marks the order FAIL.
        PaymentActivity payment = payment();
        payThroughPage(payment);
        AppHost.waitUntil(payment, () -> payment.layoutCancel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, payment.txtResultCancel.getVisibility());
        AppHost.waitUntil(() -> "FAIL".equals(paymentStatus(payment.userSessionID)));

        PaymentActivity paid = payment();
        // test/markPaid marks this order paid before the page reaches the response address. It
        // returns the pincode, which the result screen must then show with flag 1.
        String pincode = new JSONObject(post("test/markPaid", paid.userSessionID)).getJSONObject("data").getJSONObject("result").getString("pincode");
        payThroughPage(paid);
        ResultActivity result = next(paid, ResultActivity.class);
        assertEquals(pincode + "|1|Booking No.", result.vistaBookingNumber + "|" + result.flag + "|" + result.txtPincode.getText());
    }

    @Test
    public void paymentEndsWhenPollingFailsAndAnExpiryWaitsForTheScreen() throws Exception {
        AppHost.startServices();
        // User session "0" with 5000 ms left on the hold.
        Intent order = new Intent().putExtra("user_session_id", "0").putExtra("value_in_cents", "45000").putExtra("current_time", 5000L);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, order).setup().get();
        String status = Utils.urlGetPaymentStatus;
        // Nothing answers on port 1 of localhost, so every status poll fails.
        Utils.urlGetPaymentStatus = "http://localhost:1/getPaymentStatus";
        try {
            payThroughPage(payment);
            Dialog polling = ShadowDialog.getLatestDialog();
            // The polling dialog must close once polling has failed.
            AppHost.waitUntil(payment, () -> !polling.isShowing());
        } finally {
            Utils.urlGetPaymentStatus = status;
        }

        // A second payment screen is paused before its five seconds run out.
        ActivityController<PaymentActivity> away = Robolectric.buildActivity(PaymentActivity.class, order).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:00", away.get().txtClock.getText().toString());
        // While paused the clock reaches 00:00 but shows no expiry message; the message appears
        // only on resume.
        assertNotEquals("Your session has expired", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        away.resume();
        assertEquals("Your session has expired", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- the user's part

    /** Taps a showtime days ahead, and waits for its ticket types. */
    private static SelectSeatTypeActivity ticketTypes(int days, String time, String hall, String movie) throws Exception {
        SelectSeatTypeActivity types = tapShowtime(days, time, hall, movie);
        // The adapter is set only once the ticket types have loaded.
        AppHost.waitUntil(types, () -> ((ListView) types.findViewById(R.id.seatListView)).getAdapter() != null);
        return types;
    }

    /** Taps a showtime days ahead as the showtime lists build it, and opens the ticket types. */
    private static SelectSeatTypeActivity tapShowtime(int days, String time, String hall, String movie) throws Exception {
        // The record is built the way the showtime lists build it. The session id is the date
        // without dashes, the time without its colon, the hall and the movie. time_state is 2, so
        // the tap goes through.
        AppHost.startServices();
        String day = Utils.getDateForAdvance(days);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        String showtime = time + "`" + day.replace("-", "") + time.replace(":", "") + hall + movie + "`" + day + " " + time
                + ":00`2`Theatre " + hall + "`TH/EN`" + hall + "`Paper Kites`http://localhost:8089/poster/" + movie + ".png`ทป.`Digital`" + movie;
        // The tap starts SelectSeatTypeActivity from a plain activity, and next() builds it from
        // that intent.
        new ShowTimeAdapter(list, new ArrayList<>(Collections.singletonList(showtime))).getView(0, null, new FrameLayout(list)).performClick();
        return next(list, SelectSeatTypeActivity.class);
    }

    private static void up(SelectSeatTypeActivity types, int position, int times) {
        ListView list = (ListView) types.findViewById(R.id.seatListView);
        // Fetches a new row view for the position each time, so every press goes to that row's own
        // buttons.
        View row = list.getAdapter().getView(position, null, list);
        for (int i = 0; i < times; i++) {
            row.findViewById(R.id.btnUp).performClick();
        }
    }

    private static SeatMapActivity seatMap(SelectSeatTypeActivity types) throws Exception {
        types.btnForward.performClick();
        SeatMapActivity map = next(types, SeatMapActivity.class);
        // Waits until the seat map has set its row adapter.
        AppHost.waitUntil(map, () -> map.seatRowAdapter != null);
        return map;
    }

    private static ReserveAndBuyOrderActivity orderSummary(SeatMapActivity map) throws Exception {
        map.btnForward.performClick();
        return next(map, ReserveAndBuyOrderActivity.class);
    }

    private static PaymentActivity payment() throws Exception {
        // Day 3, 14:00, hall 2, movie 105, one couch ticket, bought with a valid form.
        SelectSeatTypeActivity types = ticketTypes(3, "14:00", "2", "105");
        up(types, 2, 1);
        ReserveAndBuyOrderActivity order = orderSummary(seatMap(types));
        order.btnBuy.performClick();
        ReserveAndBuyActivity form = Robolectric.buildActivity(ReserveAndBuyActivity.class, started(order)).setup().get();
        submit(form, "Ann", "ann@example.com", "0812345678");
        return next(form, PaymentActivity.class);
    }

    /** The payment page's part: it loads, and its form sends the card holder to the response address. */
    private static void payThroughPage(PaymentActivity payment) {
        WebView page = (WebView) payment.findViewById(R.id.webview_payment);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Calls the page client's callbacks directly, in the order a browser would: start, finish,
        // then a resource load at the payment response address.
        client.onPageStarted(page, Utils.urlPayment, null);
        client.onPageFinished(page, Utils.urlPayment);
        client.onLoadResource(page, "http://www.cinema-host.example/payment_process_vista/response");
    }

    private static String submit(ReserveAndBuyActivity form, String name, String email, String phone) {
        form.editName.setText(name);
        form.editEmail.setText(email);
        form.editPhone.setText(phone);
        form.btnForward.performClick();
        // Returns the latest toast, which is left over from an earlier call if this submit shows
        // none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a seat's cell as the seat map shows it, and lets the map redraw. */
    private static void tapSeat(SeatMapActivity map, String label) {
        seatButton(map, label).performClick();
        // Runs the looper for 100 ms so the map can redraw after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The toggle of a seat's cell in the rows the seat map shows. */
    private static ToggleButton seatButton(SeatMapActivity map, String label) {
        // Searches only the rows the list has laid out. A seat in any other row is not found and
        // ends in the AssertionError below.
        for (int r = 0; r < map.listViewSeat.getChildCount(); r++) {
            ViewGroup cells = (ViewGroup) ((ViewGroup) map.listViewSeat.getChildAt(r).findViewById(R.id.listViewSeatRow)).getChildAt(0);
            for (int c = 0; c < cells.getChildCount(); c++) {
                if (label.equals(text(cells.getChildAt(c), R.id.seatData))) {
                    return (ToggleButton) cells.getChildAt(c).findViewById(R.id.seatToggleButton);
                }
            }
        }
        throw new AssertionError("no cell shows " + label);
    }

    private static String held() {
        // Each held seat as "label code", sorted so that the order in which seats were held does
        // not matter.
        return SeatBooking.reservedSeats.stream().map(s -> s.getSeatData() + " " + s.getTicketTypeCode()).sorted().collect(Collectors.joining(", "));
    }

    private static Intent started(Activity from) throws Exception {
        // peek waits without consuming the intent; get then removes it, so the next call sees the
        // following intent.
        AppHost.waitUntil(from, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Asserts the screen type, then builds that screen from the intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // ---- the stand-in's state, as the billing side sees it

    private static String paymentStatus(String userSessionId) throws Exception {
        // Reads data.result.order_status from the service's reply.
        return new JSONObject(post("getPaymentStatus", userSessionId)).getJSONObject("data").getJSONObject("result").getString("order_status");
    }

    private static String post(String path, String userSessionId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8089/" + path).openConnection();
        // setDoOutput makes the request a POST, and user_session_id goes in the body form-encoded.
        connection.setDoOutput(true);
        connection.getOutputStream().write(("user_session_id=" + userSessionId).getBytes("UTF-8"));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
