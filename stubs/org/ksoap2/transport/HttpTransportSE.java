/*
 * Stand-in for kSOAP2: posts the envelope over HTTP and reads the answer into it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		try {
			conexion.setConnectTimeout(20000);
			conexion.setReadTimeout(20000);
			conexion.setDoOutput(true);
			conexion.setRequestMethod("POST");
			conexion.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conexion.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream salida = conexion.getOutputStream();
			salida.write(envelope.escribirSolicitud().getBytes("UTF-8"));
			salida.close();
			InputStream entrada = conexion.getResponseCode() >= 400 ? conexion.getErrorStream() : conexion.getInputStream();
			if (entrada == null) {
				throw new IOException("HTTP " + conexion.getResponseCode());
			}
			try {
				envelope.leerRespuesta(entrada);
			} finally {
				entrada.close();
			}
		} finally {
			conexion.disconnect();
		}
	}
}
