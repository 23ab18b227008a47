/*
 * Process-wide registry of in-flight `NetworkHolder` requests. `clear` sets `cancelled` on every
 * registered holder and then forgets them all. Callers add a holder when a request starts and
 * remove it when the request ends.
 */
package com.jalvanex.ithome.helpers;

import com.jalvanex.ithome.base.NetworkHolder;

import java.util.Vector;

/**
 * Keeps track of pending events so that they can all be marked as cancelled at once.
 */
public class EventCancelHelper {

    public static EventCancelHelper getInstance() {
        // Lazy holder idiom: the instance is created when `getInstance` first loads the nested
        // class, and class loading makes that creation thread-safe.
        return EventCancelHelperHolder.instance;
    }

    private EventCancelHelper() {

    }

    private static class EventCancelHelperHolder {
        public static EventCancelHelper instance = new EventCancelHelper();
    }

    private final Vector<NetworkHolder> mEventList = new Vector<>();

    public void add(NetworkHolder networkHolder) {
        synchronized (mEventList) {
            mEventList.add(networkHolder);
        }
    }

    public void remove(NetworkHolder networkHolder) {
        synchronized (mEventList) {
            // Removes only the first entry equal to the argument; a holder added twice stays
            // listed once.
            mEventList.remove(networkHolder);
        }
    }

    public void clear() {
        // Locks the list for the whole loop so concurrent `add` or `remove` calls cannot break the
        // iteration. Null entries are skipped.
        synchronized (mEventList) {
            for (NetworkHolder networkHolder : mEventList) {
                if (networkHolder != null) {
                    networkHolder.cancelled = true;
                }
            }
            mEventList.clear();
        }
    }
}
