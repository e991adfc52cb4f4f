/*
 * Drives ActConfirmar under Robolectric against the fake server. abrir builds the screen with the
 * extras ActMapa sends. Each test writes the loginTW session file and sets servidor.posiciones
 * under MAC, because the neighbourhood list, the order and the favourites all depend on them. The
 * tests cover loading neighbourhoods and retrying, ordering, an invalid zone, an empty address, a
 * guest, and favourites that Act_perfil lists and reopens.
 */
package com.calrador.taxiwebgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.pelsarix.taxiwebgpstaxisflorencia.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Order a taxi, save a favourite, profile and favourites. */
public class ActConfirmarTest extends PruebaBase {

	/** As ActMapa's Continuar opens it. */
	static ActConfirmar abrir(double latitud, double longitud) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActConfirmar.class);
		// The position travels three ways, as a LatLng parcel and as latitud and longitud strings,
		// the same forms ActMapaTest checks after Continuar.
		intent.putExtra("LatLng", new LatLng(latitud, longitud));
		intent.putExtra("Direccion", "Calle 48 # 48");
		intent.putExtra("latitud", String.valueOf(latitud));
		intent.putExtra("longitud", String.valueOf(longitud));
		return Robolectric.buildActivity(ActConfirmar.class, intent).setup().get();
	}

	static Spinner barrios(ActConfirmar actividad) {
		return (Spinner) actividad.findViewById(R.id.listasbarrio);
	}

	@Test
	public void pedirTaxiConBarriosDeLaZona() throws Exception {
		escribir("loginTW", SESION);
		ActConfirmar actividad = abrir(1.615, -75.612);
		// Until the server answers with neighbourhoods, the spinner holds only its placeholder.
		assertEquals("SELECCIONE UN BARRIO", barrios(actividad).getItemAtPosition(0));
		assertEquals("Ana Perez", texto(actividad, R.id.txtNombrePasajeroConfirmar));
		// Sin posicion registrada no hay barrios: se reintenta cada segundo
		Thread.sleep(1500);
		// A second screen is opened while no position is registered and then closed with back, so
		// a later step can show that a closed screen stops retrying.
		ActConfirmar cerrada = abrir(1.615, -75.612);
		NavegacionTest.atras(cerrada);
		servidor.posiciones.put(MAC, new double[] { 1.615, -75.612 });
		// Registering the position lets the next one-second retry fill the open screen's spinner
		// with three entries.
		esperarHasta(() -> barrios(actividad).getCount() == 3, 5000);
		// Cerrada la pantalla, deja de reintentar
		cerrada.ejecutaraccion.run();
		// Running the closed screen's retry by hand leaves its spinner at the single placeholder.
		assertEquals(1, barrios(cerrada).getCount());
		assertEquals("CENTRO", barrios(actividad).getItemAtPosition(0));
		assertEquals("LA ESTRELLA", barrios(actividad).getItemAtPosition(2));

		siguiente();
		actividad.findViewById(R.id.btnPedirTaxi).performClick();
		assertEquals("Ok", ShadowToast.getTextOfLatestToast());
		assertEquals(ActMenu.class.getName(), siguiente());
		Map<String, String> servicio = servidor.servicios.get(0);
		assertEquals("Calle 48 # 48", servicio.get("Direccion"));
		assertEquals("3001234567", servicio.get("Celular"));
		// With the first entry, CENTRO, left selected, the request carries Barrio 1.
		assertEquals("1", servicio.get("Barrio"));
		assertEquals("1.615", servicio.get("Latitud"));
		// New orders start in state 0, which ActMenuTest shows as En espera del servicio.
		assertEquals("0", servicio.get("EstadoServicio"));
	}

	@Test
	public void zonaInvalidaCamposVaciosEInvitado() throws Exception {
		escribir("loginTW", SESION);
		servidor.posiciones.put(MAC, new double[] { 1.5, -75.6 });
		ActConfirmar actividad = abrir(1.5, -75.6);
		// For this position, the screen closes itself with an error toast and returns to ActMapa.
		esperarHasta(() -> actividad.isFinishing(), 3000);
		assertEquals("ERROR AL CARGAR BARRIO", ShadowToast.getTextOfLatestToast());
		assertEquals(ActMapa.class.getName(), siguiente());

		ActConfirmar vacia = abrir(1.615, -75.612);
		CuentaTest.llenar(vacia, R.id.txtDireccionConfirmar, "");
		vacia.findViewById(R.id.btnPedirTaxi).performClick();
		assertEquals("Ingrese todo los campos", ShadowToast.getTextOfLatestToast());
		assertEquals(0, servidor.servicios.size());

		// A session file holding just loginTW is the guest state, the same content that logging
		// out writes.
		escribir("loginTW", "loginTW");
		ActConfirmar invitado = abrir(1.615, -75.612);
		invitado.findViewById(R.id.btnPedirTaxi).performClick();
		assertEquals(Act_registro.class.getName(), siguiente());
		invitado.findViewById(R.id.btnDireccionFavorita).performClick();
		assertEquals("Por favor iniciar Secci\u00f3n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favoritasSeGuardanYElPerfilLasUsa() throws Exception {
		escribir("loginTW", SESION);
		escribir("D_Favoritas", "");
		servidor.posiciones.put(MAC, new double[] { 1.615, -75.612 });
		ActConfirmar actividad = abrir(1.615, -75.612);
		esperarHasta(() -> barrios(actividad).getCount() == 3, 4000);
		CuentaTest.llenar(actividad, R.id.txtPistaConfirmar, "Casa azul");
		actividad.findViewById(R.id.btnDireccionFavorita).performClick();
		assertEquals("Direcci\u00f3n agregada Correctamente", ShadowToast.getTextOfLatestToast());
		CuentaTest.llenar(actividad, R.id.txtDireccionConfirmar, "Calle 60 # 52");
		actividad.findViewById(R.id.btnDireccionFavorita).performClick();
		// D_Favoritas holds MAC followed by one comma-terminated entry per favourite, as
		// index/address/hint/neighbourhood/latitude/longitude. The second save keeps the hint and
		// neighbourhood and gets index 2.
		assertEquals(MAC + ",1/Calle 48 # 48/Casa azul/CENTRO/1.615/-75.612,2/Calle 60 # 52/Casa azul/CENTRO/1.615/-75.612,",
				leer("D_Favoritas"));

		Act_perfil perfil = Robolectric.buildActivity(Act_perfil.class).setup().get();
		assertEquals("Ana Perez", texto(perfil, R.id.Usuarioperfil));
		assertEquals("ana@correo.com", texto(perfil, R.id.correoperfil));
		assertEquals("3001234567", texto(perfil, R.id.celularperfil));
		ListView lista = (ListView) perfil.findViewById(R.id.listdireccionfavorita);
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("Calle 60 # 52", lista.getAdapter().getItem(1));

		// Clearing positions lets the later containsKey check prove that choosing a favourite
		// registers the position again.
		servidor.posiciones.clear();
		siguiente();
		org.robolectric.Shadows.shadowOf(lista).performItemClick(1);
		assertEquals("Ok", ShadowToast.getTextOfLatestToast());
		assertTrue(servidor.posiciones.containsKey(MAC));
		assertEquals(ActConfirmar.class.getName(), siguiente());
		// After siguiente(), ultimo holds the intent that opened ActConfirmar, which carries the
		// chosen favourite's address.
		assertEquals("Calle 60 # 52", ultimo.getStringExtra("Direccion"));
	}
}
