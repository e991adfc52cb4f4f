/*
 * Stand-in for Google Maps (play-services-maps is not served by Maven Central):
 * only what ActMapa and ActConfirmar call; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng destino;
	private final float zoom;

	CameraUpdate(LatLng destino, float zoom) {
		this.destino = destino;
		this.zoom = zoom;
	}

	CameraPosition aplicar(CameraPosition actual) {
		return new CameraPosition(destino, Float.isNaN(zoom) ? actual.zoom : zoom);
	}
}
