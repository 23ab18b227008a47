// Stand-in for FreeReflection (me.weishu.reflection.Reflection): not served. unseal lifts ART's hidden-API checks;
// there is nothing to lift on the JVM/Robolectric, so it does nothing and reports success (0).
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    private Reflection() {
    }

    public static int unseal(Context context) {
        return 0;
    }
}
