/*
 * Helpers that inspect the fragments of an activity or a parent fragment and act on those shown to
 * the user. A fragment counts as shown when isVisible() and getUserVisibleHint() are both true.
 * Each loop walks the fragment list from its last entry to its first and skips null entries.
 * popFragment and popChildFragment report whether a back press was handled, either by a shown,
 * attached Attachable fragment or by popping the back stack.
 */
package com.jalvanex.ithome.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvanex.ithome.callbacks.Attachable;

import java.util.List;

public class FragmentStackUtils {

    public interface VisibilityCallback {
        void onVisibilityChanged(Fragment fragment, boolean visible);
    }

    public static void forEachFragmentVisibility(FragmentActivity activity, VisibilityCallback visibilityCallback) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        // Reports every non-null fragment, shown or not, together with its computed visibility. A
        // null callback turns the loop into a no-op.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                continue;
            }
            if (visibilityCallback != null) {
                visibilityCallback.onVisibilityChanged(fragment, fragment.isVisible() && fragment.getUserVisibleHint());
            }
        }
    }

    public static void resumeVisibleFragments(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                continue;
            }
            // Calls detach() on each shown fragment that implements Attachable.
            // resumeVisibleChildFragments applies the same test to child fragments.
            if (fragment.isVisible() && fragment.getUserVisibleHint() && fragment instanceof Attachable) {
                ((Attachable) fragment).detach();
            }
        }
    }

    public static void resumeVisibleChildFragments(Fragment fragment1) {
        List<Fragment> fragments = fragment1.getChildFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                continue;
            }
            if (fragment.isVisible() && fragment.getUserVisibleHint() && fragment instanceof Attachable) {
                ((Attachable) fragment).detach();
            }
        }
    }

    public static boolean popFragment(FragmentActivity activity) {
        return popLastFragment(activity.getSupportFragmentManager());
    }

    public static boolean popChildFragment(Fragment fragment1) {
        return popLastFragment(fragment1.getChildFragmentManager());
    }

    private static boolean popLastFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return false;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // canHandleBack only tests state. So any shown Attachable that reports isAttached()
            // makes this return true, with nothing popped and no call made on the fragment.
            if (canHandleBack(fragment)) return true;
        }
        // Otherwise the newest back-stack entry is popped, asynchronously, through popBackStack. A
        // return of false means nothing handled the press.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean canHandleBack(Fragment fragment) {
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof Attachable
                && ((Attachable) fragment).isAttached();
    }

}
