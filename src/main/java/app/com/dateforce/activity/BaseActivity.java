/*
 * Base activity whose onCreate sets the layout from defineLayoutResource and only then calls
 * initializeComponents, so subclasses can look up their views during setup. It also offers two
 * fragment helpers that return false without doing anything when a required argument is null, and
 * true once the transaction is committed.
 */
package app.com.dateforce.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.com.dateforce.utility.FragmentAnimation;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(defineLayoutResource());
        this.initializeComponents();
    }

    /**
     * Always pushes a back stack entry tagged with the target's simple class name;
     * inAddToBackStack only decides whether the default animation is applied.
     */
    public boolean addFragment(int parentFragmentID, Fragment currentFragment, Fragment targetFragment, boolean inAddToBackStack, boolean allowingStateLost) throws IllegalStateException {
        if (currentFragment == null || targetFragment == null)
            return false;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (inAddToBackStack) {
            FragmentAnimation.setDefaultFragmentAnimation(transaction);
        }

        transaction.add(parentFragmentID, targetFragment, targetFragment.getClass().getSimpleName());
        transaction.addToBackStack(targetFragment.getClass().getSimpleName());

        // Hides the parent fragment when the current fragment is nested, otherwise the current
        // fragment itself, so only the new fragment stays visible.
        Fragment parent = currentFragment.getParentFragment();
        transaction.hide(parent != null ? parent : currentFragment);

        // commit throws IllegalStateException after the activity has saved its state;
        // commitAllowingStateLoss does not, but the change may be lost on restore.
        if (!allowingStateLost) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }

        return true;
    }

    /**
     * Works on the manager passed in, not necessarily the activity's, and never adds a back stack
     * entry; inAddToBackStack here only turns on the animation.
     */
    public boolean replaceFragment(int parentFragmentID, FragmentManager childFragmentManager, Fragment targetFragment, boolean inAddToBackStack, boolean allowingStateLost) throws IllegalStateException {
        if (targetFragment == null || childFragmentManager == null)
            return false;

        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        if (inAddToBackStack) {
            FragmentAnimation.setDefaultFragmentAnimation(transaction);
        }

        transaction.replace(parentFragmentID, targetFragment, targetFragment.getClass().getSimpleName());

        if (!allowingStateLost) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }

        return true;
    }

    protected abstract int defineLayoutResource();

    protected abstract void initializeComponents();
}
