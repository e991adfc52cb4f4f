package com.calrador.taxiwebgps.core.resourceaccess;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.calrador.taxiwebgps.common.Settings;

public class WebServiceClient {
	
	private static HttpClient httpClient = null;
	private static HttpContext localContext = null; 
	private static HttpGet httpGet = null;
	  
	/**
	 * Static fields are shared by every caller, so concurrent calls overwrite each other's client,
	 * context and request.
	 */
	private static String TAG = WebServiceClient.class.getName();
	 
	public static String GetDireccion(double latitud, double longitud) throws ClientProtocolException, IOException{
	  
		httpClient = new DefaultHttpClient();
		localContext = new BasicHttpContext();
		//Arma la url
		String url = Settings.URL_GEOCODER + "?latlng=" + latitud + "," + longitud + "&sensor=false";
	  
		httpGet = new HttpGet(url);
	  
		String direccion = "";
	  
		try {
			//Ejecutamos la solicitud
			HttpResponse response = httpClient.execute(httpGet, localContext);
			HttpEntity entity = response.getEntity();
		        
			//Recibimos la respuesta y la colocamos en un JSONObject
			String restString = EntityUtils.toString(entity);
			// An empty results array throws JSONException here, which is caught, so an empty string is
			// returned instead.
			try {
				// La dirección que viene tiene ciudad, pais, etc, así que la cortamos por la coma
				direccion = new JSONObject(restString).getJSONArray("results").getJSONObject(0)
						.getString("formatted_address").split(",")[0];
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
			//Cerramos la conexión
			httpClient.getConnectionManager().shutdown();
			// Cleared so the next call builds a fresh client; callers must not rely on them between
			// calls.
			httpClient = null;
			localContext = null;
			httpGet = null;
		}
      
		//Si la dirección trae número, nos quedamos solo con la calle.
		if (direccion != null && direccion.contains("#")) {
			// Keeps the text before the first '-' after the '#'; "Calle 5 # 10-20" becomes "Calle
			// 5 # 10".
			int posicion = direccion.indexOf("#");
			posicion = direccion.indexOf("-", posicion);
			// With no '-' after the '#', the address is left whole.
			if (posicion >= 0) {
				direccion = direccion.substring(0, posicion);
			}
		}   
      
		return direccion;    
	}

}
