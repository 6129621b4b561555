// QuickBlox replacement, server side: the /api/qb/... routes (sessions, users, dialogs, messages, files, pushes) in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.Backend.map;

/**
 * Requests and replies are JSON objects; the session token goes in the "QB-Token" header (from
 * POST qb/session), errors answer {"message": ...} with an HTTP error status.
 *
 * <pre>
 * POST   session                       {login, password} -> {token, user, last_event_id}
 * DELETE session
 * GET    users/by_login?login=L        -> user {id, login, full_name, email, tags}
 * GET    users?ids=1,2                 -> {items: [user]}
 * GET    dialogs?skip=&limit=          -> {total_entries, skip, limit, items: [dialog]}  (newest first)
 * POST   dialogs                       {type: "private", occupants: [id]} -> dialog (the existing one
 *                                      for the same two users, if any); dialog {id, type, occupants,
 *                                      recipient_id (the other user), created_at}
 * GET    dialogs/ID                    -> dialog
 * DELETE dialogs/ID?force=1|0          force: gone for everyone; otherwise hidden from this user
 * GET    dialogs/ID/messages?skip=&limit=[&sort_desc=date_sent]  -> {items: [message]}
 * GET    dialogs/ID/messages/count     -> {count}
 * POST   dialogs/ID/messages           {id?, body, attachments: [{type, id, url, data}], date_sent,
 *                                      properties, markable, save_to_history} -> message (sender = caller)
 * POST   messages/ID/read              the caller has read the message (the sender gets a "read" event)
 * GET    chat/events?since=N           -> {last, items: [event]}: {type: "message", message} and
 *                                      {type: "delivered"|"read", message_id, dialog_id, user_id};
 *                                      handing a message out marks it delivered to the caller
 * POST   blobs?name=F                  body = the file's bytes -> {uid, name, size}
 * GET    blobs/UID                     (no token) redirects to the stored file
 * POST   events                        {user_ids, message, ...}: one push per user, its data = the
 *                                      message's JSON object (or {"message": text}), as FCM would carry it
 * POST   subscriptions / DELETE subscriptions   this user's push subscription
 * </pre>
 */
public final class QbApi implements HttpHandler {

    private static final String PREFIX = "/api/qb/";

    private final Backend backend;
    /**
     * Tokens here stay valid until DELETE session, however long they sit idle, whereas QuickBlox
     * session tokens expire after a period without requests.
     */
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Map<String, Object>> dialogs = new LinkedHashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    /**
     * Chat messages and their delivered and read receipts reach clients by polling GET chat/events
     * here, whereas QuickBlox carries them over its XMPP chat connection.
     */
    private final Map<Integer, List<Map<String, Object>>> events = new HashMap<>();
    private final Map<String, String> blobs = new HashMap<>();
    private final Map<Integer, Map<String, Object>> subscriptions = new HashMap<>();
    private long lastEventId;
    private long sequence;

    private QbApi(Backend backend) {
        this.backend = backend;
    }

    public static QbApi register(Backend b) {
        QbApi qb = new QbApi(b);
        b.addHandler(PREFIX, qb);
        return qb;
    }

    /**
     * The private chat of two users as reader's VIM list shows it: "last", the last message saved to
     * history (or null), and "unread", other's messages that reader has not read; null when they have
     * no dialog.
     */
    public Map<String, Object> chat(int reader, int other) {
        synchronized (backend) {
            for (Map<String, Object> d : dialogs.values()) {
                if (!ints(d.get("occupants")).contains(reader) || !ints(d.get("occupants")).contains(other)) {
                    continue;
                }
                Map<String, Object> last = null;
                int unread = 0;
                for (Map<String, Object> m : messages) {
                    if (d.get("id").equals(m.get("dialog_id")) && Boolean.TRUE.equals(m.get("save_to_history"))) {
                        if (last == null || num(m.get("date_sent")) >= num(last.get("date_sent"))) {
                            last = m;
                        }
                        if (num(m.get("sender_id")) == other && !ints(m.get("read_ids")).contains(reader)) {
                            unread++;
                        }
                    }
                }
                return map("last", last, "unread", unread);
            }
            return null;
        }
    }

