/*
 * Stand-in for Google Maps (play-services-maps is not served by Maven Central):
 * only what ActMapa and ActConfirmar call; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final float matiz;

	BitmapDescriptor(float matiz) {
		this.matiz = matiz;
	}
}
