// Stand-in for the Pangle/CSJ ad SDK ("vk" build, com.bykv.vk.openvk): not served. Ads answer "no ad".
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {
    TTVfManager() {
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative();
    }

    /** The SDK asks for phone-state/location permissions here; the stand-in needs none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
