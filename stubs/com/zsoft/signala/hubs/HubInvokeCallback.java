// Stand-in for SignalA (GitHub-only SignalR client, not served): a minimal client that cannot reach the server
// and reports the connection as failed.
package com.zsoft.signala.hubs;

public interface HubInvokeCallback {
    void OnResult(boolean succeeded, String response);

    void OnError(Exception ex);
}
