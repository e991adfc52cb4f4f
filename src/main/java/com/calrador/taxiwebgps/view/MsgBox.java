package com.calrador.taxiwebgps.view;

import android.app.Activity;
import android.app.AlertDialog;

public class MsgBox {
	
	/**
	 * Shows the message in a dialog with an OK button.
	 */
	public static void Show(String mensaje, Activity act)
	{
		new AlertDialog.Builder(act).setMessage(mensaje).setPositiveButton(android.R.string.ok, null).show();
	}
	
}
