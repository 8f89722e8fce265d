/*
 * FlightServer: a stand-in replacement for the app's flight back end, which can't be had.
 *
 * It serves the app's protocol (GET queries named by pid, answered with <res><hd>code, desc, pid</hd>
 * <bd>...</bd></res> XML) on http://localhost:18080:
 *   /fm?pid=...   every pid (the app's mDomain)
 *   /ver?pid=...  the version check, pid 31 (mDomain_versionUpdate); both paths dispatch on pid
 *   /tools/*.html the practical-tool pages, /img/*.png placeholder images, /apk/... the update APK.
 * Every reply is computed from the data set below, the request parameters and the clock, which
 * uses the JVM's default time zone so that the app, run in the same JVM by tests, agrees on "today".
 *
 * Run alone from the project root:  java stubs/server/stubserver/FlightServer.java
 * Or from tests in the same JVM:    FlightServer.start()
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class FlightServer {

    public static final int PORT = 18080;
    public static final String BASE = "http://localhost:" + PORT;

    // ------------------------------------------------------------------ data set

    record City(String code, String name, String pinyin, String group, int rank, String airport,
                String shortAirport, int km, String phone, int[] weather, int low, int high) {
        String airportInfo() {
            return airport + "距" + name + "市区约" + km + "公里，机场大巴约每30分钟一班";
        }
    }

    record Airline(String code, String name, String shortName, String phone, String bookingPhone) {
        String info() {
            return name + "，客服电话" + phone + "，订票电话" + bookingPhone;
        }

        /** The pid-21 booking phones: name,number pairs. */
        String phones() {
            return shortName + "订票," + bookingPhone + "," + shortName + "客服," + phone;
        }
    }

    record Leg(String from, String to, LocalTime std, LocalTime sta, int fare) {}

    record Flight(String no, Airline airline, String plane, List<Integer> classes, int delay,
                  boolean cancelled, String mark, List<Leg> legs) {}

    /** Legs first..last of one flight, as sold from the first leg's origin to the last leg's destination. */
    record Trip(Flight flight, int first, int last) {
        Leg firstLeg() { return flight.legs().get(first); }
        Leg lastLeg() { return flight.legs().get(last); }
        String from() { return firstLeg().from(); }
        String to() { return lastLeg().to(); }
        String key() { return flight.no() + "-" + from() + "-" + to(); }

        int fare() {
            return flight.legs().subList(first, last + 1).stream().mapToInt(Leg::fare).sum();
        }

        List<String> stops() {
            return flight.legs().subList(first + 1, last + 1).stream().map(Leg::from).toList();
        }
    }

    static final Map<String, City> CITIES = new LinkedHashMap<>();
    static final Map<String, Airline> AIRLINES = new LinkedHashMap<>();
    static final List<Flight> FLIGHTS = new ArrayList<>();

    static volatile String LATEST_VERSION = "3.4";
    static final String VERSION_NOTE = "1. 新增航班动态提醒\n2. 优化机票查询速度";
    static final String APK_PATH = "/apk/talvonia-3.4.apk";
    static final String CITY_DATA_VERSION = "2.7";

    /** Tool pages of pid 16: title, page/icon name, "new" flag. */
    static final String[][] TOOLS = {{"机场大巴", "bus", "1"}, {"航空公司", "airline", "0"}, {"酒店预订", "hotel", "0"}};

    static final String[] PERIOD_IDS = {"4", "1", "2", "3"};
    static final String[] PERIOD_NAMES = {"不限", "00:00-12:00", "12:00-18:00", "18:00-24:00"};
    static final String[] CLASS_NAMES = {"不限", "经济舱", "公务舱", "头等舱"};
    static final double[] CLASS_FACTORS = {0, 1.0, 2.5, 4.0};

    static final String[] WEATHER = {"晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨", "中雨",
            "大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪"};
    static final String[] WINDS = {"北风3级", "南风2级", "东风2级", "西北风4级", "东南风3级", "微风"};

    static {
        city("PEK", "北京", "Beijing", "热门", 1, "北京首都国际机场", "首都机场", 25, "4000200001", "0,1,2,14", -2, 12);
        city("SHA", "上海", "Shanghai", "热门", 2, "上海虹桥国际机场", "虹桥机场", 13, "4000200002", "1,2,7,8", 8, 18);
        city("CAN", "广州", "Guangzhou", "热门", 3, "广州白云国际机场", "白云机场", 28, "4000200003", "1,3,4,7", 18, 28);
        city("XIY", "西安", "Xian", "旅游", 1, "西安咸阳国际机场", "咸阳机场", 40, "4000200004", "0,1,2", 3, 15);
        city("SYX", "三亚", "Sanya", "旅游", 2, "三亚凤凰国际机场", "凤凰机场", 15, "4000200005", "0,1,3", 22, 31);
        city("CTU", "成都", "Chengdu", "", 0, "成都双流国际机场", "双流机场", 16, "4000200006", "2,7,1", 9, 17);
        city("SZX", "深圳", "Shenzhen", "", 0, "深圳宝安国际机场", "宝安机场", 32, "4000200007", "1,3,4", 17, 27);
        city("CGO", "郑州", "Zhengzhou", "", 0, "郑州新郑国际机场", "新郑机场", 37, "4000200008", "0,1,2", 2, 14);

        airline("CA", "中国国际航空", "国航", "4000100001", "4000100011");
        airline("MU", "中国东方航空", "东航", "4000100002", "4000100012");
        airline("CZ", "中国南方航空", "南航", "4000100003", "4000100013");
        airline("HU", "海南航空", "海航", "4000100004", "4000100014");

        // number, plane, classes, delay (min), cancelled, mark image, legs "FROM TO std sta fare; ..."
        flight("CA1501", "A330", "123", 0, false, "mark", "PEK SHA 08:00 10:15 1240");
        flight("CA1502", "A330", "123", 30, false, "", "SHA PEK 11:30 13:45 1240");
        flight("MU5101", "B737", "12", 0, false, "", "SHA PEK 07:00 09:15 1240");
        flight("MU5102", "B737", "12", 0, false, "", "PEK SHA 18:30 20:40 1240");
        flight("CZ3101", "A321", "123", 0, false, "", "CAN PEK 08:00 11:10 1700");
        flight("CZ3102", "A321", "123", 0, true, "", "PEK CAN 13:00 16:10 1700");
        flight("HU7181", "B787", "12", 0, false, "mark", "PEK XIY 07:30 09:40 1150; XIY SYX 10:40 13:20 1390");
        flight("CZ3401", "A320", "1", 0, false, "", "CTU SZX 09:00 11:20 1300");
    }

    static void city(String code, String name, String pinyin, String group, int rank, String airport,
                     String shortAirport, int km, String phone, String weather, int low, int high) {
        int[] codes = Arrays.stream(weather.split(",")).mapToInt(Integer::parseInt).toArray();
        CITIES.put(code, new City(code, name, pinyin, group, rank, airport, shortAirport, km, phone, codes, low, high));
    }

    static void airline(String code, String name, String shortName, String phone, String bookingPhone) {
        AIRLINES.put(code, new Airline(code, name, shortName, phone, bookingPhone));
    }

    static void flight(String no, String plane, String classes, int delay, boolean cancelled, String mark, String legs) {
        List<Leg> list = new ArrayList<>();
        for (String leg : legs.split(";")) {
            String[] f = leg.trim().split(" ");
            list.add(new Leg(f[0], f[1], LocalTime.parse(f[2]), LocalTime.parse(f[3]), Integer.parseInt(f[4])));
        }
        List<Integer> cls = classes.chars().map(c -> c - '0').boxed().toList();
        FLIGHTS.add(new Flight(no, AIRLINES.get(no.substring(0, 2)), plane, cls, delay, cancelled,
                mark.isEmpty() ? "" : BASE + "/img/" + mark + ".png", List.copyOf(list)));
    }

    // ------------------------------------------------------------------ state

    private static final Map<String, String> UIDS = new HashMap<>();   // imei -> uid
    private static int nextUid = 100001;
    private static final List<String> CALLS = new ArrayList<>();       // "num,f"
    private static final List<String> CALL_DETAILS = new ArrayList<>(); // "time,uid,num,f"
    private static HttpServer server;

    /** Test hook: sets the latest version (pids 20 and 31) and returns the one it replaces. */
    public static String setLatestVersion(String version) {
        String old = LATEST_VERSION;
        LATEST_VERSION = version;
        return old;
    }

    /** The numbers dialled through pid 802, oldest first, as "num,f". */
    public static synchronized List<String> callLog() {
        return List.copyOf(CALLS);
    }

    static synchronized String register(String imei) {
        return UIDS.computeIfAbsent(imei, k -> String.valueOf(nextUid++));
    }

    static synchronized int callsBy(String uid) {
        return (int) CALL_DETAILS.stream().filter(c -> c.split(",")[1].equals(uid)).count();
    }

    static synchronized void logCall(String uid, String num, String from) {
        String time = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
        CALLS.add(num + "," + from);
        CALL_DETAILS.add(time + "," + uid + "," + num + "," + from);
    }

    // ------------------------------------------------------------------ server

    /** Starts the server on localhost:18080. A second call does nothing; if the port is taken, it returns. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException e) {
            return; // another copy is already serving
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.createContext("/", FlightServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "FlightServer");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread inherits daemon status from the thread that starts it, so tests can exit.
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) {
            System.err.println("Port " + PORT + " is already in use");
            return;
        }
        System.out.println("FlightServer serving " + BASE + "/fm? and " + BASE + "/ver?");
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/fm") || path.equals("/ver")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                send(ex, 200, "text/xml; charset=UTF-8", api(q).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/tools/") && path.endsWith(".html")) {
                String page = toolPage(path.substring(7, path.length() - 5), query(ex.getRequestURI().getRawQuery()));
                if (page == null) {
                    notFound(ex);
                } else {
                    send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                byte[] png = image(path.substring(5, path.length() - 4));
                if (png == null) {
                    notFound(ex);
                } else {
                    send(ex, 200, "image/png", png);
                }
            } else if (path.equals(APK_PATH)) {
                sendApk(ex);
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(key), decode(value));
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ protocol

    /** A request the server refuses: the reply is code 0 with this message as desc. */
    static final class Bad extends RuntimeException {
        Bad(String desc) {
            super(desc);
        }
    }

    static String api(Map<String, String> q) {
        String pid = q.getOrDefault("pid", "");
        try {
            return switch (pid) {
                case "13" -> ok(pid, weather(q));
                case "16" -> ok(pid, tools());
                case "20" -> ok(pid, search(q));
                case "21" -> ok(pid, fareDetail(q));
                case "28" -> ok(pid, registration(q));
                case "31" -> version(q);
                case "101" -> ok(pid, byNumber(q));
                case "102" -> ok(pid, q.containsKey("flyid") ? byNumber(q) : byRoute(q));
                case "801" -> ok(pid, trend(q));
                case "802" -> call(q);
                default -> throw new Bad("不支持的请求");
            };
        } catch (Bad e) {
            return envelope(pid.isEmpty() ? "0" : pid, "0", e.getMessage(), null, null);
        }
    }

    static String ok(String pid, String body) {
        return envelope(pid, "1", "OK", body, null);
    }

    static String envelope(String pid, String code, String desc, String body, String msg) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<res>");
        b.append("<hd>").append(el("code", code)).append(el("desc", desc)).append(el("pid", pid)).append("</hd>");
        if (body != null) {
            b.append("\n<bd>").append(body).append("</bd>");
        }
        if (msg != null) {
            b.append(el("msg", msg));
        }
        return b.append("</res>\n").toString();
    }

    // pid 13: five days of weather for both cities, from today
    static String weather(Map<String, String> q) {
        City s = city(q, "scty", "出发城市");
        City e = city(q, "ecty", "到达城市");
        String raw = q.getOrDefault("fdate", "");
        if (!raw.matches("\\d{8}|\\d{4}-\\d{2}-\\d{2}")) {
            throw new Bad("日期格式有误");
        }
        LocalDate date = parseDate(raw.replace("-", ""));
        LocalDate today = LocalDate.now();
        if (date.isBefore(today) || date.isAfter(today.plusDays(4))) {
            throw new Bad("只能查询今天起5天内的天气");
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            LocalDate day = today.plusDays(i);
            b.append("\n<day").append(attrs("date", day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
                    "week", week(day))).append('>');
            weatherRows(b, s, day);
            weatherRows(b, e, day);
            b.append("</day>");
        }
        return b.toString();
    }

    static void weatherRows(StringBuilder b, City c, LocalDate day) {
        int h = hash(c, day);
        int code = weatherCode(c, day);
        int shift = h % 3;
        b.append(empty("row", "k", String.valueOf(code)))
                .append(empty("row", "k", c.name() + "：", "v", WEATHER[code]))
                .append(empty("row", "k", "气温：", "v", (c.low() + shift) + "~" + (c.high() + shift) + "℃"))
                .append(empty("row", "k", "风力：", "v", WINDS[(h / 3) % WINDS.length]));
    }

    static int hash(City c, LocalDate day) {
        int h = (c.code() + day).hashCode() * 0x45d9f3b;
        return Math.floorMod(h ^ (h >>> 16), 9973);
    }

    static int weatherCode(City c, LocalDate day) {
        return c.weather()[hash(c, day) % c.weather().length];
    }

    // pid 16: the practical tools
    static String tools() {
        LocalDate today = LocalDate.now();
        StringBuilder b = new StringBuilder(el("info", "今天是" + today.getMonthValue() + "月" + today.getDayOfMonth()
                + "日 " + week(today) + "，出行前请先查询航班动态"));
        for (String[] t : TOOLS) {
            b.append(empty("tool", "title", t[0], "url", BASE + "/tools/" + t[1] + ".html",
                    "icon", BASE + "/img/" + t[1] + ".png", "new", t[2]));
        }
        return b.toString();
    }

    // pid 20: ticket search
    static String search(Map<String, String> q) {
        City s = city(q, "scty", "出发城市");
        City e = city(q, "ecty", "到达城市");
        sameCity(s, e);
        String fdate = q.getOrDefault("fdate", "");
        LocalDate date = flightDate(fdate);
        String company = company(q.getOrDefault("fcom", ""));
        int period = period(q.getOrDefault("ftime", ""));
        int ben = classId(q.getOrDefault("fben", ""));

        record Row(Trip trip, int cls, int price) {}
        List<Row> rows = new ArrayList<>();
        for (Trip t : trips(s.code(), e.code())) {
            Flight f = t.flight();
            int cls = ben == 0 ? cheapestClass(f) : ben;
            if ((company.isEmpty() || f.airline().code().equals(company))
                    && inPeriod(t.firstLeg().std(), period) && f.classes().contains(cls)) {
                rows.add(new Row(t, cls, price(t, cls, date)));
            }
        }
        rows.sort(Comparator.comparingInt(Row::price).thenComparing(r -> r.trip().firstLeg().std()));

        StringBuilder b = new StringBuilder(el("cnt", String.valueOf(rows.size())));
        b.append(el("tip", rows.isEmpty() ? "没有符合条件的航班" : "共" + rows.size() + "个航班"));
        b.append(el("fdate", fdate)).append(el("route", s.code() + "-" + e.code()));
        long days = ChronoUnit.DAYS.between(LocalDate.now(), date);
        for (Row r : rows) {
            Trip t = r.trip();
            Flight f = t.flight();
            b.append('\n').append(empty("f", "key", t.key(), "al", f.airline().shortName(), "no", f.no(),
                    "price", String.valueOf(r.price()), "dep", hm(t.firstLeg().std()), "arr", hm(t.lastLeg().sta()),
                    "date", fdate, "cls", String.valueOf(r.cls()), "dap", s.shortAirport(),
                    "aap", e.shortAirport(), "disc", discount(t, r.cls(), r.price()), "cabin", CLASS_NAMES[r.cls()],
                    "plane", f.plane(), "seats", days < 3 ? String.valueOf(1 + Math.floorMod((f.no() + date).hashCode(), 9)) : "有",
                    "mark", f.mark()));
        }
        if (older(q.getOrDefault("dver", ""), CITY_DATA_VERSION)) {
            b.append(cityData());
        }
        if (older(q.getOrDefault("cver", ""), LATEST_VERSION)) {
            b.append(versionInfo());
        }
        return b.toString();
    }

    // pid 21: fare detail of one search result
    static String fareDetail(Map<String, String> q) {
        String para1 = q.getOrDefault("para1", "");
        String key = q.getOrDefault("para2", "");
        if (para1.isEmpty() || key.isEmpty()) {
            throw new Bad("缺少航班参数");
        }
        LocalDate date = flightDate(para1);
        String[] k = key.split("-");
        Trip trip = k.length != 3 ? null : trips(k[1], k[2]).stream()
                .filter(t -> t.flight().no().equals(k[0])).findFirst().orElse(null);
        if (trip == null) {
            throw new Bad("未找到该航班");
        }
        Flight f = trip.flight();
        City s = CITIES.get(trip.from());
        City e = CITIES.get(trip.to());
        List<City> stops = trip.stops().stream().map(CITIES::get).toList();
        Airline al = f.airline();
        int cls = cheapestClass(f);
        int price = price(trip, cls, date);

        StringBuilder b = new StringBuilder(el("title", f.no() + " " + al.name()));
        b.append(el("tel", al.phones()));
        b.append(empty("al", "info", al.info(), "tel", al.phone()));
        b.append(empty("dep", "name", s.airport(), "info", s.airportInfo(), "tel", s.phone()));
        b.append(empty("arr", "name", e.airport(), "info", e.airportInfo(), "tel", e.phone()));
        if (stops.isEmpty()) {
            b.append(empty("stop", "name", "", "info", "", "tel", ""));
        } else {
            City stop = stops.get(0);
            b.append(empty("stop", "name", stop.airport(), "info", stop.airportInfo(), "tel", stop.phone()));
        }
        b.append(line("航班：", f.no()));
        b.append(line("日期：", date + " " + week(date)));
        b.append(empty("line", "k", "起飞：", "v", hm(trip.firstLeg().std()) + " " + s.airport(),
                "w", String.valueOf(weatherCode(s, date))));
        b.append(empty("line", "k", "降落：", "v", hm(trip.lastLeg().sta()) + " " + e.airport(),
                "w", String.valueOf(weatherCode(e, date))));
        b.append(line("经停：", stops.isEmpty() ? "无" : String.join("、", stops.stream().map(City::name).toList())));
        b.append(line("机型：", f.plane()));
        b.append(line("票价：", "￥" + price + " " + CLASS_NAMES[cls] + " " + discount(trip, cls, price)));
        for (int c : f.classes()) {
            if (c != cls) {
                int p = price(trip, c, date);
                b.append(empty("line", "k", CLASS_NAMES[c] + "：", "v", "￥" + p + " " + discount(trip, c, p), "f", "5"));
            }
        }
        return b.toString();
    }

    static String line(String k, String v) {
        return empty("line", "k", k, "v", v);
    }

    // pid 28: registration and settings
    static String registration(Map<String, String> q) {
        String imei = q.getOrDefault("imei", "");
        String uid = register(imei.isEmpty() ? "u" : imei);
        StringBuilder b = new StringBuilder(el("uid", uid)).append(el("jf", String.valueOf(10 * callsBy(uid))));
        if (older(q.getOrDefault("dver", ""), CITY_DATA_VERSION)) {
            b.append(cityData());
        } else {
            b.append(el("dver", CITY_DATA_VERSION));
        }
        return b.toString();
    }

    /** dver, the city table and the four option lists, as pid 28 sends them. */
    static String cityData() {
        StringBuilder b = new StringBuilder(el("dver", CITY_DATA_VERSION)).append("\n<uct add=\"0\">");
        for (City c : CITIES.values()) {
            b.append(empty("city", "name", c.name(), "pinyin", c.pinyin(), "simple", c.code(),
                    "group", c.group(), "rank", String.valueOf(c.rank())));
        }
        b.append("</uct>").append(el("add", "0"));
        b.append("\n<period>");
        for (int i = 0; i < PERIOD_IDS.length; i++) {
            b.append(empty("item", "id", PERIOD_IDS[i], "name", PERIOD_NAMES[i]));
        }
        b.append("</period>\n<company>").append(empty("item", "id", "", "name", "不限"));
        for (Airline a : AIRLINES.values()) {
            b.append(empty("item", "id", a.code(), "name", a.shortName()));
        }
        b.append("</company>\n<ben>");
        for (int i = 0; i < CLASS_NAMES.length; i++) {
            b.append(empty("item", "id", String.valueOf(i), "name", CLASS_NAMES[i]));
        }
        b.append("</ben>\n<phone>");
        int id = 1;
        for (Airline a : AIRLINES.values()) {
            b.append(empty("item", "id", String.valueOf(id++), "number", a.bookingPhone(), "company", a.shortName()));
        }
        return b.append("</phone>").toString();
    }

    // pid 31: version check
    static String version(Map<String, String> q) {
        String cver = q.getOrDefault("cver", "");
        if (cver.isEmpty()) {
            throw new Bad("缺少版本号");
        }
        if (!cver.matches("\\d+(\\.\\d+)*")) {
            throw new Bad("版本号有误");
        }
        if (older(cver, LATEST_VERSION)) {
            return envelope("31", "1", "发现新版本", versionInfo(), null);
        }
        return envelope("31", "2", "当前已是最新版本", null, "当前版本" + cver + "已是最新版本");
    }

    static String versionInfo() {
        return "\n<ver>" + el("title", LATEST_VERSION) + el("note", VERSION_NOTE) + el("url", BASE + APK_PATH) + "</ver>";
    }

    // pid 101 (and 102 when a list row or a refresh sends flyid): flight status by number
    static String byNumber(Map<String, String> q) {
        String flyid = q.getOrDefault("flyid", "").trim().toUpperCase(Locale.ROOT);
        if (flyid.isEmpty()) {
            throw new Bad("请输入航班号");
        }
        List<Flight> found = FLIGHTS.stream().filter(f -> f.no().contains(flyid))
                .sorted(Comparator.comparing(Flight::no)).toList();
        if (found.isEmpty()) {
            throw new Bad("没有找到航班号包含" + flyid + "的航班");
        }
        String cf = q.getOrDefault("cf", "");
        String part = q.getOrDefault("part", "");
        if (!cf.isEmpty() || !part.isEmpty()) {
            Flight f = found.stream().filter(x -> x.no().equals(flyid)).findFirst()
                    .orElse(found.size() == 1 ? found.get(0) : null);
            if (f == null) {
                throw new Bad("请输入完整的航班号");
            }
            return detail(f, legIndex(f, cf, part));
        }
        if (found.size() == 1 && found.get(0).legs().size() == 1) {
            return detail(found.get(0), 0);
        }
        StringBuilder b = new StringBuilder(el("mod", "list"));
        if (found.size() == 1) {
            Flight f = found.get(0);
            for (int i = 0; i < f.legs().size(); i++) {
                b.append(listEntry(f, f.legs().get(i), f.legs().get(i), f.legs().get(i).from(), String.valueOf(i + 1)));
            }
        } else {
            for (Flight f : found) {
                b.append(listEntry(f, f.legs().get(0), f.legs().get(f.legs().size() - 1), "", null));
            }
        }
        return b.toString();
    }

    static int legIndex(Flight f, String cf, String part) {
        if (!part.isEmpty()) {
            int i;
            try {
                i = Integer.parseInt(part) - 1;
            } catch (NumberFormatException e) {
                i = -1;
            }
            if (i < 0 || i >= f.legs().size() || (!cf.isEmpty() && !f.legs().get(i).from().equals(cf))) {
                throw new Bad("航段参数有误");
            }
            return i;
        }
        for (int i = 0; i < f.legs().size(); i++) {
            if (f.legs().get(i).from().equals(cf)) {
                return i;
            }
        }
        throw new Bad(f.no() + "没有从" + cf + "出发的航段");
    }

    // pid 102: today's legs on a route
    static String byRoute(Map<String, String> q) {
        City s = city(q, "scty", "出发城市");
        City e = city(q, "ecty", "到达城市");
        sameCity(s, e);
        String company = company(q.getOrDefault("fcom", ""));
        int period = period(q.getOrDefault("ftime", ""));
        List<Trip> legs = trips(s.code(), e.code()).stream()
                .filter(t -> t.first() == t.last())
                .filter(t -> company.isEmpty() || t.flight().airline().code().equals(company))
                .filter(t -> inPeriod(t.firstLeg().std(), period))
                .sorted(Comparator.comparing(t -> t.firstLeg().std())).toList();
        if (legs.isEmpty()) {
            throw new Bad("没有找到从" + s.name() + "飞往" + e.name() + "的航班");
        }
        if (legs.size() == 1) {
            return detail(legs.get(0).flight(), legs.get(0).first());
        }
        StringBuilder b = new StringBuilder(el("mod", "list"));
        for (Trip t : legs) {
            b.append(listEntry(t.flight(), t.firstLeg(), t.firstLeg(), s.code(), String.valueOf(t.first() + 1)));
        }
        return b.toString();
    }

    static String listEntry(Flight f, Leg first, Leg last, String cf, String part) {
        List<String> a = new ArrayList<>(List.of("no", f.no(), "al", f.airline().name(), "dep", hm(first.std()),
                "arr", hm(last.sta()), "s", CITIES.get(first.from()).name(), "e", CITIES.get(last.to()).name(), "cf", cf));
        if (part != null) {
            a.addAll(List.of("part", part));
        }
        return "\n" + empty("fl", a.toArray(String[]::new));
    }

    /** Today's status of one leg. */
    static String detail(Flight f, int legIndex) {
        Leg leg = f.legs().get(legIndex);
        City s = CITIES.get(leg.from());
        City e = CITIES.get(leg.to());
        Airline al = f.airline();
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();
        String etd = "", eta = "", atd = "", ata = "", status = "取消";
        if (!f.cancelled()) {
            LocalTime dep = leg.std().plusMinutes(f.delay());
            LocalTime arr = leg.sta().plusMinutes(f.delay());
            etd = hm(dep);
            eta = hm(arr);
            atd = now.isBefore(dep) ? "" : etd;
            ata = now.isBefore(arr) ? "" : eta;
            status = now.isBefore(dep) ? (f.delay() >= 15 ? "延误" : "计划") : now.isBefore(arr) ? "起飞" : "到达";
        }
        return el("mod", "detail") + el("fno", f.no()) + el("date", today.toString())
                + el("takeoff", today + " " + hm(leg.std())) + el("scode", s.code()) + el("ecode", e.code())
                + empty("al", "name", al.name(), "info", al.info(), "tel", al.phone())
                + empty("dep", "name", s.airport(), "info", s.airportInfo(), "tel", s.phone())
                + empty("arr", "name", e.airport(), "info", e.airportInfo(), "tel", e.phone())
                + el("std", hm(leg.std())) + el("sta", hm(leg.sta())) + el("etd", etd) + el("eta", eta)
                + el("atd", atd) + el("ata", ata) + el("status", status);
    }

    // pid 801: lowest economy price for each of the next 30 days
    static String trend(Map<String, String> q) {
        City s = city(q, "scty", "出发城市");
        City e = city(q, "ecty", "到达城市");
        sameCity(s, e);
        List<Trip> trips = trips(s.code(), e.code());
        if (trips.isEmpty()) {
            throw new Bad("没有从" + s.name() + "飞往" + e.name() + "的航班");
        }
        StringBuilder b = new StringBuilder();
        LocalDate today = LocalDate.now();
        for (int i = 1; i <= 30; i++) {
            LocalDate day = today.plusDays(i);
            Trip best = trips.stream().min(Comparator.comparingInt((Trip t) -> price(t, 1, day))
                    .thenComparing(t -> t.firstLeg().std())).orElseThrow();
            int price = price(best, 1, day);
            String d = s.code() + "," + e.code() + "," + day.format(DateTimeFormatter.ofPattern("yyyy,MM,dd"));
            String p = d + "," + best.flight().no() + "," + hm(best.firstLeg().std()) + "," + price + ","
                    + Math.round(price * 100.0 / best.fare());
            b.append('\n').append(empty("q", "d", d, "p", p));
        }
        return b.toString();
    }

    // pid 802: call log (the app never reads the reply body)
    static String call(Map<String, String> q) {
        String num = q.getOrDefault("num", "");
        if (!num.matches("[0-9]+")) {
            throw new Bad("电话号码有误");
        }
        logCall(q.getOrDefault("uid", "0"), num, q.getOrDefault("f", ""));
        return envelope("802", "1", "OK", null, "已记录拨打" + num);
    }

    // ------------------------------------------------------------------ shared functions

    static City city(Map<String, String> q, String key, String label) {
        String code = q.getOrDefault(key, "").trim().toUpperCase(Locale.ROOT);
        if (code.isEmpty()) {
            throw new Bad("请选择" + label);
        }
        City c = CITIES.get(code);
        if (c == null) {
            throw new Bad(label + "代码有误");
        }
        return c;
    }

    static void sameCity(City s, City e) {
        if (s == e) {
            throw new Bad("出发城市和到达城市不能相同");
        }
    }

    static LocalDate parseDate(String yyyyMMdd) {
        if (!yyyyMMdd.matches("\\d{8}")) {
            throw new Bad("日期格式有误");
        }
        try {
            return LocalDate.parse(yyyyMMdd, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            throw new Bad("日期无效");
        }
    }

    /** A yyyyMMdd travel date, today or later. */
    static LocalDate flightDate(String yyyyMMdd) {
        LocalDate d = parseDate(yyyyMMdd);
        if (d.isBefore(LocalDate.now())) {
            throw new Bad("出发日期不能早于今天");
        }
        return d;
    }

    static String company(String fcom) {
        if (!fcom.isEmpty() && !AIRLINES.containsKey(fcom)) {
            throw new Bad("航空公司代码有误");
        }
        return fcom;
    }

    /** 1..3 for a period, 4 for any. */
    static int period(String ftime) {
        if (ftime.isEmpty()) {
            return 4;
        }
        if (!ftime.matches("[1-4]")) {
            throw new Bad("起飞时段有误");
        }
        return Integer.parseInt(ftime);
    }

    static boolean inPeriod(LocalTime t, int period) {
        int h = t.getHour();
        return switch (period) {
            case 1 -> h < 12;
            case 2 -> h >= 12 && h < 18;
            case 3 -> h >= 18;
            default -> true;
        };
    }

    /** 0 for any class, 1..3 for a class. */
    static int classId(String fben) {
        if (fben.isEmpty()) {
            return 0;
        }
        if (!fben.matches("[0-3]")) {
            throw new Bad("舱位等级有误");
        }
        return Integer.parseInt(fben);
    }

    static int cheapestClass(Flight f) {
        return f.classes().stream().min(Comparator.comparingDouble(c -> CLASS_FACTORS[c])).orElseThrow();
    }

    /** Every sub-journey from one city to another, in data order. */
    static List<Trip> trips(String from, String to) {
        List<Trip> out = new ArrayList<>();
        for (Flight f : FLIGHTS) {
            for (int i = 0; i < f.legs().size(); i++) {
                for (int j = i; j < f.legs().size(); j++) {
                    if (f.legs().get(i).from().equals(from) && f.legs().get(j).to().equals(to)) {
                        out.add(new Trip(f, i, j));
                    }
                }
            }
        }
        return out;
    }

    static int fullFare(Trip t, int cls) {
        return roundTen(t.fare() * CLASS_FACTORS[cls]);
    }

    static int price(Trip t, int cls, LocalDate date) {
        long days = ChronoUnit.DAYS.between(LocalDate.now(), date);
        double f = days >= 30 ? 0.5 : days >= 15 ? 0.65 : days >= 7 ? 0.8 : days >= 3 ? 0.9 : 1.0;
        return roundTen(t.fare() * CLASS_FACTORS[cls] * f);
    }

    static int roundTen(double x) {
        return (int) Math.round(x / 10.0) * 10;
    }

    /** Price over the full fare of the same class, e.g. "8.0折". */
    static String discount(Trip t, int cls, int price) {
        return String.format(Locale.ROOT, "%.1f折", price * 10.0 / fullFare(t, cls));
    }

    /** Compares dotted versions; an empty or malformed version is never older. */
    static boolean older(String version, String than) {
        if (!version.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    static String week(LocalDate d) {
        return "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
    }

    static String hm(LocalTime t) {
        return t.format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    // ------------------------------------------------------------------ XML helpers

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String el(String tag, String text) {
        return "<" + tag + ">" + esc(text) + "</" + tag + ">";
    }

    static String attrs(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append(' ').append(kv[i]).append("=\"").append(esc(kv[i + 1])).append('"');
        }
        return b.toString();
    }

    static String empty(String tag, String... kv) {
        return "<" + tag + attrs(kv) + "/>";
    }

    // ------------------------------------------------------------------ static files

    static String toolPage(String name, Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        String title;
        switch (name) {
            case "bus" -> {
                title = "机场大巴";
                for (City c : CITIES.values()) {
                    b.append("<p>").append(esc(c.airportInfo())).append("<br>咨询电话：")
                            .append(tel(c.phone())).append("</p>\n");
                }
            }
            case "airline" -> {
                title = "航空公司";
                for (Airline a : AIRLINES.values()) {
                    b.append("<p>").append(esc(a.name())).append("<br>订票：").append(tel(a.bookingPhone()))
                            .append(" 客服：").append(tel(a.phone())).append("</p>\n");
                }
            }
            case "hotel" -> {
                title = "酒店预订";
                b.append("<p>酒店预订热线：").append(tel("4000300000")).append("</p>\n");
                for (City c : CITIES.values()) {
                    b.append("<p><a href=\"").append(BASE).append("/tools/hotels.html?city=").append(c.code())
                            .append("\">").append(esc(c.name())).append("酒店</a></p>\n");
                }
            }
            case "hotels" -> {
                title = "酒店列表";
                City c = CITIES.getOrDefault(q.getOrDefault("city", ""), CITIES.get("PEK"));
                int index = List.copyOf(CITIES.values()).indexOf(c) + 1;
                String[] kinds = {"机场宾馆", "市中心酒店", "商务酒店"};
                for (int i = 0; i < kinds.length; i++) {
                    b.append("<p>").append(esc(c.name() + kinds[i])).append("<br>电话：")
                            .append(tel("40003000" + index + i)).append("</p>\n");
                }
            }
            default -> {
                return null;
            }
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1>\n" + b + "<p><a href=\"back:index\">返回首页</a></p></body></html>\n";
    }

    static String tel(String number) {
        return "<a href=\"tel:" + number + "\">" + number + "</a>";
    }

    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final Map<String, Color> COLOURS = Map.of("bus", new Color(0x2E7D32), "airline", new Color(0x1565C0),
            "hotel", new Color(0xEF6C00), "mark", new Color(0xC62828));

    /** A 48x48 solid-colour PNG for a known name, else null. */
    static byte[] image(String name) {
        Color colour = COLOURS.get(name);
        if (colour == null) {
            return null;
        }
        return IMAGES.computeIfAbsent(name, n -> {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) {
                    img.setRGB(x, y, colour.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static byte[] apk;

    static synchronized byte[] apkBytes() {
        if (apk == null) {
            apk = new byte[20480];
            byte[] head = ("PK talvonia " + LATEST_VERSION + " placeholder\n").getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < apk.length; i++) {
                apk[i] = i < head.length ? head[i] : (byte) (i * 31 + 7);
            }
        }
        return apk;
    }

    /** The APK, whole or from a "Range: bytes=start-end" start (end clamped to the last byte). */
    static void sendApk(HttpExchange ex) throws IOException {
        byte[] body = apkBytes();
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range.trim());
        if (m == null || !m.matches()) {
            send(ex, 200, "application/vnd.android.package-archive", body);
            return;
        }
        int last = body.length - 1;
        long start = Long.parseLong(m.group(1));
        long end = Math.min(last, Long.parseLong(m.group(2)));
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        send(ex, 206, "application/vnd.android.package-archive",
                Arrays.copyOfRange(body, (int) start, (int) end + 1));
    }
}
