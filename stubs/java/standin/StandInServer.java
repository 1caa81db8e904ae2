// Stand-in for the app's backend REST server, for tests and local runs. It answers the calls the
// app makes (under /AppServiceQA, /ServiceQA and /SWSServiceQA, which share the same handlers)
// and serves /Files/..., holding its data in memory, seeded from stubs/seed.json at every start.
//
//   java -cp <classes>:<org.json jar> standin.StandInServer [port=8089] [seed=stubs/seed.json] [host=127.0.0.1]
//   StandInServer s = StandInServer.start(0, "stubs/seed.json"); ... s.port() ... s.stop();
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public final class StandInServer {

    private interface Handler {
        JSONObject handle(Request r);
    }

    private static final class Route {
        final String method;
        final boolean auth;
        final Handler handler;

        Route(String method, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final String[] PREFIXES = {"/appserviceqa/", "/serviceqa/", "/swsserviceqa/"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final DataStore store;
    private final Map<String, Route> routes = new HashMap<>();

    private StandInServer(HttpServer http, DataStore store) {
        this.http = http;
        this.store = store;
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        DataStore d = store;
        route("POST", "token", false, d::token);
        route("POST", "api/Device/UpdateDeviceID", true, d::updateDeviceId);
        // sign-up and profile
        route("GET", "api/Events/AppPhoneNumberData", true, d::appPhoneNumberData);
        route("GET", "api/Events/SignUpMastersData", true, d::signUpMastersData);
        route("POST", "api/Events/SaveContractorData", true, d::saveContractorData);
        route("POST", "api/Events/SaveUserImageDetails", true, d::saveUserImageDetails);
        route("GET", "api/Events/UserProfileData", true, d::userProfileData);
        route("POST", "api/Events/UpdateContractorData", true, d::updateContractorData);
        route("GET", "api/Events/UserData", true, d::userData);
        route("POST", "api/Events/SaveUserRadiusData", true, d::saveUserRadiusData);
        // dashboard and event lists
        route("GET", "api/Events/AppDashBoardData", true, d::appDashBoardData);
        route("GET", "api/Events/NextEventData", true, d::nextEventData);
        route("POST", "api/Events/EventDataFiltered", true, d::eventDataFiltered);
        route("GET", "api/Events/PostedEventsData", true, d::postedEventsData);
        route("GET", "api/Events/ActiveBidEventsData", true, d::activeBidEventsData);
        route("GET", "api/Events/IgnoreEventsData", true, d::ignoreEventsData);
        // one event
        route("POST", "api/Events/EventDetailsData", true, d::eventDetailsData);
        route("POST", "api/Events/EventButtonStatusData", true, d::eventButtonStatusData);
        route("POST", "api/Events/SaveEventButtonStatusData", true, d::saveEventButtonStatusData);
        route("POST", "api/Events/SaveEventProductsData", true, d::saveEventProductsData);
        route("POST", "api/Events/EventProductsData", true, d::eventProductsData);
        route("POST", "api/Events/SaveEventReconfirmedData", true, d::saveEventReconfirmedData);
        // stores and check-in
        route("POST", "api/Events/StoreDistanceData", true, d::storeDistanceData);
        route("POST", "api/Events/SaveStoreCheckInOutData", true, d::saveStoreCheckInOutData);
        route("POST", "api/Events/SaveEventCheckedInOutImage", true, d::saveEventCheckedInOutImage);
        // expenses
        route("POST", "api/Events/EventExpenseData", true, d::eventExpenseData);
        route("POST", "api/Events/ExpensesData", true, d::expensesData);
        route("POST", "api/Events/ExpensesDetailsData", true, d::expensesDetailsData);
        route("POST", "api/Events/SaveEventExpenseData", true, r -> d.saveExpenseMaster(r, false));
        route("POST", "api/Events/UpdateExpenseEventData", true, r -> d.saveExpenseMaster(r, true));
        route("POST", "api/Events/SaveEventExpenseDetails", true, d::saveEventExpenseDetails);
        route("POST", "api/Events/DeleteEventExpenseData", true, d::deleteEventExpenseData);
        // recap
        route("POST", "api/Events/EventRecapData", true, d::eventRecapData);
        route("POST", "api/Events/SaveEventRecapData", true, d::saveEventRecapData);
        // receipts
        route("POST", "api/Events/SaveEventReceiptDetails", true, d::saveEventReceiptDetails);
        route("POST", "api/Events/EventReceiptsData", true, d::eventReceiptsData);
        route("POST", "api/Events/DeleteEventReceiptsData", true, d::deleteEventReceiptsData);
        // black-out dates
        route("POST", "api/Events/UserBlackOutDatesData", true, d::userBlackOutDatesData);
        route("POST", "api/Events/SaveBlackOutDatesData", true, d::saveBlackOutDatesData);
        // documents, stats, rankings, messages
        route("GET", "api/Events/DocumentsData", true, d::documentsData);
        route("GET", "api/Events/UserStatsData", true, d::userStatsData);
        route("GET", "api/Events/UserRankingsData", true, d::userRankingsData);
        route("GET", "api/Events/UserMessagesData", true, d::userMessagesData);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
    }

    private void route(String method, String path, boolean auth, Handler h) {
        routes.put(path.toLowerCase(Locale.ROOT), new Route(method, auth, h));
    }

    /** Starts a server on the port (0 = any free port) with fresh data from the seed file. */
    public static StandInServer start(int port, String seedPath) {
        return start(port, seedPath, "127.0.0.1");
    }

    public static StandInServer start(int port, String seedPath, String host) {
        try {
            DataStore store = new DataStore(Paths.get(seedPath == null ? "stubs/seed.json" : seedPath));
            HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 50);
            StandInServer s = new StandInServer(http, store);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String seed = args.length > 1 ? args[1] : "stubs/seed.json";
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        StandInServer s = start(port, seed, host);
        System.out.println("Stand-in server listening on http://" + host + ":" + s.port() + " (seed " + seed + ")");
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        int status;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String rawPath = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
            byte[] in = Request.readAll(ex.getRequestBody());
            if (path.toLowerCase(Locale.ROOT).startsWith("/files/")) {
                String[] parts = path.substring("/files/".length()).split("/", 2);
                String folder = DataStore.folderName(parts[0]);
                byte[] data = null;
                if (folder != null && parts.length == 2 && (method.equals("GET") || method.equals("HEAD")))
                    synchronized (store) {
                        data = store.file(folder, parts[1]);
                    }
                if (data == null) {
                    status = 404;
                    body = error("The resource cannot be found.");
                } else {
                    status = 200;
                    body = data;
                    type = FileMaker.contentType(parts[1]);
                }
            } else {
                Object[] res = api(method, path, ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestHeaders().getFirst("Authorization"), in);
                status = (Integer) res[0];
                body = ((String) res[1]).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = error("An error has occurred: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Answers one API call: {status, JSON text}. */
    private Object[] api(String method, String path, String contentType, String authorization, byte[] in) {
        String lower = path.toLowerCase(Locale.ROOT);
        String action = null;
        for (String p : PREFIXES) if (lower.startsWith(p)) action = lower.substring(p.length());
        Route route = action == null ? null : routes.get(action.replaceAll("/+$", ""));
        if (route == null)
            return new Object[]{404, msg("No HTTP resource was found that matches the request URI '" + path + "'.")};
        if (!route.method.equals(method) && !(method.equals("HEAD") && route.method.equals("GET")))
            return new Object[]{405, msg("The requested resource does not support http method '" + method + "'.")};
        Request r = new Request(method, action, contentType, in);
        synchronized (store) {
            try {
                if (route.auth) {
                    r.user = store.userByToken(authorization);
                    if (r.user == null) return new Object[]{401, msg("Authorization has been denied for this request.")};
                }
                return new Object[]{200, route.handler.handle(r).toString()};
            } catch (DataStore.TokenError e) {
                return new Object[]{400, Json.obj("error", e.error, "error_description", e.getMessage()).toString()};
            } catch (DataStore.ApiError e) {
                return new Object[]{e.status, msg(e.getMessage())};
            } catch (RuntimeException e) {
                e.printStackTrace();
                return new Object[]{500, msg("An error has occurred: " + e)};
            }
        }
    }

    /** An error body that carries the text under both keys the app reads. */
    private static String msg(String text) {
        return Json.obj("Message", text, "error_description", text).toString();
    }

    private static byte[] error(String text) {
        return msg(text).getBytes(StandardCharsets.UTF_8);
    }
}
