package com.calrador.taxiwebgps.common;

import android.util.Log;

/**
 * Escribe los mensajes de error (con su excepcion) y de depuracion en el log de Android.
 */
public class LogManager {
	private static final String TAG = "taxiwebgps";

	public static void Err(String msg, Exception e)
	{
		Log.e(TAG, msg, e);
	}
	
	public static void Deb(String msg)
	{
		Log.d(TAG, msg);
	}
}
