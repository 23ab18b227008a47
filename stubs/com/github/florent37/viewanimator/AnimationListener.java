// Stand-in for ViewAnimator (florent37, com.github.florent37.viewanimator.AnimationListener): not served.
package com.github.florent37.viewanimator;

public class AnimationListener {
    private AnimationListener() {
    }

    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }
}
