// Stand-in for SignalA (GitHub-only SignalR client, not served): a minimal client that cannot reach the server
// and reports the connection as failed.
package com.zsoft.signala.transport;

import com.zsoft.signala.ConnectionState;

/** One state of a connection. */
public class StateBase {
    private final ConnectionState state;

    public StateBase(ConnectionState state) {
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }

    @Override
    public String toString() {
        return state.name();
    }
}
