// Stand-in for the Calligraphy fork (uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper): the fork is not served.
// Hands on to the served ViewPump context wrapper, which runs the installed interceptors.
package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public final class CalligraphyContextWrapper {
    private CalligraphyContextWrapper() {
    }

    public static ContextWrapper wrap(Context base) {
        return ViewPumpContextWrapper.wrap(base);
    }
}
