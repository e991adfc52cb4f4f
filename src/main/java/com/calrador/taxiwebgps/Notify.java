package com.calrador.taxiwebgps;

import android.content.Context;
import android.widget.Toast;

public class Notify {
	public static void Show(Context context, String mensaje)
	{
		int dur = 0;
		if (mensaje.length()>20) dur= 1;
		Toast.makeText(context, mensaje, dur).show();
	}
}
