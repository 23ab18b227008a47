// Stand-in for ksoap2-android (org.ksoap2.transport.ServiceConnection): not served (vendor repository only).
package org.ksoap2.transport;

import java.net.HttpURLConnection;

/** Handle on the HTTP connection of a transport. */
public class ServiceConnection {
    private final HttpURLConnection connection;

    ServiceConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void disconnect() {
        connection.disconnect();
    }
}
