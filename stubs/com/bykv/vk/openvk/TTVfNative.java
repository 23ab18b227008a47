// Stand-in for the Pangle/CSJ ad SDK ("vk" build, com.bykv.vk.openvk): not served. Ads answer "no ad".
package com.bykv.vk.openvk;

import android.os.Handler;
import android.os.Looper;

public class TTVfNative {
    /** SDK error code for "no ad filled". */
    public static final int ERROR_NO_AD = 20001;

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    TTVfNative() {
    }

    public void loadRdVideoVr(VfSlot slot, final RdVideoVfListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, "no ad");
            }
        });
    }
}
