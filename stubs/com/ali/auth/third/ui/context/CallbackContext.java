// Stand-in for the Alibaba auth SDK (com.ali.auth.third.ui.context.CallbackContext): not served. Routes activity
// results to the auth SDK; without it there is nothing to route.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    private CallbackContext() {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
