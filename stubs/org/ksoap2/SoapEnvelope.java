/*
 * Stand-in for kSOAP2 (its library is not served by Maven Central): only what
 * com.calrador.taxiwebgps.data.WsConnection uses. SOAP 1.1 only.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public SoapEnvelope(int version) {
	}
}
