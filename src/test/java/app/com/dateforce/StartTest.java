/*
 * Checks which screen the app opens on for each stored session state. With no session, sign-in
 * shows with an empty email field and the drawer menu gone. A user signed in without a profile
 * comes back to profile page one, and one with a profile comes back to home. The signed-in tests
 * first sign in through the app, then relaunch with restart.
 */
package app.com.dateforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.com.dateforce.fragment.HomeContainerFragment;
import app.com.dateforce.fragment.ProfilePageOneFragment;
import app.com.dateforce.fragment.SignInFragment;

import org.junit.Test;

/** The first screen follows the stored session (signed out, no profile yet, profile made). */
public class StartTest extends JobTest {

    @Test
    public void signedOutStartShowsSignIn() {
        launch();
        waitForScreen(SignInFragment.class);
        assertEquals("", text(R.id.frag_sign_in_etEmailId));
        assertTrue(view(R.id.frag_sign_in_tvSignIn).isShown());
        assertEquals(View.GONE, view(R.id.act_home_ivDrawerMenu).getVisibility());
    }

    @Test
    public void signedInWithoutProfileRestartsOnProfilePageOne() {
        newUser("nina", false);
        signIn("nina");
        waitForScreen(ProfilePageOneFragment.class);
        restart();
        waitForScreen(ProfilePageOneFragment.class);
        assertEquals("nina", text(R.id.frag_profile_page_one_tvUserName));
    }

    @Test
    public void signedInWithProfileRestartsOnHome() {
        newUser("hugo", true);
        signIn("hugo");
        waitForScreen(HomeContainerFragment.class);
        restart();
        waitForScreen(HomeContainerFragment.class);
    }

    /** The app is closed and opened again; the session stays in Preference. */
    private void restart() {
        // The activity is paused, stopped and destroyed in that order, so the relaunch that
        // follows starts from stored state alone.
        controller.pause().stop().destroy();
        launch();
    }
}
