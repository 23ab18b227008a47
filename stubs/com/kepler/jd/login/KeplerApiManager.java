// Stand-in for JD Kepler SDK (com.kepler.jd.login.KeplerApiManager): not served. Without the SDK the JD app cannot be called, so every
// request reports "no JD app" with the url, for the caller to open it in a web view.
package com.kepler.jd.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private KeplerApiManager() {
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public KelperTask openAppWebViewPage(Context context, final String url, KeplerAttachParameter parameter, final OpenAppAction action) {
        final KelperTask task = new KelperTask();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!task.isCancel() && action != null) {
                    action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP, url);
                }
            }
        });
        return task;
    }
}
