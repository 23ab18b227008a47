// Stand-in for Condom (com.oasisfeng.condom.CondomContext): not served. Condom wraps a context to stop SDKs from
// waking other apps' processes; this stand-in wraps it without extra restrictions.
package com.oasisfeng.condom;

import android.content.Context;
import android.content.ContextWrapper;

public class CondomContext extends ContextWrapper {
    private final String tag;

    private CondomContext(Context base, String tag) {
        super(base);
        this.tag = tag;
    }

    public static CondomContext wrap(Context base, String tag) {
        if (base instanceof CondomContext) {
            return (CondomContext) base;
        }
        return new CondomContext(base, tag);
    }
}
