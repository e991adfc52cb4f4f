/*
 * Stand-in for Google Maps (play-services-maps is not served by Maven Central):
 * only what ActMapa and ActConfirmar call; nothing is drawn.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoom = true;
	private boolean brujula = true;
	private boolean botonUbicacion = true;

	public void setZoomControlsEnabled(boolean activo) {
		zoom = activo;
	}

	public void setCompassEnabled(boolean activo) {
		brujula = activo;
	}

	public void setMyLocationButtonEnabled(boolean activo) {
		botonUbicacion = activo;
	}
}
