// Stand-in for ksoap2-android (org.ksoap2.transport.HttpTransportSE): not served (vendor repository only).
// Posts the envelope over HttpURLConnection and parses the reply with XmlPullParser.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    protected String url;
    protected int timeout = 20000;
    /** When set, requestDump/responseDump keep the XML sent and received. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    private volatile HttpURLConnection connection;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** The connection of the call in progress (disconnect() aborts it), or a fresh one to the URL. */
    public ServiceConnection getServiceConnection() throws IOException {
        // This hands back the connection of a call already under way, so its disconnect() aborts
        // that call, whereas ksoap2 opens a fresh connection to the URL each time this method is
        // called.
        HttpURLConnection current = connection;
        if (current == null) {
            current = (HttpURLConnection) new URL(url).openConnection();
        }
        return new ServiceConnection(current);
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        if (soapAction == null) {
            soapAction = "\"\"";
        }
        // Only a SoapSerializationEnvelope is accepted here, since any other SoapEnvelope fails
        // this cast with ClassCastException, whereas ksoap2 sends a plain SoapEnvelope as well.
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = env.writeRequest().getBytes("UTF-8");
        requestDump = debug ? new String(request, "UTF-8") : null;
        responseDump = null;

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            if (envelope.version != SoapEnvelope.VER12) {
                conn.setRequestProperty("SOAPAction", soapAction);
                conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            } else {
                conn.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            }
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream os = conn.getOutputStream();
            os.write(request);
            os.flush();
            os.close();

            int status = conn.getResponseCode();
            InputStream is;
            if (status >= 400) {
                // A SOAP fault comes with status 500 and is parsed like any body.
                is = conn.getErrorStream();
                if (is == null) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
            } else {
                is = conn.getInputStream();
            }
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                is = new java.util.zip.GZIPInputStream(is);
            }
            byte[] body = readAll(is);
            if (debug) {
                responseDump = new String(body, "UTF-8");
            }
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(body), null);
            env.parse(parser);
            if (env.bodyIn == null && status >= 400) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            connection = null;
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            is.close();
        }
        return out.toByteArray();
    }
}
