package com.jalvanex.ithome.helpers;

import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;

/**
 * Hands out the ad-union SDK's manager, used by the JS bridge to load reward videos.
 */
public class TTAdManagerHolder {

    public static TTVfManager get() {
        return TTVfSdk.getVfManager();
    }
}
