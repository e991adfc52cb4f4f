/*
 * Stand-in for Google Maps (play-services-maps is not served by Maven Central):
 * only what ActMapa and ActConfirmar call; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

	private final CameraPosition camara;
	private final int ancho;
	private final int alto;

	Projection(CameraPosition camara, int ancho, int alto) {
		this.camara = camara;
		this.ancho = ancho;
		this.alto = alto;
	}

	/** El punto del mapa bajo un punto de la vista (Web Mercator, 256 pixeles el mundo en zoom 0). */
	public LatLng fromScreenLocation(Point punto) {
		double mundo = 256 * Math.pow(2, camara.zoom);
		double longitud = camara.target.longitude + (punto.x - ancho / 2.0) * 360 / mundo;
		double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camara.target.latitude) / 2))
				- (punto.y - alto / 2.0) * 2 * Math.PI / mundo;
		return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2), longitud);
	}
}
