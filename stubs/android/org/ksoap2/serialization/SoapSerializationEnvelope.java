/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope). It writes the
 * request as a SOAP envelope and keeps the answer's result: the text of the first child of the
 * body's first element.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services want the properties qualified by the operation's namespace. */
    public boolean dotNet;
    private String response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The result read from the answer; its toString() is its text. Null when it has none. */
    public Object getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void write(XmlSerializer xml) throws IOException {
        SoapObject op = (SoapObject) bodyOut;
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
        if (dotNet) {
            xml.setPrefix("", op.namespace);
        } else {
            xml.setPrefix("n0", op.namespace);
        }
        xml.startTag(op.namespace, op.name);
        for (String[] p : op.properties) {
            String ns = dotNet ? op.namespace : "";
            xml.startTag(ns, p[0]);
            if (p[1] != null) {
                xml.text(p[1]);
            }
            xml.endTag(ns, p[0]);
        }
        xml.endTag(op.namespace, op.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
    }
}
