// Backend replacement: the app's REST backend (<base>/api/<endpoint>) on the JDK's HTTP server, with
// accounts, profiles, posts, VIMs, notifications, matches and purchases kept in memory; uploaded
// files are served under /files/. Reference data comes from data/reference.json on the class path.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class Backend {
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DOB_OUT = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** Endpoints the app calls without a token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "facebook", "google", "register",
            "forgotPasswordMail", "resendVerificationLink", "getCmsPages"));
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger fileSeq = new AtomicInteger();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, Map<String, String>> purchases = new LinkedHashMap<>();
    private final Map<String, Object> ref;
    private final String startedAt = now();
    private final String adminPostUrl;
    private QbApi qb;
    private int seq = 100, qbSeq = 1000, pollYes, pollNo;

    private interface Route {
        Map<String, Object> handle(Req r);
    }

    private static final class Req {
        Account me;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static final class Part {
        String fileName, type;
        byte[] data;
    }

    private static final class Post {
        int id;
        Account owner;
        String description, type, postUrl = "", videoUrl = "", thumbnail = "", createdAt, updatedAt;
        final List<Comment> comments = new ArrayList<>();
    }

    private static final class Comment {
        int id;
        Account author;
        String text, createdAt;
    }

    private static final class Note {
        int id, status;
        Account to, from;
        String type, message, chatDialogId, createdAt;
        boolean read;
    }

    private Backend(HttpServer server) throws IOException {
        this.server = server;
        try (InputStream in = Backend.class.getResourceAsStream("data/reference.json")) {
            ref = cast(Json.parse(new String(readAll(in), StandardCharsets.UTF_8)));
        }
        Map<String, Object> post = cast(ref.get("adminPost"));
        String image = (String) post.get("image");
        try (InputStream in = Backend.class.getResourceAsStream("data/" + image)) {
            adminPostUrl = storeFile(image, readAll(in));
        }
        routes();
        server.createContext("/api/", this::api);
        server.createContext("/files/", this::file);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        b.server.start();
        b.qb = QbApi.register(b);
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public void addHandler(String path, HttpHandler h) {
        server.createContext(path, h);
    }

    public String storeFile(String fileName, byte[] data) {
        String key = fileSeq.incrementAndGet() + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, data);
        return "http://127.0.0.1:" + port() + "/files/" + key;
    }

    public synchronized Account accountByQbLogin(String qbLogin) {
        return find(a -> a.qbLogin.equals(qbLogin));
    }

    public synchronized Account accountByQbId(int qbId) {
        return find(a -> a.qbId == qbId);
    }

    public synchronized Account accountByToken(String token) {
        return token == null || token.isEmpty() ? null : find(a -> token.equals(a.token));
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    public synchronized void recordPush(int toUserId, Map<String, String> data) {
        Push p = new Push();
        p.toUserId = toUserId;
        p.data = data;
        pushes.add(p);
    }

    public synchronized List<Push> pushes() {
        return new ArrayList<>(pushes);
    }

    /** The purchases recorded (POST addSubscription), each with the fields as the app sent them. */
    public synchronized List<Map<String, String>> purchases() {
        return new ArrayList<>(purchases.values());
    }

    /** The reports received (POST report), each with the reporter's id under "reportedBy". */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(Integer.parseInt(args[0]));
        System.out.println(b.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void routes() {
        post("login", this::login);
        post("facebook", r -> social(r, true));
        post("google", r -> social(r, false));
        post("register", this::register);
        post("forgotPasswordMail", r -> mail(r, "A link to reset your password has been sent to "));
        post("resendVerificationLink", r -> mail(r, "A verification link has been sent to "));
        post("logout", this::logout);
        post("changePassword", this::changePassword);
        get("deleteMyAccount", this::deleteAccount);
        post("addProfile", r -> profile(r, false));
        post("editUserProfile", r -> profile(r, true));
        get("getUserProfile", this::userProfile);
        get("profileFilters", this::profileFilters);
        get("gettingCountry", this::countries);
        get("gettingState/", this::states);
        get("getCmsPages", r -> ok("", ref.get("cms")));
        post("gettingfaqs", this::faqs);
        get("notificationsCount", this::notificationCount);
        get("notificationsPage", this::notifications);
        get("getNotificationSettings", r -> ok("", map("allowVimAlerts", r.me.allowVimAlerts)));
        post("notificationSettings", this::notificationSettings);
        get("accountPrivacyStatus", r -> ok("", map("private", String.valueOf(r.me.isPrivate),
                "canToggl", String.valueOf(r.me.profileCreated))));
        post("makeAccountPrivate", this::makePrivate);
        post("subscriptionStatus", this::subscriptionStatus);
        post("addSubscription", this::addSubscription);
        post("homeFeedList", this::homeFeed);
        post("userPollResponse", this::pollResponse);
        post("addPosts", this::addPost);
        post("editPosts", this::editPost);
        post("deletePosts", this::deletePost);
        post("listComments", this::listComments);
        post("addComments", this::addComment);
        post("postDetails", this::postDetails);
        post("report", this::report);
        post("bookMarkPosts", this::bookmark);
        post("bookMarksList", this::bookmarks);
        post("deleteBookMarks", this::deleteBookmark);
        post("muteUser", this::mute);
        post("unmatchUser", this::unmatch);
        post("getDailyMatchListByFilter", this::dailyMatches);
        get("getLastFilterData", this::lastFilter);
        post("randomMatchSearch", this::randomMatch);
        post("updateIsLiveInChat", this::updateLive);
        post("chatInitiate", r -> dialog(r, "Chat initiated"));
        post("updateChatDialogId", r -> dialog(r, "Chat dialog updated"));
        post("ChatDialogExists", this::dialogExists);
        post("vimRequest/Accept", r -> vimAnswer(r, true));
        post("vimRequest/Reject", r -> vimAnswer(r, false));
        get("vimList", this::vimList);
        post("vimProfile", this::vimProfile);
    }

    private void post(String name, Route h) {
        routes.put("POST " + name, h);
    }

    private void get(String name, Route h) {
        routes.put("GET " + name, h);
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            String name = path.startsWith("gettingState/") ? "gettingState/" : path;
            Route h = routes.get(ex.getRequestMethod() + " " + name);
            if (h == null) {
                send(ex, 404, "application/json", Json.write(fail("Unknown endpoint " + path)));
                return;
            }
            Req r = read(ex);
            if (name.equals("gettingState/")) r.p.put("countryId", path.substring(name.length()));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "").trim();
            Map<String, Object> out;
            synchronized (this) {
                r.me = accountByToken(token);
                out = r.me == null && !OPEN.contains(name)
                        ? reply(4, "Your session has expired. Please sign in again.") : h.handle(r);
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(out));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Json.write(fail("Server error")));
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data = files.get(key);
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Query string, url-encoded form or multipart/form-data (text parts and file parts). */
    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return r;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && m.find()) {
            multipart(body, m.group(1), r);
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 1 < body.length && body[pos + delim.length] != '-') {
            int head = pos + delim.length + 2;
            int headEnd = indexOf(body, blank, head);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) return;
            String headers = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = group(headers, ";\\s*name=\"([^\"]*)\""), fileName = group(headers, ";\\s*filename=\"([^\"]*)\"");
            if (fileName == null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.fileName = fileName;
                part.type = group(headers, "(?im)^content-type:\\s*(\\S+)");
                part.data = data;
                r.files.put(name, part);
            }
            pos = next;
        }
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ small helpers

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    private static String now() {
        return ISO.format(Instant.now());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> reply(int status, String message) {
        return map("status", status, "message", message);
    }

    private static Map<String, Object> fail(String message) {
        return reply(0, message);
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = reply(1, message);
        m.put("data", data);
        return m;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int nextPage(int total, int page, int size) {
        return Math.max(page, 1) * size < total ? Math.max(page, 1) + 1 : 0;
    }

    private static String token() {
        return String.format("%032x", new java.math.BigInteger(128, RANDOM));
    }

    private Account find(Predicate<Account> p) {
        for (Account a : accounts) {
            if (p.test(a)) return a;
        }
        return null;
    }

    private Account byId(String id) {
        return find(a -> String.valueOf(a.id).equals(id));
    }

    private Account byName(String name) {
        return find(a -> a.userName.equalsIgnoreCase(name));
    }

    private Account byEmail(String email) {
        return email.isEmpty() ? null : find(a -> a.email.equalsIgnoreCase(email));
    }

    private Post post(String id) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(id)) return p;
        }
        return null;
    }

    // ------------------------------------------------------------------ accounts

    private Account newAccount(String userName, String email) {
        Account a = new Account();
        a.id = ++seq;
        a.userName = userName;
        a.email = email;
        a.qbId = ++qbSeq;
        a.qbLogin = "dateforce_" + a.id;
        a.qbPassword = token().substring(0, 16);
        a.createdAt = a.updatedAt = now();
        accounts.add(a);
        return a;
    }

    private Map<String, Object> signInData(Account a) {
        return map("userId", String.valueOf(a.id), "username", a.userName, "emailId", a.email, "profilePic", a.profilePic,
                "profileStatus", a.profileCreated, "isSocialMediaSignIn", a.social, "isSubscribed", subscribed(a),
                "quickBloxId", a.qbId, "quickBloxUsername", a.userName, "quickBloxLogin", a.qbLogin,
                "quickBloxPassword", a.qbPassword);
    }

    /** Starts a session: a new token, returned at the top level beside status (the previous one ends). */
    private Map<String, Object> session(Account a, String message, boolean social) {
        a.token = token();
        Map<String, Object> out = reply(1, message);
        out.put("token", a.token);
        out.put("isSocialMediaSignIn", social);
        out.put("isSubscribed", subscribed(a));
        out.put("data", signInData(a));
        return out;
    }

    private Map<String, Object> login(Req r) {
        String id = r.s("emailId");
        Account a = id.isEmpty() ? null : find(x -> x.email.equalsIgnoreCase(id) || x.userName.equalsIgnoreCase(id));
        if (a == null || a.password == null || !a.password.equals(r.p.get("password"))) {
            return fail("Invalid email/user name or password");
        }
        return session(a, "Signed in successfully", false);
    }

    /** Facebook or Google: the account with that id, else the one with that email, else a new one (needs a free user name). */
    private Map<String, Object> social(Req r, boolean facebook) {
        String sid = r.s(facebook ? "fbId" : "googleId"), email = r.s("emailId"), name = r.s("username");
        if (sid.isEmpty()) return fail("Social media id is missing");
        Account a = find(x -> sid.equals(facebook ? x.fbId : x.googleId));
        if (a == null) a = byEmail(email);
        if (a == null) {
            String msg = name.isEmpty() ? "Please choose a user name"
                    : byName(name) != null ? "This user name already exists, please choose another one" : null;
            if (msg != null) {
                Map<String, Object> out = reply(3, msg);
                out.put("token", "");
                out.put("isSocialMediaSignIn", true);
                out.put("isSubscribed", false);
                return out;
            }
            a = newAccount(name, email);
            a.social = true;
        }
        if (facebook) a.fbId = sid;
        else a.googleId = sid;
        return session(a, "Signed in successfully", true);
    }

    private Map<String, Object> register(Req r) {
        String name = r.s("username"), email = r.s("emailId"), pw = r.p.get("password");
        if (name.isEmpty() || email.isEmpty() || pw == null || pw.isEmpty()) {
            return fail("User name, email and password are required");
        }
        if (byName(name) != null) return fail("This user name already exists");
        if (byEmail(email) != null) return fail("This email is already registered");
        Account a = newAccount(name, email);
        a.password = pw;
        // The reply says a verification link has been sent, but nothing is sent here and login
        // never checks for verification, so a new account can sign in at once, unlike the real
        // service, which mails a link.
        return ok("Registered successfully. A verification link has been sent to " + email, signInData(a));
    }

    /**
     * Only checks that the email belongs to an account and returns the given text; no mail goes
     * out here, though the reply says one has, unlike the real service, which sends the reset or
     * verification mail.
     */
    private Map<String, Object> mail(Req r, String sent) {
        String email = r.s("emailId");
        return byEmail(email) == null ? fail("This email is not registered with us") : reply(1, sent + email);
    }

    private Map<String, Object> logout(Req r) {
        leaveLive(r.me);
        r.me.token = null;
        return reply(1, "Logged out successfully");
    }

    private Map<String, Object> changePassword(Req r) {
        Account a = r.me;
        String old = r.p.get("oldPassword"), pw = r.p.get("newPassword");
        if (a.password == null) return fail("Accounts signed in with Facebook or Google have no password to change");
        if (!a.password.equals(old)) return fail("Your old password is incorrect");
        if (pw == null || pw.isEmpty()) return fail("Please enter a new password");
        a.password = pw;
        return ok("Password changed successfully", map());
    }

    private Map<String, Object> deleteAccount(Req r) {
        Account me = r.me;
        leaveLive(me);
        accounts.remove(me);
        posts.removeIf(p -> p.owner == me);
        for (Post p : posts) p.comments.removeIf(c -> c.author == me);
        notes.removeIf(n -> n.to == me || n.from == me);
        for (Account a : accounts) {
            a.vims.remove(me.id);
            a.dialogs.remove(me.id);
            a.muted.remove(me.id);
            a.bookmarks.removeIf(id -> post(String.valueOf(id)) == null);
        }
        me.token = null;
        return reply(1, "Your account has been deleted");
    }

    // ------------------------------------------------------------------ profile

    private Map<String, Object> profile(Req r, boolean edit) {
        Account a = r.me;
        String name = r.s("username");
        if (edit && !name.isEmpty()) {
            Account other = byName(name);
            if (other != null && other != a) return fail("This user name already exists");
            a.userName = name;
        }
        a.about = r.s("about");
        a.bodyType = r.s("bodyType");
        a.gender = r.s("gender");
        a.hFeets = r.i("hFeets", 0);
        a.hInches = r.i("hInches", 0);
        a.personalityType = r.s("personalityType");
        a.locCountry = r.s("locCountry");
        a.locState = r.s("locState");
        a.lookingFor = r.s("lookingFor");
        a.race = r.s("race");
        a.countryId = r.s("countryId");
        a.dateOfBirth = dateOfBirth(r.s("dateOfBirth"));
        a.age = a.dateOfBirth != null ? Period.between(a.dateOfBirth, LocalDate.now()).getYears() : r.i("age", a.age);
        Part pic = r.files.get("profilePic");
        if (pic != null && pic.data.length > 0) {
            a.profilePic = storeFile(pic.fileName, pic.data);
            String blur = blur(pic);
            a.profilePicBlur = blur != null ? blur : a.profilePic;
        }
        a.profileCreated = true;
        a.updatedAt = now();
        return ok(edit ? "Profile updated successfully" : "Profile created successfully",
                map("userId", String.valueOf(a.id), "profilePic", a.profilePic, "profileStatus", true));
    }

    /** addProfile sends MM-dd-yyyy, editUserProfile yyyy/MM/dd; dd/MM/yyyy is what getUserProfile returns. */
    private static LocalDate dateOfBirth(String s) {
        String[] f = s.split("[-/]");
        if (f.length != 3) return null;
        try {
            int a = Integer.parseInt(f[0]), b = Integer.parseInt(f[1]), c = Integer.parseInt(f[2]);
            if (f[0].length() == 4) return LocalDate.of(a, b, c);
            return s.contains("-") ? LocalDate.of(c, a, b) : LocalDate.of(c, b, a);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The blurred picture that matches show before a chat: the picture scaled down and back up. */
    private String blur(Part pic) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(pic.data));
            if (src == null) return null;
            int w = src.getWidth(), h = src.getHeight();
            BufferedImage small = new BufferedImage(Math.max(1, w / 24), Math.max(1, h / 24), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, small.getWidth(), small.getHeight(), null);
            g.dispose();
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(small, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bytes);
            return storeFile("blur_" + pic.fileName.replaceAll("\\.[^.]*$", "") + ".png", bytes.toByteArray());
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private Map<String, Object> postItem(Post p, Account me) {
        Account o = p.owner;
        return map("_id", String.valueOf(p.id), "loginId", String.valueOf(o.id), "postType", "userPost",
                "description", p.description, "type", p.type, "postUrl", p.postUrl, "videoUrl", p.videoUrl,
                "thumbnail", p.thumbnail, "username", o.userName, "profilePic", o.profilePic, "createdAt", p.createdAt,
                "updatedAt", p.updatedAt, "date", p.createdAt.substring(0, 10), "isBookmarkedPost", me.bookmarks.contains(p.id),
                "deleteStatus", false, "commentCount", p.comments.size());
    }

    private List<Object> postsOf(Account owner, Account me, int page, int size) {
        List<Post> mine = new ArrayList<>();
        for (Post p : posts) {
            if (p.owner == owner) mine.add(0, p);
        }
        List<Object> out = new ArrayList<>();
        for (Post p : page(mine, page, size)) out.add(postItem(p, me));
        return out;
    }

    private Map<String, Object> userProfile(Req r) {
        Account a = r.me;
        int count = 0;
        for (Post p : posts) count += p.owner == a ? 1 : 0;
        return ok("", map("userId", String.valueOf(a.id), "username", a.userName, "emailId", a.email,
                "profilePic", a.profilePic, "locCountry", a.locCountry, "locState", a.locState, "about", a.about,
                "hFeets", a.hFeets, "hInches", a.hInches, "personalityType", a.personalityType, "race", a.race,
                "gender", a.gender, "dateOfBirth", a.dateOfBirth == null ? "" : DOB_OUT.format(a.dateOfBirth),
                "bodyType", a.bodyType, "countryId", a.countryId, "age", a.age, "lookingFor", a.lookingFor,
                "PostsCount", count, "BookMarksCount", a.bookmarks.size(), "vimsCount", a.vims.size(),
                "posts", postsOf(a, a, 1, Integer.MAX_VALUE)));
    }

    private List<Object> descriptions(String key) {
        List<Object> out = new ArrayList<>();
        for (Object d : (List<?>) ref.get(key)) out.add(map("description", d));
        return out;
    }

    private Map<String, Object> profileFilters(Req r) {
        return ok("", map("race", descriptions("race"), "bodyType", descriptions("bodyType"),
                "aboutYourself", descriptions("aboutYourself")));
    }

    private Map<String, Object> countries(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) ref.get("countries")) {
            Map<String, Object> c = cast(o);
            out.add(map("_id", c.get("_id"), "updatedAt", startedAt, "createdAt", startedAt, "title", c.get("title"),
                    "countryName", c.get("countryName")));
        }
        return ok("", out);
    }

    private Map<String, Object> states(Req r) {
        for (Object o : (List<?>) ref.get("countries")) {
            Map<String, Object> c = cast(o);
            if (!c.get("_id").equals(r.s("countryId"))) continue;
            List<Object> out = new ArrayList<>();
            for (Object so : (List<?>) c.get("states")) {
                Map<String, Object> s = cast(so);
                out.add(map("_id", s.get("_id"), "updatedAt", startedAt, "createdAt", startedAt, "title", s.get("title"),
                        "stateName", s.get("stateName"), "status", "active"));
            }
            return out.isEmpty() ? reply(2, "No states found") : ok("", out);
        }
        return fail("Country not found");
    }

    private Map<String, Object> faqs(Req r) {
        List<Object> all = new ArrayList<>();
        List<?> faqs = (List<?>) ref.get("faqs");
        for (int i = 0; i < faqs.size(); i++) {
            Map<String, Object> f = cast(faqs.get(i));
            all.add(map("_id", "faq" + (i + 1), "question", f.get("question"), "answer", f.get("answer"), "updatedAt", startedAt));
        }
        int page = r.i("page", 1), size = r.i("pageSize", 10);
        List<Object> list = page(all, page, size);
        return list.isEmpty() ? reply(2, "No FAQs found")
                : ok("", map("page", page, "nextPage", nextPage(all.size(), page, size), "faqlisting", list));
    }

    // ------------------------------------------------------------------ notifications and settings

    private Note note(Account to, Account from, String type, String message, int status, String dialog) {
        Note n = new Note();
        n.id = ++seq;
        n.to = to;
        n.from = from;
        n.type = type;
        n.message = message;
        n.status = status;
        n.chatDialogId = dialog;
        n.createdAt = now();
        notes.add(n);
        return n;
    }

    /** Records the Firebase data message the real server would send: data = JSON {username, message, type, ...}. */
    private void push(Account to, Account from, String type, String message, Map<String, Object> extra) {
        Map<String, Object> d = map("username", from.userName, "message", message, "type", type);
        d.putAll(extra);
        Map<String, String> data = new HashMap<>();
        data.put("data", Json.write(d));
        recordPush(to.id, data);
    }

    private Map<String, Object> notificationCount(Req r) {
        int unread = 0;
        for (Note n : notes) unread += n.to == r.me && !n.read ? 1 : 0;
        // the app updates the badge only for status 1 with a message (HomeActivity AsyncTaskNotificationCount)
        return ok("Notifications count", map("totalNotificationsCount", unread));
    }

    private Map<String, Object> notifications(Req r) {
        List<Note> mine = new ArrayList<>();
        for (Note n : notes) {
            if (n.to == r.me) mine.add(0, n);
        }
        int page = r.i("page", 1), limit = r.i("limit", 10);
        List<Object> list = new ArrayList<>();
        for (Note n : page(mine, page, limit)) {
            list.add(map("notificationId", String.valueOf(n.id), "message", n.message, "type", n.type, "createdAt",
                    n.createdAt, "userId", String.valueOf(n.from.id), "status", n.status, "chatDialogId", n.chatDialogId));
        }
        for (Note n : mine) n.read = true;
        if (list.isEmpty()) return reply(2, "No notifications yet");
        return ok("", map("currentPage", page, "nextPage", nextPage(mine.size(), page, limit), "totalCount", mine.size(),
                "notifications", list));
    }

    private Map<String, Object> notificationSettings(Req r) {
        r.me.allowVimAlerts = Boolean.parseBoolean(r.s("allowVimAlerts"));
        return reply(1, "Notification settings updated");
    }

    private Map<String, Object> makePrivate(Req r) {
        if (!r.me.profileCreated) return fail("Please create your profile first");
        r.me.isPrivate = Boolean.parseBoolean(r.s("isAccountPrivate"));
        return reply(1, r.me.isPrivate ? "Your account is now private" : "Your account is now public");
    }

    // ------------------------------------------------------------------ subscriptions

    private static boolean subscribed(Account a) {
        return a.subscribedUntil > System.currentTimeMillis();
    }

    private Map<String, Object> plan(String productId) {
        for (Object o : (List<?>) ref.get("plans")) {
            Map<String, Object> p = cast(o);
            if (p.get("productId").equals(productId)) return p;
        }
        return null;
    }

    /** The limits that apply to the account: its active plan or the free one, plus bought one-time matches. */
    private int limit(Account a, String key) {
        Map<String, Object> p = subscribed(a) ? plan(a.productId) : cast(ref.get("freePlan"));
        int v = ((Number) p.get(key)).intValue();
        return key.equals("chatEligibility") ? v + a.specialMatches : v;
    }

    private Map<String, Object> subscriptionStatus(Req r) {
        Account a = r.me;
        List<Object> plans = new ArrayList<>();
        for (Object o : (List<?>) ref.get("plans")) {
            Map<String, Object> p = new LinkedHashMap<>(cast(o));
            p.remove("specialMatches");
            plans.add(p);
        }
        Map<String, Object> out = reply(1, "");
        out.put("isSubscribed", subscribed(a));
        out.put("specialMatchSearchAvailable", a.specialMatches);
        out.put("subscriptionPlans", plans);
        if (subscribed(a)) {
            out.put("findSubscribe", map("productId", a.productId, "userId", String.valueOf(a.id),
                    "expiresAt", ISO.format(Instant.ofEpochMilli(a.subscribedUntil))));
        }
        return out;
    }

    private Map<String, Object> addSubscription(Req r) {
        Account a = r.me;
        Map<String, Object> p = plan(r.s("productId"));
        if (p == null) return fail("Unknown product");
        if (purchases.putIfAbsent(r.s("orderId") + "|" + r.s("purchaseToken"), new HashMap<>(r.p)) != null) {
            return reply(1, "Purchase already recorded");
        }
        if ("oneTime".equals(p.get("settingsType"))) {
            a.specialMatches += ((Number) p.get("specialMatches")).intValue();
            return reply(1, "You can now chat with " + p.get("specialMatches") + " more matches");
        }
        a.productId = (String) p.get("productId");
        a.subscribedUntil = System.currentTimeMillis() + r.i("subscriptionPeriod", 30) * 86400000L;
        return reply(1, "You are now subscribed to " + p.get("plan"));
    }

    // ------------------------------------------------------------------ feed and posts

    private Map<String, Object> vimUser(Account o, Account me) {
        return map("userId", String.valueOf(o.id), "username", o.userName, "profilePic", o.profilePic,
                "locCountry", o.locCountry, "locState", o.locState, "quickBloxId", String.valueOf(o.qbId),
                "quickBloxLogin", o.qbLogin, "quickBloxUsername", o.userName,
                "chatDialogId", me.dialogs.getOrDefault(o.id, ""));
    }

    private List<Account> vimsOf(Account me) {
        List<Account> out = new ArrayList<>();
        for (Integer id : me.vims.keySet()) out.add(byId(String.valueOf(id)));
        return out;
    }

    private Map<String, Object> homeFeed(Req r) {
        Account me = r.me;
        List<Object> users = new ArrayList<>();
        for (Account o : vimsOf(me)) users.add(vimUser(o, me));
        List<Post> feed = new ArrayList<>();
        for (Post p : posts) {
            if (me.vims.containsKey(p.owner.id) && !me.muted.contains(p.owner.id)) feed.add(0, p);
        }
        int page = r.i("page", 1), size = r.i("pageSize", 10);
        List<Object> list = new ArrayList<>();
        for (Post p : page(feed, page, size)) list.add(postItem(p, me));
        Map<String, Object> poll = cast(ref.get("adminPoll")), adminPost = cast(ref.get("adminPost"));
        return ok("", map("page", page, "limit", size, "total", feed.size(), "nextPage", nextPage(feed.size(), page, size),
                "totalVims", users.size(),
                "TodayAdminPost", map("description", adminPost.get("description"), "postUrl", adminPostUrl,
                        "type", adminPost.get("type"), "postType", "adminPost", "thumbnail", "", "updatedAt", startedAt),
                "TodayAdminPoll", map("_id", poll.get("_id"), "description", poll.get("description"), "postType", "adminPoll",
                        "totalAccepted", pollYes, "totalRejected", pollNo, "totalAttempts", pollYes + pollNo,
                        "isAttempted", me.pollAnswers.contains(poll.get("_id"))),
                "vimUserProfiles", users, "allVimsPostsList", list));
    }

    private Map<String, Object> pollResponse(Req r) {
        Object pollId = ((Map<?, ?>) ref.get("adminPoll")).get("_id");
        String answer = r.s("request");
        if (!pollId.equals(r.s("pollId"))) return fail("Poll not found");
        if (!answer.equals("yes") && !answer.equals("no")) return fail("Please answer yes or no");
        if (!r.me.pollAnswers.add(r.s("pollId"))) return fail("You have already answered this poll");
        if (answer.equals("yes")) pollYes++;
        else pollNo++;
        return reply(1, "Thank you for your response");
    }

    private Map<String, Object> addPost(Req r) {
        Part f = r.files.get("file");
        String description = r.s("description");
        if ((f == null || f.data.length == 0) && description.isEmpty()) return fail("Add a photo, a video or some text");
        Post p = new Post();
        p.id = ++seq;
        p.owner = r.me;
        p.description = description;
        p.createdAt = p.updatedAt = now();
        p.type = "text";
        if (f != null && f.data.length > 0) {
            String url = storeFile(f.fileName, f.data);
            String type = f.type != null ? f.type : URLConnection.guessContentTypeFromName(f.fileName);
            boolean video = type != null ? type.startsWith("video") : f.fileName.matches("(?i).*\\.(mp4|3gp|mkv|webm|mov)");
            p.type = video ? "video" : "image";
            p.postUrl = url;
            p.videoUrl = video ? url : "";
        }
        posts.add(p);
        for (Account o : vimsOf(r.me)) {
            if (!o.muted.contains(r.me.id)) push(o, r.me, "userPost", r.me.userName + " added a new post", map());
        }
        return ok("Post created successfully", postItem(p, r.me));
    }

    /** The post when the caller owns it, else null. */
    private Post own(Req r) {
        Post p = post(r.s("postId"));
        return p != null && p.owner == r.me ? p : null;
    }

    private Map<String, Object> editPost(Req r) {
        Post p = own(r);
        if (p == null) return fail("Post not found");
        p.description = r.s("description");
        p.updatedAt = now();
        return ok("Post updated successfully", postItem(p, r.me));
    }

    private Map<String, Object> deletePost(Req r) {
        Post p = own(r);
        if (p == null) return fail("Post not found");
        posts.remove(p);
        for (Account a : accounts) a.bookmarks.remove(p.id);
        return reply(1, "Post deleted successfully");
    }

    private Map<String, Object> listComments(Req r) {
        Post p = post(r.s("postId"));
        if (p == null) return fail("Post not found");
        List<Comment> all = new ArrayList<>(p.comments);
        if (r.i("order", -1) < 0) Collections.reverse(all);
        int page = r.i("page", 1), size = r.i("pageSize", 10);
        List<Object> list = new ArrayList<>();
        for (Comment c : page(all, page, size)) {
            list.add(map("_id", String.valueOf(c.id), "comment", c.text, "createdAt", c.createdAt,
                    "username", c.author.userName, "profilePic", c.author.profilePic));
        }
        Map<String, Object> post = postItem(p, r.me);
        return ok("", map("page", page, "nextPage", nextPage(all.size(), page, size), "total", all.size(),
                "userAndPostdata", post, "AllComments", list));
    }

    private Map<String, Object> addComment(Req r) {
        Post p = post(r.s("postId"));
        if (p == null) return fail("Post not found");
        if (r.s("comment").isEmpty()) return fail("Please write a comment");
        Comment c = new Comment();
        c.id = ++seq;
        c.author = r.me;
        c.text = r.s("comment");
        c.createdAt = now();
        p.comments.add(c);
        return ok("Comment added", map("_id", String.valueOf(c.id), "comment", c.text, "createdAt", c.createdAt));
    }

    private Map<String, Object> postDetails(Req r) {
        Post p = post(r.s("postId"));
        if (p == null) return fail("Post not found");
        Map<String, Object> d = postItem(p, r.me);
        d.put("postId", d.get("_id"));
        return ok("", map("responseData", d));
    }

    private Map<String, Object> report(Req r) {
        if (byId(r.s("userId")) == null) return fail("User not found");
        if (r.s("type").equals("post") && post(r.s("postId")) == null) return fail("Post not found");
        Map<String, String> rep = new HashMap<>(r.p);
        rep.put("reportedBy", String.valueOf(r.me.id));
        reports.add(rep);
        return reply(1, "Thank you. Your report has been sent to our team");
    }

    private Map<String, Object> bookmark(Req r) {
        Post p = post(r.s("postId"));
        if (p == null) return fail("Post not found");
        if (!r.me.bookmarks.add(p.id)) return fail("You have already saved this post");
        return reply(1, "Post saved");
    }

    private Map<String, Object> bookmarks(Req r) {
        List<Post> saved = new ArrayList<>();
        for (Integer id : r.me.bookmarks) saved.add(0, post(String.valueOf(id)));
        int page = r.i("page", 1), size = r.i("pageSize", 10);
        List<Object> list = new ArrayList<>();
        for (Post p : page(saved, page, size)) {
            Map<String, Object> m = postItem(p, r.me);
            m.put("bookmarkedPost", "bookmarkedPost");
            list.add(m);
        }
        return ok("", map("page", page, "nextPage", nextPage(saved.size(), page, size), "total", saved.size(),
                "PostsList", list));
    }

    /** bookMarkId is the _id of a bookMarksList entry, which is the saved post's id. */
    private Map<String, Object> deleteBookmark(Req r) {
        Post p = post(r.s("bookMarkId"));
        if (p == null || !r.me.bookmarks.remove(p.id)) return fail("Saved post not found");
        return reply(1, "Post removed from saved posts");
    }

    private Map<String, Object> mute(Req r) {
        Account o = byId(r.s("userId"));
        if (o == null || o == r.me) return fail("User not found");
        if (r.s("muteUser").equals("yes")) {
            r.me.muted.add(o.id);
            return reply(1, o.userName + " is muted");
        }
        r.me.muted.remove(o.id);
        return reply(1, o.userName + " is unmuted");
    }

    private Map<String, Object> unmatch(Req r) {
        Account o = byId(r.s("userId"));
        if (o == null || !r.me.vims.containsKey(o.id)) return fail("This user is not your VIM");
        r.me.vims.remove(o.id);
        o.vims.remove(r.me.id);
        return ok(o.userName + " is no longer your VIM", map());
    }

    // ------------------------------------------------------------------ matches and live chat

    /** The filter sent with a search; the default filter looks for the user's "looking for" gender. Custom ones are saved. */
    private Map<String, String> filter(Req r) {
        Map<String, String> f = new HashMap<>();
        if (!r.s("isDefaultFilterOn").equals("false")) {
            f.put("gender", r.me.lookingFor);
            return f;
        }
        for (String k : Arrays.asList("race", "gender", "countryId", "locCountry", "locState", "personalityType",
                "ageLimitMin", "ageLimitMax")) {
            f.put(k, r.s(k));
        }
        r.me.lastFilter = f;
        return f;
    }

    private static boolean fits(Account c, Map<String, String> f) {
        String g = f.getOrDefault("gender", "");
        if (!g.isEmpty() && !g.equalsIgnoreCase("both") && !g.equalsIgnoreCase(c.gender)) return false;
        for (String k : Arrays.asList("race", "personalityType", "locState")) {
            String v = f.getOrDefault(k, "");
            String have = k.equals("race") ? c.race : k.equals("locState") ? c.locState : c.personalityType;
            if (!v.isEmpty() && !v.equalsIgnoreCase(have)) return false;
        }
        String country = f.getOrDefault("countryId", "");
        if (!country.isEmpty() && !country.equals(c.countryId)) return false;
        int min = parse(f.get("ageLimitMin"), 0), max = parse(f.get("ageLimitMax"), 0);
        return c.age >= min && (max <= 0 || c.age <= max);
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private Map<String, Object> matchItem(Account c, Account me) {
        return map("updatedAt", c.updatedAt, "createdAt", c.createdAt, "emailId", c.email, "username", c.userName,
                "status", "active", "deleteStatus", false, "userId", String.valueOf(c.id), "profilePicBlur", c.profilePicBlur,
                "profilePic", c.profilePic, "locCountry", c.locCountry, "locState", c.locState, "private", c.isPrivate,
                "quickBloxId", String.valueOf(c.qbId), "chatDialogId", me.dialogs.getOrDefault(c.id, ""),
                "accessToken", "", "age", c.age, "loginUserSubscribedProductId", subscribed(me) ? me.productId : "");
    }

    private Map<String, Object> dailyMatches(Req r) {
        Account me = r.me;
        if (me.isPrivate) return fail("Your account is private. Make it public to see matches");
        Map<String, String> f = filter(r);
        int limit = limit(me, "dailyMatchLimit");
        boolean unlimited = subscribed(me) && "true".equals(plan(me.productId).get("unlimitedMatches"));
        List<Object> list = new ArrayList<>();
        for (Account c : accounts) {
            if (c != me && c.profileCreated && !c.isPrivate && !me.vims.containsKey(c.id) && fits(c, f)
                    && (unlimited || list.size() < limit)) {
                list.add(matchItem(c, me));
            }
        }
        Map<String, Object> out = list.isEmpty() ? reply(2, "No matches found for your filter")
                : reply(1, !unlimited && list.size() >= limit
                ? "You have reached your daily limit of " + limit + " matches. Subscribe to see more." : "");
        out.put("total", list.size());
        out.put("chatEligibility", limit(me, "chatEligibility"));
        out.put("messageEchangeLimit", limit(me, "messageEchangeLimit"));
        out.put("data", list);
        return out;
    }

    private Map<String, Object> lastFilter(Req r) {
        Map<String, String> f = r.me.lastFilter;
        if (f == null) return reply(2, "No saved filter");
        return ok("", map("userId", String.valueOf(r.me.id), "countryId", f.get("countryId"), "gender", f.get("gender"),
                "race", f.get("race"), "locCountry", f.get("locCountry"), "locState", f.get("locState"),
                "ageLimitMin", parse(f.get("ageLimitMin"), 18), "ageLimitMax", parse(f.get("ageLimitMax"), 60),
                "personalityType", f.get("personalityType")));
    }

    /**
     * Pairs the caller with a live, unpaired user who fits the filter and tells that user by push. A caller
     * already paired gets the partner again; no one found gives an empty data object (the app searches again).
     */
    private Map<String, Object> randomMatch(Req r) {
        Account me = r.me;
        if (me.isPrivate) return fail("Your account is private. Make it public to go live");
        Map<String, String> f = filter(r);
        me.live = true;
        if (me.liveWith != null && me.liveWith.live && me.liveWith.liveWith == me) {
            return ok("Match found", matchItem(me.liveWith, me));
        }
        me.liveWith = null;
        for (Account c : accounts) {
            if (c != me && c.live && c.liveWith == null && c.profileCreated && !c.isPrivate
                    && !me.vims.containsKey(c.id) && fits(c, f)) {
                me.liveWith = c;
                c.liveWith = me;
                push(c, me, "randomMatchSearch", "You have a new match: " + me.userName, map("age", me.age,
                        "locCountry", me.locCountry, "locState", me.locState, "quickBloxId", String.valueOf(me.qbId),
                        "userId", String.valueOf(me.id), "profilePicBlur", me.profilePicBlur, "profilePic", me.profilePic));
                return ok("Match found", matchItem(c, me));
            }
        }
        return ok("No live user found yet", map());
    }

    /** Leaving the live chat ends the pairing and tells the partner. */
    private void leaveLive(Account me) {
        me.live = false;
        Account o = me.liveWith;
        me.liveWith = null;
        if (o != null && o.liveWith == me) {
            o.liveWith = null;
            push(o, me, "randomMatchSearchDisconnected", me.userName + " has left the chat", map());
        }
    }

    private Map<String, Object> updateLive(Req r) {
        boolean live = Boolean.parseBoolean(r.s("isLiveInChat"));
        if (live) r.me.live = true;
        else leaveLive(r.me);
        return ok(live ? "You are live" : "You are offline", map("isLiveInChat", live));
    }

    private void link(Account a, Account b, String dialog) {
        if (dialog.isEmpty()) return;
        a.dialogs.put(b.id, dialog);
        b.dialogs.put(a.id, dialog);
    }

    private Map<String, Object> dialog(Req r, String message) {
        Account o = byId(r.s("userId"));
        if (o == null || o == r.me) return fail("User not found");
        if (r.s("chatDialogId").isEmpty()) return fail("Chat dialog id is missing");
        link(r.me, o, r.s("chatDialogId"));
        return reply(1, message);
    }

    private Map<String, Object> dialogExists(Req r) {
        Account o = byId(r.s("userId"));
        if (o == null) return fail("User not found");
        String d = r.me.dialogs.get(o.id);
        return d == null ? reply(2, "No chat with this user yet") : ok("Chat dialog exists", map("chatDialogId", d));
    }

    /** The pending VIM request from one user to another (the one with that notification id first). */
    private Note pending(Account from, Account to, String notificationId) {
        Note any = null;
        for (Note n : notes) {
            if (n.from == from && n.to == to && n.type.equals("vimRequest")) {
                if (String.valueOf(n.id).equals(notificationId)) return n;
                any = n;
            }
        }
        return any;
    }

    /**
     * Accept with no request from that user sends one (notification and push); accept or reject of a pending
     * request answers it: both become VIMs on accept, and the sender gets a notification and a push.
     */
    private Map<String, Object> vimAnswer(Req r, boolean accept) {
        Account me = r.me, o = byId(r.s("userId"));
        if (o == null || o == me) return fail("User not found");
        String dialog = r.s("chatDialogId");
        Note req = pending(o, me, r.s("notificationId"));
        if (req == null) {
            if (!accept) return fail("There is no VIM request from " + o.userName);
            if (me.vims.containsKey(o.id)) return fail(o.userName + " is already your VIM");
            if (pending(me, o, "") != null) return reply(1, "Your VIM request was already sent to " + o.userName);
            Note n = note(o, me, "vimRequest", me.userName + " wants to add you as a VIM", 0, dialog);
            link(me, o, dialog);
            if (o.allowVimAlerts) {
                push(o, me, "vimRequest", n.message, map("notificationId", String.valueOf(n.id)));
            }
            return reply(1, "VIM request sent to " + o.userName);
        }
        String type = accept ? "vimAccept" : "vimReject";
        req.type = type;
        req.status = accept ? 1 : 0;
        req.message = (accept ? "You accepted " : "You rejected ") + o.userName + "'s VIM request";
        String d = dialog.isEmpty() ? req.chatDialogId : dialog;
        Note n = note(o, me, type, me.userName + (accept ? " accepted" : " rejected") + " your VIM request",
                req.status, d);
        if (accept) {
            String since = now();
            me.vims.put(o.id, since);
            o.vims.put(me.id, since);
            link(me, o, d);
        }
        if (o.allowVimAlerts) push(o, me, type, n.message, map("notificationId", String.valueOf(n.id)));
        return reply(1, accept ? o.userName + " is now your VIM" : "VIM request rejected");
    }

    private Map<String, Object> vimList(Req r) {
        Account me = r.me;
        List<Account> vims = vimsOf(me);
        if (vims.isEmpty()) return reply(2, "You have no VIMs yet");
        int page = r.i("page", 1), limit = r.i("limit", 10), totalUnread = 0;
        Map<Integer, Map<String, Object>> chats = new HashMap<>();
        for (Account o : vims) {
            Map<String, Object> chat = qb.chat(me.qbId, o.qbId);
            chats.put(o.id, chat);
            totalUnread += chat == null ? 0 : (int) chat.get("unread");
        }
        List<Object> list = new ArrayList<>();
        for (Account o : page(vims, page, limit)) {
            Map<String, Object> m = vimUser(o, me);
            Map<String, Object> chat = chats.get(o.id);
            Map<String, Object> last = chat == null ? null : cast(chat.get("last"));
            m.put("lastMessageReceived", last == null ? "" : Objects.toString(last.get("body"), ""));
            m.put("lastMessageDateTime", last == null ? me.vims.get(o.id)
                    : ISO.format(Instant.ofEpochSecond(((Number) last.get("date_sent")).longValue())));
            m.put("unreadMessageCount", chat == null ? 0 : chat.get("unread"));
            list.add(m);
        }
        return ok("", map("currentPage", page, "nextPage", nextPage(vims.size(), page, limit), "totalCounts", totalUnread,
                "records", list));
    }

    private Map<String, Object> vimProfile(Req r) {
        Account o = byId(r.s("userId"));
        if (o == null) return fail("User not found");
        Map<String, Object> user = vimUser(o, r.me);
        user.putAll(map("about", o.about, "hFeets", o.hFeets, "hInches", o.hInches, "personalityType", o.personalityType,
                "race", o.race, "gender", o.gender, "age", o.age, "lookingFor", o.lookingFor, "bodyType", o.bodyType,
                "muteUser", String.valueOf(r.me.muted.contains(o.id))));
        return ok("", map("userData", user, "posts", postsOf(o, r.me, r.i("page", 1), r.i("pageSize", 100))));
    }
}
