/*
 * Shares one static progress dialog among all callers: Show opens it over an activity,
 * ChangeMessage updates it while showing, and Close dismisses it and clears the reference.
 */
package com.calrador.taxiwebgps.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class Wait {
	
	private static ProgressDialog progressDialog=null;
	
	public static void Show(String mensaje, Activity act)
	{
		// Indeterminate and not cancelable by the user, so only Close removes it.
		progressDialog = ProgressDialog.show(act, "Por favor espere...", mensaje, true, false);
		progressDialog.show();
	}
	
	public static void Close()
	{
		if (progressDialog != null && progressDialog.isShowing() == true)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public static void ChangeMessage(String message)
	{
		if (progressDialog != null && progressDialog.isShowing() == true)
		{
			progressDialog.setMessage(message);
		}
	}
	
}
