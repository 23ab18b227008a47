// Stand-in for ksoap2-android (org.ksoap2.serialization.MarshalBase64): not served (vendor repository only).
package org.ksoap2.serialization;

/** Lets byte[] properties be written as xsd:base64Binary. */
public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64Registered = true;
    }
}
