// Stand-in for Skeleton (ethanhua, com.ethanhua.skeleton.SkeletonScreen): not served.
package com.ethanhua.skeleton;

/** A placeholder shown over content while it loads. */
public interface SkeletonScreen {
    void show();

    void hide();
}
