/*
 * Drives the app's authentication screens under Robolectric. Each test launches the activity,
 * moves between fragments by tapping views and answering started sign-in intents, then checks
 * snackbar texts, alert messages, stored Preference values and the records returned by
 * account(...). Snackbars are read by polling the main looper, and lastSnackbar carries over
 * between calls so that each check waits for a newly shown snackbar. Alerts are read from, and
 * dismissed on, Robolectric's latest dialog. A private field of the sign-up fragment is read by
 * reflection to learn when the CMS pages have loaded.
 */
package app.com.dateforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.com.dateforce.dialog.MissingSignUpInfoDialog;
import app.com.dateforce.fragment.CMSPagesContentFragment;
import app.com.dateforce.fragment.ForgotPasswordFragment;
import app.com.dateforce.fragment.HomeContainerFragment;
import app.com.dateforce.fragment.ProfilePageOneFragment;
import app.com.dateforce.fragment.ResendVerificationLinkFragment;
import app.com.dateforce.fragment.SignInFragment;
import app.com.dateforce.fragment.SignUpFragment;
import app.com.dateforce.utility.Preference;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sign in, social sign-in, registration, CMS pages, forgot password and verification link. */
public class AuthTest extends JobTest {

    /**
     * The snackbar TextView returned by the last snackbar(...) call. collectSnackbar skips this
     * view, so two checks in a row that expect the same message each wait for a fresh snackbar
     * instead of matching the old one. JUnit creates a new instance for each test, so the field
     * starts null in every test.
     */
    private TextView lastSnackbar;

    @Test
    public void signInWithEmailStoresSessionAndOpensProfilePageOne() {
        // newUser is passed false here, and the test expects sign-in to land on
        // ProfilePageOneFragment with isProfileCreated false.
        newUser("emma", false);
        launch();
        waitForScreen(SignInFragment.class);
        type(R.id.frag_sign_in_etEmailId, "emma@mail.test");
        type(R.id.frag_sign_in_etPassword, PASSWORD);
        tap(R.id.frag_sign_in_tvSignIn);
        waitForScreen(ProfilePageOneFragment.class);
        Preference preference = Preference.getInstance();
        assertTrue(preference.isLoggedIn());
        assertFalse(preference.isProfileCreated());
        assertEquals("emma", preference.getUserName());
        assertEquals(account("emma").token, preference.getApiResponseToken());
        // The numeric account id is compared as text because Preference returns the user id as a
        // String.
        assertEquals(String.valueOf(account("emma").id), preference.getUserId());
    }

    @Test
    public void signInRulesAndWrongPassword() {
        newUser("walt", true);
        launch();
        waitForScreen(SignInFragment.class);
        // The checks fire in a fixed order (empty identifier, empty password, space in password),
        // and only then does the request go out. Each step fixes the previous fault and exposes
        // the next one.
        tap(R.id.frag_sign_in_tvSignIn);
        assertEquals(activity.getString(R.string.alert_enter_email_address_or_username), snackbar());
        type(R.id.frag_sign_in_etEmailId, "walt");
        tap(R.id.frag_sign_in_tvSignIn);
        assertEquals(activity.getString(R.string.alert_enter_password), snackbar());
        type(R.id.frag_sign_in_etPassword, "Secret #123");
        tap(R.id.frag_sign_in_tvSignIn);
        assertEquals(activity.getString(R.string.alert_enter_space_not_allowed_in_password), snackbar());
        // A well-formed but wrong password passes the local checks, so the rejection comes back as
        // an alert, not as a snackbar.
        type(R.id.frag_sign_in_etPassword, "Wrong#123");
        tap(R.id.frag_sign_in_tvSignIn);
        assertEquals("Invalid email/user name or password", alertMessage());
        assertFalse(Preference.getInstance().isLoggedIn());
        assertTrue(screen() instanceof SignInFragment);
    }

