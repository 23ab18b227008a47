// Stand-in for ksoap2-android (org.ksoap2.SoapFault): not served (vendor repository only).
package org.ksoap2;

import java.io.IOException;

/** A SOAP 1.1 fault returned by the service (also the envelope's bodyIn). */
public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;
    public String detail;
    public int version;

    public SoapFault() {
        super();
        this.version = SoapEnvelope.VER11;
    }

    public SoapFault(int version) {
        super();
        this.version = version;
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "' detail: " + detail;
    }
}
