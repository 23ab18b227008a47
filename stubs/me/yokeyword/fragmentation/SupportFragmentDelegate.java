// Stand-in for Fragmentation(X) (me.yokeyword, not served): a thin version with the visibility callbacks the app uses.
// Tracks when the fragment becomes visible to the user (resumed, not hidden, user-visible hint) and calls
// onLazyInitView once and onSupportVisible/onSupportInvisible on each change.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private static final String S_STATE_HIDDEN = "fragmentation_state_save_status";
    private static final String S_ANIMATOR = "fragmentation_state_save_animator";

    private final ISupportFragment supportF;
    private final Fragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FragmentAnimator fragmentAnimator;
    private Bundle newBundle;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private boolean firstVisiblePending;
    private boolean resumed;
    private Bundle savedState;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new RuntimeException("Must extends Fragment");
        }
        this.supportF = support;
        this.fragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        if (savedInstanceState != null) {
            fragmentAnimator = savedInstanceState.getParcelable(S_ANIMATOR);
            boolean hidden = savedInstanceState.getBoolean(S_STATE_HIDDEN);
            if (fragment.getFragmentManager() != null && hidden != fragment.isHidden()) {
                if (hidden) fragment.getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
                else fragment.getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
        }
        if (fragmentAnimator == null) {
            fragmentAnimator = supportF.onCreateFragmentAnimator();
        }
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (fragmentAnimator == null || fragment.getContext() == null) {
            return null;
        }
        // Only the enter and exit resources are used here, whereas Fragmentation also plays
        // popEnter and popExit when a fragment is popped from the back stack.
        int res = enter ? fragmentAnimator.getEnter() : fragmentAnimator.getExit();
        if (res == 0) {
            if (enter) notifyEnterAnimationEnd();
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(fragment.getContext(), res);
        if (enter) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    notifyEnterAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        return animation;
    }

    private void notifyEnterAnimationEnd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                supportF.onEnterAnimationEnd(savedState);
            }
        });
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(S_ANIMATOR, fragmentAnimator);
        outState.putBoolean(S_STATE_HIDDEN, fragment.isHidden());
    }

    public void onResume() {
        resumed = true;
        updateVisibility();
    }

    public void onPause() {
        resumed = false;
        updateVisibility();
    }

    public void onDestroyView() {
        lazyInitDone = false;
        supportVisible = false;
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisibility();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        updateVisibility();
    }

    private void updateVisibility() {
        Fragment parent = fragment.getParentFragment();
        boolean parentVisible = !(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible();
        boolean visible = resumed && fragment.isAdded() && !fragment.isHidden() && fragment.getUserVisibleHint() && parentVisible;
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible && !firstVisiblePending) {
            if (!lazyInitDone) {
                // As in Fragmentation, the first visibility is dispatched from a posted task, so
                // the fragment's views (pagers and their pages) are laid out by then.
                lazyInitDone = true;
                firstVisiblePending = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        firstVisiblePending = false;
                        if (supportVisible) {
                            supportF.onLazyInitView(savedState);
                            supportF.onSupportVisible();
                        } else {
                            lazyInitDone = false;
                        }
                    }
                });
                return;
            }
            supportF.onSupportVisible();
        } else if (!visible && !firstVisiblePending) {
            supportF.onSupportInvisible();
        }
    }

    public ExtraTransaction extraTransaction() {
        // The returned object has no options, unlike Fragmentation's, which sets tags, custom
        // animations and shared elements for the next transaction.
        return new ExtraTransaction.Impl();
    }

    /**
     * Posts the action to the main-thread handler, unlike Fragmentation, which queues it behind
     * the pending fragment transactions.
     */
    public void enqueueAction(Runnable runnable) {
        handler.post(runnable);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = supportF.onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    /** Results travel in the arguments, read by the starting fragment's onFragmentResult. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        // Nothing in this stub reads these keys or calls onFragmentResult, whereas Fragmentation
        // delivers the result to the starting fragment when this one is popped.
        Bundle args = fragment.getArguments();
        if (args == null) return;
        args.putInt("fragmentation_arg_result_code", resultCode);
        args.putBundle("fragmentation_arg_result_bundle", bundle);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle args) {
    }

    public void putNewBundle(Bundle newBundle) {
        // The bundle is only stored: nothing here calls onNewBundle with it, whereas Fragmentation
        // does so when a singleTask start reuses the fragment.
        this.newBundle = newBundle;
    }

    public boolean onBackPressedSupport() {
        return false;
    }
}