    /** A failed request: the HTTP status and the message sent back. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            String[] path = ex.getRequestURI().getPath().substring(PREFIX.length()).split("/");
            Map<String, String> query = new HashMap<>();
            Backend.form(ex.getRequestURI().getRawQuery(), query);
            byte[] body = Backend.readAll(ex.getRequestBody());
            if (path.length == 2 && path[0].equals("blobs") && ex.getRequestMethod().equals("GET")) {
                String url;
                synchronized (backend) {
                    url = blobs.get(path[1]);
                }
                if (url == null) {
                    throw new Fail(404, "File not found");
                }
                ex.getResponseHeaders().set("Location", url);
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
            synchronized (backend) {
                reply = route(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders().getFirst("QB-Token"));
            }
        } catch (Fail f) {
            code = f.code;
            // Error replies carry a single "message" string here, unlike QuickBlox, whose error
            // bodies put their text under "errors".
            reply = map("message", f.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = map("message", String.valueOf(e.getMessage()));
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String method, String[] p, Map<String, String> q, byte[] raw, String token) {
        String r = method + " " + p[0];
        if (r.equals("POST session")) {
            return login(json(raw));
        }
        int me = me(token);
        switch (r) {
            case "DELETE session":
                sessions.remove(token);
                return map();
            case "GET users":
                if (p.length == 2 && p[1].equals("by_login")) {
                    Account a = backend.accountByQbLogin(q.get("login"));
                    if (a == null) {
                        throw new Fail(404, "User not found");
                    }
                    return user(a);
                }
                List<Object> users = new ArrayList<>();
                for (String id : q.getOrDefault("ids", "").split(",")) {
                    Account a = id.trim().isEmpty() ? null : backend.accountByQbId(Integer.parseInt(id.trim()));
                    if (a != null) {
                        users.add(user(a));
                    }
                }
                return map("items", users);
            case "GET dialogs":
            case "POST dialogs":
            case "DELETE dialogs":
                return dialogRoute(method, p, q, raw, me);
            case "POST messages":
                if (p.length == 3 && p[2].equals("read")) {
                    return read(p[1], me);
                }
                break;
            case "GET chat":
                if (p.length == 2 && p[1].equals("events")) {
                    return events(me, Long.parseLong(q.getOrDefault("since", "0")));
                }
                break;
            case "POST blobs":
                return upload(q.getOrDefault("name", "file"), raw);
            case "POST events":
                return pushEvent(json(raw));
            case "POST subscriptions":
                subscriptions.put(me, json(raw));
                return map("user_id", me);
            case "DELETE subscriptions":
                subscriptions.remove(me);
                return map();
            default:
                break;
        }
        throw new Fail(404, "No route " + method + " " + String.join("/", p));
    }

    private Object dialogRoute(String method, String[] p, Map<String, String> q, byte[] raw, int me) {
        if (p.length == 1 && method.equals("GET")) {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> d : dialogs.values()) {
                if (ints(d.get("occupants")).contains(me) && !ints(d.get("hidden")).contains(me)) {
                    mine.add(0, d);
                }
            }
            int skip = Integer.parseInt(q.getOrDefault("skip", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
            List<Object> items = new ArrayList<>();
            for (int i = skip; i < mine.size() && i < skip + limit; i++) {
                items.add(dialog(mine.get(i), me));
            }
            return map("total_entries", mine.size(), "skip", skip, "limit", limit, "items", items);
        }
        if (p.length == 1 && method.equals("POST")) {
            return createDialog(json(raw), me);
        }
        Map<String, Object> d = p.length > 1 ? dialogs.get(p[1]) : null;
        if (d == null || !ints(d.get("occupants")).contains(me)) {
            throw new Fail(404, "Dialog not found");
        }
        String id = (String) d.get("id");
        if (p.length == 2 && method.equals("GET")) {
            return dialog(d, me);
        }
        if (p.length == 2 && method.equals("DELETE")) {
            if ("1".equals(q.get("force"))) {
                dialogs.remove(id);
                messages.removeIf(m -> id.equals(m.get("dialog_id")));
            } else {
                list(d, "hidden").add((long) me);
            }
            return map();
        }
        if (p.length >= 3 && p[2].equals("messages")) {
            List<Map<String, Object>> history = new ArrayList<>();
            for (Map<String, Object> m : messages) {
                if (id.equals(m.get("dialog_id")) && Boolean.TRUE.equals(m.get("save_to_history"))) {
                    history.add(m);
                }
            }
            if (p.length == 4 && p[3].equals("count") && method.equals("GET")) {
                return map("count", history.size());
            }
            if (p.length == 3 && method.equals("GET")) {
                if ("date_sent".equals(q.get("sort_desc"))) {
                    Collections.reverse(history);
                    history.sort((a, b) -> Long.compare(num(b.get("date_sent")), num(a.get("date_sent"))));
                } else {
                    history.sort((a, b) -> Long.compare(num(a.get("date_sent")), num(b.get("date_sent"))));
                }
                int skip = Integer.parseInt(q.getOrDefault("skip", "0"));
                int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
                List<Object> items = new ArrayList<>();
                for (int i = skip; i < history.size() && i < skip + limit; i++) {
                    items.add(message(history.get(i)));
                }
                return map("items", items);
            }
            if (p.length == 3 && method.equals("POST")) {
                return send(d, json(raw), me);
            }
        }
        throw new Fail(404, "No route " + method + " " + String.join("/", p));
    }

    /**
     * Only the user's login and password are checked here; QuickBlox session creation also
     * requires the application's credentials and a signed request.
     */
    private Object login(Map<String, Object> body) {
        Account a = backend.accountByQbLogin((String) body.get("login"));
        if (a == null || a.qbPassword == null || !a.qbPassword.equals(body.get("password"))) {
            throw new Fail(401, "Unauthorized");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a.qbId);
        return map("token", token, "user", user(a), "last_event_id", lastEventId);
    }

