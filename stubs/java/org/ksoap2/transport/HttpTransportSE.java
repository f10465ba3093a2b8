/*
 * Stand-in for the ksoap2 library, which no reachable registry serves: only the members that
 * WSEmpresa.kt calls. Posts the serialised envelope over HTTP with the SOAPAction header, keeps the
 * answer in responseDump, and throws with a message on a transport error or a SOAP fault.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
    private static final Pattern FAULT = Pattern.compile("<(?:\\w+:)?Fault\\b.*?<faultstring>(.*?)</faultstring>", Pattern.DOTALL);

    private final String url;
    private String xmlVersionTag = "";
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.toXml(xmlVersionTag).getBytes(StandardCharsets.UTF_8);
        if (debug) requestDump = new String(request, StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String response = in == null ? "" : read(in);
            // The answer is never parsed back into the envelope, unlike ksoap2, which fills its
            // bodyIn; here it is kept only in responseDump, and only while debug is true.
            if (debug) responseDump = response;
            Matcher fault = FAULT.matcher(response);
            // A fault surfaces as a plain IOException carrying the faultstring, unlike ksoap2,
            // which throws SoapFault.
            if (fault.find()) throw new IOException("SOAP fault: " + fault.group(1));
            if (status >= 400) throw new IOException("HTTP request failed, HTTP status: " + status);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return buffer.toString(StandardCharsets.UTF_8);
        }
    }
}
