// Stand-in for the Pangle/CSJ ad SDK ("vk" build, com.bykv.vk.openvk): not served. Ads answer "no ad".
package com.bykv.vk.openvk;

/** Entry point that hands out the ad manager. */
public final class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();

    private TTVfSdk() {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