    /** After a visit to sign-up the Facebook result must reach the sign-in screen shown. */
    @Test
    public void facebookSignInAfterSignUpVisitAsksForUserNameThenSignsIn() {
        newUser("frank", false);
        launch();
        waitForScreen(SignInFragment.class);
        tap(R.id.frag_sign_in_tvSignUp);
        waitForScreen(SignUpFragment.class);
        tap(R.id.frag_sign_up_tvSignIn);
        waitForScreen(SignInFragment.class);
        // Tapping the Facebook icon starts an activity for result. answer checks its action and
        // feeds back these extras, as the login service would.
        tap(R.id.frag_sign_in_ivFacebook);
        answer(LoginManager.ACTION_LOGIN, new Intent().putExtra(LoginManager.EXTRA_ID, "fb-1001")
                .putExtra(LoginManager.EXTRA_NAME, "Frank Fb").putExtra(LoginManager.EXTRA_FIRST_NAME, "frank")
                .putExtra(LoginManager.EXTRA_EMAIL, "frank.fb@mail.test"));
        // The first name is taken: status 3 asks for another user name, whose rules the dialog checks.
        View dialog = missingInfoDialog();
        assertEquals(activity.getString(R.string.dlg_provide_signup_info_provide_username, "facebook account"),
                ((TextView) dialog.findViewById(R.id.dlg_missing_signup_info_tvMessage)).getText().toString());
        // "frank fb" contains a space and "fra" has only three characters. As the sign-up cases
        // show, both are rejected before any request is sent.
        submitMissingInfo(dialog, "frank fb");
        assertEquals(activity.getString(R.string.alert_enter_space_not_allowed_in_username), snackbar(dialog));
        submitMissingInfo(dialog, "fra");
        assertEquals(activity.getString(R.string.alert_user_name_should_be_in_range), snackbar(dialog));
        // "frankfb" has seven characters and no space, so it passes. The new account keeps the
        // email from the Facebook extras.
        submitMissingInfo(dialog, "frankfb");
        waitForScreen(ProfilePageOneFragment.class);
        assertEquals("frank.fb@mail.test", account("frankfb").email);
        assertEquals(account("frankfb").token, Preference.getInstance().getApiResponseToken());
        // Facebook sign-in stores login type 1. Google stores 2, as the next test checks.
        assertEquals(1, Preference.getInstance().getApplicationLoginType());
    }

    @Test
    public void googleSignInOfRegisteredEmailOpensHome() {
        // Unlike emma, this user is created with true, and signing in through Google with the
        // matching email leads straight to HomeContainerFragment.
        newUser("gina", true);
        launch();
        waitForScreen(SignInFragment.class);
        tap(R.id.frag_sign_in_ivGooglePlus);
        answer(GoogleSignIn.ACTION_SIGN_IN, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-2002")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "gina@mail.test").putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, "Gina"));
        waitForScreen(HomeContainerFragment.class);
        Preference preference = Preference.getInstance();
        assertTrue(preference.isLoggedIn());
        assertTrue(preference.isSocialMediaSignIn());
        assertEquals(2, preference.getApplicationLoginType());
        assertEquals(account("gina").token, preference.getApiResponseToken());
    }

    @Test
    public void registerPrefillsSignInForm() {
        // No newUser call is made, so "rosa" is free to register. Registration leaves the user
        // logged out until the account is verified.
        launch();
        waitForScreen(SignInFragment.class);
        tap(R.id.frag_sign_in_tvSignUp);
        waitForScreen(SignUpFragment.class);
        type(R.id.frag_sign_up_etUsername, "rosa");
        type(R.id.frag_sign_up_etEmailId, "rosa@mail.test");
        type(R.id.frag_sign_up_etPassword, PASSWORD);
        tap(R.id.frag_sign_up_tvSignUp);
        assertEquals("Registered successfully. A verification link has been sent to rosa@mail.test", alertMessage());
        assertEquals(PASSWORD, account("rosa").password);
        assertFalse(Preference.getInstance().isLoggedIn());
        // Dismissing the success alert returns to sign-in with the email and password just used
        // already filled in.
        clickOk();
        waitForScreen(SignInFragment.class);
        assertEquals("rosa@mail.test", text(R.id.frag_sign_in_etEmailId));
        assertEquals(PASSWORD, text(R.id.frag_sign_in_etPassword));
    }

    @Test
    public void signUpRulesAndTakenUserName() {
        newUser("tara", false);
        launch();
        waitForScreen(SignInFragment.class);
        tap(R.id.frag_sign_in_tvSignUp);
        waitForScreen(SignUpFragment.class);
        // Each row holds a user name, an email, a password and the expected snackbar. The rows
        // follow the order in which the form is checked, so each row clears the previous fault and
        // triggers the next one. "tar" (3 characters) and "tara_is_too_long" (16) fall outside the
        // allowed length, while "tara" (4) passes.
        String[][] cases = {
                {"", "", "", activity.getString(R.string.alert_enter_username)},
                {"ta ra", "", "", activity.getString(R.string.alert_enter_space_not_allowed_in_username)},
                {"tar", "", "", activity.getString(R.string.alert_user_name_should_be_in_range)},
                {"tara_is_too_long", "", "", activity.getString(R.string.alert_user_name_should_be_in_range)},
                {"tara", "", "", activity.getString(R.string.alert_enter_email_address)},
                {"tara", "tara@mail", "", activity.getString(R.string.alert_enter_valid_email_address)},
                {"tara", "tara2@mail.test", "", activity.getString(R.string.alert_enter_password)},
                {"tara", "tara2@mail.test", "Secret #123", activity.getString(R.string.alert_enter_space_not_allowed_in_password)},
                {"tara", "tara2@mail.test", "secret123", activity.getString(R.string.alert_password_regex)},
        };
        for (String[] c : cases) {
            type(R.id.frag_sign_up_etUsername, c[0]);
            type(R.id.frag_sign_up_etEmailId, c[1]);
            type(R.id.frag_sign_up_etPassword, c[2]);
            tap(R.id.frag_sign_up_tvSignUp);
            // The message names the failing row as name/email/password, so a failure shows which
            // row broke.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], snackbar());
        }
        type(R.id.frag_sign_up_etPassword, PASSWORD);
        tap(R.id.frag_sign_up_tvSignUp);
        assertEquals("This user name already exists", alertMessage());
        assertTrue(screen() instanceof SignUpFragment);
    }

    /** Google from the sign-up screen without an email asks for one, then signs the new account up. */
    @Test
    public void googleSignUpWithoutEmailAsksForEmail() {
        launch();
        waitForScreen(SignInFragment.class);
        tap(R.id.frag_sign_in_tvSignUp);
        waitForScreen(SignUpFragment.class);
        tap(R.id.frag_sign_up_ivGooglePlus);
        // The result carries only an id and a given name, with no email extra, which makes the app
        // open the missing-info dialog and ask for an email.
        answer(GoogleSignIn.ACTION_SIGN_IN, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-3003")
                .putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, "gwen"));
        View dialog = missingInfoDialog();
        assertEquals(activity.getString(R.string.dlg_provide_signup_info_email_address_missing, "google account"),
                ((TextView) dialog.findViewById(R.id.dlg_missing_signup_info_tvMessage)).getText().toString());
        // "gwen@mail" has no dot-suffixed domain and is rejected, like "tara@mail" in the sign-up
        // cases.
        submitMissingInfo(dialog, "gwen@mail");
        assertEquals(activity.getString(R.string.alert_enter_valid_email_address), snackbar(dialog));
        submitMissingInfo(dialog, "gwen@mail.test");
        waitForScreen(ProfilePageOneFragment.class);
        // The account is named after the given name supplied in the Google extras.
        assertEquals("gwen@mail.test", account("gwen").email);
        assertEquals(account("gwen").token, Preference.getInstance().getApiResponseToken());
    }

