/*
 * Holds one private static helper, Set, taking a Context, a key and a value.
 */
package com.calrador.taxiwebgps.common;

import android.content.Context;

public class PreferencesManager {

	private static void Set(Context context, String key, String value)
	{
	}

}
