/*
 * Replacement for the cab service's server and for PubNub's service, which can't be had here.
 * It answers the driver app's POSTs on HTTPS 127.0.0.1:443 from the drivers, wallet transactions
 * and appointments of a data file, kept in memory, and PubNub's publish, subscribe and time
 * requests on HTTP 127.0.0.1:80. A hosts file points the app's host names here.
 * Run: java stubs.CabServer <data.json> <key store.p12>  (the key store's password: changeit)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CabServer {
    /**
     * answerRequest acts only on bookings whose status is PENDING, and marks a booking it accepts
     * as ACCEPTED.
     */
    private static final String PENDING = "6";
    private static final String ACCEPTED = "5";
    /**
     * Longest time a subscribe call waits for a matching message before returning an empty batch.
     */
    private static final long POLL_MS = 5000;

    /**
     * The parsed data file. The three arrays are the same objects held inside it, and signup,
     * status updates and bookings change them in place; nothing is written back to the file.
     */
    private final JSONObject data;
    private final JSONArray drivers, wallet, appointments;
    /**
     * Maps each token issued by login to the driver's own JSON object, so updates made through a
     * session change that driver's entry in drivers. Tokens are never removed.
     */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    /** PubNub messages in the order published: {channel, timetoken, publisher, message}. */
    private final List<Object[]> messages = new ArrayList<>();
    /**
     * Counter kept in PubNub's ticks (milliseconds times 10000), seeded from the clock; now()
     * raises it by one on each call.
     */
    private long timetoken = System.currentTimeMillis() * 10000;

    public CabServer(JSONObject data) throws JSONException {
        this.data = data;
        drivers = data.getJSONArray("drivers");
        wallet = data.getJSONArray("wallet");
        appointments = data.getJSONArray("appointments");
    }

    /**
     * args[0] is the data file, read as UTF-8, and args[1] is the PKCS12 key store; the same
     * password opens the store and its key. Each server binds to loopback only and uses a cached
     * thread pool, so a waiting subscribe does not hold up other requests.
     */
    public static void main(String[] args) throws Exception {
        CabServer server = new CabServer(new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the JSSE defaults.
        ssl.init(factory.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::handleApi);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", server::handlePubNub);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("CabServer: HTTPS on 127.0.0.1:443, PubNub on 127.0.0.1:80");
    }

    /**
     * Every reply, error or not, is sent as HTTP 200; failures are reported inside the JSON body,
     * through response_status or PubNub's status field.
     */
    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Parses form-encoded pairs, and is also used for query strings. Pairs without '=' or with an
     * empty name are dropped, a repeated name keeps its last value, and '+' decodes to a space.
     * Example: "a=1&b=x%20y&=z&c" gives {a=1, b=x y}.
     */
    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    // ---- the cab service's driver API ----

    private void handleApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last path segment names the request, so /any/prefix/login and /login both reach
        // login.
        String request = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        try {
            // answer and everything it touches run under the server's lock, the same lock the
            // PubNub methods hold, so requests from the pool change the in-memory data one at a
            // time.
            synchronized (this) {
                reply = answer(request, fields).toString();
            }
        } catch (JSONException e) {
            reply = "{\"response_status\":0,\"response_msg\":" + JSONObject.quote(e.getMessage())
                    + ",\"response_invalid\":\"0\",\"response_key\":\"0\"}";
        }
        send(exchange, reply);
    }

    /**
     * Common reply frame. response_invalid and response_key start as "0", and callers overwrite
     * them with put to flag an expired session or a booking conflict.
     */
    private static JSONObject reply(int status, String message) throws JSONException {
        return new JSONObject().put("response_status", status).put("response_msg", message)
                .put("response_invalid", "0").put("response_key", "0");
    }

    /**
     * Only signup and login work without a session. Every other request needs a session_token
     * issued by login while this server has been running; otherwise it gets the expired-session
     * reply with response_invalid set to "1".
     */
    JSONObject answer(String request, Map<String, String> fields) throws JSONException {
        if (request.equals("signup")) {
            return signUp(fields);
        }
        if (request.equals("login")) {
            return login(fields);
        }
        JSONObject driver = sessions.get(fields.get("session_token"));
        if (driver == null) {
            return reply(0, "Your session has expired. Please log in again.").put("response_invalid", "1");
        }
        String driverId = driver.getString("user_id");
        switch (request) {
            case "wallethistory":
                return walletHistory(driverId, fields.get("list_type"));
            case "updatestatus":
                // Stores the status value exactly as sent.
                driver.put("status", fields.get("status"));
                return reply(1, "Status updated.");
            case "getappointment": {
                // Any logged-in driver can read any booking by its id.
                JSONObject appointment = find(appointments, "app_appointment_id", fields.get("app_appointment_id"));
                return appointment == null ? reply(0, "No such booking.")
                        : reply(1, "Booking found.").put("response_data", appointment);
            }
            case "acceptrequest":
            case "rejectrequest":
                return answerRequest(driverId, request.equals("acceptrequest"), fields.get("app_appointment_id"));
            case "editstripeconnect":
                // Saves the account number, marks Stripe as connected and returns a fresh profile
                // that carries the same token.
                driver.put("stripe_account_no", fields.get("stripe_account_no"));
                driver.put("stripe_connect_status", "1");
                return reply(1, "Stripe account connected.")
                        .put("response_data", new JSONObject().put("profile", profile(driver, fields.get("session_token"))));
            default:
                return reply(0, "Unknown request " + request + ".");
        }
    }

    private JSONObject signUp(Map<String, String> fields) throws JSONException {
        // The fields are checked in this order, so the first one missing or empty is the one named
        // in the reply.
        for (String key : Arrays.asList("name", "email", "mobile", "password")) {
            if (fields.getOrDefault(key, "").isEmpty()) {
                return reply(0, "Please fill in " + key + ".");
            }
        }
        // Duplicates are matched on the exact mobile or email string.
        if (find(drivers, "mobile", fields.get("mobile")) != null || find(drivers, "user_email", fields.get("email")) != null) {
            return reply(0, "This mobile number or email is already registered.");
        }
        // The id is the array length plus one: with 3 drivers the new driver gets "4" and the
        // channel driver_4.
        String id = String.valueOf(drivers.length() + 1);
        drivers.put(new JSONObject().put("user_id", id).put("user_name", fields.get("name"))
                .put("user_email", fields.get("email")).put("mobile", fields.get("mobile"))
                .put("user_password", fields.get("password")).put("user_image", "")
                .put("pubnub_channel", "driver_" + id).put("server_channel", data.getString("server_channel"))
                .put("vehicletype", "").put("vehicle_make_title", "").put("vehicle_reg_no", "")
                .put("stripe_connect_status", "0").put("app_language", fields.getOrDefault("language", "en")));
        return reply(1, "Registered. Please log in.");
    }

    private JSONObject login(Map<String, String> fields) throws JSONException {
        // Looks the driver up by email when an email field is sent, otherwise by mobile, and
        // compares the password as plain text. Each successful login makes a new random token, and
        // the driver's earlier tokens stay valid.
        JSONObject driver = fields.containsKey("email") ? find(drivers, "user_email", fields.get("email"))
                : find(drivers, "mobile", fields.get("mobile"));
        if (driver == null || !driver.getString("user_password").equals(fields.get("password"))) {
            return reply(0, "Wrong mobile number, email or password.");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, driver);
        return reply(1, "Logged in.").put("response_data", new JSONObject().put("profile", profile(driver, token)));
    }

    private static JSONObject profile(JSONObject driver, String token) throws JSONException {
        // Copies the driver through a JSON round trip, so dropping the password and adding the
        // token leave the stored record unchanged.
        JSONObject profile = new JSONObject(driver.toString());
        profile.remove("user_password");
        return profile.put("session_token", token);
    }

    private JSONObject walletHistory(String driverId, String listType) throws JSONException {
        JSONArray list = new JSONArray();
        long balance = 0;
        // The balance sums all of the driver's entries, adding list_type "1" and subtracting any
        // other type, while the list keeps only entries of the requested type. Example: entries of
        // 500 and 250 (type 1) and 50 (type 2) give a balance of 700, and asking for type 2 lists
        // only the 50 entry.
        for (int i = 0; i < wallet.length(); i++) {
            JSONObject entry = wallet.getJSONObject(i);
            if (entry.getString("user_id").equals(driverId)) {
                long amount = entry.getLong("payment_amount");
                balance += entry.getString("list_type").equals("1") ? amount : -amount;
                if (entry.getString("list_type").equals(listType)) {
                    list.put(entry);
                }
            }
        }
        // An empty list, including one asked for without a list_type, gives status 0 with no
        // balance.
        if (list.length() == 0) {
            return reply(0, "No transactions.");
        }
        return reply(1, "Wallet history.").put("response_data",
                new JSONObject().put("wallet_list", list).put("total_wallet_balance", String.valueOf(balance)));
    }

    private JSONObject answerRequest(String driverId, boolean accept, String appointmentId) throws JSONException {
        JSONObject appointment = find(appointments, "app_appointment_id", appointmentId);
        if (appointment == null) {
            return reply(0, "No such booking.");
        }
        // rejected_by is created on first use and stored in the booking.
        JSONArray rejectedBy = appointment.optJSONArray("rejected_by");
        if (rejectedBy == null) {
            appointment.put("rejected_by", rejectedBy = new JSONArray());
        }
        // A driver may act only on a PENDING booking they have not already rejected. The rejection
        // check searches the array's JSON text for the quoted id, so id "4" matches an entry "4"
        // but not "14".
        if (!appointment.getString("status").equals(PENDING) || rejectedBy.toString().contains("\"" + driverId + "\"")) {
            boolean taken = appointment.getString("status").equals(ACCEPTED);
            // response_key is "27" when the booking is already ACCEPTED and "63" in every other
            // case, including a pending booking this driver already rejected.
            return reply(0, taken ? "This booking was taken by another driver." : "This booking is no longer available.")
                    .put("response_key", taken ? "27" : "63");
        }
        // Rejecting only records the driver; the booking stays PENDING for other drivers.
        if (!accept) {
            rejectedBy.put(driverId);
            return reply(1, "Booking rejected.");
        }
        appointment.put("status", ACCEPTED).put("driver_id", driverId);
        return reply(1, "Booking accepted.").put("response_data",
                new JSONObject().put("passenger_device_id", appointment.getString("passenger_device_id")));
    }

    /**
     * Linear search that returns the first object whose value under key equals value. optString
     * gives "" for a missing key, and a null value matches nothing, so null is returned.
     */
    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- PubNub ----

    private void handlePubNub(HttpExchange exchange) throws IOException {
        // Splitting on '/' leaves parts[0] empty. In /publish/pub/sub/sig/channel/cb/message the
        // channel is parts[5] and the message JSON is parts[7]. In
        // /v2/subscribe/subKey/channels/cb the key is parts[3] and a comma-separated channel list
        // is parts[4].
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
        String reply;
        try {
            if (parts.length > 7 && parts[1].equals("publish")) {
                reply = publish(URLDecoder.decode(parts[5], StandardCharsets.UTF_8), query.get("uuid"),
                        URLDecoder.decode(parts[7], StandardCharsets.UTF_8));
            } else if (parts.length > 4 && parts[1].equals("v2") && parts[2].equals("subscribe")) {
                // A missing tt counts as 0, the first subscribe, which only asks for the current
                // timetoken.
                reply = subscribe(parts[3], Arrays.asList(URLDecoder.decode(parts[4], StandardCharsets.UTF_8).split(",")),
                        Long.parseLong(query.getOrDefault("tt", "0")));
            } else if (parts.length > 1 && parts[1].equals("time")) {
                reply = "[" + now() + "]";
            } else {
                // Any other path gets a fixed presence-style OK body.
                reply = "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}";
            }
        } catch (JSONException | InterruptedException e) {
            // Message text that is not valid JSON, or an interrupted wait, gives an error body,
            // still sent with HTTP 200.
            reply = "{\"status\":400,\"message\":\"" + e.getMessage() + "\",\"error\":true}";
        }
        send(exchange, reply);
    }

    /**
     * Synchronized, so publish, subscribe and time never hand out the same token, and the tokens
     * keep rising.
     */
    private synchronized long now() {
        return ++timetoken;
    }

    /**
     * Stores the message text unparsed under a new timetoken and wakes every waiting subscribe.
     * The reply echoes that timetoken.
     */
    private synchronized String publish(String channel, String publisher, String message) {
        long time = now();
        messages.add(new Object[]{channel, time, publisher, message});
        notifyAll();
        return "[1,\"Sent\",\"" + time + "\"]";
    }

    /** A bounded long poll: the messages on the channels after timetoken tt, or none after POLL_MS. */
    private synchronized String subscribe(String subscribeKey, List<String> channels, long tt) throws JSONException, InterruptedException {
        JSONArray found = new JSONArray();
        long deadline = System.currentTimeMillis() + POLL_MS;
        while (tt != 0) {
            for (Object[] message : messages) {
                if ((Long) message[1] > tt && channels.contains((String) message[0])) {
                    found.put(new JSONObject().put("a", "1").put("f", 0).put("i", message[2])
                            .put("p", new JSONObject().put("t", String.valueOf(message[1])).put("r", 1))
                            .put("k", subscribeKey).put("c", message[0]).put("b", message[0])
                            .put("d", new JSONTokener((String) message[3]).nextValue()));
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (found.length() > 0 || left <= 0) {
                break;
            }
            // wait releases the server's lock, so publish and the driver API can run meanwhile. A
            // notifyAll from publish, or the timeout, starts another scan.
            wait(left);
        }
        // After messages are found, the returned token is newer than all of them, so the next poll
        // starts past them. On a timeout the client's tt is sent back unchanged.
        return new JSONObject().put("t", new JSONObject().put("t", String.valueOf(tt == 0 || found.length() > 0 ? now() : tt)).put("r", 1))
                .put("m", found).toString();
    }
}
