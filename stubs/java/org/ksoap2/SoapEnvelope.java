/*
 * Stand-in for the ksoap2 library, which no reachable registry serves: only the members that
 * WSEmpresa.kt calls. A SOAP 1.1 envelope that writes its request body as XML.
 */
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public Object bodyOut;
    /** .NET style: the operation's parameters take the operation's namespace. */
    public boolean dotNet;
    /** When false, each parameter carries its xsi:type. */
    public boolean implicitTypes;

    public SoapEnvelope(int version) {
        // Any version other than VER11 throws here, unlike ksoap2, which also accepts SOAP 1.0 and
        // 1.2 envelopes.
        if (version != VER11) throw new IllegalArgumentException("Only SOAP 1.1 is supported");
        this.version = version;
    }

    /** The whole request document, after the given XML declaration. */
    public String toXml(String xmlVersionTag) {
        StringBuilder xml = new StringBuilder(xmlVersionTag == null ? "" : xmlVersionTag);
        xml.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        if (bodyOut instanceof SoapObject) writeObject(xml, (SoapObject) bodyOut);
        return xml.append("</v:Body></v:Envelope>").toString();
    }

    private void writeObject(StringBuilder xml, SoapObject request) {
        String tag = dotNet ? request.getName() : "n0:" + request.getName();
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" i:null=\"true\" />");
                continue;
            }
            if (!implicitTypes) xml.append(" i:type=\"d:").append(xsdType(value)).append('"');
            xml.append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
        }
        xml.append("</").append(tag).append('>');
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        return "string";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
