/*
 * An image span that keeps the URL of its picture so that click handling can act on it. onClick,
 * when ClickThrottleUtils allows the click, opens PictureActivity with a list holding only this
 * URL. copyImageLink puts a share link on the clipboard and shows a toast.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.jalvanex.ithome.helpers.JalvanexUriHelper;
import com.jalvanex.ithome.ui.PictureActivity;

import java.util.ArrayList;

public class ClickableImageSpan extends ScaledImageSpan {

    /**
     * This URL is both the picture that gets opened and the source of the copied share link.
     */
    private String imageUrl;

    public ClickableImageSpan(Context context, int resourceId, String imageUrl) {
        super(context, resourceId);
        this.imageUrl = imageUrl;
    }

    public ClickableImageSpan(Drawable drawable, String imageUrl) {
        super(drawable);
        this.imageUrl = imageUrl;
    }

    public void onClick(View view) {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(imageUrl);
        PictureActivity.startWithDetail(view.getContext(), imageUrl, list, "图片", "");
    }

    public void copyImageLink(View view) {
        // Copies the share URL that JalvanexUriHelper builds from imageUrl, not imageUrl itself.
        CommonUtils.copyToClipboard(view.getContext(), JalvanexUriHelper.getShareUrl(view.getContext(), Uri.parse(imageUrl)));
        Toast.makeText(view.getContext(), "图片链接已复制", Toast.LENGTH_SHORT).show();
    }

}
