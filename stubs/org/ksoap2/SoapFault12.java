// Stand-in for ksoap2-android (org.ksoap2.SoapFault12): not served (vendor repository only).
package org.ksoap2;

/** A SOAP 1.2 fault (Code/Reason/Node/Role/Detail). */
public class SoapFault12 extends SoapFault {
    public String Code;
    public String Subcode;
    public String Reason;
    public String Node;
    public String Role;

    public SoapFault12() {
        super(SoapEnvelope.VER12);
    }

    @Override
    public String getMessage() {
        return Reason;
    }

    @Override
    public String toString() {
        return "SoapFault12 - Code: '" + Code + "' Subcode: '" + Subcode + "' Reason: '" + Reason
                + "' Node: '" + Node + "' Role: '" + Role + "' Detail: " + detail;
    }
}
