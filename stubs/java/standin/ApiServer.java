/*
 * Stand-in for the app's REST server, which can't be had here. It takes the app's multipart POSTs
 * at /api/<method>, answers {"responsecode":1,"message":..,"result":{..}} (0 with a message on a
 * failure, 11 for an unknown or logged-out session), keeps sessions, queries, registrations and
 * device tokens in memory, and serves the image files its data names at /images/<file>.
 * Run alone: java -cp <classes and gson> standin.ApiServer stubs/data/server-data.json [port]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final String GUEST = "";
    private final File imageDir;
    private final JsonObject data;
    /** session id to pilgrim id ("" for a guest) */
    private final Map<String, String> sessions = new HashMap<>();
    /** pilgrim id to the device token its last login sent */
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final List<JsonObject> registrations = new ArrayList<>();
    /** method to the forms it was called with, in order */
    private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private int nextQueryId = 1000;

    public ApiServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        imageDir = new File(dataFile.getParentFile(), "images");
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Stand-in server at http://127.0.0.1:" + port + "/api/");
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handleApi);
        server.createContext("/images/", this::handleImage);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String deviceToken(String pilgrimId) {
        return deviceTokens.get(pilgrimId);
    }

    public synchronized List<Map<String, String>> calls(String method) {
        return new ArrayList<>(calls.getOrDefault(method, new ArrayList<>()));
    }

    public synchronized List<JsonObject> registrations() {
        return new ArrayList<>(registrations);
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        File file = new File(imageDir, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()), file.getName().endsWith(".png") ? "image/png" : "application/octet-stream");
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseMultipart(exchange);
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject reply;
        synchronized (this) {
            calls.computeIfAbsent(method, key -> new ArrayList<>()).add(form);
            reply = answer(method, form);
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        send(exchange, 200, gson.toJson(absoluteLinks(reply, base)).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private JsonObject answer(String method, Map<String, String> form) {
        switch (method) {
            case "login":
                return login(form);
            case "guestlogin":
                String guestSession = UUID.randomUUID().toString();
                sessions.put(guestSession, GUEST);
                JsonObject guest = new JsonObject();
                guest.addProperty("session_id", guestSession);
                guest.add("registrationRequestYear", data.get("registrationRequestYear"));
                return success(guest);
            case "registrationrequestfornextyear":
                // the registration form sends no session
                return storeRegistration(form);
        }
        String pilgrimId = sessions.get(form.get("session_id"));
        if (pilgrimId == null) {
            return failure(11, "Session expired");
        }
        switch (method) {
            case "logout":
                sessions.remove(form.get("session_id"));
                return success(new JsonObject());
            case "getarrangement":
            case "getnotification":
                return list(method.substring(3), page(data.getAsJsonArray(method.substring(3)), form));
            case "getguide":
            case "getnotice":
                String key = method.substring(3);
                return list(key, page(translated(data.getAsJsonArray(key), form.get("language")), form));
            case "getgallery":
            case "getrituals":
            case "getfaqs":
            case "getpresetcomplains":
                return list(method.substring(3), data.getAsJsonArray(method.substring(3)));
            case "getcontactcommittee":
                return list("committee", data.getAsJsonArray("committee"));
            case "getcomplain":
                return list("complains", page(queriesOf(pilgrimId), form));
            case "setcomplain":
                return storeQuery(pilgrimId, form);
            case "getprofile":
                JsonObject pilgrim = find("id", form.get("user_id"));
                return pilgrim == null ? failure(0, "No such pilgrim") : success(profile(pilgrim));
            default:
                return failure(0, "Unknown method " + method);
        }
    }

    private JsonObject login(Map<String, String> form) {
        String field = form.get("field_name");
        JsonObject pilgrim = "cover_no".equals(field) || "passport_no".equals(field) ? find(field, form.get("field_value")) : null;
        if (pilgrim == null) {
            return failure(0, "No pilgrim found with this number");
        }
        String id = pilgrim.get("id").getAsString();
        String session = UUID.randomUUID().toString();
        sessions.put(session, id);
        if (form.get("device_token") != null) {
            deviceTokens.put(id, form.get("device_token"));
        }
        JsonObject user = profile(pilgrim);
        user.addProperty("session_id", session);
        return success(user);
    }

    /** The pilgrim with co_pilgrim: the others who share its cover number. */
    private JsonObject profile(JsonObject pilgrim) {
        JsonObject user = pilgrim.deepCopy();
        JsonArray coPilgrims = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("pilgrims")) {
            JsonObject other = element.getAsJsonObject();
            String cover = pilgrim.get("cover_no").getAsString();
            if (other != pilgrim && !cover.isEmpty() && cover.equals(other.get("cover_no").getAsString())) {
                JsonObject coPilgrim = new JsonObject();
                coPilgrim.add("id", other.get("id"));
                coPilgrim.add("name", other.get("name"));
                coPilgrim.add("passport_no", other.get("passport_no"));
                coPilgrim.add("pilgrim_image", other.get("pilgrim_photo"));
                coPilgrims.add(coPilgrim);
            }
        }
        user.add("co_pilgrim", coPilgrims);
        return user;
    }

    private JsonObject find(String field, String value) {
        for (JsonElement element : data.getAsJsonArray("pilgrims")) {
            JsonElement own = element.getAsJsonObject().get(field);
            if (value != null && !value.trim().isEmpty() && own != null && !own.isJsonNull() && own.getAsString().equalsIgnoreCase(value.trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray queriesOf(String pilgrimId) {
        JsonArray own = new JsonArray();
        JsonArray all = data.getAsJsonArray("complains");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (pilgrimId.equals(all.get(i).getAsJsonObject().get("user_id").getAsString())) {
                own.add(all.get(i));
            }
        }
        return own;
    }

    private JsonObject storeQuery(String pilgrimId, Map<String, String> form) {
        for (String field : new String[]{"name", "cover_no", "passport_no", "query"}) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return failure(0, "Please give " + field);
            }
        }
        JsonObject query = new JsonObject();
        query.addProperty("id", String.valueOf(++nextQueryId));
        query.addProperty("ticket_no", "TKT-" + nextQueryId);
        query.addProperty("regd_dt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        for (String field : new String[]{"query", "name", "passport_no", "cover_no"}) {
            query.addProperty(field, form.get(field));
        }
        query.addProperty("user_id", pilgrimId);
        query.add("reply_details", new JsonArray());
        data.getAsJsonArray("complains").add(query);
        JsonObject result = new JsonObject();
        result.add("ticket_no", query.get("ticket_no"));
        return success(result);
    }

    private JsonObject storeRegistration(Map<String, String> form) {
        JsonObject registration = new JsonObject();
        for (String field : new String[]{"candidate_name", "contact_no", "address", "is_passport_available", "for_year"}) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return failure(0, "Please give " + field);
            }
            registration.addProperty(field, form.get(field));
        }
        registrations.add(registration);
        return success(new JsonObject());
    }

    /** Groups in the asked language: title_<language> replaces title where the data has it. */
    private JsonArray translated(JsonArray groups, String language) {
        JsonArray result = new JsonArray();
        for (JsonElement element : groups) {
            JsonObject group = element.getAsJsonObject().deepCopy();
            JsonElement title = group.get("title_" + language);
            if (title != null) {
                group.add("title", title);
            }
            group.remove("title_bn");
            group.remove("title_ur");
            result.add(group);
        }
        return result;
    }

    private static JsonArray page(JsonArray items, Map<String, String> form) {
        int start = number(form.get("start"), 0);
        int limit = number(form.get("limit"), items.size());
        JsonArray result = new JsonArray();
        for (int i = Math.max(start, 0); i < items.size() && i < start + limit; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static JsonObject list(String key, JsonArray items) {
        JsonObject result = new JsonObject();
        result.add(key, items);
        return success(result);
    }

    private static JsonObject success(JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responsecode", 1);
        reply.addProperty("message", "Success");
        reply.add("result", result);
        return reply;
    }

    private static JsonObject failure(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responsecode", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** Data names files as "images/<file>"; the reply gives them as links to this server. */
    private static JsonElement absoluteLinks(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absoluteLinks(entry.getValue(), base));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(absoluteLinks(item, base));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("images/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    /** The form fields of a multipart/form-data body. */
    private static Map<String, String> parseMultipart(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return form;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                String value = part.substring(split + 4);
                form.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
