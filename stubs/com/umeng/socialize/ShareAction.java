// Stand-in for Umeng share (com.umeng.socialize.ShareAction): com.umeng.umsdk:share-core is not served. E-mail and
// SMS go through the system apps; the social platforms need their SDKs and report an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        if (platform == SHARE_MEDIA.EMAIL || platform == SHARE_MEDIA.SMS) {
            String body = text != null ? text : "";
            if (media instanceof UMWeb) {
                UMWeb web = (UMWeb) media;
                body = (TextUtils.isEmpty(web.getTitle()) ? "" : web.getTitle() + "\n") + web.toUrl();
            }
            Intent intent;
            if (platform == SHARE_MEDIA.EMAIL) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_TEXT, body);
                if (media instanceof UMWeb) intent.putExtra(Intent.EXTRA_SUBJECT, ((UMWeb) media).getTitle());
            } else {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", body);
            }
            try {
                activity.startActivity(intent);
                if (listener != null) listener.onResult(platform);
            } catch (ActivityNotFoundException e) {
                if (listener != null) listener.onError(platform, new IllegalStateException("没有安装应用"));
            }
            return;
        }
        if (listener != null) {
            listener.onError(platform, new IllegalStateException("没有安装应用: " + platform));
        }
    }
}
