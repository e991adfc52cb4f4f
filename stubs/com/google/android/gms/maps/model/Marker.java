/*
 * Stand-in for Google Maps (play-services-maps is not served by Maven Central):
 * only what ActMapa and ActConfirmar call; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions opciones;

	public Marker(MarkerOptions opciones) {
		this.opciones = opciones;
	}
}
