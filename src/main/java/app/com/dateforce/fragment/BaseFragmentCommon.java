/*
 * Base for fragments that inflate the layout given by defineLayoutResource and then call
 * initializeComponent once the view exists. Subclasses only supply those two methods and leave the
 * lifecycle callbacks alone. addFragment and replaceFragment pass transactions to the hosting
 * BaseActivity: they return false when the fragment is detached and throw ClassCastException for
 * any other host.
 */
package app.com.dateforce.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.com.dateforce.activity.BaseActivity;

public abstract class BaseFragmentCommon extends Fragment {

    /**
     * Built from the runtime class, so each subclass gets its own name, such as
     * "AccountPrivacyFragment".
     */
    String TAG = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Runs every time the view is created, including again after a view is rebuilt when the
        // fragment returns from the back stack.
        initializeComponent(rootView);
    }

    /**
     * Override this method and return layout resource like R.layout.fragment_xxx.
     *
     * @return layout resource
     */
    protected abstract int defineLayoutResource();

    /**
     * Override this method instead of onViewCreated() of the fragment to initialize variables
     * and execute code.
     *
     * @param rootView the fragment's root view.
     */
    protected abstract void initializeComponent(View rootView);

    /**
     * Returns false when getActivity() is null. Otherwise it returns whatever
     * BaseActivity.addFragment returns, and the activity's IllegalStateException passes through to
     * the caller.
     */
    protected boolean addFragment(int containerId, Fragment fragment,
                                  Fragment currentFragment, boolean addToBackStack, boolean animate) throws ClassCastException, IllegalStateException {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                return ((BaseActivity) getActivity()).addFragment(containerId, fragment, currentFragment, addToBackStack, animate);
            } else {
                throw new ClassCastException(BaseActivity.class.getName() + " can not be cast into "
                        + getActivity().getClass().getName());
            }
        }
        return false;
    }

    /**
     * Follows the same host rules as addFragment, but passes the caller's FragmentManager on to
     * BaseActivity.replaceFragment.
     */
    protected boolean replaceFragment(int containerId, FragmentManager fragmentManager, Fragment fragment,
                                      boolean addToBackStack, boolean animate) throws ClassCastException, IllegalStateException {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                return ((BaseActivity) getActivity()).replaceFragment(containerId, fragmentManager, fragment, addToBackStack, animate);
            } else {
                throw new ClassCastException(BaseActivity.class.getName() + " can not be cast into "
                        + getActivity().getClass().getName());
            }
        }
        return false;
    }
}
