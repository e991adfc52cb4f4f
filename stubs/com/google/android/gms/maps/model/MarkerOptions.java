/*
 * Stand-in for Google Maps (play-services-maps is not served by Maven Central):
 * only what ActMapa and ActConfirmar call; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng posicion;
	private String titulo;
	private BitmapDescriptor icono;

	public MarkerOptions position(LatLng posicion) {
		this.posicion = posicion;
		return this;
	}

	public MarkerOptions title(String titulo) {
		this.titulo = titulo;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icono) {
		this.icono = icono;
		return this;
	}
}
