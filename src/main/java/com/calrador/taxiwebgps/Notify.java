/*
 * Shows a toast whose duration depends on the text length.
 */
package com.calrador.taxiwebgps;

import android.content.Context;
import android.widget.Toast;

public class Notify {
	public static void Show(Context context, String mensaje)
	{
		int dur = Toast.LENGTH_SHORT;
		// Texts over 20 characters get the long duration, so a 21-character message stays longer.
		if (mensaje.length()>20) dur= Toast.LENGTH_LONG;
		Toast.makeText(context, mensaje, dur).show();
	}
}
