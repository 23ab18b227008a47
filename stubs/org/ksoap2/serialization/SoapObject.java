// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapObject): not served (vendor repository only).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A SOAP complex value: a named element with ordered named properties (request or parsed response). */
public class SoapObject {
    protected String namespace;
    protected String name;
    protected final List<String> propertyNames = new ArrayList<>();
    protected final List<Object> propertyValues = new ArrayList<>();

    public SoapObject() {
        this("", "");
    }

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return propertyNames.size();
    }

    public String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    public Object getProperty(String name) {
        int i = propertyIndex(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return propertyValues.get(i);
    }

    public String getPropertyAsString(String name) {
        Object value = getProperty(name);
        // A property whose value is null gives null in this stub, whereas ksoap2 calls toString()
        // on the value and so throws NullPointerException.
        return value == null ? null : value.toString();
    }

    /** The property, or the given default when there is none. */
    public Object getPropertySafely(String name, Object defaultThing) {
        int i = propertyIndex(name);
        return i >= 0 ? propertyValues.get(i) : defaultThing;
    }

    public Object getPropertySafely(String name) {
        return getPropertySafely(name, new NullSoapObject());
    }

    /** The property's text, "" for a null property, or the default's text when there is none. */
    public String getPropertySafelyAsString(String name, Object defaultThing) {
        int i = propertyIndex(name);
        if (i >= 0) {
            Object value = propertyValues.get(i);
            return value != null ? value.toString() : "";
        }
        return defaultThing != null ? defaultThing.toString() : "";
    }

    public String getPropertySafelyAsString(String name) {
        return getPropertySafelyAsString(name, null);
    }

    private int propertyIndex(String name) {
        if (name != null) {
            for (int i = 0; i < propertyNames.size(); i++) {
                if (name.equals(propertyNames.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyNames.size(); i++) {
            buf.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return buf.append('}').toString();
    }

    /** What getPropertySafely(name) gives for a missing property. */
    public static class NullSoapObject {
        @Override
        public String toString() {
            return null;
        }
    }
}
