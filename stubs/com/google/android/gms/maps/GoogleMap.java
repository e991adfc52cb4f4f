/*
 * Stand-in for Google Maps (play-services-maps is not served by Maven Central):
 * only what ActMapa and ActConfirmar call; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final MapFragment fragmento;
	private final UiSettings uiSettings = new UiSettings();
	private final ArrayList<Marker> marcadores = new ArrayList<Marker>();
	private CameraPosition camara = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener oyente = null;
	private int tipo = MAP_TYPE_NORMAL;
	private boolean miUbicacion = false;

	GoogleMap(MapFragment fragmento) {
		this.fragmento = fragmento;
	}

	public void setMapType(int tipo) {
		this.tipo = tipo;
	}

	/** Mueve la camara y avisa al oyente, como lo hace un paneo del usuario. */
	public void moveCamera(CameraUpdate update) {
		camara = update.aplicar(camara);
		if (oyente != null) {
			oyente.onCameraChange(camara);
		}
	}

	/**
	 * Moves at once and fires the listener right away, while Google Maps animates the camera over
	 * time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setMyLocationEnabled(boolean activo) {
		miUbicacion = activo;
	}

	/** La ultima ubicacion conocida del GPS del dispositivo, o null. */
	public Location getMyLocation() {
		if (!miUbicacion) {
			return null;
		}
		// Reads the GPS provider's last known fix straight from LocationManager, while Google Maps
		// returns the location that its my-location layer currently shows.
		LocationManager manager = (LocationManager) fragmento.getActivity().getSystemService(Context.LOCATION_SERVICE);
		return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions opciones) {
		Marker marcador = new Marker(opciones);
		marcadores.add(marcador);
		return marcador;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener oyente) {
		this.oyente = oyente;
	}

	public CameraPosition getCameraPosition() {
		return camara;
	}

	public Projection getProjection() {
		View vista = fragmento.getView();
		return new Projection(camara, vista.getWidth(), vista.getHeight());
	}
}
