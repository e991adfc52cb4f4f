/*
 * Stand-in for Google Maps (play-services-maps is not served by Maven Central):
 * only what ActMapa and ActConfirmar call; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap mapa = new GoogleMap(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Una vista vacia que llena su contenedor, como el mapa real
		View vista = new View(getActivity());
		vista.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return vista;
	}

	public final GoogleMap getMap() {
		return mapa;
	}
}
