// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk.MiPushClient): not served. Registration needs the MiPush
// service, so it never completes and no register result is delivered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appID, String appToken) {
    }
}
