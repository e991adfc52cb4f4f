/*
 * Shows a message as a short-duration Android toast in the given context.
 */
package com.calrador.taxiwebgps.view;

import android.content.Context;
import android.widget.Toast;

public class Notify {
	public static void Show(Context context, String mensaje)
	{
		Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
	}
}
