/*
 * Makes one blocking SOAP 1.1 call with ksoap2 to a service on a fixed host and returns the
 * response as text. Parameters are paired by index from the two arrays into the request object.
 * Every failure becomes a plain return value: "timeout" for a socket timeout, and null for other
 * exceptions or an empty response.
 */
package com.obnoto.logindemo.webservice;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class JsonWebService {
    public static String getJsonString(String namespace, String serviceName, String methodName,
                                       String[] property, Object[] obj) {

        // The service name is appended to a services path on a host set here, not taken from
        // Config.
        String url = "http://203.0.113.43:885/SIWebService/services/" + serviceName;
        // The action is the namespace and method name joined by a slash; for example, namespace
        // urn:a with method getX gives urn:a/getX.
        String soapAction = namespace + "/" + methodName;
        String result = null;
        SoapObject soapObject = new SoapObject(namespace, methodName);
        // A null property array sends no parameters. Otherwise obj must be at least as long as
        // property, or the indexing throws outside the try block.
        if (property != null) {
            int len = property.length;
            for (int i = 0; i < len; i++) {
                soapObject.addProperty(property[i], obj[i]);
            }
        }
        HttpTransportSE ht = new HttpTransportSE(url);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = soapObject;
        // Switches ksoap2 to its .NET-compatible serialization of the request.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        try {
            ht.call(soapAction, envelope);
            Object object = envelope.getResponse();
            if (object != null)
                result = object.toString();

        } catch (SocketTimeoutException e) {
            // This catch must come before IOException because SocketTimeoutException is a subclass
            // of it; in the other order the code would not compile.
            result = "timeout";
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            result = null;
        }catch (Exception e){
            // Any remaining exception also returns null, and unlike the two above it prints no
            // stack trace.
            result = null;
        }
        return result;
    }
}
