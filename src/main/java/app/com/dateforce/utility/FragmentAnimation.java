package app.com.dateforce.utility;

import androidx.fragment.app.FragmentTransaction;

import app.com.dateforce.R;

/**
 * Transition used when a screen is put on the back stack: the new one slides in from the right,
 * and going back slides it out to the right.
 */
public class FragmentAnimation {

    public static void setDefaultFragmentAnimation(FragmentTransaction transaction) {
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
