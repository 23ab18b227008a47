// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapSerializationEnvelope): not served (vendor repository
// only). Writes a SoapObject request as XML and reads the response body back into SoapObject/SoapPrimitive trees.
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.SoapFault12;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: no SOAP-encoding adornments, parameters in the method's namespace. */
    public boolean dotNet;
    public boolean implicitTypes;
    boolean base64Registered;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    // ---- writing ----

    public String writeRequest() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:i=\"").append(xsi).append("\" xmlns:d=\"").append(xsd)
                .append("\" xmlns:c=\"").append(enc).append("\" xmlns:v=\"").append(env).append("\">");
        // The Header is always written empty in this stub, whereas ksoap2 writes any headerOut
        // elements into it.
        xml.append("<v:Header />");
        xml.append("<v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject obj = (SoapObject) bodyOut;
            if (dotNet) {
                xml.append('<').append(obj.getName()).append(" xmlns=\"").append(escape(obj.getNamespace())).append("\">");
                writeProperties(xml, obj);
                xml.append("</").append(obj.getName()).append('>');
            } else {
                xml.append("<n0:").append(obj.getName()).append(" id=\"o0\" c:root=\"1\" xmlns:n0=\"")
                        .append(escape(obj.getNamespace())).append("\">");
                writeProperties(xml, obj);
                xml.append("</n0:").append(obj.getName()).append('>');
            }
        }
        xml.append("</v:Body></v:Envelope>");
        return xml.toString();
    }

    private void writeProperties(StringBuilder xml, SoapObject obj) {
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            String name = obj.getPropertyName(i);
            Object value = obj.getProperty(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" i:nil=\"true\" />");
                continue;
            }
            if (value instanceof SoapObject) {
                xml.append('>');
                writeProperties(xml, (SoapObject) value);
            } else if (value instanceof byte[]) {
                if (!implicitTypes && base64Registered) xml.append(" i:type=\"d:base64Binary\"");
                xml.append('>').append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
            } else {
                if (!implicitTypes) xml.append(" i:type=\"d:").append(xsdType(value)).append('"');
                xml.append('>').append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Float) return "float";
        if (value instanceof Double) return "double";
        return "string";
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    // ---- reading ----

    /** Reads a response envelope; the parser must be namespace aware and positioned before the Envelope. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        int event = parser.getEventType();
        // Everything ahead of the Body, including the Header, is skipped, so headerIn is never
        // filled in this stub, whereas ksoap2 parses the Header elements into headerIn.
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                parseBody(parser);
                return;
            }
            event = parser.next();
        }
    }

    private void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event = parser.nextTag();
        if (event != XmlPullParser.START_TAG) {
            return;
        }
        if ("Fault".equals(parser.getName())) {
            bodyIn = readFault(parser);
        } else {
            String namespace = parser.getNamespace();
            String name = parser.getName();
            Object body = readElement(parser);
            // The method response is always an object, even when it has no result elements.
            bodyIn = body instanceof SoapObject ? body : new SoapObject(namespace, name);
        }
    }

    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean v12 = ENV2003.equals(parser.getNamespace());
        SoapFault fault = v12 ? new SoapFault12() : new SoapFault(version);
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            Object value = readElement(parser);
            String text = textOf(value);
            if (v12) {
                SoapFault12 f = (SoapFault12) fault;
                if ("Code".equals(name)) {
                    f.Code = firstText(value);
                    f.faultcode = f.Code;
                } else if ("Reason".equals(name)) {
                    f.Reason = firstText(value);
                    f.faultstring = f.Reason;
                } else if ("Node".equals(name)) {
                    f.Node = text;
                } else if ("Role".equals(name)) {
                    f.Role = text;
                    f.faultactor = text;
                } else if ("Detail".equals(name)) {
                    // In both fault versions, detail gets the element's text form (a SoapObject's
                    // toString or the primitive's value), whereas ksoap2 keeps the fault detail as
                    // an XML Node.
                    f.detail = String.valueOf(value);
                }
            } else {
                if ("faultcode".equals(name)) fault.faultcode = text;
                else if ("faultstring".equals(name)) fault.faultstring = text;
                else if ("faultactor".equals(name)) fault.faultactor = text;
                else if ("detail".equals(name)) fault.detail = String.valueOf(value);
            }
        }
        return fault;
    }

    private static String textOf(Object value) {
        return value == null ? null : value.toString();
    }

    private static String firstText(Object value) {
        if (value instanceof SoapObject) {
            SoapObject obj = (SoapObject) value;
            return obj.getPropertyCount() > 0 ? textOf(obj.getProperty(0)) : null;
        }
        return textOf(value);
    }

    /** Reads the element at START_TAG up to its END_TAG: SoapObject if it has child elements, else SoapPrimitive. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(xsi, "nil"));
        StringBuilder text = new StringBuilder();
        SoapObject obj = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (obj == null) {
                    obj = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                obj.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
                    || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document in <" + name + ">");
            }
        }
        if (obj != null) {
            return obj;
        }
        if (nil) {
            return null;
        }
        return new SoapPrimitive(namespace, name, text.toString());
    }
}