    private int me(String token) {
        Integer id = token == null ? null : sessions.get(token);
        if (id == null) {
            throw new Fail(401, "Unauthorized");
        }
        return id;
    }

    private Object createDialog(Map<String, Object> body, int me) {
        Set<Integer> occupants = new HashSet<>(ints(body.get("occupants")));
        occupants.add(me);
        if (occupants.size() != 2) {
            throw new Fail(422, "A private dialog needs exactly one other user");
        }
        for (int id : occupants) {
            if (backend.accountByQbId(id) == null) {
                throw new Fail(404, "User " + id + " not found");
            }
        }
        for (Map<String, Object> d : dialogs.values()) {
            if (new HashSet<>(ints(d.get("occupants"))).equals(occupants)) {
                list(d, "hidden").remove((long) me);
                return dialog(d, me);
            }
        }
        List<Object> ids = new ArrayList<>();
        for (int id : occupants) {
            ids.add((long) id);
        }
        // The dialog type is the string "private" here, while QuickBlox dialogs carry a numeric
        // type, 3 for a private dialog.
        Map<String, Object> d = map("id", newId(), "type", "private", "occupants", ids,
                "created_at", System.currentTimeMillis() / 1000, "hidden", new ArrayList<>());
        dialogs.put((String) d.get("id"), d);
        return dialog(d, me);
    }

    private Object send(Map<String, Object> d, Map<String, Object> body, int me) {
        Object requested = body.get("id");
        String id = requested instanceof String && !((String) requested).isEmpty() && find((String) requested) == null
                ? (String) requested : newId();
        Object dateSent = body.get("date_sent");
        Map<String, Object> m = map("id", id, "dialog_id", d.get("id"), "sender_id", (long) me,
                "recipient_id", body.get("recipient_id"), "body", body.get("body"),
                "date_sent", dateSent instanceof Number && num(dateSent) > 0 ? num(dateSent) : System.currentTimeMillis() / 1000,
                "attachments", body.get("attachments") instanceof List ? body.get("attachments") : new ArrayList<>(),
                "properties", body.get("properties") instanceof Map ? body.get("properties") : map(),
                "markable", Boolean.TRUE.equals(body.get("markable")),
                "save_to_history", !Boolean.FALSE.equals(body.get("save_to_history")),
                "delivered_ids", new ArrayList<>(), "read_ids", new ArrayList<>(), "seq", ++sequence);
        messages.add(m);
        list(d, "hidden").clear();
        for (int occupant : ints(d.get("occupants"))) {
            if (occupant != me) {
                event(occupant, map("type", "message", "message_id", id));
            }
        }
        return message(m);
    }

    private Object read(String messageId, int me) {
        Map<String, Object> m = find(messageId);
        if (m == null) {
            throw new Fail(404, "Message not found");
        }
        int sender = (int) num(m.get("sender_id"));
        if (sender != me && !ints(m.get("read_ids")).contains(me)) {
            if (!ints(m.get("delivered_ids")).contains(me)) {
                list(m, "delivered_ids").add((long) me);
            }
            list(m, "read_ids").add((long) me);
            event(sender, map("type", "read", "message_id", messageId, "dialog_id", m.get("dialog_id"), "user_id", me));
        }
        return message(m);
    }

