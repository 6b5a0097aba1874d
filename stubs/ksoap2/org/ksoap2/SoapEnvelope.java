/*
 * Stand-in for the ksoap2 SOAP client library, which no served registry holds: only the members
 * that the app calls, written from its callers. It speaks real SOAP 1.1 over HTTP.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