    @Test
    public void termsAndPrivacyPolicyFromSignUp() {
        launch();
        waitForScreen(SignInFragment.class);
        tap(R.id.frag_sign_in_tvSignUp);
        waitForScreen(SignUpFragment.class);
        // The pages load in the background with no sign on screen until a page is opened.
        Fragment signUp = screen();
        waitFor("CMS pages loaded", () -> cmsPagesOf(signUp) != null);
        tap(R.id.frag_sign_up_tvTermsNConditions);
        waitForScreen(CMSPagesContentFragment.class);
        assertEquals("Terms and Conditions", text(R.id.tl_bar_webview_content_common_tvTitle));
        assertTrue(pageContent().contains("You must be 18 or older"));
        // Closing the page returns to the sign-up screen, whose loaded pages are reused for the
        // privacy policy.
        tap(R.id.tl_bar_webview_content_common_ivClose);
        waitForScreen(SignUpFragment.class);
        tap(R.id.frag_sign_up_tvPrivacyPolicy);
        waitForScreen(CMSPagesContentFragment.class);
        assertEquals("Privacy Policy", text(R.id.tl_bar_webview_content_common_tvTitle));
        assertTrue(pageContent().contains("Your email is never shown"));
    }

    @Test
    public void forgotPasswordRulesUnknownAndSent() {
        newUser("fred", false);
        launch();
        waitForScreen(SignInFragment.class);
        tap(R.id.frag_sign_in_tvForgotPassword);
        waitForScreen(ForgotPasswordFragment.class);
        tap(R.id.frag_forgot_password_tvSend);
        assertEquals(activity.getString(R.string.alert_enter_email_address), snackbar());
        // A user name is not accepted here: the field must hold a valid email address.
        type(R.id.frag_forgot_password_etEmailId, "fred");
        tap(R.id.frag_forgot_password_tvSend);
        assertEquals(activity.getString(R.string.alert_enter_valid_email_address), snackbar());
        type(R.id.frag_forgot_password_etEmailId, "nobody@mail.test");
        tap(R.id.frag_forgot_password_tvSend);
        assertEquals("This email is not registered with us", alertMessage());
        clickOk();
        // An unknown email leaves the user on the forgot-password screen. Only a sent link returns
        // to sign-in.
        assertTrue(screen() instanceof ForgotPasswordFragment);
        type(R.id.frag_forgot_password_etEmailId, "fred@mail.test");
        tap(R.id.frag_forgot_password_tvSend);
        assertEquals("A link to reset your password has been sent to fred@mail.test", alertMessage());
        clickOk();
        waitForScreen(SignInFragment.class);
    }