    private Object events(int me, long since) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> e : events.getOrDefault(me, Collections.emptyList())) {
            if (num(e.get("id")) <= since) {
                continue;
            }
            if (!"message".equals(e.get("type"))) {
                items.add(e);
                continue;
            }
            Map<String, Object> m = find((String) e.get("message_id"));
            if (m == null) {
                continue;
            }
            items.add(map("id", e.get("id"), "type", "message", "message", message(m)));
            if (Boolean.TRUE.equals(m.get("markable")) && !ints(m.get("delivered_ids")).contains(me)) {
                list(m, "delivered_ids").add((long) me);
                event((int) num(m.get("sender_id")), map("type", "delivered", "message_id", m.get("id"),
                        "dialog_id", m.get("dialog_id"), "user_id", me));
            }
        }
        return map("last", lastEventId, "items", items);
    }

    private Object upload(String name, byte[] data) {
        String uid = newId();
        String url = backend.storeFile(uid + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"), data);
        blobs.put(uid, url);
        return map("uid", uid, "name", name, "size", data.length);
    }

    private Object pushEvent(Map<String, Object> body) {
        Map<String, String> data = new LinkedHashMap<>();
        Object text = body.get("message");
        Object parsed = null;
        try {
            parsed = text instanceof String ? Json.parse((String) text) : null;
        } catch (IllegalArgumentException notJson) {
            // a plain text message
        }
        if (parsed instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
                if (e.getValue() != null) {
                    data.put(String.valueOf(e.getKey()), e.getValue() instanceof String
                            ? (String) e.getValue() : Json.write(e.getValue()));
                }
            }
        } else {
            data.put("message", text == null ? "" : String.valueOf(text));
        }
        Object userIds = body.get("user_ids");
        List<Integer> to = userIds instanceof String ? new ArrayList<>() : ints(userIds);
        if (userIds instanceof String) {
            for (String id : ((String) userIds).split(",")) {
                if (!id.trim().isEmpty()) {
                    to.add(Integer.parseInt(id.trim()));
                }
            }
        }
        // Every listed user with an account gets the push, whether or not they hold a
        // subscription; QuickBlox only delivers pushes to users subscribed for them.
        for (int qbId : to) {
            Account a = backend.accountByQbId(qbId);
            if (a != null) {
                backend.recordPush(a.id, new LinkedHashMap<>(data));
            }
        }
        return map("event", map("id", newId(), "user_ids", to, "message", text));
    }

    // ---- records as sent to clients

    private static Map<String, Object> user(Account a) {
        return map("id", a.qbId, "login", a.qbLogin, "full_name", a.userName, "email", a.email,
                "tags", new ArrayList<>());
    }

    private static Map<String, Object> dialog(Map<String, Object> d, int me) {
        Map<String, Object> out = map("id", d.get("id"), "type", d.get("type"), "occupants", d.get("occupants"),
                "created_at", d.get("created_at"));
        for (int id : ints(d.get("occupants"))) {
            if (id != me) {
                out.put("recipient_id", id);
            }
        }
        return out;
    }

    private static Map<String, Object> message(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.remove("seq");
        return out;
    }

    // ---- helpers

    private void event(int toUser, Map<String, Object> e) {
        e.put("id", ++lastEventId);
        events.computeIfAbsent(toUser, k -> new ArrayList<>()).add(e);
    }

    private Map<String, Object> find(String messageId) {
        for (Map<String, Object> m : messages) {
            if (m.get("id").equals(messageId)) {
                return m;
            }
        }
        return null;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.get(key);
    }

    private static List<Integer> ints(Object list) {
        List<Integer> out = new ArrayList<>();
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                if (o instanceof Number) {
                    out.add(((Number) o).intValue());
                }
            }
        }
        return out;
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(byte[] raw) {
        if (raw.length == 0) {
            return map();
        }
        Object o = Json.parse(new String(raw, StandardCharsets.UTF_8));
        if (!(o instanceof Map)) {
            throw new Fail(400, "A JSON object is expected");
        }
        return (Map<String, Object>) o;
    }
}
