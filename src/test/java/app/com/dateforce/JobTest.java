/*
 * Shared base for Robolectric UI tests that drive the app through its real screens against an HTTP
 * backend running in the same process. One backend serves the whole test class: it is started
 * before the tests and its base URL is published as a system property, then stopped after the
 * class. Each test starts HomeActivity through launch() or signIn(), then pumps the main looper
 * with settle() and waitFor() while real background threads and HTTP calls finish. The static
 * helpers api(), apiWithFile() and qb() act as a second client against the same server, and
 * reply() parses each answer as JSON. The @After methods tear the activity down and clear static
 * caches so the next test starts from nothing.
 */
package app.com.dateforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.com.dateforce.activity.HomeActivity;
import backend.Account;
import backend.Backend;
import backend.Json;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the job tests: the backend replacement runs in-process on 127.0.0.1 and the app is
 * pointed at it by the base-URL setting before the application starts; each test starts the app
 * from HomeActivity as its users do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /**
     * Static so the class-level start and stop methods and the static helpers reach the same
     * server.
     */
    protected static Backend backend;
    /**
     * Stays null until a test calls launch(); resetSingletons checks it before tearing anything
     * down.
     */
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The URL is always read back from the started backend rather than built from the
        // argument, so every helper below uses the address it actually listens on.
        backend = Backend.start(0);
        // Must be set before any activity is built, because the app reads it while it starts.
        System.setProperty("dateforce.base.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        // Runs once, after every test of the class has finished.
        backend.stop();
    }

    /** The app's singletons outlive Robolectric's per-test application: start each test afresh. */
    @After
    public void resetSingletons() throws Exception {
        // A test that failed before launch(), or never launched the app, leaves this null.
        if (controller != null) {
            // Runs the remaining lifecycle callbacks before the singletons below are cleared
            // beneath them.
            controller.pause().stop().destroy();
        }
        // Reflection nulls the private static instance, so the next Preference.getInstance()
        // builds a fresh one on the next test's application.
        Field preference = app.com.dateforce.utility.Preference.class.getDeclaredField("preference");
        preference.setAccessible(true);
        preference.set(null, null);
        // The chat service is torn down too, so a connection made in one test is not picked up by
        // the next.
        com.quickblox.chat.QBChatService.getInstance().destroy();
    }

    /** Starts the app as its launcher does. */
    protected HomeActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // Lets work queued during startup run before the test touches any view.
        settle();
        return activity;
    }

    /** Runs the main looper until the condition holds (background tasks and HTTP run for real). */
    protected void waitFor(String what, BooleanSupplier condition) {
        // A 15-second wall-clock deadline; the main looper moves only when idle() is called here,
        // so background results wait in its queue until then.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs everything due now on the main looper, including callbacks posted by background
            // threads since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives background threads real time to make progress between rounds.
            sleep(25);
        }
        // Checked once more after the deadline, so a condition that turned true during the last
        // sleep still passes; otherwise the message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets queued work and short background tasks finish. */
    protected void settle() {
        // Eight rounds of idle plus a 25 ms sleep, at least 200 ms of real time, so short
        // background work can post back.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(25);
        }
        // A final idle runs whatever the last sleep let through.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Restores the interrupt flag instead of throwing, so callers need no checked exception.
     */
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected Fragment screen() {
        // The fragment currently in the home container, or null if it is empty.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
    }

    protected void waitForScreen(Class<? extends Fragment> type) {
        // isInstance is false for null, so an empty container keeps the wait going; the simple
        // name labels a timeout.
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
        // Lets the work the new screen queues on arrival run before the test reads it.
        settle();
    }

    protected <T extends View> T view(int id) {
        // Searches the whole activity, hidden fragments included.
        T view = activity.findViewById(id);
        // The resource name of the id goes into the failure message.
        assertTrue("view " + activity.getResources().getResourceEntryName(id) + " shown", view != null);
        return view;
    }

    protected void type(int id, String text) {
        EditText editText = view(id);
        // Replaces the whole text in one change; text watchers see one edit, not key by key.
        editText.setText(text);
    }

    protected void tap(int id) {
        View target = view(id);
        // A user taps a moment after the screen shows: the app's taps ignore the first second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // performClick returns false when the view has no click listener, so a dead control fails
        // the test.
        assertTrue(target.performClick());
        settle();
    }

    protected String text(int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    /** A user registered through the backend's API (with a profile when asked); returns the login reply. */
    protected static Map<String, Object> newUser(String name, boolean withProfile) {
        // The register reply is not checked; the login reply below is what callers get.
        api("register", null, "username", name, "emailId", name + "@mail.test", "password", PASSWORD);
        // The bare name goes in the emailId field, the same value signIn types into the email box.
        Map<String, Object> login = api("login", null, "emailId", name, "password", PASSWORD);
        if (withProfile) {
            // The login token authorizes addProfile; the profile is always a man looking for women
            // in Goa, India.
            api("addProfile", (String) login.get("token"), "gender", "Male", "lookingFor", "Female",
                    "dateOfBirth", "01-15-1990", "about", "About " + name, "race", "Asian", "bodyType", "Slim",
                    "personalityType", "Calm", "locCountry", "India", "locState", "Goa", "countryId", "1",
                    "hFeets", "5", "hInches", "9");
        }
        // Callers read the token and userId from this with token(Map) and id(Map).
        return login;
    }

    /** Signs the user in through the app's own sign-in screen, as a user does. */
    protected void signIn(String name) {
        launch();
        waitForScreen(app.com.dateforce.fragment.SignInFragment.class);
        type(R.id.frag_sign_in_etEmailId, name);
        type(R.id.frag_sign_in_etPassword, PASSWORD);
        tap(R.id.frag_sign_in_tvSignIn);
        // Sign-in is done once the app's preference reports a logged-in user.
        waitFor("signed in", () -> app.com.dateforce.utility.Preference.getInstance().isLoggedIn());
        settle();
    }

    /**
     * Shared by newUser, signIn and MatchTest's livePartner so every user signs in with the same
     * password.
     */
    protected static final String PASSWORD = "Secret#123";

    /** The backend's account of that user. */
    protected static Account account(String name) {
        // Linear search of the backend's accounts by userName; the first match wins.
        for (Account a : backend.accounts()) {
            if (a.userName.equals(name)) {
                return a;
            }
        }
        // An unknown name fails the test instead of returning null.
        throw new AssertionError("no account " + name);
    }

    protected static String token(String name) {
        // Read from the backend's stored account, unlike the Map overloads below, which read a
        // login reply.
        return account(name).token;
    }

    protected static String id(String name) {
        return String.valueOf(account(name).id);
    }

    protected static String token(Map<String, Object> login) {
        return (String) login.get("token");
    }

    protected static String id(Map<String, Object> login) {
        // data() first asserts that the reply succeeded.
        return (String) data(login).get("userId");
    }

    /** The data of a reply that succeeded (status 1). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> data(Map<String, Object> reply) {
        // The whole reply is the failure message; status is read as a Number because the parser's
        // numeric type is not fixed here.
        assertEquals(reply.toString(), 1, ((Number) reply.get("status")).intValue());
        return (Map<String, Object>) reply.get("data");
    }

    /** Calls the backend replacement as another client would (a second user, or setup). */
    protected static Map<String, Object> api(String endpoint, String token, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are read two at a time, so an odd trailing key is dropped: ("a", "1", "b")
            // sends only a=1.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // The separator goes only between pairs; key and value are each URL-encoded, so
                // "About fay" becomes About+fay.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + endpoint).openConnection();
            if (token != null) {
                // The token is sent as the whole header value, with no scheme before it.
                connection.setRequestProperty("Authorization", token);
            }
            // With no pairs there is no body and the request stays a GET; calling getOutputStream
            // after setDoOutput(true) makes HttpURLConnection send a POST.
            if (keyValues.length > 0) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // reply() reads the response code, which sends the request if it has not gone yet.
            return reply(connection);
        } catch (Exception e) {
            // Any I/O or parse error becomes an assertion failure, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    /**
     * FileProvider keeps the roots of its paths per authority in a static cache, while each test
     * gets its own data dirs: forget them, or the next test's files are outside the cached roots.
     */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // Reflection on FileProvider's private static field by name; it is a map, cleared in place
        // below.
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Like api(...), as a multipart form with one file part (e.g. addPosts with a picture or video). */
    protected static Map<String, Object> apiWithFile(String endpoint, String token, String fileKey, String fileName,
                                                     String type, byte[] data, String... keyValues) {
        try {
            // A boundary from nanoTime is unlikely to occur inside the file bytes.
            String boundary = "----jobtest" + System.nanoTime();
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // Each text field becomes its own part, written raw with no encoding.
                form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keyValues[i] + "\"\r\n\r\n"
                        + keyValues[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The file part comes last and carries the file name and the given content type.
            form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            form.write(data);
            // The closing boundary, with its trailing "--", ends the multipart body.
            form.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + endpoint).openConnection();
            // Unlike api(), the token is always set here.
            connection.setRequestProperty("Authorization", token);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                form.writeTo(out);
            }
            return reply(connection);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> reply(HttpURLConnection connection) throws Exception {
        // Codes of 400 and up are read from the error stream, so a backend error still comes back
        // as a parsed map.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // The body must be a JSON object; the cast to Map is unchecked.
            return (Map<String, Object>) Json.parse(body.toString("UTF-8"));
        }
    }

    /** Calls the QuickBlox replacement as the other user's chat client does. */
    protected static Map<String, Object> qb(String method, String path, String token, Object body) {
        try {
            // Chat calls go under the "qb/" prefix on the same server.
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "qb/" + path).openConnection();
            // The method is set explicitly here, while api() lets the presence of a body choose
            // it.
            connection.setRequestMethod(method);
            if (token != null) {
                // The chat session token goes in its own header, not in Authorization.
                connection.setRequestProperty("QB-Token", token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    // The body is serialized with Json.write; for example, Map.of("body", "Hi",
                    // "markable", true) becomes a JSON object with those two fields.
                    out.write(Json.write(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Unlike api(), an error status fails here at once, with the method, path and code in
            // the message.
            assertTrue(method + " " + path + ": " + connection.getResponseCode(), connection.getResponseCode() < 400);
            return reply(connection);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
