package com.calrador.taxiwebgps.common;

public class Settings {
	
	//Identificador del dispositivo
	public static String IMEI = null;
	
	public Settings()
	{
	}
}
