// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapPrimitive): not served (vendor repository only).
package org.ksoap2.serialization;

/** A simple (text) value of a SOAP response element. */
public class SoapPrimitive {
    protected String namespace;
    protected String name;
    protected Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : null;
    }
}
