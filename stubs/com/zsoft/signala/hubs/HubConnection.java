// Stand-in for SignalA (GitHub-only SignalR client, not served): a minimal client that cannot reach the server
// and reports the connection as failed.
package com.zsoft.signala.hubs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zsoft.signala.ConnectionState;
import com.zsoft.signala.transport.ITransport;
import com.zsoft.signala.transport.StateBase;

import java.util.HashMap;
import java.util.Map;

public class HubConnection {
    private final String url;
    private final Map<String, HubProxy> hubs = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StateBase state = new StateBase(ConnectionState.Disconnected);

    /**
     * The context and transport arguments are ignored in this stub, unlike SignalA, where the
     * transport is what carries the connection to the server.
     */
    public HubConnection(String url, Context context, ITransport transport) {
        this.url = url;
    }

    public HubProxy CreateHubProxy(String hubName) {
        HubProxy proxy = hubs.get(hubName);
        if (proxy == null) {
            proxy = new HubProxy(this, hubName);
            hubs.put(hubName, proxy);
        }
        return proxy;
    }

    /** Tries to connect; the stand-in has no transport, so it reports an error and ends disconnected. */
    public void Start() {
        setState(ConnectionState.Connecting);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnError(new java.io.IOException("SignalR connection to " + url + " is not available"));
                setState(ConnectionState.Disconnected);
            }
        });
    }

    public void Stop() {
        if (state.getState() != ConnectionState.Disconnected) {
            setState(ConnectionState.Disconnecting);
            setState(ConnectionState.Disconnected);
        }
    }

    private void setState(ConnectionState newState) {
        StateBase old = state;
        state = new StateBase(newState);
        OnStateChanged(old, state);
    }

    public void OnError(Exception exception) {
    }

    public void OnMessage(String message) {
    }

    public void OnStateChanged(StateBase oldState, StateBase newState) {
    }
}
