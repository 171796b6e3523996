/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: a small SOAP 1.1 client
 * written from the app's calls, with only the members the app uses.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request's body element, a SoapObject. */
    public Object bodyOut;

    /** Only SOAP 1.1 (VER11) is spoken. */
    public SoapEnvelope(int version) {
    }
}
