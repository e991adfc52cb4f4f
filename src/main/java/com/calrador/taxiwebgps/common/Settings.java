package com.calrador.taxiwebgps.common;

public class Settings {
	
	//Identificador del dispositivo
	public static String IMEI = null;
	
	//Direccion del servicio web (por defecto el servidor simulado de este equipo)
	public static String URL_WEBSERVICE = System.getProperty("taxiwebgps.ws.url", "http://localhost:8085/Servicio.asmx");
	
	//Espacio de nombres del servicio web
	public static String NAMESPACE = System.getProperty("taxiwebgps.ws.namespace", "http://tempuri.org/");
	
	//Url para recibir direcciones a partir de coordenadas
	public static String URL_GEOCODER = System.getProperty("taxiwebgps.geocoder.url", "http://maps.googleapis.com/maps/api/geocode/json");
	
	public Settings()
	{
	}
}
