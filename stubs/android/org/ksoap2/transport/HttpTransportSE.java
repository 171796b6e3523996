/*
 * Stand-in for ksoap2's HttpTransportSE (see org.ksoap2.SoapEnvelope): POSTs the envelope as
 * text/xml with the SOAPAction header and reads the answer with XmlPullParser. A SOAP Fault
 * raises an IOException; a read timeout, SocketTimeoutException.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final int TIMEOUT = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(body, "UTF-8");
        xml.startDocument("UTF-8", null);
        envelope.write(xml);
        xml.endDocument();

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
        OutputStream os = conn.getOutputStream();
        os.write(body.toByteArray());
        os.close();
        // A fault comes with status 500: its body is read all the same.
        InputStream is = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (is == null) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        try {
            parse(is, envelope);
        } finally {
            is.close();
        }
    }

    private void parse(InputStream is, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(is, null);
        p.nextTag();
        p.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Envelope");
        while (p.next() != XmlPullParser.START_TAG || !"Body".equals(p.getName())) {
            if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body");
            }
        }
        p.nextTag();
        if ("Fault".equals(p.getName())) {
            String fault = "SOAP Fault";
            while (p.next() != XmlPullParser.END_DOCUMENT) {
                if (p.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(p.getName())) {
                    fault = p.nextText();
                    break;
                }
            }
            throw new IOException(fault);
        }
        // Only the text of the first element inside the response element is kept, as a String.
        // ksoap2 parses the body into SoapPrimitive or SoapObject values, so its getResponse()
        // does not give a String.
        String result = null;
        if (p.nextTag() == XmlPullParser.START_TAG) {
            result = p.nextText();
        }
        envelope.setResponse(result);
    }
}