    @Test
    public void resendVerificationLink() {
        newUser("vera", false);
        launch();
        waitForScreen(SignInFragment.class);
        tap(R.id.frag_sign_in_tvClickHere);
        waitForScreen(ResendVerificationLinkFragment.class);
        type(R.id.frag_resend_verification_link_etEmailId, "vera@mail");
        tap(R.id.frag_resend_verification_link_tvSend);
        assertEquals(activity.getString(R.string.alert_enter_valid_email_address), snackbar());
        type(R.id.frag_resend_verification_link_etEmailId, "vera@mail.test");
        tap(R.id.frag_resend_verification_link_tvSend);
        assertEquals("A verification link has been sent to vera@mail.test", alertMessage());
        clickOk();
        waitForScreen(SignInFragment.class);
    }

    // ---------------------------------------------------------------- helpers

    /** Answers the sign-in the app started for result, as the sign-in service would. */
    private void answer(String action, Intent account) {
        // Takes the next intent the activity started for result. The test fails if none was
        // started or if its action differs, so this must follow the tap that starts the sign-in.
        // The result is then delivered as RESULT_OK with the given extras, and settle runs what it
        // triggers.
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull("sign-in started", started);
        assertEquals(action, started.intent.getAction());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, account);
        settle();
    }

    private View missingInfoDialog() {
        // Polls the framework fragment manager, not the support one, for the dialog fragment
        // tagged with its class's simple name until its dialog is showing.
        waitFor("missing sign-up info dialog", () -> {
            MissingSignUpInfoDialog d = (MissingSignUpInfoDialog) activity.getFragmentManager()
                    .findFragmentByTag(MissingSignUpInfoDialog.class.getSimpleName());
            return d != null && d.getDialog() != null && d.getDialog().isShowing();
        });
        // The lookup is repeated because the wait condition returns only a boolean. The decor view
        // is returned so that findViewById reaches the dialog's own views.
        return ((MissingSignUpInfoDialog) activity.getFragmentManager()
                .findFragmentByTag(MissingSignUpInfoDialog.class.getSimpleName())).getDialog().getWindow().getDecorView();
    }

    private void submitMissingInfo(View dialog, String value) {
        ((EditText) dialog.findViewById(R.id.dlg_missing_signup_info_etMissingInfo)).setText(value);
        // One second of main-looper time passes between setting the text and clicking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns true only when a click listener ran, so this also proves the submit
        // button is wired.
        assertTrue(dialog.findViewById(R.id.dlg_missing_signup_info_tvSubmit).performClick());
        settle();
    }

    private String snackbar() {
        return snackbar(activity.getWindow().getDecorView());
    }

    /**
     * The text of the next snackbar shown inside root. Snackbars queue one after another (also
     * behind one a previous test left), so this lets time pass until a new one shows.
     */
    private String snackbar(View root) {
        // Each round advances the main looper by 100 ms. After 60 rounds, about 6 seconds of
        // looper time, it gives up with an AssertionError.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView[] found = new TextView[1];
            collectSnackbar(root, found);
            if (found[0] != null) {
                lastSnackbar = found[0];
                return found[0].getText().toString();
            }
            sleep(10);
        }
        throw new AssertionError("no snackbar shown");
    }

    private void collectSnackbar(View view, TextView[] found) {
        // Matches the Material snackbar text view only if it is shown and is not the one returned
        // last time. The search is depth-first over the whole tree, and a later match overwrites
        // an earlier one, so the last match in traversal order wins. The one-element array serves
        // as the out parameter of the recursion.
        if (view.getId() == com.google.android.material.R.id.snackbar_text && view.isShown() && view != lastSnackbar) {
            found[0] = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbar(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The message of the alert the app shows last (waits for it). */
    private String alertMessage() {
        // Waits until the latest dialog is both an AppCompat AlertDialog and showing, then reads
        // its standard android.R.id.message view.
        waitFor("alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static Object cmsPagesOf(Fragment signUp) {
        try {
            // Reads the sign-up fragment's private field by name, and it stays null until the CMS
            // pages arrive. Renaming that field turns every call into an AssertionError.
            Field field = SignUpFragment.class.getDeclaredField("cmsPagesModel");
            field.setAccessible(true);
            return field.get(signUp);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String pageContent() {
        // Robolectric's shadow records the last loadData call, so this checks the HTML the
        // fragment passed to the WebView, not a rendered page.
        return shadowOf((WebView) view(R.id.frag_cms_pages_content_wvPageContent)).getLastLoadData().data;
    }
}
