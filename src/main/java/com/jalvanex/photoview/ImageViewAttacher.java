package com.jalvanex.photoview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Makes an image view of the picture viewer zoomable (pinch, double tap, fling) and closes the
 * viewer when the picture, or the space around it, is tapped once.
 */
public class ImageViewAttacher extends PhotoViewAttacher {

    public ImageViewAttacher(ImageView imageView, final Activity activity) {
        super(imageView);
        setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
