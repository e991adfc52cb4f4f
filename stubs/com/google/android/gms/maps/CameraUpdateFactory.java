/*
 * Stand-in for Google Maps (play-services-maps is not served by Maven Central):
 * only what ActMapa and ActConfirmar call; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLng(LatLng destino) {
		return new CameraUpdate(destino, Float.NaN);
	}

	public static CameraUpdate newLatLngZoom(LatLng destino, float zoom) {
		return new CameraUpdate(destino, zoom);
	}
}
