/*
 * Stand-in for kSOAP2: writes the request envelope as XML and reads the response
 * with the platform's XmlPullParser.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Estilo .NET: los parametros van en el espacio de nombres del servicio. */
	public boolean dotNet;

	private SoapObject solicitud;
	private Object respuesta;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject solicitud) {
		this.solicitud = solicitud;
	}

	public Object getResponse() {
		return respuesta;
	}

	public String escribirSolicitud() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		String prefijo = dotNet ? "" : "n0:";
		xml.append('<').append(prefijo).append(solicitud.name)
				.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escapar(solicitud.namespace)).append("\">");
		for (int i = 0; i < solicitud.getPropertyCount(); i++) {
			String nombre = solicitud.nombres.get(i);
			Object valor = solicitud.valores.get(i);
			if (valor == null) {
				xml.append('<').append(nombre).append(" />");
			} else {
				xml.append('<').append(nombre).append('>').append(escapar(valor.toString()))
						.append("</").append(nombre).append('>');
			}
		}
		xml.append("</").append(prefijo).append(solicitud.name).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	/** Lee la respuesta: su primer elemento hijo es el resultado del metodo. */
	public void leerRespuesta(InputStream entrada) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(entrada, null);
		while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("Body")) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new IOException("Respuesta SOAP sin Body");
			}
		}
		parser.nextTag();
		if (parser.getName().equals("Fault")) {
			throw new IOException("SOAP Fault: " + leerElemento(parser));
		}
		Object cuerpo = leerElemento(parser);
		// Keeps only the first child of the response element, or null when it has none, while
		// kSOAP2 returns a Vector of all children when there are several.
		respuesta = cuerpo instanceof SoapObject && ((SoapObject) cuerpo).getPropertyCount() > 0
				? ((SoapObject) cuerpo).getProperty(0) : null;
	}

	private Object leerElemento(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject objeto = new SoapObject(parser.getNamespace(), "anyType");
		StringBuilder texto = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String nombre = parser.getName();
				objeto.addProperty(nombre, leerElemento(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				texto.append(parser.getText());
			}
		}
		if (objeto.getPropertyCount() == 0 && texto.length() > 0) {
			return new SoapPrimitive(texto.toString());
		}
		return objeto;
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
