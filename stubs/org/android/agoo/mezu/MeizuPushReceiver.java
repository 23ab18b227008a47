// Stand-in for the Umeng/agoo Meizu push channel (org.android.agoo.mezu.MeizuPushReceiver): not served. Without the
// Meizu push SDK there are no channel messages to handle.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
