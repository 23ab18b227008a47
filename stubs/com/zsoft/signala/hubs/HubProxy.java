// Stand-in for SignalA (GitHub-only SignalR client, not served): a minimal client that cannot reach the server
// and reports the connection as failed.
package com.zsoft.signala.hubs;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/** Client side of one server hub: invoke hub methods, subscribe to hub events. */
public class HubProxy {
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, HubOnDataCallback> subscriptions = new HashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    /** Without a connection every invocation fails. */
    public void Invoke(String method, JSONArray args, HubInvokeCallback callback) {
        if (callback != null) {
            callback.OnError(new IllegalStateException("Not connected: cannot invoke " + hubName + "." + method));
        }
    }

    public void On(String eventName, HubOnDataCallback callback) {
        subscriptions.put(eventName.toLowerCase(), callback);
    }
}
