/*
 * Drives ActMapa under Robolectric with a shadow LocationManager. GPS starts enabled before each
 * test, and mover pans the map and waits for the address lookup. The tests check centring on a
 * simulated fix, the no-GPS dialog, empty and failing geocoder replies, that lookups stop once the
 * screen is destroyed, and that Continuar registers the position and hands it to ActConfirmar.
 */
package com.calrador.taxiwebgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;

import com.calrador.taxiwebgps.common.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.pelsarix.taxiwebgpstaxisflorencia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Map and address, continue. */
public class ActMapaTest extends PruebaBase {

	LocationManager ubicaciones;

	/**
	 * Runs before each test, so ActMapa sees GPS on unless a test turns it off again.
	 */
	@Before
	public void activarGps() {
		ubicaciones = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(ubicaciones).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	static Button continuar(ActMapa actividad) {
		return (Button) actividad.findViewById(R.id.btnContinuarMapa);
	}

	/** Moves the map as a user's pan does and waits for the address lookup. */
	static void mover(ActMapa actividad, double latitud, double longitud) throws Exception {
		// Right after the pan the button must read three dots; the wait then accepts either the
		// success label or Hay problemas, for up to 8 s.
		actividad.gMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitud, longitud)));
		assertEquals("...", continuar(actividad).getText().toString());
		esperarHasta(() -> continuar(actividad).getText().toString().matches("Continuar...|Hay problemas"), 8000);
	}

	@Test
	public void centraEnElUsuarioYMuestraLaDireccion() throws Exception {
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(1.6200);
		gps.setLongitude(-75.6050);
		shadowOf(ubicaciones).simulateLocation(gps);
		ActMapa actividad = Robolectric.buildActivity(ActMapa.class).setup().get();
		// Before the simulated fix is applied, the camera sits at a fixed starting latitude; the
		// next wait shows it then moves to 1.62.
		assertEquals(1.6166695, actividad.gMap.getCameraPosition().target.latitude, 1e-9);
		esperarHasta(() -> actividad.gMap.getCameraPosition().target.latitude == 1.62, 6000);
		assertEquals(-75.605, actividad.gMap.getCameraPosition().target.longitude, 1e-9);
		esperarHasta(() -> continuar(actividad).isEnabled(), 6000);
		assertEquals("Calle 53 # 56", texto(actividad, R.id.txtDireccionMapa));
		assertEquals("Continuar...", continuar(actividad).getText().toString());
	}

	@Test
	public void sinGpsPreguntaYPuedeVolverAlMenu() {
		// Undoes the @Before setting, so the screen shows a toast and asks whether to continue
		// without GPS.
		shadowOf(ubicaciones).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Robolectric.buildActivity(ActMapa.class).setup();
		assertEquals("Active el GPS para una mejor precision", ShadowToast.getTextOfLatestToast());
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Desea continuar sin GPS", shadowOf(dialogo).getTitle());
		aceptar(dialogo);
		assertEquals(ActMenu.class.getName(), siguiente());
	}

	@Test
	public void geocodificadorVacioOCaido() throws Exception {
		ActivityController<ActMapa> controlador = Robolectric.buildActivity(ActMapa.class).setup();
		ActMapa actividad = controlador.get();
		mover(actividad, 2.5, -75.6);
		// For 2.5,-75.6 the geocoder gives no address: the field stays blank but Continuar remains
		// enabled.
		assertEquals("", texto(actividad, R.id.txtDireccionMapa));
		assertTrue(continuar(actividad).isEnabled());

		// Nothing listens on port 1, so the lookup fails. The button then shows Hay problemas and
		// is disabled, and a toast reports an invalid location.
		Settings.URL_GEOCODER = "http://localhost:1/maps/api/geocode/json";
		mover(actividad, 1.61, -75.61);
		assertEquals("Hay problemas", continuar(actividad).getText().toString());
		assertFalse(continuar(actividad).isEnabled());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ubicaci\u00f3n inv\u00e1lida"));

		// Cerrada la pantalla, ya no se buscan direcciones
		actividad.gMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(1.62, -75.6)));
		controlador.pause().stop().destroy();
		// esperarHasta returns without failing on timeout, so this waits the full 4 s; the next
		// line then shows the destroyed screen's label never left the three dots.
		esperarHasta(() -> !continuar(actividad).getText().toString().equals("..."), 4000);
		assertEquals("...", continuar(actividad).getText().toString());
	}

	@Test
	public void continuarRegistraLaPosicionYAbreConfirmar() throws Exception {
		escribir("loginTW", SESION);
		ActMapa actividad = Robolectric.buildActivity(ActMapa.class).setup().get();
		mover(actividad, 1.615, -75.612);
		// Called first so that the check below sees the activity started by Continuar.
		siguiente();
		continuar(actividad).performClick();
		assertEquals(ActConfirmar.class.getName(), siguiente());
		// Continuar has registered the map centre with the server under MAC before ActConfirmar
		// opens.
		double[] posicion = servidor.posiciones.get(MAC);
		assertEquals(1.615, posicion[0], 0.001);
		assertEquals(-75.612, posicion[1], 0.001);
		// The address and the position reach ActConfirmar in the same three forms that
		// ActConfirmarTest.abrir builds.
		assertEquals(texto(actividad, R.id.txtDireccionMapa), ultimo.getStringExtra("Direccion"));
		assertEquals(posicion[0], Double.parseDouble(ultimo.getStringExtra("latitud")), 1e-9);
		assertEquals(posicion[1], Double.parseDouble(ultimo.getStringExtra("longitud")), 1e-9);
		assertEquals(posicion[0], ((LatLng) ultimo.getParcelableExtra("LatLng")).latitude, 1e-9);
	}
}
