package uk.co.senab.photoview;

import android.app.Activity;
import android.view.View;

/**
 * Simple listener that finishes the given {@link Activity} when the photo is tapped.
 */
class FinishActivityOnTapListener implements PhotoViewAttacher.OnPhotoTapListener {
  final PhotoViewAttacher photoViewAttacher;

  private final Activity activity;

  FinishActivityOnTapListener(PhotoViewAttacher photoViewAttacher, Activity activity) {
    this.photoViewAttacher = photoViewAttacher;
    this.activity = activity;
  }

  /**
   * Tap coordinates are ignored, so any tap on the photo finishes.
   */
  @Override
  public void onPhotoTap(View imageView, float x, float y) {
    // The constructor accepts a null activity; taps then do nothing.
    if (activity != null) {
      activity.finish();
    }
  }
}
