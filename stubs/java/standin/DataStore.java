// Stand-in for the app's backend server (for tests and local runs): the data it holds in memory,
// loaded from the seed file at start, and the work behind every endpoint. Every save changes this
// data and every read is answered from it. Callers hold the lock (the server synchronizes on it).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class DataStore {

    /** An error answer: the status and the text given as both "Message" and "error_description". */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ------------------------------------------------------------------ records

    static final int ROLE_ADMIN = 1, ROLE_CONTRACTOR = 2;

    static final class User {
        int id;
        String username, password;
        int roleId;
        /** Profile fields, under the names the app uses (USER_FIRST_NAME, USER_CITY, ...). */
        JSONObject p = new JSONObject();
        double lat, lon;
        Set<Integer> favStores = new LinkedHashSet<>();
        LocalDate licenseExpires, vaccinationDate;
        LocalDateTime lastLogin;

        String s(String k) { return Json.str(p, k); }
        String fullName() { return (s("USER_FIRST_NAME") + " " + s("USER_LAST_NAME")).trim(); }
        boolean admin() { return roleId == ROLE_ADMIN; }
    }

    static final class Store {
        int id, retailerId, stateId;
        String name, number, retailerName, address, city, zip, phone, wineManager, type;
        double lat, lon;
    }

    static final class Product {
        int id, custId;
        String name, brand, typeName, distributor, itemNumber, techSheet, varietal;
        boolean active, isNew;
    }

    static final class Event {
        int id, storeId, typeId, sampmId;
        String name, description, special, contractorInstructions, attention, sampleStatus;
        LocalDate date;
        LocalTime start, end;
        LocalDateTime created;
        boolean active = true;
        /** Product id -> assigned to the event's tasting. */
        Map<Integer, Boolean> products = new LinkedHashMap<>();

        LocalDateTime startsAt() { return date.atTime(start); }
        LocalDateTime endsAt() { return end.isBefore(start) ? date.plusDays(1).atTime(end) : date.atTime(end); }
    }

    /** One user's relation to one event. */
    static final class Assignment {
        int id, userId, eventId;
        String status;      // assigned, completed, posted, activebid, skipped, cancelled
        int reviewStatusId; // 0, or 6 (recap error) / 9 (recap in review) for assigned events
        boolean reconfirmed;
        LocalDateTime bidOn;
        String changeNote = "";
    }

    static final class CheckIn {
        int id, userId, storeId, eventId;
        LocalDate date;
        LocalTime in, out;
        boolean samples, iceMixers, parking;
        String inImage = "", outImage = "";
    }

    static final class Feedback {
        int id, prodId;
        Double price;
        Integer opened, sold;
        boolean outOfStock;
        String comments = "", status = "";
    }

    static final class Recap {
        int id, eventId, userId, sampmId;
        Double tasters;
        String sampleStatus = "", comments = "";
        boolean received;
        Map<Integer, Feedback> feedback = new LinkedHashMap<>();
        /** Comment id -> EVENTCD_ID of the ticked comments. */
        Map<Integer, Integer> checked = new LinkedHashMap<>();
    }

    static final class ExpenseLine {
        int id;
        String description = "", billable = "C", fileName = "", path = "";
        Double amount;
        boolean reimbursable = true, systemGenerated;
    }

    static final class Expense {
        int id, eventId, userId, approved;
        String description = "", paid = "No";
        LocalDate date;
        Double total;
        List<ExpenseLine> lines = new ArrayList<>();

        ExpenseLine line(int lineId) {
            for (ExpenseLine l : lines) if (l.id == lineId) return l;
            return null;
        }
    }

    static final class Receipt {
        int id, eventId, userId;
        double amount;
        String type = "Receipt", path = "", fileName = "";
    }

    static final class Document {
        int id, typeId;
        String name, description, fileName, typeName;
    }

    static final class BlackOut {
        int id, userId;
        LocalDate date;
        boolean allDay;
        LocalTime start, end;
        String recordType = "BlackOutDate";
    }

    static final class ButtonStatus {
        int id, eventId, userId;
        boolean reconfirm, products, directions, checkedIn, attachDocs, checkedOut, recap, expense;
    }

    static final class Device {
        int id, userId;
        String deviceId = "", androidId = "";
        JSONObject info = new JSONObject();
    }

    // ------------------------------------------------------------------ formats

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    static final DateTimeFormatter TM = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US);
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm", Locale.US);
    static final DateTimeFormatter AMPM = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US);
    static final DateTimeFormatter MMDDYYYY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

    static String dt(LocalDate d) { return d == null ? "" : DT.format(d.atStartOfDay()); }
    static String dt(LocalDateTime d) { return d == null ? "" : DT.format(d.withNano(0)); }
    static String tm(LocalTime t) { return t == null ? "" : TM.format(t.withNano(0)); }
    static String ampm(LocalTime t) { return t == null ? "" : AMPM.format(t); }
    static String mdy(LocalDate d) { return d == null ? "" : MDY.format(d); }

    private static final Pattern JAVA_DATE = Pattern.compile("^\\w{3} (\\w{3}) (\\d{1,2}) \\d{1,2}:\\d{2}:\\d{2} .*?(\\d{4})$");

    /** Reads the date forms the app sends: M/d/yyyy, yyyy-MM-dd[THH:mm:ss], and java.util.Date.toString(). */
    static LocalDate parseDate(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.isEmpty() || s.equals("null")) return null;
        try {
            if (s.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
                String[] p = s.split("/");
                return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[0]), Integer.parseInt(p[1]));
            }
            if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) return LocalDate.parse(s.substring(0, 10));
            Matcher m = JAVA_DATE.matcher(s);
            if (m.matches()) {
                for (Month mo : Month.values())
                    if (mo.getDisplayName(TextStyle.SHORT, Locale.US).equalsIgnoreCase(m.group(1)))
                        return LocalDate.of(Integer.parseInt(m.group(3)), mo, Integer.parseInt(m.group(2)));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** Reads H:mm, H:mm:ss and hh:mm AM/PM. */
    static LocalTime parseTime(String s) {
        if (s == null) return null;
        s = s.trim().toUpperCase(Locale.ROOT);
        try {
            if (s.matches("\\d{1,2}:\\d{2}")) return LocalTime.parse((s.length() == 4 ? "0" : "") + s, HM);
            if (s.matches("\\d{1,2}:\\d{2}:\\d{2}.*")) return LocalTime.parse((s.indexOf(':') == 1 ? "0" : "") + s.substring(0, s.indexOf(':') == 1 ? 7 : 8), TM);
            if (s.matches("\\d{1,2}:\\d{2} ?[AP]M")) {
                String t = s.replace(" ", "");
                t = (t.indexOf(':') == 1 ? "0" : "") + t;
                return LocalTime.parse(t.substring(0, 5) + " " + t.substring(5), AMPM);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double r = 3958.8, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A whole number from form text; 0 when it is not one. */
    static int intOf(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double round1(double d) { return Math.round(d * 10) / 10.0; }
    static double round2(double d) { return Math.round(d * 100) / 100.0; }

    // ------------------------------------------------------------------ data

    final LocalDate today;
    JSONArray systemParameters, states, countries, eventTypes, markets, basset, recapComments;
    final List<User> users = new ArrayList<>();
    final Map<Integer, Store> stores = new LinkedHashMap<>();
    final Map<Integer, String> customers = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Event> events = new LinkedHashMap<>();
    final List<Assignment> assignments = new ArrayList<>();
    final List<CheckIn> checkIns = new ArrayList<>();
    final List<Recap> recaps = new ArrayList<>();
    final List<Expense> expenses = new ArrayList<>();
    final List<Receipt> receipts = new ArrayList<>();
    final List<Document> documents = new ArrayList<>();
    final List<BlackOut> blackOuts = new ArrayList<>();
    final List<ButtonStatus> buttons = new ArrayList<>();
    final List<Device> devices = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** Uploaded files: "folder/name" (folder in lower case) -> bytes. */
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    private int next(String kind) {
        int n = seq.getOrDefault(kind, 0) + 1;
        seq.put(kind, n);
        return n;
    }

    private void seen(String kind, int id) {
        if (id > seq.getOrDefault(kind, 0)) seq.put(kind, id);
    }

    DataStore(Path seedPath) throws IOException {
        this(seedObject(new String(Files.readAllBytes(seedPath), StandardCharsets.UTF_8), seedPath));
    }

    private static JSONObject seedObject(String text, Path path) {
        Object o = Json.parse(text);
        if (!(o instanceof JSONObject)) throw new IllegalArgumentException("seed file is not a JSON object: " + path);
        return (JSONObject) o;
    }

    DataStore(JSONObject seed) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        today = now.toLocalDate();
        systemParameters = Json.array(seed, "systemParameters");
        states = positional(seed, "states", "STATE_ID");
        countries = positional(seed, "countries", "COUNTRY_ID");
        eventTypes = positional(seed, "eventTypes", "EVENT_TYPE_ID");
        markets = positional(seed, "markets", "MARKET_ID");
        basset = Json.array(seed, "basset");
        recapComments = Json.array(seed, "recapComments");

        JSONArray a = Json.array(seed, "users");
        for (int i = 0; i < a.length(); i++) users.add(loadUser(Json.object(a, i)));

        a = Json.array(seed, "stores");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            Store s = new Store();
            s.id = Json.integer(o, "STORE_ID", 0);
            s.name = Json.str(o, "STORE_NAME");
            s.number = Json.str(o, "STORE_NUMBER");
            s.retailerId = Json.integer(o, "RETAILER_ID", 0);
            s.retailerName = Json.str(o, "RETAILER_NAME");
            s.address = Json.str(o, "STORE_ADDRESS");
            s.city = Json.str(o, "STORE_CITY");
            s.stateId = Json.integer(o, "STATE_ID", 0);
            s.zip = Json.str(o, "STORE_ZIP_CODE");
            s.phone = Json.str(o, "STORE_PHONE_NUMBER");
            s.wineManager = Json.str(o, "STORE_WINE_MANAGER");
            s.type = Json.str(o, "STORE_TYPE");
            s.lat = Json.number(o, "STORE_LATITUDE") == null ? 0 : Json.number(o, "STORE_LATITUDE");
            s.lon = Json.number(o, "STORE_LONGITUDE") == null ? 0 : Json.number(o, "STORE_LONGITUDE");
            stores.put(s.id, s);
        }

        a = Json.array(seed, "customers");
        for (int i = 0; i < a.length(); i++)
            customers.put(Json.integer(Json.object(a, i), "CUST_ID", 0), Json.str(Json.object(a, i), "CUST_NAME"));

        a = Json.array(seed, "products");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            Product p = new Product();
            p.id = Json.integer(o, "PROD_ID", 0);
            p.name = Json.str(o, "PROD_NAME");
            p.custId = Json.integer(o, "CUST_ID", 0);
            p.brand = Json.str(o, "BRAND_NAME");
            p.typeName = Json.str(o, "PROD_TYPE_NAME");
            p.distributor = Json.str(o, "Distributor_Name");
            p.itemNumber = Json.str(o, "PROD_ITEM_NUMBER");
            p.techSheet = Json.str(o, "PROD_TECH_SHEET_PATH");
            p.varietal = Json.str(o, "PD_VARETIAL_NAME");
            p.active = Json.bool(o, "PROD_IS_ACTIVE", true);
            p.isNew = Json.bool(o, "IS_NEW_PRODUCT", false);
            products.put(p.id, p);
        }

        a = Json.array(seed, "events");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            Event e = new Event();
            e.id = Json.integer(o, "EVENT_ID", 0);
            e.name = Json.str(o, "EVENT_NAME");
            e.description = Json.str(o, "EVENT_DESCRIPTION");
            e.storeId = Json.integer(o, "STORE_ID", 0);
            e.typeId = Json.integer(o, "EVENT_TYPE_ID", 1);
            e.special = Json.str(o, "EVENT_SPECIAL_INSTRUCTIONS");
            e.contractorInstructions = Json.str(o, "EVENT_CONTRACTOR_INSTRUCTIONS");
            e.attention = Json.str(o, "EVENT_ATTENTION_COMMENTS");
            e.sampleStatus = Json.str(o, "SAMPLE_STATUS");
            e.sampmId = Json.integer(o, "SAMPM_ID", 0);
            e.active = Json.bool(o, "EVENT_IS_ACTIVE", true);
            if (o.has("nowOffsetMinutes")) {
                // scheduled around the time of loading, kept within today
                JSONArray w = o.optJSONArray("nowOffsetMinutes");
                LocalDateTime from = now.plusMinutes(w.optInt(0, -60)), to = now.plusMinutes(w.optInt(1, 180));
                if (!from.toLocalDate().equals(today)) from = today.atStartOfDay();
                if (!to.toLocalDate().equals(today)) to = today.atTime(23, 59, 59);
                e.date = today;
                e.start = from.toLocalTime().withSecond(0);
                e.end = to.toLocalTime().withSecond(to.getSecond() == 59 ? 59 : 0);
            } else {
                e.date = seedDate(o);
                e.start = parseTime(Json.str(o, "EVENT_START_TIME"));
                e.end = parseTime(Json.str(o, "EVENT_END_TIME"));
                if (e.start == null) e.start = LocalTime.of(12, 0);
                if (e.end == null) e.end = e.start.plusHours(3);
            }
            e.created = today.minusDays(Json.integer(o, "createdDaysAgo", 7)).atTime(9, 0);
            JSONArray pa = Json.array(o, "products");
            for (int j = 0; j < pa.length(); j++) {
                JSONObject po = Json.object(pa, j);
                e.products.put(Json.integer(po, "PROD_ID", 0), Json.bool(po, "PROD_IS_ASSIGNED", false));
            }
            events.put(e.id, e);
        }

        a = Json.array(seed, "userEvents");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            Assignment x = new Assignment();
            x.id = Json.integer(o, "USEREVENTD_ID", 0);
            x.userId = Json.integer(o, "USER_ID", 0);
            x.eventId = Json.integer(o, "EVENT_ID", 0);
            x.status = Json.str(o, "status").toLowerCase(Locale.ROOT);
            x.reviewStatusId = Json.integer(o, "reviewStatusId", 0);
            x.reconfirmed = Json.bool(o, "reconfirmed", false);
            x.changeNote = Json.str(o, "changeNote");
            x.bidOn = today.minusDays(Json.integer(o, "bidDaysAgo", 1)).atTime(10, 0);
            assignments.add(x);
            seen("assignment", x.id);
        }

        a = Json.array(seed, "checkIns");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            CheckIn c = new CheckIn();
            c.id = Json.integer(o, "USERSINOUT_ID", 0);
            c.userId = Json.integer(o, "USER_ID", 0);
            c.eventId = Json.integer(o, "EVENT_ID", 0);
            Event e = events.get(c.eventId);
            c.storeId = Json.integer(o, "STORE_ID", e == null ? 0 : e.storeId);
            c.date = e == null ? seedDate(o) : e.date;
            c.in = parseTime(Json.str(o, "IN_TIME"));
            c.out = parseTime(Json.str(o, "OUT_TIME"));
            c.samples = Json.bool(o, "USERINOUT_IS_SAMPLES", false);
            c.iceMixers = Json.bool(o, "USERINOUT_IS_ICE_MIXERS", false);
            c.parking = Json.bool(o, "USERINOUT_IS_PARKING", false);
            checkIns.add(c);
            seen("checkin", c.id);
        }

        a = Json.array(seed, "recaps");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            Recap r = new Recap();
            r.id = next("recap");
            r.eventId = Json.integer(o, "EVENT_ID", 0);
            r.userId = Json.integer(o, "USER_ID", 0);
            r.tasters = Json.number(o, "TASTERS");
            Event e = events.get(r.eventId);
            r.sampleStatus = o.has("SAMPLE_STATUS") ? Json.str(o, "SAMPLE_STATUS") : (e == null ? "" : e.sampleStatus);
            r.sampmId = e == null ? 0 : e.sampmId;
            r.comments = Json.str(o, "COMMENTS");
            r.received = true;
            JSONArray pa = Json.array(o, "products");
            for (int j = 0; j < pa.length(); j++) {
                JSONObject po = Json.object(pa, j);
                Feedback f = new Feedback();
                f.id = next("feedback");
                f.prodId = Json.integer(po, "PROD_ID", 0);
                f.price = Json.number(po, "PRICE");
                Double d = Json.number(po, "OPENED");
                f.opened = d == null ? null : d.intValue();
                d = Json.number(po, "SOLD");
                f.sold = d == null ? null : d.intValue();
                f.outOfStock = Json.bool(po, "OUT_OF_STOCK", false);
                f.comments = Json.str(po, "COMMENTS");
                f.status = Json.str(po, "STATUS");
                r.feedback.put(f.prodId, f);
            }
            JSONArray ca = Json.array(o, "checkedComments");
            for (int j = 0; j < ca.length(); j++) r.checked.put(ca.optInt(j), next("eventcomment"));
            recaps.add(r);
        }

        a = Json.array(seed, "expenses");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            Expense x = new Expense();
            x.id = Json.integer(o, "EVENT_EXPM_ID", 0);
            x.eventId = Json.integer(o, "EVENT_ID", 0);
            x.userId = Json.integer(o, "USER_ID", 0);
            x.description = Json.str(o, "EVENT_EXPM_DESCRIPTION");
            x.approved = Json.integer(o, "ISAPPROVED", 0);
            x.paid = o.has("ISPaid") ? Json.str(o, "ISPaid") : "No";
            Event e = events.get(x.eventId);
            x.date = e != null ? e.date : seedDate(o);
            x.total = Json.number(o, "EVENT_EXPM_TOTAL_AMOUNT");
            JSONArray la = Json.array(o, "lines");
            for (int j = 0; j < la.length(); j++) {
                JSONObject lo = Json.object(la, j);
                ExpenseLine l = new ExpenseLine();
                l.id = Json.integer(lo, "EVENTEXPD_ID", 0);
                l.description = Json.str(lo, "EVENTEXPD_DESCRIPTION");
                l.amount = Json.number(lo, "EVENTEXPD_AMOUNT");
                if (lo.has("EVENTEXPD_BILLABLE_TYPE")) l.billable = Json.str(lo, "EVENTEXPD_BILLABLE_TYPE");
                l.reimbursable = Json.bool(lo, "EVENTEXPD_IS_REIMBURSABLE", true);
                l.systemGenerated = Json.bool(lo, "EVENTEXPD_SYSTEM_GENERATED", false);
                l.fileName = Json.str(lo, "EVENTEXPD_RECEIPT_FILENAME");
                l.path = Json.str(lo, "EVENTEXPD_RECEIPT_PATH");
                x.lines.add(l);
                seen("expenseline", l.id);
            }
            expenses.add(x);
            seen("expense", x.id);
        }

        a = Json.array(seed, "receipts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            Receipt r = new Receipt();
            r.id = Json.integer(o, "EVENT_RECEIPT_DETAIL_ID", 0);
            r.eventId = Json.integer(o, "EVENT_ID", 0);
            r.userId = Json.integer(o, "USER_ID", 0);
            Double amt = Json.number(o, "EVENT_RECEIPT_AMOUNT");
            r.amount = amt == null ? 0 : amt;
            r.type = Json.str(o, "EVENT_RECEIPT_TYPE");
            r.fileName = Json.str(o, "EVENT_RECEIPT_FILENAME");
            r.path = Json.str(o, "EVENT_RECEIPT_PATH");
            receipts.add(r);
            seen("receipt", r.id);
        }

        a = Json.array(seed, "documents");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            Document d = new Document();
            d.id = Json.integer(o, "DM_ID", 0);
            d.name = Json.str(o, "DM_NAME");
            d.description = Json.str(o, "DM_DESCRIPTION");
            d.fileName = Json.str(o, "DM_FILENAME");
            d.typeId = Json.integer(o, "DM_TYPE_ID", 0);
            d.typeName = Json.str(o, "DOC_TYPE_NAME");
            documents.add(d);
        }

        a = Json.array(seed, "blackOutDates");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = Json.object(a, i);
            BlackOut b = new BlackOut();
            b.id = next("blackout");
            b.userId = Json.integer(o, "USER_ID", 0);
            b.date = seedDate(o);
            b.allDay = Json.bool(o, "ALL_DAY", true);
            b.start = parseTime(Json.str(o, "START_TIME"));
            b.end = parseTime(Json.str(o, "END_TIME"));
            if (b.start == null || b.end == null) b.allDay = true;
            blackOuts.add(b);
        }

        for (User u : users) seen("user", u.id);
        for (Integer id : stores.keySet()) seen("store", id);
        for (Integer id : events.keySet()) seen("event", id);
    }

    /** A date given as "dayOffset" (days from today) or "monthDay" (that day of the current month). */
    private LocalDate seedDate(JSONObject o) {
        if (o.has("monthDay")) return today.withDayOfMonth(Math.min(Json.integer(o, "monthDay", 1), today.lengthOfMonth()));
        return today.plusDays(Json.integer(o, "dayOffset", 0));
    }

    /** A master list whose ids must equal their 1-based positions (the app sends spinner positions as ids). */
    private static JSONArray positional(JSONObject seed, String key, String idKey) {
        JSONArray a = Json.array(seed, key);
        for (int i = 0; i < a.length(); i++)
            if (Json.integer(Json.object(a, i), idKey, -1) != i + 1)
                throw new IllegalArgumentException("seed " + key + "[" + i + "]." + idKey + " must be " + (i + 1));
        return a;
    }

    private User loadUser(JSONObject o) {
        User u = new User();
        u.id = Json.integer(o, "USER_ID", 0);
        u.username = Json.str(o, "USER_USERNAME");
        u.password = Json.str(o, "USER_PASSWORD");
        u.roleId = Json.integer(o, "USER_ROLE_ID", ROLE_CONTRACTOR);
        for (String k : PROFILE_TEXT) if (o.has(k)) Json.put(u.p, k, Json.str(o, k));
        for (String k : PROFILE_NUMBERS) if (o.has(k)) Json.put(u.p, k, Json.number(o, k));
        Json.put(u.p, "USER_OVERRIDE_RADIUS", Json.bool(o, "USER_OVERRIDE_RADIUS", false));
        u.lat = Json.number(o, "USER_LATITUDE") == null ? marketLat(Json.integer(o, "USER_MARKET_ID", 0), true) : Json.number(o, "USER_LATITUDE");
        u.lon = Json.number(o, "USER_LONGITUDE") == null ? marketLat(Json.integer(o, "USER_MARKET_ID", 0), false) : Json.number(o, "USER_LONGITUDE");
        JSONArray fav = Json.array(o, "USER_FAV_STORES");
        for (int i = 0; i < fav.length(); i++) u.favStores.add(fav.optInt(i));
        if (o.has("licenseExpiresDayOffset")) u.licenseExpires = today.plusDays(Json.integer(o, "licenseExpiresDayOffset", 0));
        if (o.has("vaccinationDayOffset")) u.vaccinationDate = today.plusDays(Json.integer(o, "vaccinationDayOffset", 0));
        return u;
    }

    private double marketLat(int marketId, boolean lat) {
        if (marketId < 1 || marketId > markets.length()) return 0;
        Double d = Json.number(Json.object(markets, marketId - 1), lat ? "LATITUDE" : "LONGITUDE");
        return d == null ? 0 : d;
    }

    static final String[] PROFILE_TEXT = {"USER_FIRST_NAME", "USER_LAST_NAME", "USER_EMAIL_ADDRESS", "USER_DESIGNATION",
            "USER_APARTMENT_NUMBER", "USER_ADDRESS", "USER_CITY", "USER_ZIP_CODE", "USER_PHONE_NUMBER",
            "USER_BASSET_CERTIFIED", "USER_BONUS_ELEGIBILE", "USER_NOTES", "USER_ALCHOOL_LICENSE_NUMBER",
            "USER_IS_FULL_VACCINATED", "USER_ALCHOOL_LICENSE_FILENAME", "USER_ALCHOOL_LICENSE_PATH",
            "USER_VACCINATION_CERTIFICATE_FILENAME", "USER_VACCINATION_CERTIFICATE_PATH", "USER_PHOTO_FILENAME", "USER_PHOTO_PATH"};
    static final String[] PROFILE_NUMBERS = {"USER_STATE_ID", "USER_COUNTRY_ID", "USER_EVENT_TYPE_ID", "USER_MARKET_ID",
            "USER_HOURS_RATE", "USER_RADIOUS_VALUE"};

    // ------------------------------------------------------------------ lookups

    User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User userByToken(String authorization) {
        if (authorization == null) return null;
        String t = authorization.trim();
        int sp = t.indexOf(' ');
        if (sp > 0 && t.substring(0, sp).equalsIgnoreCase("bearer")) t = t.substring(sp + 1).trim();
        Integer id = tokens.get(t);
        return id == null ? null : user(id);
    }

    Store store(int id) {
        Store s = stores.get(id);
        if (s != null) return s;
        Store blank = new Store();
        blank.name = blank.number = blank.retailerName = blank.address = blank.city = blank.zip = blank.phone = blank.wineManager = blank.type = "";
        return blank;
    }

    Event event(int id) {
        Event e = events.get(id);
        if (e == null) throw new ApiError(400, "Event not found.");
        return e;
    }

    Assignment assignment(int userId, int eventId) {
        for (Assignment a : assignments) if (a.userId == userId && a.eventId == eventId && !a.status.equals("cancelled")) return a;
        return null;
    }

    /** The caller's relation to the event; an administrator sees the event through its assigned contractor. */
    Assignment access(User u, Event e) {
        Assignment a = assignment(u.id, e.id);
        if (a != null) return a;
        if (u.admin()) {
            for (Assignment x : assignments)
                if (x.eventId == e.id && (x.status.equals("assigned") || x.status.equals("completed"))) return x;
            return null;
        }
        throw new ApiError(400, "Event not found.");
    }

    /** As access, and a contractor also sees an event cancelled for them (the "Cancel Event" message opens it). */
    Assignment viewer(User u, Event e) {
        for (Assignment x : assignments) if (x.userId == u.id && x.eventId == e.id && x.status.equals("cancelled")) return x;
        return access(u, e);
    }

    /** The contractor a request is about: the caller, or for an administrator the id the request names. */
    int subject(User u, int requested) {
        return u.admin() && requested > 0 && user(requested) != null ? requested : u.id;
    }

    List<Assignment> userAssignments(int userId, String... statuses) {
        List<Assignment> out = new ArrayList<>();
        for (Assignment a : assignments) {
            if (a.userId != userId || !events.containsKey(a.eventId)) continue;
            for (String s : statuses) if (a.status.equals(s)) { out.add(a); break; }
        }
        out.sort(Comparator.comparing((Assignment a) -> events.get(a.eventId).startsAt()));
        return out;
    }

    static int statusId(Assignment a) {
        if (a == null) return 0;
        switch (a.status) {
            case "assigned": return a.reviewStatusId != 0 ? a.reviewStatusId : 1;
            case "completed": return 2;
            case "posted": return 3;
            case "activebid": return 4;
            case "skipped": return 5;
            case "cancelled": return 7;
            default: return 0;
        }
    }

    static String statusName(int id) {
        switch (id) {
            case 1: return "Upcoming";
            case 2: return "Completed";
            case 3: return "Bid On";
            case 4: return "Active Bid";
            case 5: return "Skipped";
            case 6: return "Recap Error";
            case 7: return "Cancelled";
            case 9: return "Ready For Review";
            default: return "";
        }
    }

    String typeName(int typeId) {
        return typeId >= 1 && typeId <= eventTypes.length() ? Json.str(Json.object(eventTypes, typeId - 1), "EVENT_TYPE_NAME") : "";
    }

    String stateAbbr(int stateId) {
        return stateId >= 1 && stateId <= states.length() ? Json.str(Json.object(states, stateId - 1), "STATE_ABBREVIATION") : "";
    }

    String cityStateZip(Store s) {
        return (s.city + ", " + stateAbbr(s.stateId) + " " + s.zip).trim();
    }

    Recap recap(int eventId, int userId) {
        for (Recap r : recaps) if (r.eventId == eventId && r.userId == userId) return r;
        return null;
    }

    CheckIn openCheckIn(int userId, int eventId) {
        for (CheckIn c : checkIns) if (c.userId == userId && c.eventId == eventId && c.out == null) return c;
        return null;
    }

    /** Products of the event's tasting: the assigned ones, or all when none is assigned. */
    List<Product> tastingProducts(Event e) {
        List<Product> assigned = new ArrayList<>(), all = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> p : e.products.entrySet()) {
            Product pr = products.get(p.getKey());
            if (pr == null) continue;
            all.add(pr);
            if (p.getValue()) assigned.add(pr);
        }
        return assigned.isEmpty() ? all : assigned;
    }

    String productNames(Event e, boolean onlyNew) {
        List<String> names = new ArrayList<>();
        for (Product p : tastingProducts(e)) if (!onlyNew || p.isNew) names.add(p.name);
        return String.join(", ", names);
    }

    String customerNames(Event e) {
        Set<String> names = new LinkedHashSet<>();
        for (Product p : tastingProducts(e)) if (customers.containsKey(p.custId)) names.add(customers.get(p.custId));
        return String.join(", ", names);
    }

    String recapReceived(Event e, Assignment a) {
        if (a == null) return "Assigned";
        Recap r = recap(e.id, a.userId);
        if (r != null && r.received) return "Yes";
        if (a.status.equals("completed")) return "Yes";
        return LocalDateTime.now().isBefore(e.startsAt()) ? "Assigned" : "No";
    }

    double distanceFromHome(User u, Store s) {
        if (u == null || (u.lat == 0 && u.lon == 0)) return 0;
        return round1(miles(u.lat, u.lon, s.lat, s.lon));
    }

    // ------------------------------------------------------------------ rows

    JSONObject eventRow(Event e, Assignment a) {
        Store s = store(e.storeId);
        int uid = a == null ? 0 : a.userId;
        int st = statusId(a);
        return Json.obj(
                "EVENT_ID", e.id, "EVENT_STATUS_ID", st, "EVENT_STATUS_NAME", statusName(st),
                "EVENT_LOCATION_ID", e.storeId, "EVENT_NAME", e.name, "EVENT_DESCRIPTION", e.description,
                "EVENT_CONTRACTOR_ID", uid, "EVENT_DATE", dt(e.date),
                "EVENT_START_TIME", tm(e.start), "EVENT_END_TIME", tm(e.end),
                "EVENT_LOCATION_NAME", s.name, "EVENT_LOCATION_TYPE", s.type, "LOCATION_ADDRESS", s.address,
                "LOCATION_CITY_STATE_ZIP", cityStateZip(s), "EVENT_RETAILER", s.retailerName, "EVENT_RETAILER_ID", s.retailerId,
                "EVENT_PRODUCT", productNames(e, false), "EVENT_PRODUCT_NEW", productNames(e, true),
                "EVENT_CUSTOMER", customerNames(e), "EVENT_IS_ACTIVE", e.active, "EVENT_TYPE_NAME", typeName(e.typeId),
                "EVENT_IS_CHECKED_IN", uid != 0 && openCheckIn(uid, e.id) != null,
                "EVENT_IS_RECONFIRMED", a != null && a.reconfirmed,
                "EVENT_RECAP_RECEIVED", recapReceived(e, a),
                "EVENT_SPECIAL_INSTRUCTIONS", e.special, "EVENT_CONTRACTOR_INSTRUCTIONS", e.contractorInstructions,
                "EVENT_ATTENTION_COMMENTS", e.attention, "SAMPLE_STATUS", e.sampleStatus,
                "WINE_MANAGER", s.wineManager, "LOCATION_WINE_MANAGER", s.wineManager, "LOCATION_PHONE", s.phone);
    }

    JSONObject eventStoreRow(Event e, Assignment a) {
        Store s = store(e.storeId);
        return Json.obj("EVENT_ID", e.id, "EVENT_NAME", e.name, "EVENT_LOCATION_TYPE", s.type,
                "EVENT_RETAILER_ID", s.retailerId, "EVENT_LOCATION_ID", e.storeId, "EVENT_LOCATION_NAME", s.name,
                "EVENT_RETAILER", s.retailerName, "EVENT_USER_ID", a == null ? 0 : a.userId,
                "STORE_LATITUDE", stores.containsKey(e.storeId) ? s.lat : null,
                "STORE_LONGITUDE", stores.containsKey(e.storeId) ? s.lon : null);
    }

    JSONObject checkInRow(CheckIn c) {
        return Json.obj("USERSINOUT_ID", c.id, "USERINOUT_EVENT_ID", c.eventId, "USERSINOUT_USER_ID", c.userId,
                "USERSINOUT_STORE_ID", c.storeId, "USERINOUT_IS_SAMPLES", c.samples, "USERINOUT_IS_ICE_MIXERS", c.iceMixers,
                "USERINOUT_IS_PARKING", c.parking, "USERSINOUT_IN_TIME", tm(c.in), "USERSINOUT_OUT_TIME", tm(c.out),
                "USERSINOUT_DATE", dt(c.date));
    }

    JSONObject storeDistanceRow(Store s, double d, double lat, double lon) {
        return Json.obj("STORE_ID", s.id, "STORE_NAME", s.name, "USERDIST_VALUE", round2(d),
                "STORE_LATITUDE", s.lat, "STORE_LONGITUDE", s.lon, "LOCATION_LATITUDE", lat, "LOCATION_LONGITUDE", lon);
    }

    JSONObject expenseRow(Expense x) {
        Event e = events.get(x.eventId);
        return Json.obj("EVENT_EXPM_ID", x.id, "EVENT_EXPM_DESCRIPTION", x.description,
                "EVENT_NAME", e == null ? "" : e.name, "EVENT_EXPM_EVENT_ID", x.eventId, "EVENT_EXPM_CONTRACTOR_ID", x.userId,
                "EVENT_EXPM_DATE", dt(x.date), "EVENT_DATE", dt(e == null ? x.date : e.date),
                "EVENT_EXPM_TOTAL_AMOUNT", x.total,
                "EVENT_START_TIME", e == null ? "00:00:00" : tm(e.start), "EVENT_END_TIME", e == null ? "00:00:00" : tm(e.end),
                "ISAPPROVED", x.approved, "ISPaid", x.paid);
    }

    JSONObject expenseLineRow(Expense x, ExpenseLine l) {
        return Json.obj("EVENTEXPD_ID", l.id, "EVENTEXPD_DESCRIPTION", l.description, "EVENTEXPD_EVENT_EXPM_ID", x.id,
                "EVENTEXPD_BILLABLE_TYPE", l.billable, "EVENTEXPD_AMOUNT", l.amount, "EVENTEXPD_TEMP_ID", 1,
                "EVENTEXPD_RECEIPT_FILENAME", l.fileName, "EVENTEXPD_RECEIPT_PATH", l.path,
                "EVENTEXPD_IS_REIMBURSABLE", l.reimbursable, "EVENTEXPD_SYSTEM_GENERATED", l.systemGenerated);
    }

    /** The three expense parts that ExpensesDetailsData and EventRecapData answer with. */
    void putExpenseDetails(JSONObject out, Expense x, int ownerId, int eventId) {
        JSONArray lines = new JSONArray();
        if (x != null) for (ExpenseLine l : x.lines) lines.put(expenseLineRow(x, l));
        JSONArray evs = new JSONArray();
        Set<Integer> listed = new LinkedHashSet<>();
        List<Assignment> mine = userAssignments(ownerId, "assigned", "completed");
        for (Assignment a : mine) listed.add(a.eventId);
        int forEvent = x != null ? x.eventId : eventId;
        if (forEvent != 0 && events.containsKey(forEvent)) listed.add(forEvent);
        for (int id : listed) {
            Event e = events.get(id);
            evs.put(Json.obj("EVENT_ID", e.id, "EventStoreName", e.name + " - " + store(e.storeId).name,
                    "EVENT_NAME", e.name, "EVENT_START_TIME", tm(e.start), "EVENT_END_TIME", tm(e.end), "EVENT_DATE", dt(e.date)));
        }
        JSONObject master;
        if (x != null) {
            master = expenseRow(x);
        } else {
            Event e = events.get(eventId);
            master = Json.obj("EVENT_EXPM_ID", 0, "EVENT_EXPM_DESCRIPTION", "", "EVENT_NAME", e == null ? "" : e.name,
                    "EVENT_EXPM_EVENT_ID", e == null ? 0 : eventId, "EVENT_EXPM_CONTRACTOR_ID", ownerId,
                    "EVENT_EXPM_DATE", dt(today), "EVENT_DATE", dt(e == null ? today : e.date), "EVENT_EXPM_TOTAL_AMOUNT", null,
                    "EVENT_START_TIME", e == null ? "00:00:00" : tm(e.start), "EVENT_END_TIME", e == null ? "00:00:00" : tm(e.end),
                    "ISAPPROVED", 0, "ISPaid", "No");
        }
        Json.put(out, "ExpenseDetailsList", lines);
        Json.put(out, "ExpenseEventsList", evs);
        Json.put(out, "ExpensesDetails", master);
    }

    JSONObject mastersInto(JSONObject out) {
        Json.put(out, "StatesData", states);
        Json.put(out, "CountriesData", countries);
        Json.put(out, "EventTypesData", eventTypes);
        JSONArray m = new JSONArray();
        for (int i = 0; i < markets.length(); i++) {
            JSONObject o = Json.object(markets, i);
            m.put(Json.obj("MARKET_ID", Json.integer(o, "MARKET_ID", i + 1), "MARKET_NAME", Json.str(o, "MARKET_NAME")));
        }
        Json.put(out, "MarketsData", m);
        Json.put(out, "BasssetData", basset);
        JSONArray s = new JSONArray();
        for (Store st : stores.values()) s.put(Json.obj("STORE_ID", st.id, "STORE_NAME", st.name));
        Json.put(out, "StoresData", s);
        return out;
    }

    // ================================================================== endpoints

    // ---- login

    JSONObject token(Request r) {
        String grant = r.field("grant_type");
        if (!grant.equals("password"))
            throw new TokenError("unsupported_grant_type", "The grant type must be password.");
        String name = r.field("username").trim(), pass = r.field("password");
        User u = null;
        for (User x : users) if (x.username.equalsIgnoreCase(name)) u = x;
        if (u == null || !u.password.equals(pass))
            throw new TokenError("invalid_grant", "The user name or password is incorrect.");
        String deviceId = r.field("DEVICE_ID"), androidId = r.field("DEVICE_ANDROID_ID");
        Device d = null;
        for (Device x : devices) if (x.userId == u.id && !deviceId.isEmpty() && x.deviceId.equals(deviceId)) d = x;
        if (d == null) {
            d = new Device();
            d.id = next("device");
            d.userId = u.id;
            d.deviceId = deviceId;
            devices.add(d);
        }
        d.androidId = androidId;
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        u.lastLogin = LocalDateTime.now().withNano(0);
        return Json.obj("access_token", token, "token_type", "bearer", "expires_in", 86399,
                "user_name", u.username, "user_id", u.id, "device_id", d.id);
    }

    /** A failed token request: status 400 with an OAuth error body. */
    static final class TokenError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String error;

        TokenError(String error, String description) {
            super(description);
            this.error = error;
        }
    }

    JSONObject updateDeviceId(Request r) {
        JSONObject b = r.obj();
        int id = Json.integer(b, "USERDEVICE_ID", 0);
        Device d = null;
        for (Device x : devices) if (x.id == id && x.userId == r.user.id) d = x;
        if (d == null) {
            d = new Device();
            d.id = next("device");
            d.userId = r.user.id;
            devices.add(d);
        }
        if (!Json.str(b, "USERDEVICE_DEVICE_ID").isEmpty()) d.deviceId = Json.str(b, "USERDEVICE_DEVICE_ID");
        if (!Json.str(b, "USERDEVICE_DEVICE_ANDROID_ID").isEmpty()) d.androidId = Json.str(b, "USERDEVICE_DEVICE_ANDROID_ID");
        for (java.util.Iterator<String> it = b.keys(); it.hasNext(); ) {
            String k = it.next();
            Json.put(d.info, k, b.opt(k));
        }
        return Json.obj("USERDEVICE_ID", d.id, "Message", "Device Updated Successfully");
    }

    JSONObject appPhoneNumberData(Request r) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < systemParameters.length(); i++) {
            JSONObject o = Json.object(systemParameters, i);
            if (!Json.str(o, "SYSP_PARAMETER_NAME").toUpperCase(Locale.ROOT).contains("PHONE")) continue;
            out.put(Json.obj("SYS_PARAMETER_ID", Json.integer(o, "SYS_PARAMETER_ID", 0), "SYSP_PARAMETER_NAME", Json.str(o, "SYSP_PARAMETER_NAME"),
                    "SYSP_PARAMETER_VALUE", Json.str(o, "SYSP_PARAMETER_VALUE"), "SYSP_PARAMETER_DESCRIPTION", Json.str(o, "SYSP_PARAMETER_DESCRIPTION")));
        }
        return Json.obj("AppPhoneNumberData", out);
    }

    JSONObject signUpMastersData(Request r) {
        return mastersInto(new JSONObject());
    }

    // ---- contractors and profile

    JSONObject saveContractorData(Request r) {
        if (!r.user.admin()) throw new ApiError(401, "Authorization has been denied for this request.");
        JSONObject b = r.obj();
        String name = Json.str(b, "USER_USERNAME").trim();
        if (name.isEmpty()) return Json.obj("UserID", 0, "Message", "User name is required.");
        if (Json.str(b, "USER_PASSWORD").isEmpty()) return Json.obj("UserID", 0, "Message", "Password is required.");
        for (User x : users)
            if (x.username.equalsIgnoreCase(name)) return Json.obj("UserID", 0, "Message", "User name already exists.");
        User u = new User();
        u.id = next("user");
        u.username = name;
        u.password = Json.str(b, "USER_PASSWORD");
        u.roleId = ROLE_CONTRACTOR;
        Json.put(u.p, "USER_DESIGNATION", "Brand Ambassador");
        Json.put(u.p, "USER_BONUS_ELEGIBILE", "N");
        Json.put(u.p, "USER_OVERRIDE_RADIUS", false);
        applyProfile(u, b);
        if (Json.str(u.p, "USER_EMAIL_ADDRESS").isEmpty()) Json.put(u.p, "USER_EMAIL_ADDRESS", name);
        u.lat = marketLat(Json.integer(u.p, "USER_MARKET_ID", 0), true);
        u.lon = marketLat(Json.integer(u.p, "USER_MARKET_ID", 0), false);
        users.add(u);
        return Json.obj("UserID", u.id, "Message", "Contractor Saved Successfully");
    }

    JSONObject updateContractorData(Request r) {
        JSONObject b = r.obj();
        User u = r.user;
        if (!Json.str(b, "USER_PASSWORD").isEmpty()) u.password = Json.str(b, "USER_PASSWORD");
        applyProfile(u, b);
        return Json.obj("UserID", u.id, "Message", "Contractor Updated Successfully");
    }

    /** Copies the sign-up/profile form fields; spinner positions are master ids. */
    private void applyProfile(User u, JSONObject b) {
        String[][] text = {{"USER_FIRST_NAME"}, {"USER_LAST_NAME"}, {"USER_EMAIL_ADDRESS"}, {"USER_APARTMENT_NUMBER"},
                {"USER_ADDRESS"}, {"USER_CITY"}, {"USER_ZIP_CODE"}, {"USER_PHONE_NUMBER"}, {"USER_BASSET_CERTIFIED"},
                {"USER_ALCHOOL_LICENSE_NUMBER"}, {"USER_IS_FULL_VACCINATED"}};
        for (String[] k : text) if (b.has(k[0])) Json.put(u.p, k[0], Json.str(b, k[0]));
        if (!Json.str(b, "USER_NOTES").isEmpty()) Json.put(u.p, "USER_NOTES", Json.str(b, "USER_NOTES"));
        setMaster(u, b, "USER_STATE", "USER_STATE_ID", states.length());
        setMaster(u, b, "USER_COUNTRY", "USER_COUNTRY_ID", countries.length());
        setMaster(u, b, "USER_EVENT_TYPE", "USER_EVENT_TYPE_ID", eventTypes.length());
        setMaster(u, b, "USER_MARKET_ID", "USER_MARKET_ID", markets.length());
        if (Json.number(b, "USER_HOURS_RATE") != null) Json.put(u.p, "USER_HOURS_RATE", Json.number(b, "USER_HOURS_RATE"));
        if (Json.number(b, "USER_RADIOUS_VALUE") != null) Json.put(u.p, "USER_RADIOUS_VALUE", Json.number(b, "USER_RADIOUS_VALUE"));
        if (b.has("USER_ALCHOOL_LICENSE_EXPIRATION_DATE")) u.licenseExpires = parseDate(Json.str(b, "USER_ALCHOOL_LICENSE_EXPIRATION_DATE"));
        if (b.has("USER_VACCINATION_DATE")) u.vaccinationDate = parseDate(Json.str(b, "USER_VACCINATION_DATE"));
        String fav = Json.str(b, "USER_FAV_STORES").trim();
        if (!fav.isEmpty()) {
            u.favStores.clear();
            for (String s : fav.split(",")) {
                try {
                    int id = Integer.parseInt(s.trim());
                    if (stores.containsKey(id)) u.favStores.add(id);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    private static void setMaster(User u, JSONObject b, String in, String out, int count) {
        if (!b.has(in)) return;
        int v = Json.integer(b, in, 0);
        Json.put(u.p, out, v < 0 || v > count ? 0 : v);
    }

    static String vaccinated(String v) {
        String l = v.toLowerCase(Locale.ROOT);
        if (l.equals("yes")) return "Yes";
        if (l.equals("no")) return "No";
        if (l.equals("notprefer")) return "NotPrefer";
        return v;
    }

    JSONObject profileRow(User u) {
        Device last = null;
        for (Device d : devices) if (d.userId == u.id) last = d;
        return Json.obj("USER_ID", u.id, "USER_USERNAME", u.username, "USER_PASSWORD", u.password,
                "USER_FIRST_NAME", u.s("USER_FIRST_NAME"), "USER_LAST_NAME", u.s("USER_LAST_NAME"),
                "USER_EMAIL_ADDRESS", u.s("USER_EMAIL_ADDRESS"), "USER_DESIGNATION", u.s("USER_DESIGNATION"),
                "USER_ROLE_ID", u.roleId, "USER_ROLE_NAME", u.admin() ? "Administrator" : "Contractor", "USER_IS_ACTIVE", true,
                "USER_APARTMENT_NUMBER", u.s("USER_APARTMENT_NUMBER"), "USER_ADDRESS", u.s("USER_ADDRESS"),
                "USER_CITY", u.s("USER_CITY"), "USER_ZIP_CODE", u.s("USER_ZIP_CODE"), "USER_PHONE_NUMBER", u.s("USER_PHONE_NUMBER"),
                "USER_NAME", u.fullName(), "USER_OVERRIDE_RADIUS", Json.bool(u.p, "USER_OVERRIDE_RADIUS", false),
                "USER_HOURS_RATE", num(u, "USER_HOURS_RATE"),
                "USER_BASSET_CERTIFIED", u.s("USER_BASSET_CERTIFIED").isEmpty() ? "N" : u.s("USER_BASSET_CERTIFIED"),
                "USER_BONUS_ELEGIBILE", u.s("USER_BONUS_ELEGIBILE"), "USER_RADIOUS_VALUE", num(u, "USER_RADIOUS_VALUE"),
                "USER_MARKET_ID", Json.integer(u.p, "USER_MARKET_ID", 0), "USER_NOTES", u.s("USER_NOTES"),
                "USER_ALCHOOL_LICENSE_FILENAME", u.s("USER_ALCHOOL_LICENSE_FILENAME"), "USER_ALCHOOL_LICENSE_PATH", u.s("USER_ALCHOOL_LICENSE_PATH"),
                "USER_ALCHOOL_LICENSE_NUMBER", u.s("USER_ALCHOOL_LICENSE_NUMBER"),
                "USER_ALCHOOL_LICENSE_EXPIRATION_DATE", dt(u.licenseExpires),
                "USER_ALCHOOL_LICENSE_EXPIRATION_DATE_STRING", mdy(u.licenseExpires),
                "USER_IS_FULL_VACCINATED", vaccinated(u.s("USER_IS_FULL_VACCINATED")),
                "USER_VACCINATION_DATE", dt(u.vaccinationDate), "USER_VACCINATION_DATE_STRING", mdy(u.vaccinationDate),
                "USER_DEVICE_ID", last == null ? "" : last.deviceId,
                "USER_VACCINATION_CERTIFICATE_FILENAME", u.s("USER_VACCINATION_CERTIFICATE_FILENAME"),
                "USER_VACCINATION_CERTIFICATE_PATH", u.s("USER_VACCINATION_CERTIFICATE_PATH"),
                "USER_PHOTO_FILENAME", u.s("USER_PHOTO_FILENAME"), "USER_PHOTO_PATH", u.s("USER_PHOTO_PATH"),
                "USER_STATE_ID", Json.integer(u.p, "USER_STATE_ID", 0), "USER_COUNTRY_ID", Json.integer(u.p, "USER_COUNTRY_ID", 0),
                "USER_EVENT_TYPE_ID", Json.integer(u.p, "USER_EVENT_TYPE_ID", 0));
    }

    private static double num(User u, String k) {
        Double d = Json.number(u.p, k);
        return d == null ? 0 : d;
    }

    JSONObject userProfileData(Request r) {
        JSONObject out = Json.obj("ProfileData", new JSONArray().put(profileRow(r.user)));
        return mastersInto(out);
    }

    JSONObject saveUserImageDetails(Request r) {
        int id = intOf(r.field("SIGN_UP_USER_ID"));
        User u = id == 0 ? r.user : user(id);
        if (u == null) throw new ApiError(400, "User not found.");
        if (u != r.user && !r.user.admin()) throw new ApiError(401, "Authorization has been denied for this request.");
        Request.Upload f = r.file("file");
        if (f == null || f.data.length == 0) throw new ApiError(400, "No file was uploaded.");
        String type = r.field("ImageType");
        String folder, fileKey, pathKey;
        switch (type.toLowerCase(Locale.ROOT)) {
            case "license": folder = "AlchoholLicense"; fileKey = "USER_ALCHOOL_LICENSE_FILENAME"; pathKey = "USER_ALCHOOL_LICENSE_PATH"; break;
            case "vaccination": folder = "Vaccination"; fileKey = "USER_VACCINATION_CERTIFICATE_FILENAME"; pathKey = "USER_VACCINATION_CERTIFICATE_PATH"; break;
            case "selfie": folder = "Selfie"; fileKey = "USER_PHOTO_FILENAME"; pathKey = "USER_PHOTO_PATH"; break;
            default: throw new ApiError(400, "ImageType must be License, Vaccination or Selfie.");
        }
        String original = baseName(f.fileName);
        String stored = "U" + u.id + "_" + type + "_" + next("upload") + "_" + safeName(original);
        saveFile(folder, stored, f.data);
        Json.put(u.p, fileKey, original);
        Json.put(u.p, pathKey, stored);
        return Json.obj("Message", "Image Saved Successfully", "FILE_NAME", stored);
    }

    JSONObject userData(Request r) {
        return Json.obj("UserDetailsData", new JSONArray().put(userSummary(r.user)));
    }

    JSONObject userSummary(User u) {
        return Json.obj("USER_ID", u.id, "USER_USERNAME", u.username, "USER_FIRST_NAME", u.s("USER_FIRST_NAME"),
                "USER_LAST_NAME", u.s("USER_LAST_NAME"), "USER_EMAIL_ADDRESS", u.s("USER_EMAIL_ADDRESS"),
                "USER_ROLE_NAME", u.admin() ? "Administrator" : "Contractor",
                "USER_OVERRIDE_RADIUS", Json.bool(u.p, "USER_OVERRIDE_RADIUS", false),
                "USER_RADIOUS_VALUE", Json.number(u.p, "USER_RADIOUS_VALUE"));
    }

    JSONObject saveUserRadiusData(Request r) {
        JSONObject b = r.obj();
        User u = user(subject(r.user, Json.integer(b, "USER_ID", 0)));
        Double v = Json.number(b, "USER_RADIOUS_VALUE");
        if (v == null || v < 0) throw new ApiError(400, "Please enter a valid radius value.");
        Json.put(u.p, "USER_RADIOUS_VALUE", v);
        return Json.obj("Message", "User Radius Saved Successfully");
    }

    // ---- dashboard and lists

    List<Assignment> completedThisMonth(int userId) {
        List<Assignment> out = new ArrayList<>();
        for (Assignment a : userAssignments(userId, "completed")) {
            LocalDate d = events.get(a.eventId).date;
            if (!d.isBefore(today.withDayOfMonth(1)) && !d.isAfter(LocalDate.now())) out.add(a);
        }
        return out;
    }

    List<BlackOut> upcomingBlackOuts(int userId) {
        List<BlackOut> out = new ArrayList<>();
        for (BlackOut b : blackOuts) if (b.userId == userId && !b.date.isBefore(LocalDate.now())) out.add(b);
        out.sort(Comparator.comparing((BlackOut b) -> b.date));
        return out;
    }

    JSONObject appDashBoardData(Request r) {
        int uid = r.user.id;
        Object[][] rows = {
                {"UpComing", assignedList(uid).size(), "Events"},
                {"Completed", completedThisMonth(uid).size(), "Events"},
                {"ActiveBids", userAssignments(uid, "activebid").size(), "Events"},
                {"BidOnEvents", userAssignments(uid, "posted").size(), "Events"},
                {"FavoriteStores", r.user.favStores.size(), "Stores"},
                {"SkippedEvents", userAssignments(uid, "skipped").size(), "Events"},
                {"BlackOutDates", upcomingBlackOuts(uid).size(), "Dates"}};
        JSONArray a = new JSONArray();
        for (int i = 0; i < rows.length; i++)
            a.put(Json.obj("DASH_ID", i + 1, "DASH_DESCRIPTION", rows[i][0], "DASH_VALUE", rows[i][1], "DASH_TYPE", rows[i][2]));
        return Json.obj("DashBoardSummaryData", a);
    }

    /** What the upcoming list (EventDataFiltered, status 1) holds. */
    List<Assignment> assignedList(int userId) {
        List<Assignment> out = new ArrayList<>();
        for (Assignment a : userAssignments(userId, "assigned")) if (statusId(a) == 1) out.add(a);
        return out;
    }

    JSONObject nextEventData(Request r) {
        LocalDateTime now = LocalDateTime.now();
        JSONArray out = new JSONArray();
        for (Assignment a : userAssignments(r.user.id, "assigned")) {
            Event e = events.get(a.eventId);
            if (e.endsAt().isBefore(now)) continue;
            JSONObject row = eventRow(e, a);
            Json.put(row, "EVENT_START_TIME_STRING", ampm(e.start));
            Json.put(row, "EVENT_END_TIME_STRING", ampm(e.end));
            Json.put(row, "EVENT_DATE_STRING", MMDDYYYY.format(e.date));
            Json.put(row, "EVENT_CHECK_IN_TIME_TRING", ampm(e.start.minusMinutes(15)));
            out.put(row);
            break;
        }
        return Json.obj("NextEventData", out);
    }

    JSONObject eventDataFiltered(Request r) {
        JSONObject b = r.obj();
        int status = Json.integer(b, "EVENT_STATUS_ID", 1);
        LocalDate from = parseDate(Json.str(b, "FromDate")), to = parseDate(Json.str(b, "ToDate"));
        List<Assignment> list = new ArrayList<>();
        for (Assignment a : userAssignments(r.user.id, "assigned", "completed", "posted", "activebid", "skipped")) {
            if (statusId(a) != status) continue;
            LocalDate d = events.get(a.eventId).date;
            if (from != null && d.isBefore(from)) continue;
            if (to != null && d.isAfter(to)) continue;
            list.add(a);
        }
        if (status == 2) java.util.Collections.reverse(list);
        JSONArray ev = new JSONArray(), st = new JSONArray();
        for (Assignment a : list) {
            Event e = events.get(a.eventId);
            ev.put(eventRow(e, a));
            st.put(eventStoreRow(e, a));
        }
        return Json.obj("EventsData", ev, "EventStoresData", st);
    }

    JSONObject eventDetailsData(Request r) {
        JSONObject b = r.obj();
        Event e = event(Json.integer(b, "EVENT_ID", 0));
        Assignment a = viewer(r.user, e);
        JSONArray ev = new JSONArray(), st = new JSONArray(), pr = new JSONArray();
        ev.put(eventRow(e, a));
        st.put(eventStoreRow(e, a));
        int uid = a == null ? r.user.id : a.userId;
        for (CheckIn c : checkIns) {
            if (c.userId != uid || c.out != null || c.eventId == e.id || !events.containsKey(c.eventId)) continue;
            Event other = events.get(c.eventId);
            Assignment oa = assignment(uid, other.id);
            ev.put(eventRow(other, oa));
            st.put(eventStoreRow(other, oa));
        }
        for (Map.Entry<Integer, Boolean> p : e.products.entrySet()) {
            Product pd = products.get(p.getKey());
            if (pd == null) continue;
            pr.put(Json.obj("PROD_ID", pd.id, "PROD_NAME", pd.name, "PROD_IS_ASSIGNED", p.getValue(),
                    "CUST_ID", pd.custId, "CUST_NAME", customers.getOrDefault(pd.custId, "")));
        }
        return Json.obj("EventsData", ev, "EventProductsData", pr, "EventStoresData", st);
    }

    JSONObject saveEventProductsData(Request r) {
        JSONObject b = r.obj();
        Event e = event(Json.integer(b, "EVENT_ID", 0));
        access(r.user, e);
        JSONArray list = Json.array(b, "ListProductsData");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = Json.object(list, i);
            int id = Json.integer(p, "PROD_ID", 0);
            if (products.containsKey(id)) e.products.put(id, Json.bool(p, "PROD_IS_ASSIGNED", false));
        }
        return Json.obj("Message", "Products Saved Successfully");
    }

    JSONObject eventProductsData(Request r) {
        JSONObject b = r.obj();
        Event e = event(Json.integer(b, "EVENT_ID", 0));
        access(r.user, e);
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, Boolean> p : e.products.entrySet()) {
            Product pd = products.get(p.getKey());
            if (pd == null) continue;
            out.put(Json.obj("PROD_ID", pd.id, "PROD_NAME", pd.name, "PROD_TECH_SHEET_PATH", pd.techSheet,
                    "PROD_IS_ACTIVE", pd.active, "PROD_IS_ASSIGNED", p.getValue(), "CUST_ID", pd.custId,
                    "CUST_NAME", customers.getOrDefault(pd.custId, ""), "BRAND_NAME", pd.brand, "PROD_TYPE_NAME", pd.typeName,
                    "Distributor_Name", pd.distributor, "PROD_ITEM_NUMBER", pd.itemNumber, "PD_VARETIAL_NAME", pd.varietal));
        }
        return Json.obj("ProductsData", out);
    }

    JSONObject saveEventReconfirmedData(Request r) {
        JSONObject b = r.obj();
        Event e = event(Json.integer(b, "EVENT_ID", 0));
        Assignment a = access(r.user, e);
        if (a == null || !a.status.equals("assigned")) throw new ApiError(400, "Only an assigned event can be reconfirmed.");
        a.reconfirmed = Json.bool(b, "IS_RECONFIRMED", true);
        return Json.obj("Message", "Event Reconfirmed Successfully");
    }

    // ---- stores and check-in

    double radius(User u) {
        Double d = Json.number(u.p, "USER_RADIOUS_VALUE");
        return d == null || d <= 0 ? 1.0 : d;
    }

    JSONObject storeDistanceData(Request r) {
        JSONObject b = r.obj();
        double lat = Json.number(b, "LOCATION_LATITUDE") == null ? 0 : Json.number(b, "LOCATION_LATITUDE");
        double lon = Json.number(b, "LOCATION_LONGITUDE") == null ? 0 : Json.number(b, "LOCATION_LONGITUDE");
        User u = r.user;
        List<Store> all = new ArrayList<>(stores.values());
        Map<Integer, Double> dist = new HashMap<>();
        for (Store s : all) dist.put(s.id, miles(lat, lon, s.lat, s.lon));
        all.sort(Comparator.comparing((Store s) -> dist.get(s.id)));
        JSONArray inRange = new JSONArray(), every = new JSONArray();
        Store nearest = null;
        double rad = radius(u);
        for (Store s : all) {
            JSONObject row = storeDistanceRow(s, dist.get(s.id), lat, lon);
            every.put(row);
            if (dist.get(s.id) <= rad) {
                inRange.put(row);
                if (nearest == null) nearest = s;
            }
        }
        LocalDateTime now = LocalDateTime.now();
        List<Assignment> current = new ArrayList<>();
        for (Assignment a : userAssignments(u.id, "assigned", "completed")) {
            Event e = events.get(a.eventId);
            boolean scheduledNow = a.status.equals("assigned") && !now.isBefore(e.startsAt()) && !now.isAfter(e.endsAt());
            if (scheduledNow || openCheckIn(u.id, e.id) != null) current.add(a);
        }
        final int here = nearest == null ? 0 : nearest.id;
        current.sort(Comparator.comparing((Assignment a) -> events.get(a.eventId).storeId == here ? 0 : 1));
        JSONArray ev = new JSONArray();
        for (Assignment a : current) ev.put(eventRow(events.get(a.eventId), a));
        JSONArray open = new JSONArray();
        for (CheckIn c : checkIns) if (c.userId == u.id && c.out == null) open.put(checkInRow(c));
        return Json.obj("StoresData", inRange, "EventsData", ev, "StoreCheckedInData", open, "StoresDataAll", every);
    }

    JSONObject saveStoreCheckInOutData(Request r) {
        JSONObject b = r.obj();
        User u = user(subject(r.user, Json.integer(b, "CONTRACTOR_ID", 0)));
        String type = Json.str(b, "IN_OUT_TYPE");
        int eventId = Json.integer(b, "EVENT_ID", 0), storeId = Json.integer(b, "STORE_ID", 0);
        LocalDate date = parseDate(Json.str(b, "CHECK_IN_DATE"));
        LocalTime time = parseTime(Json.str(b, "CHECK_IN_OUT_TIME"));
        if (date == null) date = LocalDate.now();
        if (time == null) time = LocalTime.now().withNano(0);
        if (type.equalsIgnoreCase("IN")) {
            if (eventId == 0) {
                LocalDateTime at = date.atTime(time);
                for (Assignment a : userAssignments(u.id, "assigned")) {
                    Event e = events.get(a.eventId);
                    if (e.storeId == storeId && !at.isBefore(e.startsAt().minusMinutes(30)) && !at.isAfter(e.endsAt())) {
                        eventId = e.id;
                        break;
                    }
                }
            } else {
                Event e = event(eventId);
                access(r.user, e);
                if (storeId == 0) storeId = e.storeId;
            }
            if (!stores.containsKey(storeId)) throw new ApiError(400, "Store not found.");
            for (CheckIn c : checkIns) {
                if (c.userId != u.id || c.out != null) continue;
                if (c.eventId == eventId && c.storeId == storeId)
                    return Json.obj("IN_OUT_ID", c.id, "Message", "Already Checked In");
                throw new ApiError(400, "Already checked in to " + store(c.storeId).name + ".");
            }
            CheckIn c = new CheckIn();
            c.id = next("checkin");
            c.userId = u.id;
            c.storeId = storeId;
            c.eventId = eventId;
            c.date = date;
            c.in = time;
            checkIns.add(c);
            return Json.obj("IN_OUT_ID", c.id, "Message", "Checked In Successfully");
        }
        if (!type.equalsIgnoreCase("OUT")) throw new ApiError(400, "IN_OUT_TYPE must be IN or Out.");
        int id = Json.integer(b, "IN_OUT_ID", 0);
        CheckIn found = null;
        for (CheckIn c : checkIns) if (c.id == id && c.userId == u.id && c.out == null) found = c;
        if (found == null && eventId != 0) found = openCheckIn(u.id, eventId);
        if (found == null) for (CheckIn c : checkIns) if (c.userId == u.id && c.out == null) found = c;
        if (found == null) throw new ApiError(400, "Not checked in to any store.");
        found.out = time;
        return Json.obj("IN_OUT_ID", found.id, "Message", "Checked Out Successfully");
    }

    JSONObject saveEventCheckedInOutImage(Request r) {
        int eventId = intOf(r.field("EventId"));
        Event e = event(eventId);
        Assignment a = access(r.user, e);
        String type = r.field("ImageType");
        if (!type.equals("CheckedIn") && !type.equals("CheckedOut")) throw new ApiError(400, "ImageType must be CheckedIn or CheckedOut.");
        Request.Upload f = r.file("file");
        if (f == null || f.data.length == 0) throw new ApiError(400, "No file was uploaded.");
        int uid = a == null ? r.user.id : a.userId;
        String stored = type + "_E" + e.id + "_U" + uid + "_" + next("upload") + extension(f.fileName, ".jpg");
        saveFile("CheckedInOut", stored, f.data);
        CheckIn latest = null;
        for (CheckIn c : checkIns) if (c.userId == uid && c.eventId == e.id) latest = c;
        if (latest != null) {
            if (type.equals("CheckedIn")) latest.inImage = stored;
            else latest.outImage = stored;
        }
        return Json.obj("Message", "Image Saved Successfully", "FILE_NAME", stored);
    }

    // ---- button status

    ButtonStatus buttonStatus(int eventId, int userId) {
        for (ButtonStatus s : buttons) if (s.eventId == eventId && s.userId == userId) return s;
        ButtonStatus s = new ButtonStatus();
        s.id = next("buttonstatus");
        s.eventId = eventId;
        s.userId = userId;
        Assignment a = assignment(userId, eventId);
        s.reconfirm = a != null && a.reconfirmed;
        for (CheckIn c : checkIns) {
            if (c.userId != userId || c.eventId != eventId) continue;
            s.checkedIn = true;
            s.checkedOut = c.out != null;
        }
        Recap rc = recap(eventId, userId);
        s.recap = rc != null && rc.received;
        for (Expense x : expenses) if (x.eventId == eventId && x.userId == userId && !x.lines.isEmpty()) s.expense = true;
        for (Receipt x : receipts) if (x.eventId == eventId && x.userId == userId) s.attachDocs = true;
        buttons.add(s);
        return s;
    }

    JSONObject buttonRow(ButtonStatus s) {
        return Json.obj("EVENTBSD_ID", s.id, "EVENTBSD_EVENT_ID", s.eventId, "EVENTBSD_RECONFIRM_STATUS", s.reconfirm,
                "EVENTBSD_PRODUCTS_STATUS", s.products, "EVENTBSD_DIRECTIONS_STATUS", s.directions,
                "EVENTBSD_CHECKED_IN_STATUS", s.checkedIn, "EVENTBSD_ATTACH_DOCS_STATUS", s.attachDocs,
                "EVENTBSD_CHECKED_OUT_STATUS", s.checkedOut, "EVENTBSD_RECAP_STATUS", s.recap, "EVENTBSD_EXPENSE_STATUS", s.expense);
    }

    JSONObject eventButtonStatusData(Request r) {
        JSONObject b = r.obj();
        Event e = event(Json.integer(b, "EVENT_ID", 0));
        Assignment a = viewer(r.user, e);
        int uid = a == null ? r.user.id : a.userId;
        return Json.obj("EventButtonStatusData", new JSONArray().put(buttonRow(buttonStatus(e.id, uid))));
    }

    JSONObject saveEventButtonStatusData(Request r) {
        JSONObject b = r.obj();
        int id = Json.integer(b, "EVENTBSD_ID", 0);
        ButtonStatus s = null;
        for (ButtonStatus x : buttons) if (x.id == id && (x.userId == r.user.id || r.user.admin())) s = x;
        if (s == null) {
            Event e = event(Json.integer(b, "EVENTBSD_EVENT_ID", 0));
            Assignment a = access(r.user, e);
            s = buttonStatus(e.id, a == null ? r.user.id : a.userId);
        }
        s.reconfirm = Json.bool(b, "EVENTBSD_RECONFIRM_STATUS", s.reconfirm);
        s.products = Json.bool(b, "EVENTBSD_PRODUCTS_STATUS", s.products);
        s.directions = Json.bool(b, "EVENTBSD_DIRECTIONS_STATUS", s.directions);
        s.checkedIn = Json.bool(b, "EVENTBSD_CHECKED_IN_STATUS", s.checkedIn);
        s.attachDocs = Json.bool(b, "EVENTBSD_ATTACH_DOCS_STATUS", s.attachDocs);
        s.checkedOut = Json.bool(b, "EVENTBSD_CHECKED_OUT_STATUS", s.checkedOut);
        s.recap = Json.bool(b, "EVENTBSD_RECAP_STATUS", s.recap);
        s.expense = Json.bool(b, "EVENTBSD_EXPENSE_STATUS", s.expense);
        return Json.obj("EVENTBSD_ID", s.id, "Message", "Event Button Status Saved Successfully");
    }

    // ---- expenses

    Expense expense(int id, User caller) {
        for (Expense x : expenses) if (x.id == id && (x.userId == caller.id || caller.admin())) return x;
        return null;
    }

    JSONObject eventExpenseData(Request r) {
        JSONObject b = r.obj();
        int eventId = Json.integer(b, "EventID", Json.integer(b, "EVENT_ID", 0));
        JSONArray out = new JSONArray();
        for (Expense x : expenses)
            if (x.eventId == eventId && (x.userId == r.user.id || r.user.admin())) out.put(expenseRow(x));
        return Json.obj("ExpensesData", out);
    }

    JSONObject expensesData(Request r) {
        JSONObject b = r.obj();
        int uid = subject(r.user, Json.integer(b, "CONTRACTOR_ID", 0));
        LocalDate from = parseDate(Json.str(b, "FromDate")), to = parseDate(Json.str(b, "ToDate"));
        List<Expense> list = new ArrayList<>();
        for (Expense x : expenses) {
            if (x.userId != uid) continue;
            if (from != null && x.date.isBefore(from)) continue;
            if (to != null && x.date.isAfter(to)) continue;
            list.add(x);
        }
        list.sort(Comparator.comparing((Expense x) -> x.date).reversed().thenComparing(x -> -x.id));
        JSONArray out = new JSONArray();
        for (Expense x : list) out.put(expenseRow(x));
        return Json.obj("ExpensesData", out);
    }

    JSONObject expensesDetailsData(Request r) {
        JSONObject b = r.obj();
        Expense x = expense(Json.integer(b, "EXPENSE_ID", 0), r.user);
        int owner = x != null ? x.userId : subject(r.user, Json.integer(b, "CONTRACTOR_ID", 0));
        return putExpenseDetailsAndReturn(x, owner, Json.integer(b, "EVENT_ID", 0));
    }

    private JSONObject putExpenseDetailsAndReturn(Expense x, int owner, int eventId) {
        JSONObject out = new JSONObject();
        putExpenseDetails(out, x, owner, eventId);
        return out;
    }

    /** SaveEventExpenseData (create = id 0) and UpdateExpenseEventData share this body. */
    JSONObject saveExpenseMaster(Request r, boolean update) {
        JSONObject b = r.obj();
        int id = Json.integer(b, "EVENT_EXPM_ID", 0);
        int eventId = Json.integer(b, "EVENT_EXPM_EVENT_ID", 0);
        Expense x = null;
        if (id != 0) {
            x = expense(id, r.user);
            if (x == null) throw new ApiError(400, "Expense not found.");
        } else if (update) {
            for (Expense y : expenses) if (y.userId == r.user.id && y.eventId == eventId && (x == null || y.id > x.id)) x = y;
        }
        if (x == null) {
            x = new Expense();
            x.id = next("expense");
            x.userId = subject(r.user, Json.integer(b, "EVENT_EXPM_CONTRACTOR_ID", 0));
            x.date = LocalDate.now();
            expenses.add(x);
        }
        if (b.has("EVENT_EXPM_DESCRIPTION")) x.description = Json.str(b, "EVENT_EXPM_DESCRIPTION");
        LocalDate d = parseDate(Json.str(b, "EVENT_EXPM_DATE"));
        if (d != null) x.date = d;
        if (b.has("EVENT_EXPM_EVENT_ID")) {
            if (eventId != 0) access(r.user, event(eventId));
            x.eventId = eventId;
        }
        Double total = Json.number(b, "EVENT_EXPM_TOTAL_AMOUNT");
        if (total != null) x.total = total;
        if (r.user.admin()) {
            x.approved = Json.integer(b, "ISAPPROVED", x.approved);
            if (b.has("ISPaid")) x.paid = Json.str(b, "ISPaid");
        }
        return Json.obj("EventExpenseMasterID", x.id, "EVENT_EXPM_ID", x.id, "Message", "Expense Saved Successfully");
    }

    JSONObject saveEventExpenseDetails(Request r) {
        JSONObject b = r.obj();
        Expense x = expense(Json.integer(b, "EVENTEXPD_EVENT_EXPM_ID", 0), r.user);
        if (x == null) throw new ApiError(400, "Expense not found.");
        int tempId = Json.integer(b, "EVENTEXPD_TEMP_ID", 0);
        ExpenseLine l = tempId != 0 ? x.line(Json.integer(b, "EVENTEXPD_ID", 0)) : null;
        if (l == null) {
            l = new ExpenseLine();
            l.id = next("expenseline");
            x.lines.add(l);
        }
        if (b.has("EVENTEXPD_DESCRIPTION")) l.description = Json.str(b, "EVENTEXPD_DESCRIPTION");
        if (b.has("EVENTEXPD_AMOUNT")) l.amount = Json.number(b, "EVENTEXPD_AMOUNT");
        if (!Json.str(b, "EVENTEXPD_BILLABLE_TYPE").isEmpty()) l.billable = Json.str(b, "EVENTEXPD_BILLABLE_TYPE");
        l.reimbursable = Json.bool(b, "EVENTEXPD_IS_REIMBURSABLE", l.reimbursable);
        l.systemGenerated = Json.bool(b, "EVENTEXPD_SYSTEM_GENERATED", l.systemGenerated);
        Request.Upload f = r.file("file");
        if (f != null && f.data.length > 0) {
            String original = baseName(f.fileName);
            String stored = "EXP" + x.id + "_" + l.id + "_" + next("upload") + "_" + safeName(original);
            saveFile("ExpenseDocs", stored, f.data);
            l.path = stored;
            String given = Json.str(b, "EVENTEXPD_RECEIPT_FILENAME");
            l.fileName = given.isEmpty() ? original : given;
        } else if (l.path.isEmpty() && !Json.str(b, "EVENTEXPD_RECEIPT_FILENAME").isEmpty()) {
            l.fileName = Json.str(b, "EVENTEXPD_RECEIPT_FILENAME");
            l.path = Json.str(b, "EVENTEXPD_RECEIPT_PATH");
        }
        return Json.obj("EVENTEXPD_ID", l.id, "Message", "Expense Details Saved Successfully");
    }

    JSONObject deleteEventExpenseData(Request r) {
        JSONObject b = r.obj();
        Expense x = expense(Json.integer(b, "EVENTEXPD_EVENT_EXPM_ID", 0), r.user);
        ExpenseLine l = x == null ? null : x.line(Json.integer(b, "EVENTEXPD_ID", 0));
        if (l == null) throw new ApiError(400, "Expense item not found.");
        x.lines.remove(l);
        return Json.obj("Message", "Expense Item Deleted Successfully");
    }

    // ---- recap

    JSONObject eventRecapData(Request r) {
        JSONObject b = r.obj();
        int eventId = Json.integer(b, "EVENT_ID", 0);
        JSONObject out = new JSONObject();
        if (eventId == 0) {
            for (String k : new String[]{"EventsData", "RecapData", "RecapCommentsData", "RecapCommentCheckBoxesData", "CheckedInOutData"})
                Json.put(out, k, new JSONArray());
            putExpenseDetails(out, null, r.user.id, 0);
            return out;
        }
        Event e = event(eventId);
        Assignment a = access(r.user, e);
        User u = a == null ? r.user : user(a.userId);
        Recap rc = recap(e.id, u.id);
        Json.put(out, "EventsData", new JSONArray().put(eventRow(e, a)));
        JSONArray rd = new JSONArray();
        for (Product p : tastingProducts(e)) {
            Feedback f = rc == null ? null : rc.feedback.get(p.id);
            rd.put(Json.obj("EVENT_ID", e.id, "EVENT_FEEDBKD_ID", f == null ? 0 : f.id, "EVENT_PRODUCT_ID", p.id,
                    "EVENT_PRODUCT", p.name, "PROD_TECH_SHEET_PATH", p.techSheet, "Contractor_Name", u.fullName(),
                    "EVENT_FEEDBKD_PRICE", f == null ? null : f.price, "EVENT_FEEDBKD_OPENED", f == null ? null : f.opened,
                    "EVENT_FEEDBKD_SOLD", f == null ? null : f.sold,
                    "EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK", f != null && f.outOfStock,
                    "EVENT_FEEDBKD_COMMENTS", f == null ? "" : f.comments, "EVENT_FEEDBKD_STATUS", f == null ? "" : f.status,
                    "EVENT_USER_ID", u.id, "IS_NEW_PRODUCT", p.isNew));
        }
        Json.put(out, "RecapData", rd);
        Json.put(out, "RecapCommentsData", new JSONArray().put(Json.obj(
                "EVENT_FEEDBK_DETAIL_ID", rc == null ? 0 : rc.id, "EVENT_FEEDBK_EVENT_ID", e.id, "EVENT_FEEDBK_USER_ID", u.id,
                "EVENT_FEEDBK_SAMPM_ID", rc == null ? e.sampmId : rc.sampmId,
                "EVENT_FEEDBK_SAMPLE_STATUS", rc == null ? e.sampleStatus : rc.sampleStatus,
                "EVENT_FEEDBKD_COMMENTS", rc == null ? "" : rc.comments, "EVENT_FEEDBK_TASTERS", rc == null ? null : rc.tasters)));
        JSONArray cb = new JSONArray();
        for (int i = 0; i < recapComments.length(); i++) {
            JSONObject c = Json.object(recapComments, i);
            int cid = Json.integer(c, "COMMENT_ID", 0);
            Integer cdId = rc == null ? null : rc.checked.get(cid);
            cb.put(Json.obj("COMMENT_ID", cid, "COMMENT_NAME", Json.str(c, "COMMENT_NAME"), "COMMENT_TYPE", Json.str(c, "COMMENT_TYPE"),
                    "EVENTCD_ID", cdId == null ? 0 : cdId, "EVENT_ID", e.id, "IS_CHECKED", cdId != null));
        }
        Json.put(out, "RecapCommentCheckBoxesData", cb);
        JSONArray io = new JSONArray();
        for (int i = checkIns.size() - 1; i >= 0; i--) {
            CheckIn c = checkIns.get(i);
            if (c.userId == u.id && c.eventId == e.id) io.put(checkInRow(c));
        }
        Json.put(out, "CheckedInOutData", io);
        Expense x = null;
        for (Expense y : expenses) if (y.eventId == e.id && y.userId == u.id && (x == null || y.id > x.id)) x = y;
        putExpenseDetails(out, x, u.id, e.id);
        return out;
    }

    JSONObject saveEventRecapData(Request r) {
        JSONObject b = r.obj();
        JSONArray details = Json.array(b, "ListFeedBackDetails"), head = Json.array(b, "ListFeedBackCommentDetails");
        JSONArray boxes = Json.array(b, "ListFeedBackCommentChecboxesDetails"), io = Json.array(b, "ListCheckedInOutDetails");
        int eventId = head.length() > 0 ? Json.integer(Json.object(head, 0), "EVENT_FEEDBK_EVENT_ID", 0) : 0;
        if (eventId == 0 && details.length() > 0) eventId = Json.integer(Json.object(details, 0), "EVENT_FEEDBKD_EVENT_ID", 0);
        if (eventId == 0 && boxes.length() > 0) eventId = Json.integer(Json.object(boxes, 0), "EVENT_ID", 0);
        Event e = event(eventId);
        Assignment a = access(r.user, e);
        int uid = a == null ? r.user.id : a.userId;
        Recap rc = recap(e.id, uid);
        if (rc == null) {
            rc = new Recap();
            rc.id = next("recap");
            rc.eventId = e.id;
            rc.userId = uid;
            rc.sampleStatus = e.sampleStatus;
            rc.sampmId = e.sampmId;
            recaps.add(rc);
        }
        applyFeedback(rc, details);
        if (head.length() > 0) {
            JSONObject h = Json.object(head, 0);
            if (h.has("EVENT_FEEDBK_TASTERS")) rc.tasters = Json.number(h, "EVENT_FEEDBK_TASTERS");
            if (h.has("EVENT_FEEDBK_SAMPLE_STATUS")) rc.sampleStatus = Json.str(h, "EVENT_FEEDBK_SAMPLE_STATUS");
            if (h.has("EVENT_FEEDBK_SAMPM_ID")) rc.sampmId = Json.integer(h, "EVENT_FEEDBK_SAMPM_ID", rc.sampmId);
            if (!Json.str(h, "EVENT_FEEDBKD_COMMENTS").isEmpty()) rc.comments = Json.str(h, "EVENT_FEEDBKD_COMMENTS");
        }
        if (boxes.length() > 0) {
            Map<Integer, Integer> keep = new LinkedHashMap<>();
            for (int i = 0; i < boxes.length(); i++) {
                JSONObject c = Json.object(boxes, i);
                if (!Json.bool(c, "IS_CHECKED", false)) continue;
                int cid = Json.integer(c, "COMMENT_ID", 0);
                Integer old = rc.checked.get(cid);
                keep.put(cid, old != null ? old : next("eventcomment"));
            }
            rc.checked = keep;
        }
        for (int i = 0; i < io.length(); i++) {
            JSONObject o = Json.object(io, i);
            int id = Json.integer(o, "USERSINOUT_ID", 0);
            for (CheckIn c : checkIns) {
                if (c.id != id || c.userId != uid) continue;
                c.samples = Json.bool(o, "USERINOUT_IS_SAMPLES", c.samples);
                c.iceMixers = Json.bool(o, "USERINOUT_IS_ICE_MIXERS", c.iceMixers);
                c.parking = Json.bool(o, "USERINOUT_IS_PARKING", c.parking);
            }
        }
        rc.received = true;
        boolean hasExpense = false;
        for (Expense x : expenses) if (x.eventId == e.id && x.userId == uid) hasExpense = true;
        if (!hasExpense) {
            Expense x = new Expense();
            x.id = next("expense");
            x.eventId = e.id;
            x.userId = uid;
            x.description = "Samples Purchased";
            x.date = e.date;
            x.total = 0.0;
            expenses.add(x);
        }
        return Json.obj("Message", "Recap Saved Successfully");
    }

    private void applyFeedback(Recap rc, JSONArray details) {
        for (int i = 0; i < details.length(); i++) {
            JSONObject d = Json.object(details, i);
            int prodId = Json.integer(d, "EVENT_FEEDBKD_PROD_ID", 0);
            if (!products.containsKey(prodId)) continue;
            Feedback f = rc.feedback.get(prodId);
            if (f == null) {
                f = new Feedback();
                f.id = next("feedback");
                f.prodId = prodId;
                rc.feedback.put(prodId, f);
            }
            f.price = Json.number(d, "EVENT_FEEDBKD_PRICE");
            Double n = Json.number(d, "EVENT_FEEDBKD_OPENED");
            if (n != null || d.has("EVENT_FEEDBKD_OPENED")) f.opened = n == null ? null : n.intValue();
            n = Json.number(d, "EVENT_FEEDBKD_SOLD");
            f.sold = n == null ? null : n.intValue();
            f.outOfStock = Json.bool(d, "EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK", false);
            f.comments = Json.str(d, "EVENT_FEEDBKD_COMMENTS");
            f.status = Json.str(d, "EVENT_FEEDBKD_STATUS");
        }
    }

    // ---- receipts

    JSONObject saveEventReceiptDetails(Request r) {
        int eventId = intOf(r.field("EventId"));
        Event e = event(eventId);
        Assignment a = access(r.user, e);
        Request.Upload f = r.file("file");
        if (f == null || f.data.length == 0) throw new ApiError(400, "No file was uploaded.");
        Receipt rc = new Receipt();
        rc.id = next("receipt");
        rc.eventId = e.id;
        rc.userId = a == null ? r.user.id : a.userId;
        String type = firstField(r, "EVENT_RECEIPT_TYPE", "ReceiptType", "Type");
        rc.type = type.isEmpty() ? "Receipt" : type;
        Double amount = Json.number(Json.obj("v", firstField(r, "EVENT_RECEIPT_AMOUNT", "Amount")), "v");
        rc.amount = amount == null ? 0 : amount;
        rc.fileName = baseName(f.fileName);
        rc.path = "E" + e.id + "_R" + rc.id + "_" + safeName(rc.fileName);
        saveFile("Receipts", rc.path, f.data);
        receipts.add(rc);
        return Json.obj("Message", "Receipt Uploaded Successfully", "EVENT_RECEIPT_DETAIL_ID", rc.id, "FILE_NAME", rc.path);
    }

    private static String firstField(Request r, String... names) {
        for (String n : names) if (!r.field(n).isEmpty()) return r.field(n);
        return "";
    }

    JSONObject eventReceiptsData(Request r) {
        JSONObject b = r.obj();
        Event e = event(Json.integer(b, "EVENT_ID", 0));
        Assignment a = access(r.user, e);
        int uid = a == null ? r.user.id : a.userId;
        JSONArray out = new JSONArray();
        int row = 0;
        for (Receipt x : receipts) {
            if (x.eventId != e.id || x.userId != uid) continue;
            out.put(Json.obj("ROW_ID", ++row, "EVENT_RECEIPT_DETAIL_ID", x.id, "EVENT_RECEIPT_EVENT_ID", x.eventId,
                    "EVENT_RECEIPT_USER_ID", x.userId, "EVENT_RECEIPT_AMOUNT", x.amount, "EVENT_RECEIPT_TYPE", x.type,
                    "EVENT_RECEIPT_PATH", x.path, "EVENT_RECEIPT_FILENAME", x.fileName));
        }
        return Json.obj("EventReceiptsData", out);
    }

    JSONObject deleteEventReceiptsData(Request r) {
        JSONObject b = r.obj();
        int eventId = Json.integer(b, "EVENT_ID", 0), id = Json.integer(b, "EVENT_RECEIPT_DETAIL_ID", 0);
        Receipt found = null;
        for (Receipt x : receipts)
            if (x.id == id && (eventId == 0 || x.eventId == eventId) && (x.userId == r.user.id || r.user.admin())) found = x;
        if (found == null) throw new ApiError(400, "Receipt not found.");
        receipts.remove(found);
        return Json.obj("Message", "Receipt Deleted Successfully");
    }

    // ---- black-out dates

    JSONObject blackOutRow(BlackOut b, int rowId) {
        DayOfWeek dow = b.date.getDayOfWeek();
        return Json.obj("ID", rowId, "USERBODD_ID", b.id, "USER_ID", b.userId,
                "WEEK_DAY_NUMBER", dow.getValue() % 7 + 1, "WEEK_DAY_NAME", dow.getDisplayName(TextStyle.FULL, Locale.US),
                "DAY_NUMBER", b.date.getDayOfMonth(), "ALL_DAY", b.allDay,
                "START_TIME_STRING", b.allDay ? "" : HM.format(b.start), "END_TIME_STRING", b.allDay ? "" : HM.format(b.end),
                "START_TIME_AM_PM_STRING", b.allDay ? "" : ampm(b.start), "END_TIME_AM_PM_STRING", b.allDay ? "" : ampm(b.end),
                "RECORD_TYPE", b.recordType, "BLACKOUT_DATE_STRING", mdy(b.date), "BLACKOUT_DATE", dt(b.date));
    }

    JSONObject userBlackOutDatesData(Request r) {
        JSONObject b = r.obj();
        int month = Json.integer(b, "MONTH", today.getMonthValue()), year = Json.integer(b, "YEAR", today.getYear());
        List<BlackOut> list = new ArrayList<>();
        for (BlackOut x : blackOuts)
            if (x.userId == r.user.id && x.date.getMonthValue() == month && x.date.getYear() == year) list.add(x);
        list.sort(Comparator.comparing((BlackOut x) -> x.date));
        JSONArray month1 = new JSONArray(), count = new JSONArray();
        int row = 0;
        for (BlackOut x : list) month1.put(blackOutRow(x, ++row));
        row = 0;
        for (BlackOut x : upcomingBlackOuts(r.user.id)) count.put(blackOutRow(x, ++row));
        return Json.obj("BlackOutDatesData", month1, "CountBlackOutDatesData", count);
    }

    JSONObject saveBlackOutDatesData(Request r) {
        JSONObject b = r.obj();
        JSONObject my = b.optJSONObject("BlackOutDatesMonthYear");
        JSONArray list = Json.array(b, "ListBlackOutDatesData");
        int month = Json.integer(my, "MONTH", 0), year = Json.integer(my, "YEAR", 0);
        if (month < 1 || month > 12 || year < 1900) throw new ApiError(400, "MONTH and YEAR are required.");
        Map<Integer, BlackOut> old = new HashMap<>();
        for (BlackOut x : new ArrayList<>(blackOuts)) {
            if (x.userId == r.user.id && x.date.getMonthValue() == month && x.date.getYear() == year) {
                old.put(x.id, x);
                blackOuts.remove(x);
            }
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = Json.object(list, i);
            LocalDate d = parseDate(Json.str(o, "BLACKOUT_DATE_STRING"));
            if (d == null) d = parseDate(Json.str(o, "BLACKOUT_DATE"));
            if (d == null) continue;
            BlackOut x = new BlackOut();
            int keepId = Json.integer(o, "USERBODD_ID", 0);
            x.id = old.containsKey(keepId) ? keepId : next("blackout");
            old.remove(x.id);
            x.userId = r.user.id;
            x.date = d;
            x.allDay = Json.bool(o, "ALL_DAY", false);
            x.start = parseTime(Json.str(o, "START_TIME"));
            x.end = parseTime(Json.str(o, "END_TIME"));
            if (x.start == null || x.end == null) x.allDay = true;
            if (!Json.str(o, "RECORD_TYPE").isEmpty()) x.recordType = Json.str(o, "RECORD_TYPE");
            blackOuts.add(x);
        }
        return Json.obj("Message", "Black Out Dates Saved Successfully");
    }

    // ---- posted, active bids, skipped

    JSONObject postedEventsData(Request r) {
        JSONArray out = new JSONArray();
        int row = 0;
        for (Assignment a : userAssignments(r.user.id, "posted")) {
            Event e = events.get(a.eventId);
            Store s = store(e.storeId);
            int st = statusId(a);
            out.put(Json.obj("ROW_ID", ++row, "IS_BlueColor", e.created.isAfter(LocalDateTime.now().minusDays(3)) ? "Y" : "N",
                    "USEREVENTD_ID", a.id, "EVENT_SCDH_STATUS_ID", st, "EVENT_STATUS_NAME", statusName(st),
                    "EVENT_ACTION_ID", 1, "EVENT_ID", e.id, "EVENT_USER_ID", a.userId, "EVENT_NAME", e.name,
                    "EVENT_DESCRIPTION", e.description, "EVENT_DATE", dt(e.date), "EVENT_START_TIME", tm(e.start),
                    "EVENT_END_TIME", tm(e.end), "EVENT_LOCATION_NAME", s.name, "EVENT_LOCATION_TYPE", s.type,
                    "EVENT_RETAILER", s.retailerName, "EVENT_LOCATION_ADDRESS", s.address,
                    "EVENT_LOCATION_CITY_STATE_ZIP", cityStateZip(s), "EVENT_CREATED_DATE", dt(e.created),
                    "DISTANCE_VALUE", distanceFromHome(r.user, s),
                    "USER_LOGIN_DATE", dt(r.user.lastLogin == null ? LocalDateTime.now() : r.user.lastLogin)));
        }
        return Json.obj("PostedEventsData", out);
    }

    /** ActiveBidEventMasterInfo and IgnoreEventMasterInfo have the same fields. */
    JSONObject bidRow(Assignment a, User u) {
        Event e = events.get(a.eventId);
        Store s = store(e.storeId);
        int st = statusId(a);
        return Json.obj("USEREVENTD_ID", a.id, "EVENT_ID", e.id, "EVENT_NAME", e.name, "EVENT_DESCRIPTION", e.description,
                "EVENT_STATUS_NAME", statusName(st), "EVENT_DATE", dt(e.date), "EVENT_START_TIME", tm(e.start),
                "EVENT_END_TIME", tm(e.end), "EVENT_LOCATION_NAME", s.name, "EVENT_LOCATION_TYPE", s.type,
                "EVENT_LOCATION_ADDRESS", s.address, "LOCATION_CITY_STATE_ZIP", cityStateZip(s),
                "EVENT_TYPE_NAME", typeName(e.typeId), "EVENT_USER_Id", a.userId, "EVENT_RECAP_RECEIVED", recapReceived(e, a),
                "EVENT_IS_ACTIVE", e.active, "EVENT_PRODUCT", productNames(e, false), "EVENT_PRODUCT_NEW", productNames(e, true),
                "EVENT_RETAILER", s.retailerName, "EVENT_CUSTOMER", customerNames(e), "EVENT_CONTRACTOR_ID", a.userId,
                "EVENT_CONTRACTOR_NAME", u.fullName(), "DISTANCE_VALUE", distanceFromHome(u, s));
    }

    JSONObject activeBidEventsData(Request r) {
        JSONArray out = new JSONArray();
        for (Assignment a : userAssignments(r.user.id, "activebid")) out.put(bidRow(a, r.user));
        return Json.obj("ActiveBidEventsData", out);
    }

    JSONObject ignoreEventsData(Request r) {
        JSONArray out = new JSONArray();
        for (Assignment a : userAssignments(r.user.id, "skipped")) out.put(bidRow(a, r.user));
        return Json.obj("IgnoreEventsData", out);
    }

    // ---- documents, stats, rankings, messages

    JSONObject documentsData(Request r) {
        JSONArray out = new JSONArray();
        int row = 0;
        for (Document d : documents)
            out.put(Json.obj("ROW_ID", ++row, "DM_ID", d.id, "DM_NAME", d.name, "DM_DESCRIPTION", d.description,
                    "DM_FILENAME", d.fileName, "DM_TYPE_ID", d.typeId, "DM_PATH", "Files/Documents/" + d.fileName,
                    "DOC_TYPE_NAME", d.typeName, "IS_SELECTED", 0));
        return Json.obj("DocumentsData", out);
    }

    /** Per contractor: completed events, tasters, bottles sold, bottles opened. */
    double[] totals(int userId) {
        double completed = userAssignments(userId, "completed").size(), tasters = 0, sold = 0, opened = 0;
        for (Recap rc : recaps) {
            if (rc.userId != userId || !rc.received) continue;
            if (rc.tasters != null) tasters += rc.tasters;
            for (Feedback f : rc.feedback.values()) {
                if (f.sold != null) sold += f.sold;
                if (f.opened != null) opened += f.opened;
            }
        }
        return new double[]{completed, tasters, sold, opened};
    }

    JSONObject statRow(int id, String category, String type, String description, double value, int userId) {
        return Json.obj("RECORD_ID", id, "USERSRD_CATEGORY", category, "USERSRD_TYPE", type,
                "USERSRD_DESCRIPTION", description, "USERSRD_VALUE", round2(value), "USERSRD_USER_ID", userId);
    }

    JSONObject userStatsData(Request r) {
        int uid = r.user.id;
        double[] t = totals(uid);
        double expenseTotal = 0;
        for (Expense x : expenses) if (x.userId == uid && x.total != null) expenseTotal += x.total;
        int recapsDone = 0;
        for (Recap rc : recaps) if (rc.userId == uid && rc.received) recapsDone++;
        JSONArray out = new JSONArray();
        int id = 0;
        out.put(statRow(++id, "Stats", "Events", "Events Completed", t[0], uid));
        out.put(statRow(++id, "Stats", "Events", "Upcoming Events", assignedList(uid).size(), uid));
        out.put(statRow(++id, "Stats", "Events", "Events Bid On", userAssignments(uid, "posted").size(), uid));
        out.put(statRow(++id, "Stats", "Events", "Recaps Submitted", recapsDone, uid));
        out.put(statRow(++id, "Stats", "Sales", "Total Tasters", t[1], uid));
        out.put(statRow(++id, "Stats", "Sales", "Average Tasters Per Event", recapsDone == 0 ? 0 : t[1] / recapsDone, uid));
        out.put(statRow(++id, "Stats", "Sales", "Bottles Opened", t[3], uid));
        out.put(statRow(++id, "Stats", "Sales", "Bottles Sold", t[2], uid));
        out.put(statRow(++id, "Stats", "Expenses", "Expenses Submitted ($)", expenseTotal, uid));
        return Json.obj("UserStatsData", out);
    }

    JSONObject userRankingsData(Request r) {
        List<User> contractors = new ArrayList<>();
        for (User u : users) if (!u.admin()) contractors.add(u);
        String[] names = {"Events Completed", "Total Tasters", "Bottles Sold"};
        int[] index = {0, 1, 2};
        JSONArray out = new JSONArray();
        int id = 0;
        double[] mine = totals(r.user.id);
        for (int k = 0; k < names.length; k++) {
            int rank = 1;
            for (User u : contractors) if (u.id != r.user.id && totals(u.id)[index[k]] > mine[index[k]]) rank++;
            out.put(statRow(++id, "Rankings", names[k], "Rank by " + names[k] + " (of " + contractors.size() + " contractors)", rank, r.user.id));
        }
        return Json.obj("UserRankingsData", out);
    }

    JSONObject userMessagesData(Request r) {
        LocalDateTime now = LocalDateTime.now();
        List<Assignment> mine = new ArrayList<>();
        for (Assignment a : assignments) if (a.userId == r.user.id && events.containsKey(a.eventId)) mine.add(a);
        mine.sort(Comparator.comparing((Assignment a) -> events.get(a.eventId).startsAt()));
        JSONArray out = new JSONArray();
        int id = 0;
        for (Assignment a : mine) {
            Event e = events.get(a.eventId);
            String where = e.name + " at " + store(e.storeId).name + " on " + MMDDYYYY.format(e.date)
                    + " from " + ampm(e.start) + " to " + ampm(e.end);
            switch (a.status) {
                case "assigned":
                    if (e.endsAt().isBefore(now)) break;
                    out.put(message(++id, "New Event Assigned", "You have been assigned to " + where + ".", e.id));
                    if (!a.changeNote.isEmpty())
                        out.put(message(++id, "Change Event", e.name + " at " + store(e.storeId).name + " has changed: " + a.changeNote, e.id));
                    if (e.startsAt().isBefore(now.plusDays(2)))
                        out.put(message(++id, "Event Reminder", "Reminder: " + where + ".", e.id));
                    break;
                case "posted":
                    out.put(message(++id, "Event Bidding", "Bidding is open for " + where + ".", e.id));
                    break;
                case "cancelled":
                    out.put(message(++id, "Cancel Event", where + " has been cancelled.", e.id));
                    break;
                default:
                    break;
            }
        }
        return Json.obj("MessagesData", out);
    }

    private static JSONObject message(int id, String title, String text, int eventId) {
        return Json.obj("MESSAGE_ID", id, "MessageTitle", title, "MessageText", text, "EventID", eventId);
    }

    // ------------------------------------------------------------------ files

    static final String[] FOLDERS = {"Selfie", "Vaccination", "AlchoholLicense", "Receipts", "ExpenseDocs", "CheckedInOut",
            "ChecklistItems", "TechSheets", "Documents"};

    static String folderName(String f) {
        for (String x : FOLDERS) if (x.equalsIgnoreCase(f)) return x;
        return null;
    }

    void saveFile(String folder, String name, byte[] data) {
        files.put(folder.toLowerCase(Locale.ROOT) + "/" + name, data);
    }

    /** Bytes of a file: uploaded, or made in code when the data names it; null when unknown. */
    byte[] file(String folder, String name) {
        byte[] up = files.get(folder.toLowerCase(Locale.ROOT) + "/" + name);
        if (up != null) return up;
        return named(folder, name) ? FileMaker.make(folder, name) : null;
    }

    private boolean named(String folder, String name) {
        if (name.isEmpty()) return false;
        switch (folder) {
            case "ChecklistItems": return name.equals("EventChecklist_2022.pdf");
            case "TechSheets": for (Product p : products.values()) if (name.equals(p.techSheet)) return true; return false;
            case "Documents": for (Document d : documents) if (name.equals(d.fileName)) return true; return false;
            case "Receipts": for (Receipt x : receipts) if (name.equals(x.path)) return true; return false;
            case "ExpenseDocs":
                for (Expense x : expenses) for (ExpenseLine l : x.lines) if (name.equals(l.path)) return true;
                return false;
            case "CheckedInOut": for (CheckIn c : checkIns) if (name.equals(c.inImage) || name.equals(c.outImage)) return true; return false;
            case "Selfie": return userPath("USER_PHOTO_PATH", name);
            case "Vaccination": return userPath("USER_VACCINATION_CERTIFICATE_PATH", name);
            case "AlchoholLicense": return userPath("USER_ALCHOOL_LICENSE_PATH", name);
            default: return false;
        }
    }

    private boolean userPath(String key, String name) {
        for (User u : users) if (name.equals(u.s(key))) return true;
        return false;
    }

    static String baseName(String n) {
        if (n == null || n.isEmpty()) return "upload.jpg";
        int i = Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\'));
        return i >= 0 ? n.substring(i + 1) : n;
    }

    static String safeName(String n) {
        String s = baseName(n).replaceAll("[^A-Za-z0-9._-]", "_");
        return s.isEmpty() ? "upload.jpg" : s;
    }

    static String extension(String n, String def) {
        String b = baseName(n);
        int i = b.lastIndexOf('.');
        return i > 0 ? b.substring(i).replaceAll("[^A-Za-z0-9.]", "") : def;
    }
}
