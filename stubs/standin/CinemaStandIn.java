// Stand-in for the three servers the app talks to: the cinema booking web service, the payment gateway page and status, and the push notification service.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Run with `java stubs/standin/CinemaStandIn.java [port]` from the repository root (port 8089 unless given as the
 * argument or -Dstandin.port; data from -Dstandin.data, default stubs/standin/cinema-data.txt). Tests call start(port).
 * Only a test's own POST /test/markPaid (user_session_id) pays an order; the billing stand-in otherwise answers unpaid.
 */
public class CinemaStandIn implements HttpHandler {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8089);
        start(port);
        System.out.println("Cinema stand-in listening on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new CinemaStandIn(System.getProperty("standin.data", "stubs/standin/cinema-data.txt")));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    static final long HOLD_MILLIS = 20 * 60 * 1000;
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Seat {
        String hall, area, desc, name, label, style;
        int areaNo, row, col, id, priority;
        List<Seat> group = new ArrayList<>();
    }

    static class Order {
        String id = UUID.randomUUID().toString().replace("-", ""), session, hall, state = "open", booking = "";
        long created = Instant.now().toEpochMilli();
        List<String[]> tickets = new ArrayList<>();
        List<List<Seat>> assigned = new ArrayList<>();
        List<Seat> seats = new ArrayList<>();
    }

    final Map<String, List<String[]>> data = new HashMap<>();
    final Map<String, List<Seat[]>> tables = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, Map<String, String>> devices = new HashMap<>();
    final long loaded = Instant.now().getEpochSecond();
    int bookings = 1000000;
    String base;

    /**
     * All data is read once from one text file, and orders, device settings and booking numbers
     * live only in this object's memory, so a restart forgets every order; a real booking service
     * keeps its bookings.
     */
    CinemaStandIn(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] f = line.split("\\|", -1);
                data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            }
        }
        for (String[] h : all("hall")) {
            List<String[]> rows = new ArrayList<>();
            List<String> areas = new ArrayList<>();
            for (String[] r : all("row")) if (r[1].equals(h[1])) rows.add(r);
            for (String[] a : all("area")) if (a[1].equals(h[1])) areas.add(a[2]);
            List<Seat[]> table = new ArrayList<>();
            int id = 1;
            for (int i = rows.size() - 1; i >= 0; i--) {
                // Rows and columns go to the app in reverse of how the audience sees them; the app reverses both.
                String[] r = rows.get(i);
                String seats = r[4];
                int n = seats.length(), number = 0;
                Seat[] cells = new Seat[n];
                List<Seat> group = new ArrayList<>();
                for (int j = 0; j < n; j++) {
                    char c = seats.charAt(j);
                    if (c == '.') continue;
                    Seat s = new Seat();
                    s.hall = h[1];
                    s.area = r[3];
                    s.areaNo = areas.indexOf(r[3]) + 1;
                    s.desc = find("area", h[1], r[3])[3];
                    s.name = r[2];
                    s.label = r[2] + (++number);
                    s.style = c == 'L' ? "SofaLeft" : c == 'M' ? "SofaMiddle" : "SofaRight";
                    s.row = table.size();
                    s.col = n - 1 - j;
                    s.priority = Math.abs(i - rows.size() / 2) * 100 + Math.abs(2 * j - (n - 1));
                    if (c == 'L') group = new ArrayList<>();
                    group.add(s);
                    s.group = group;
                    cells[s.col] = s;
                }
                for (Seat s : cells) if (s != null) s.id = id++;
                table.add(cells);
            }
            tables.put(h[1], table);
        }
    }

    List<String[]> all(String kind) {
        return data.getOrDefault(kind, List.of());
    }

    String[] find(String kind, String... keys) {
        for (String[] f : all(kind)) {
            if (Arrays.equals(Arrays.copyOfRange(f, 1, keys.length + 1), keys)) return f;
        }
        return null;
    }

    // ---- tiny JSON writer: obj(key, value, ...) and arr(values); non-ASCII is written as \\u escapes

    record J(String s) {
        public String toString() {
            return s;
        }
    }

    static J obj(Object... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2) j.add(value(kv[i]) + ":" + value(kv[i + 1]));
        return new J(j.toString());
    }

    static J arr(Collection<?> items) {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Object x : items) j.add(value(x));
        return new J(j.toString());
    }

    static String value(Object x) {
        if (x instanceof J || x instanceof Number || x instanceof Boolean) return String.valueOf(x);
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(x).toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    static J ok(Object data) {
        return obj("result", "OK", "data", data);
    }

    static J error() {
        return obj("result", "ERROR");
    }

    // Flat JSON objects sent by the app (ticket_type_list, selected_seats) as key -> text maps.
    static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        Matcher o = Pattern.compile("\\{([^{}]*)}").matcher(json == null ? "" : json);
        while (o.find()) {
            Map<String, String> m = new HashMap<>();
            Matcher kv = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|([-\\w.]+))").matcher(o.group(1));
            while (kv.find()) m.put(kv.group(1), kv.group(2) != null ? kv.group(2) : kv.group(3));
            list.add(m);
        }
        return list;
    }

    // ---- HTTP

    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Charset cs = type != null && type.toUpperCase().contains("ISO-8859-1") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
            Map<String, String> p = new HashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
                int i = part.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(part.substring(0, i), cs), URLDecoder.decode(part.substring(i + 1), cs));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "localhost:8089" : host);
            Object reply = route(ex.getRequestURI().getPath().substring(1), p);
            if (reply == null) {
                send(ex, 404, "text/plain", "Not found".getBytes());
            } else if (reply instanceof byte[] png) {
                send(ex, 200, "image/png", png);
            } else {
                boolean json = reply instanceof J;
                send(ex, 200, json ? "application/json; charset=utf-8" : "text/html; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    Object route(String path, Map<String, String> p) throws IOException {
        LocalDate today = LocalDate.now();
        switch (path) {
            case "banner": return banners();
            case "today": return movieList(today);
            case "advance": return movieList(day(p.get("date")));
            case "todayDetail": return movieDetail(p.get("movie_id"), day(p.get("date")));
            case "comingSoon": return comingSoon();
            case "comingSoonDetail": return comingSoonDetail(p.get("comingsoon_id"));
            case "ticketTypeList": return ticketTypes(p.get("session_id"));
            case "addTickets": return addTickets(p.get("session_id"), p.get("ticket_type_list"));
            case "getSeats": return seats(p.get("session_id"), p.get("user_session_id"));
            case "setSelectedSeats": return selectSeats(p.get("user_session_id"), p.get("session_id"), p.get("selected_seats"));
            case "cancelOrder": return cancel(p.get("user_session_id"));
            case "reserveOrder": return reserve(p);
            case "payment": return paymentPage(p);
            case "getPaymentStatus": return paymentStatus(p.get("user_session_id"));
            case "test/markPaid": return markPaid(p.get("user_session_id"));
        }
        if (path.startsWith("notif/")) return history(path.substring(6));
        if (path.startsWith("poster/")) return png(path.substring(7).replace(".png", ""), 180, 270);
        if (path.startsWith("wide/")) return png(path.substring(5).replace(".png", ""), 720, 300);
        if (path.startsWith("web/")) return webPage(path.substring(4));
        if (path.startsWith("push")) return push(path, p);
        return null;
    }

    static LocalDate day(String date) {
        return date == null || date.isBlank() ? LocalDate.now() : LocalDate.parse(date.trim().substring(0, 10));
    }

    // ---- movies and showtimes

    // Movie and coming-soon records share fields 1-11; movies add movie_type and system_typecode.
    String[] title(String id) {
        String[] m = find("movie", id);
        return m != null ? m : find("coming", id);
    }

    List<Object> info(String[] m) {
        String r = m[8];
        String release = r.startsWith("~") ? " " : LocalDate.now().plusDays(Integer.parseInt(r)) + " 00:00:00";
        return new ArrayList<>(List.of("movie_title", obj("EN", m[2]), "poster", obj("image", base + "/poster/" + m[1] + ".png"),
                "movie_rating", m[3], "duration", m[4], "genre", m[5], "director", m[6], "actor", m[7], "release_date", release,
                "trailer", m[10].isEmpty() || m[10].startsWith("http") ? m[10] : "http://www.youtube.com/watch?v=" + m[10], "web_url", base + "/web/" + m[1]));
    }

    LocalDate releaseDay(String[] c) {
        return LocalDate.now().plusDays(Integer.parseInt(c[8].replace("~", "")));
    }

    J banners() {
        List<J> list = new ArrayList<>();
        for (String[] m : all("movie")) list.add(obj("poster", obj("image", base + "/wide/" + m[1] + ".png"), "type", "1", "action", m[1]));
        for (String[] c : all("coming")) {
            if (!c[8].startsWith("~")) list.add(obj("poster", obj("image", base + "/wide/" + c[1] + ".png"), "type", "2", "action", c[1]));
        }
        return ok(obj("banners", arr(list)));
    }

    // Session id: yyyyMMddHHmm + hall digit + movie id.
    Collection<String> sessions(String movie, LocalDate day) {
        // Showtimes are made afresh on each request from day ranges and minute offsets against the
        // current clock, so a title always has shows near the present time; a real cinema
        // publishes a fixed schedule instead.
        Set<String> ids = new TreeSet<>();
        LocalDateTime now = LocalDateTime.now();
        long offset = ChronoUnit.DAYS.between(LocalDate.now(), day);
        for (String[] s : all("show")) {
            String[] days = s[3].split("-");
            if (!s[1].equals(movie) || offset < Integer.parseInt(days[0]) || offset > Integer.parseInt(days[1])) continue;
            for (String t : s[4].split(" ")) {
                LocalTime time;
                if (t.startsWith("+") || t.startsWith("-")) {
                    // A time past midnight either way is held at 23:55 or 00:00, so late at night today still has a later show.
                    LocalDateTime at = now.plusMinutes(Integer.parseInt(t));
                    if (!at.toLocalDate().equals(now.toLocalDate())) at = t.startsWith("+") ? now.toLocalDate().atTime(23, 55) : now.toLocalDate().atStartOfDay();
                    if (t.startsWith("+") != at.isAfter(now)) continue;
                    time = LocalTime.of(at.getHour(), at.getMinute() / 5 * 5);
                } else {
                    time = LocalTime.parse(t);
                }
                ids.add(day.atTime(time).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + s[2] + movie);
            }
        }
        return ids;
    }

    LocalDateTime start(String session) {
        return LocalDateTime.parse(session.substring(0, 12), DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
    }

    // The show's record, or null when the id names no show of the data (times relative to now are not re-checked).
    String[] show(String session) {
        if (session == null || !session.matches("\\d{14,}")) return null;
        long offset = ChronoUnit.DAYS.between(LocalDate.now(), start(session).toLocalDate());
        for (String[] s : all("show")) {
            String[] days = s[3].split("-");
            if (s[2].equals(session.substring(12, 13)) && s[1].equals(session.substring(13))
                    && offset >= Integer.parseInt(days[0]) && offset <= Integer.parseInt(days[1])) return s;
        }
        return null;
    }

    List<J> showtimes(String movie, LocalDate day) {
        List<J> list = new ArrayList<>();
        for (String id : sessions(movie, day)) {
            String[] s = show(id);
            LocalDateTime at = start(id);
            int total = count(s[2]), open = total - taken(id, null).size();
            // time_state: 0 grey (started or sold out), 1 gold (less than half the seats left), 2 black.
            int state = !at.isAfter(LocalDateTime.now()) || open <= 0 ? 0 : open * 2 < total ? 1 : 2;
            list.add(obj("time", at.toLocalTime().toString(), "session_id", id, "date_time", at.format(STAMP), "time_state", "" + state,
                    "theatre", find("hall", s[2])[2], "sound_attributes", s[5], "screen_num", s[2]));
        }
        return list;
    }

    J movieList(LocalDate day) {
        List<J> list = new ArrayList<>();
        for (String[] m : all("movie")) {
            List<J> times = showtimes(m[1], day);
            if (times.isEmpty()) continue;
            List<Object> kv = info(m);
            kv.addAll(List.of("movie_id", m[1], "movie_type", m[12], "system_typecode", m[13], "showtimes", arr(times)));
            list.add(obj(kv.toArray()));
        }
        return list.isEmpty() ? error() : ok(obj("movie_list", arr(list)));
    }

    J movieDetail(String id, LocalDate day) {
        String[] m = find("movie", id);
        if (m == null) return error();
        List<Object> kv = info(m);
        kv.addAll(List.of("movie_id", m[1], "movie_type", m[12], "system_typecode", m[13], "synopsis", obj("EN", m[11]),
                "showtimes", arr(showtimes(m[1], day))));
        return ok(obj("movie_detail", arr(List.of(obj(kv.toArray())))));
    }

    J comingSoon() {
        List<String[]> coming = new ArrayList<>(all("coming"));
        coming.removeIf(c -> !releaseDay(c).isAfter(LocalDate.now()));
        coming.sort(Comparator.comparing(this::releaseDay));
        List<J> list = new ArrayList<>();
        for (String[] c : coming) {
            List<Object> kv = info(c);
            kv.addAll(List.of("comingsoon_id", c[1]));
            list.add(obj(kv.toArray()));
        }
        return ok(obj("comingsoon_list", arr(list)));
    }

    J comingSoonDetail(String id) {
        String[] c = find("coming", id);
        if (c == null) return error();
        List<Object> kv = info(c);
        kv.addAll(List.of("movie_synopsis", obj("EN", c[11])));
        return ok(obj("comingsoon_detail", arr(List.of(obj(kv.toArray())))));
    }

    // ---- seats and orders

    int count(String hall) {
        int n = 0;
        for (Seat[] row : tables.get(hall)) for (Seat s : row) if (s != null) n++;
        return n;
    }

    Seat seat(String hall, int area, int row, int col) {
        List<Seat[]> table = tables.get(hall);
        Seat s = row >= 0 && row < table.size() && col >= 0 && col < table.get(row).length ? table.get(row)[col] : null;
        return s != null && s.areaNo == area ? s : null;
    }

    boolean live(Order o) {
        return o.state.equals("open") ? Instant.now().toEpochMilli() - o.created < HOLD_MILLIS : !o.state.equals("cancelled");
    }

    Order order(String id) {
        Order o = orders.get(id);
        return o != null && live(o) ? o : null;
    }

    // Seats sold at the box office or held by live orders other than mine.
    Set<Seat> taken(String session, Order mine) {
        String hall = session.substring(12, 13);
        Set<Seat> set = new HashSet<>();
        List<String> sold = Arrays.asList(find("sold", hall) == null ? new String[0] : find("sold", hall)[2].split(" "));
        for (Seat[] row : tables.get(hall)) for (Seat s : row) if (s != null && sold.contains(s.label)) set.add(s);
        for (Order o : orders.values()) if (o != mine && o.session.equals(session) && live(o)) set.addAll(o.seats);
        return set;
    }

    J ticketTypes(String session) {
        String[] s = show(session);
        if (s == null) return error();
        List<J> list = new ArrayList<>();
        for (String[] t : all("ticket")) {
            if (t[1].equals(s[2])) list.add(obj("areacat_code", t[3], "ticket_type_code", t[2], "areacat_description", find("area", t[1], t[3])[3],
                    "ticket_description", t[4], "ticket_price", t[5], "ticket_category", t[7], "number_of_seat", t[6]));
        }
        return ok(obj("ticket_type", arr(list)));
    }

    // A new order holding the best open seats (lowest Priority) for the tickets; tickets of several seats take one group.
    J addTickets(String session, String ticketList) {
        String[] s = show(session);
        if (s == null || !start(session).isAfter(LocalDateTime.now())) return error();
        Order o = new Order();
        o.session = session;
        o.hall = s[2];
        for (Map<String, String> t : objects(ticketList)) {
            String[] type = find("ticket", o.hall, t.get("ticket_type_code"));
            int qty = Integer.parseInt(t.getOrDefault("qty", "0"));
            if (type == null || qty < 0) return error();
            for (int i = 0; i < qty; i++) o.tickets.add(type);
        }
        if (o.tickets.isEmpty()) return error();
        o.tickets.sort(Comparator.comparing(t -> -Integer.parseInt(t[6])));
        Set<Seat> taken = taken(session, null);
        for (String[] t : o.tickets) {
            int need = Integer.parseInt(t[6]), best = Integer.MAX_VALUE;
            List<Seat> pick = null;
            for (Seat[] row : tables.get(o.hall)) {
                for (Seat seat : row) {
                    if (seat == null || !seat.area.equals(t[3]) || taken.contains(seat)) continue;
                    List<Seat> take = new ArrayList<>(List.of(seat));
                    for (Seat g : seat.group) if (take.size() < need && g != seat && !taken.contains(g)) take.add(g);
                    int score = take.stream().mapToInt(x -> x.priority).sum();
                    if (take.size() == need && score < best) {
                        best = score;
                        pick = take;
                    }
                }
            }
            if (pick == null) return error();
            taken.addAll(pick);
            o.seats.addAll(pick);
            o.assigned.add(pick);
        }
        orders.put(o.id, o);
        return ok(obj("result", obj("UserSessionId", o.id)));
    }

    J seats(String session, String userSession) {
        String[] s = show(session);
        if (s == null) return error();
        Order mine = order(userSession);
        if (mine != null && !mine.session.equals(session)) mine = null;
        Set<Seat> taken = taken(session, mine);
        List<J> rows = new ArrayList<>();
        for (Seat[] row : tables.get(s[2])) {
            List<J> cells = new ArrayList<>();
            for (Seat c : row) {
                if (c == null) {
                    cells.add(obj("Status", "Blank"));
                    continue;
                }
                List<J> group = new ArrayList<>();
                for (Seat g : c.group) group.add(position(g));
                String status = mine != null && mine.seats.contains(c) ? "Reserved" : taken.contains(c) ? "Sold" : "Empty";
                cells.add(obj("Position", position(c), "Priority", c.priority, "Id", c.id, "Status", status, "SeatStyle", c.style,
                        "SeatData", c.label, "PhysicalName", c.name, "AreaCategoryCode", c.area, "Description", c.desc,
                        "SeatsInGroup", obj("SeatPosition", arr(group))));
            }
            rows.add(arr(cells));
        }
        return ok(obj("seat_table", arr(rows)));
    }

    static J position(Seat s) {
        return obj("AreaNumber", s.areaNo, "RowIndex", s.row, "ColumnIndex", s.col);
    }

    // The order now holds exactly the posted seats; each ticket takes seats of its area, a group's seats together.
    J selectSeats(String userSession, String session, String selected) {
        Order o = order(userSession);
        if (o == null || !o.state.equals("open") || (session != null && !session.equals(o.session))) return error();
        Set<Seat> taken = taken(o.session, o);
        List<Seat> chosen = new ArrayList<>();
        for (Map<String, String> m : objects(selected)) {
            Seat s = seat(o.hall, Integer.parseInt(m.get("area_number")), Integer.parseInt(m.get("row_index")), Integer.parseInt(m.get("column_index")));
            if (s == null || taken.contains(s) || chosen.contains(s)) return error();
            chosen.add(s);
        }
        chosen.sort(Comparator.comparing((Seat s) -> s.row).thenComparing(s -> -s.col));
        List<Seat> left = new ArrayList<>(chosen);
        List<List<Seat>> assigned = new ArrayList<>();
        for (String[] t : o.tickets) {
            int need = Integer.parseInt(t[6]);
            List<Seat> take = new ArrayList<>();
            for (Seat s : left) {
                List<Seat> group = new ArrayList<>(s.group);
                group.retainAll(left);
                if (take.isEmpty() && s.area.equals(t[3]) && group.size() >= need) take = new ArrayList<>(group.subList(0, need));
            }
            for (Seat s : left) if (take.size() < need && !take.contains(s) && s.area.equals(t[3])) take.add(s);
            if (take.size() < need) return error();
            left.removeAll(take);
            assigned.add(take);
        }
        if (!left.isEmpty()) return error();
        o.seats = chosen;
        o.assigned = assigned;
        return ok(obj("result", summary(o)));
    }

    int total(Order o) {
        return o.tickets.stream().mapToInt(t -> Integer.parseInt(t[5])).sum();
    }

    J summary(Order o) {
        List<J> tickets = new ArrayList<>();
        for (int i = 0; i < o.tickets.size(); i++) {
            StringJoiner seats = new StringJoiner(", ");
            for (Seat s : o.assigned.get(i)) seats.add(s.label);
            String[] t = o.tickets.get(i);
            tickets.add(obj("TicketTypeCode", t[2], "PriceCents", t[5], "SeatData", seats.toString(), "Description", t[4]));
        }
        return obj("TotalValueCents", "" + total(o), "TotalOrderCount", "" + tickets.size(),
                "Sessions", obj("Session", obj("Tickets", obj("Ticket", tickets.size() == 1 ? tickets.get(0) : arr(tickets)))));
    }

    J cancel(String userSession) {
        Order o = orders.get(userSession);
        if (o == null) return error();
        if (o.state.equals("open")) o.state = "cancelled";
        return o.state.equals("cancelled") ? ok(obj()) : error();
    }

    J reserve(Map<String, String> p) {
        Order o = order(p.get("user_session_id"));
        if (o == null || !o.state.equals("open")) return error();
        for (String field : List.of("name", "email", "phone")) if (p.getOrDefault(field, "").isBlank()) return error();
        String value = p.getOrDefault("value_in_cents", "");
        if (!value.isEmpty() && !value.equals("" + total(o))) return error();
        o.state = "reserved";
        o.booking = "" + (++bookings);
        return ok(obj("result", obj("VistaBookingNumber", o.booking)));
    }

    // ---- payment gateway

    static String html(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    String paymentPage(Map<String, String> p) {
        // The page only lists the order and offers a Pay button; it asks for no card and charges
        // nothing, unlike a real card gateway, and an order turns paid only through markPaid.
        Order o = order(p.get("userSessionID"));
        String text = o == null ? "<p>Order " + html(p.get("userSessionID")) + " was not found or has lapsed.</p>"
                : "<p>Order " + o.id + "</p><p>" + html(p.get("movieName")) + ", " + html(p.get("timeShowing")) + ", " + html(p.get("theatreName"))
                + "</p><p>Seats: " + o.seats.stream().map(s -> s.label).reduce((a, b) -> a + ", " + b).orElse("") + "</p><p>Total: "
                + String.format("%.2f", total(o) / 100.0) + " Baht</p><p>" + html(p.get("name")) + ", " + html(p.get("email")) + ", " + html(p.get("phone")) + "</p>"
                + "<form method=\"post\" action=\"http://www.cinema-host.example/payment_process_vista/response\">"
                + "<input type=\"hidden\" name=\"userSessionID\" value=\"" + o.id + "\"><button>Pay</button></form>";
        return "<html><head><title>Payment</title></head><body><h3>Card payment</h3>" + text + "</body></html>";
    }

    // Billing never answers WAIT: paid orders give SUCCESS, live unpaid ones CANCEL, anything else FAIL.
    J paymentStatus(String userSession) {
        Order o = order(userSession);
        String status = o == null ? "FAIL" : o.state.equals("paid") ? "SUCCESS" : o.state.equals("open") ? "CANCEL" : "FAIL";
        return ok(obj("result", obj("order_status", status, "pincode", status.equals("SUCCESS") ? o.booking : "")));
    }

    J markPaid(String userSession) {
        Order o = order(userSession);
        if (o == null || !o.state.equals("open")) return error();
        o.state = "paid";
        o.booking = "" + (++bookings);
        return ok(obj("result", obj("pincode", o.booking)));
    }

    // ---- pictures and web pages

    byte[] png(String id, int w, int h) throws IOException {
        // Every poster and banner is one solid colour taken from the record's hex field and drawn
        // at the requested size, where a real cinema service returns the film's artwork.
        String[] m = title(id);
        if (m == null) return null;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(m[9], 16);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    String webPage(String id) {
        String[] m = title(id), n = find("notif", id);
        if (m == null && n == null) return null;
        String text = m != null ? "<h3>" + html(m[2]) + "</h3><p>" + html(m[11]) + "</p>" : "<h3>" + html(n[3]) + "</h3>";
        return "<html><body>" + text + "</body></html>";
    }

    // ---- push service

    J history(String appId) {
        // Notifications come from the data file, dated back from the moment it was loaded by each
        // record's minutes, and only the first app id listed there gets any; a real push history
        // holds what was actually sent.
        List<String[]> notifs = new ArrayList<>(all("notif"));
        if (!appId.equals(all("app").get(0)[1])) notifs.clear();
        notifs.sort(Comparator.comparing(n -> -Integer.parseInt(n[1])));
        long now = Instant.now().getEpochSecond();
        List<J> list = new ArrayList<>();
        for (String[] n : notifs) {
            long at = loaded - Long.parseLong(n[6]) * 60;
            String stamp = LocalDateTime.ofInstant(Instant.ofEpochSecond(at), ZoneId.systemDefault()).format(STAMP);
            list.add(obj("id", n[1], "type", n[2], "alert", n[3],
                    "data", obj("movieId", n[4], "cinemaId", n[5], "weblink", n[2].equals("0") ? base + "/web/" + n[1] : ""),
                    "appID", appId, "created_at", stamp, "updated_at", stamp, "unix_timestamp", at, "diff_timestamp", now - at));
        }
        return obj("success", true, "data", arr(list));
    }

    static J pushReply(boolean success, String message, Object data) {
        return obj("success", "" + success, "message", message, "data", data);
    }

    // Matched by the end of the SDK's REST paths.
    J push(String path, Map<String, String> p) {
        // Nothing is ever pushed to a device: these routes only check their fields and keep a
        // token's app id and sound name in memory, unlike a real push service, which delivers
        // notifications.
        String token = p.getOrDefault("deviceToken", ""), deviceId = p.getOrDefault("deviceId", "");
        Map<String, String> device = devices.get(token);
        if (path.endsWith("subscribe")) {
            if (token.isBlank()) return pushReply(false, "deviceToken is required", obj());
            device = devices.computeIfAbsent(token, k -> new HashMap<>(Map.of("soundName", "default")));
            device.put("appId", p.getOrDefault("appId", ""));
            return pushReply(true, "Registered", obj("deviceToken", token, "appId", device.get("appId")));
        }
        if (path.endsWith("location/update")) {
            try {
                Double.parseDouble(p.get("lat"));
                Double.parseDouble(p.get("lon"));
            } catch (RuntimeException e) {
                return pushReply(false, "lat and lon must be numbers", obj());
            }
            if (deviceId.isBlank()) return pushReply(false, "deviceId is required", obj());
            return pushReply(true, "Location saved", obj("lat", p.get("lat")));
        }
        if (path.endsWith("feedback")) {
            if (p.getOrDefault("payload", "").isBlank()) return pushReply(false, "payload is required", obj());
            return pushReply(true, "Feedback received", obj());
        }
        boolean get = path.endsWith("get/sound");
        if (get || path.endsWith("set/sound")) {
            if (device == null) return pushReply(false, "Device not registered", obj());
            if (!get) {
                if (p.getOrDefault("soundName", "").isBlank()) return pushReply(false, "soundName is required", obj());
                device.put("soundName", p.get("soundName"));
            }
            return pushReply(true, get ? "Sound pack" : "Sound pack saved", obj("soundName", device.get("soundName")));
        }
        return null;
    }
}
