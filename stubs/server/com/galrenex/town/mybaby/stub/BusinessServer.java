package com.galrenex.town.mybaby.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the business server behind UrlConfig.URL, which can't be had here. It answers the
 * app's endpoints from business-data.json beside it, serves the logos and notification images from
 * images/, and keeps what users do (registrations, likes, reactions, subscriptions) in memory while
 * it runs. The app reaches it through the JVM's proxy settings (see startAsProxy), whatever host
 * its URLs name.
 */
public class BusinessServer {

    private final HttpServer server;
    private final JSONArray businesses;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> likes = new HashMap<>();
    private final Set<String> reacts = new HashSet<>();
    private final Set<String> subscriptions = new HashSet<>();

    public BusinessServer() throws IOException, JSONException {
        businesses = new JSONObject(new String(read("business-data.json"), StandardCharsets.UTF_8))
                .getJSONArray("businesses");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1 and sends this JVM's http:// requests to it. */
    public static BusinessServer startAsProxy() throws IOException, JSONException {
        BusinessServer stub = new BusinessServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = BusinessServer.class.getResourceAsStream(name);
        return in == null ? null : readAll(in);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            if (path.contains("/images/")) {
                byte[] image = read("images/" + endpoint);
                send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            JSONObject reply = reply(endpoint, params, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/");
            if (reply == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private synchronized JSONObject reply(String endpoint, Map<String, String> p, String images) throws JSONException {
        // Only the business lookup takes a phone; login's "phone" is the user's own.
        JSONObject business = find(p.get("business_id"), endpoint.equals("get_app_cutom_info.php") ? p.get("phone") : null);
        String user = p.get("user_id");
        switch (endpoint) {
            case "get_auto_complete_name.php": {
                JSONArray results = new JSONArray();
                String term = p.getOrDefault("term", "").toLowerCase();
                for (int i = 0; i < businesses.length(); i++) {
                    JSONObject b = businesses.getJSONObject(i);
                    if (b.getString("app_id").equals(p.get("app_id")) && b.getString("app_name").toLowerCase().contains(term)) {
                        results.put(new JSONObject().put("id", b.getString("business_id")).put("name", b.getString("app_name")));
                    }
                }
                return results.length() == 0 ? refuse("No business found") : ok("Businesses found").put("results", results);
            }
            case "get_app_cutom_info.php": {
                if (business == null) {
                    return refuse("No business found");
                }
                JSONObject reply = ok("Business details");
                for (String key : new String[]{"app_name", "business_id", "phone", "theme_color", "background_type", "pay_btn",
                        "pay_btn_text", "share_link", "facebook", "twitter", "linkedin", "website", "background_image"}) {
                    reply.put(key, business.getString(key));
                }
                return reply.put("logo", images + business.getString("logo"))
                        .put("topics_count", String.valueOf(business.getJSONArray("topics").length()));
            }
            case "login.php": {
                String name = p.getOrDefault("name", "").trim();
                String phone = p.getOrDefault("phone", "").trim();
                if (name.isEmpty() || phone.isEmpty() || business == null) {
                    return refuse("Registration failed");
                }
                String key = business.getString("business_id") + "|" + phone;
                if (!users.containsKey(key)) {
                    users.put(key, String.valueOf(users.size() + 1));
                }
                return ok("Registered successfully").put("user_id", users.get(key));
            }
            case "get_notification_list.php": {
                if (business == null || business.getJSONArray("notifications").length() == 0) {
                    return refuse("No notifications");
                }
                JSONArray results = new JSONArray();
                JSONArray notifications = business.getJSONArray("notifications");
                for (int i = 0; i < notifications.length(); i++) {
                    JSONObject n = new JSONObject(notifications.getJSONObject(i).toString());
                    String key = user + "|" + n.getString("notification_id");
                    n.put("image", images + n.getString("image"));
                    n.put("like", likes.getOrDefault(key, ""));
                    n.put("react", reacts.contains(key) ? "reacted" : "");
                    n.put("seen", "");
                    results.put(n);
                }
                return ok("Notifications").put("results", results);
            }
            case "update_status.php": {
                String id = p.get("notification_id");
                String mode = p.getOrDefault("mode", "");
                if (business == null || notification(business, id) == null) {
                    return refuse("No notification found");
                }
                if (mode.equals("like") || mode.equals("unlike")) {
                    likes.put(user + "|" + id, mode);
                } else if (mode.equals("react")) {
                    reacts.add(user + "|" + id);
                } else {
                    return refuse("Unknown mode");
                }
                return ok("Status updated").put("notification_id", id);
            }
            case "get_fcm_topics.php": {
                if (business == null || business.getJSONArray("topics").length() == 0) {
                    return refuse("No topics");
                }
                JSONArray results = new JSONArray();
                JSONArray topics = business.getJSONArray("topics");
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject t = topics.getJSONObject(i);
                    String key = user + "|" + t.getString("id");
                    results.put(new JSONObject().put("id", Integer.parseInt(t.getString("id"))).put("topic", t.getString("topic"))
                            .put("status", subscriptions.contains(key) ? "1" : "0"));
                }
                return ok("Topics").put("results", results);
            }
            case "set_fcm_subscribe.php": {
                String id = p.get("topic_id");
                String type = p.getOrDefault("type", "");
                if (business == null || topic(business, id) == null || !(type.equals("subscribe") || type.equals("unsubscribe"))) {
                    return refuse("No topic found");
                }
                String key = user + "|" + id;
                if (type.equals("subscribe")) {
                    subscriptions.add(key);
                } else {
                    subscriptions.remove(key);
                }
                return ok("Subscription updated").put("status", subscriptions.contains(key) ? "1" : "0");
            }
            default:
                return null;
        }
    }

    private JSONObject find(String businessId, String phone) throws JSONException {
        for (int i = 0; i < businesses.length(); i++) {
            JSONObject b = businesses.getJSONObject(i);
            if (b.getString("business_id").equals(businessId) || b.getString("phone").equals(phone)) {
                return b;
            }
        }
        return null;
    }

    private static JSONObject notification(JSONObject business, String id) throws JSONException {
        return byKey(business.getJSONArray("notifications"), "notification_id", id);
    }

    private static JSONObject topic(JSONObject business, String id) throws JSONException {
        return byKey(business.getJSONArray("topics"), "id", id);
    }

    private static JSONObject byKey(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", 1).put("message", message);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("success", 0).put("message", message);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
