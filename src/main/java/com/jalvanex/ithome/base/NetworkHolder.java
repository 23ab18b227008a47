/*
 * Abstract holder with public slots for an HttpURLConnection, a SOAP transport, an Apache HTTP
 * client and a cancelled flag.
 */
package com.jalvanex.ithome.base;

import java.net.HttpURLConnection;

import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.transport.HttpTransportSE;

public abstract class NetworkHolder {

    public HttpURLConnection connection;
    public HttpTransportSE soapTransport;
    public DefaultHttpClient httpClient;
    public boolean cancelled;
}
