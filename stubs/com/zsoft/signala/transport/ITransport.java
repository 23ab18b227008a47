// Stand-in for SignalA (GitHub-only SignalR client, not served): a minimal client that cannot reach the server
// and reports the connection as failed.
package com.zsoft.signala.transport;

/** How the connection talks to the server (long polling only in this app). */
public interface ITransport {
}
