// Stand-in for SignalA (GitHub-only SignalR client, not served): a minimal client that cannot reach the server
// and reports the connection as failed.
package com.zsoft.signala.transport.longpolling;

import com.zsoft.signala.transport.ITransport;

public class LongPollingTransport implements ITransport {
    public LongPollingTransport() {
    }
}
