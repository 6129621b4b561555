package app.com.dateforce;

import static org.junit.Assert.assertEquals;

import app.com.dateforce.fragment.SignInFragment;

import org.junit.Test;

public class StartTest extends JobTest {

    @Test
    public void signedOutStartShowsSignIn() {
        launch();
        waitForScreen(SignInFragment.class);
        assertEquals(activity.getString(R.string.app_name), "DateForce");
    }
}
