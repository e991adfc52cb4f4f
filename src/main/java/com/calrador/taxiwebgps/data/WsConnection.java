/*
 * Wraps ksoap2 calls to the web service. Each public method passes its name/value pairs to
 * Invocar, which builds a SOAP 1.1 request, posts it to Settings.URL_WEBSERVICE and returns the
 * raw response; the wrapper then turns that response into a String or casts it to SoapObject.
 * Settings is read on every call and nothing is kept between calls, so a changed URL applies to
 * the next call.
 */
package com.calrador.taxiwebgps.data;

import com.calrador.taxiwebgps.common.Settings;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Llamadas SOAP 1.1 (estilo .NET) al servicio web; los errores de red se lanzan a quien llama.
 */
public class WsConnection {

	public String InvokePrimitiveMethod2Parametro(String metodo, String p1, String v1, String p2, String v2) throws Exception
	{
		return Invocar(metodo, p1, v1, p2, v2).toString();
	}

	public String InvokePrimitiveMethod4Parametro(String metodo, String p1, String v1, String p2, String v2,
			String p3, String v3, String p4, String v4) throws Exception
	{
		return Invocar(metodo, p1, v1, p2, v2, p3, v3, p4, v4).toString();
	}

	public String InvokePrimitiveMethod11Parametro(String metodo, String p1, String v1, String p2, String v2,
			String p3, String v3, String p4, String v4, String p5, String v5, String p6, String v6,
			String p7, String v7, String p8, String v8, String p9, String v9, String p10, String v10,
			String p11, String v11) throws Exception
	{
		return Invocar(metodo, p1, v1, p2, v2, p3, v3, p4, v4, p5, v5, p6, v6, p7, v7, p8, v8, p9, v9,
				p10, v10, p11, v11).toString();
	}

	public SoapObject InvokeObjectMethod1Parametro(String metodo, String p1, String v1) throws Exception
	{
		// The cast fails with ClassCastException if the method answers with a primitive instead of
		// a complex object.
		return (SoapObject) Invocar(metodo, p1, v1);
	}

	// Arma la solicitud con los pares nombre/valor en su orden, la envia y devuelve el resultado
	private Object Invocar(String metodo, String... parametros) throws Exception
	{
		SoapObject request = new SoapObject(Settings.NAMESPACE, metodo);
		// Reads the varargs two at a time as name then value, so callers pass an even count in the
		// order the properties should appear in the request.
		for (int i = 0; i < parametros.length; i += 2) {
			request.addProperty(parametros[i], parametros[i + 1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transporte = new HttpTransportSE(Settings.URL_WEBSERVICE);
		// The SOAPAction is NAMESPACE and the method name joined directly, with nothing between
		// them.
		transporte.call(Settings.NAMESPACE + metodo, envelope);
		return envelope.getResponse();
	}
}
