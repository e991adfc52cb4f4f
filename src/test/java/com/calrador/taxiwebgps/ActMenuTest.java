/*
 * Drives ActMenu under Robolectric against the fake server. servicio seeds servidor.servicios and
 * returns that same map, so a test can later read the state the screen made the server store. The
 * tests check how each state is listed, cancelling, confirming an available taxi, the 15-second
 * report and reload cycle, the call button and opening the map.
 */
package com.calrador.taxiwebgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.calrador.taxiwebgps.common.Settings;
import com.pelsarix.taxiwebgpstaxisflorencia.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My services, cancel, confirm, call, request a taxi. */
public class ActMenuTest extends PruebaBase {

	static Map<String, String> servicio(String estado, String placa, String disponibilidad) {
		Map<String, String> s = new HashMap<String, String>();
		// IDs run 1, 2, 3 in insertion order, so the first seeded service has ID 1, the one
		// cancelarservicio targets.
		s.put("ID_ServCW", String.valueOf(servidor.servicios.size() + 1));
		s.put("Celular", "3001234567");
		s.put("Direccion", "Calle 52 # 48");
		s.put("EstadoServicio", estado);
		s.put("Placa", placa);
		s.put("Nombre", "Ana Perez");
		s.put("HoraEntrada", "18/12/2026 10:00:00");
		s.put("Pista", "");
		s.put("Disponibilidad", disponibilidad);
		servidor.servicios.add(s);
		return s;
	}

	static ListView lista(ActMenu actividad) {
		ListView lista = (ListView) actividad.findViewById(R.id.listServicio);
		// populateItems lays out the rows so that getChildAt in fila returns row views.
		shadowOf(lista).populateItems();
		return lista;
	}

	static String fila(ListView lista, int posicion, int id) {
		return texto(lista.getChildAt(posicion), id);
	}

	@Test
	public void muestraElUsuarioYSusServicios() throws Exception {
		ActMenu invitado = Robolectric.buildActivity(ActMenu.class).setup().get();
		// Before any session is written, the header shows a greeting instead of a name.
		assertEquals("Bienvenido", texto(invitado, R.id.Usuarioperfil));

		escribir("loginTW", SESION);
		servicio("0", "", "False");
		ActMenu actividad = Robolectric.buildActivity(ActMenu.class).setup().get();
		assertEquals("Ana Perez", texto(actividad, R.id.Usuarioperfil));
		ListView lista = lista(actividad);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Calle 52 # 48", fila(lista, 0, R.id.lblDireccionLi));
		assertEquals("En espera del servicio", fila(lista, 0, R.id.lblEstadoLi));
		assertEquals("Placa de Movil", fila(lista, 0, R.id.lblPlacaLi));
		// State 0 with an empty plate and hint shows placeholder text in each of these columns.
		assertEquals("No tiene Pista", fila(lista, 0, R.id.lblPistaServicioLi));
	}

	@Test
	public void cancelarUnServicioLoQuitaAlRecargar() throws Exception {
		escribir("loginTW", SESION);
		Map<String, String> s = servicio("0", "", "False");
		ActMenu actividad = Robolectric.buildActivity(ActMenu.class).setup().get();
		shadowOf(lista(actividad)).performItemClick(0);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Desea Cancelar el servicio", shadowOf(dialogo).getTitle());
		aceptar(dialogo);
		// Accepting the dialog makes the server store state 4 for the cancelled service.
		assertEquals("4", s.get("EstadoServicio"));
		// El servidor rechaza cancelar un servicio que ya no esta vigente
		assertFalse(actividad.cancelarservicio("1", "3001234567"));

		// Cada 15 s: reporte de estado y recarga de la lista, aunque un reporte anterior falle
		Settings.URL_WEBSERVICE = "http://localhost:1/Servicio.asmx";
		// A condition that is never true turns this into a plain 16 s wait, covering one 15 s
		// cycle while the server is unreachable.
		esperarHasta(() -> false, 16000);
		Settings.URL_WEBSERVICE = "http://localhost:" + servidor.puerto() + "/Servicio.asmx";
		ListView lista = (ListView) actividad.findViewById(R.id.listServicio);
		// The failed cycle left the old list in place, so the cancelled service is still shown.
		assertEquals(1, lista.getAdapter().getCount());
		// Once the URL is restored, the next cycle's reload drops the state-4 service.
		esperarHasta(() -> lista.getAdapter().getCount() == 0, 17000);
		assertEquals(0, lista.getAdapter().getCount());
		// The periodic report is stored under the user's phone number.
		assertNotNull(servidor.reportes.get("3001234567"));
	}

	@Test
	public void estadosDeLosServiciosYConfirmacion() throws Exception {
		escribir("loginTW", SESION);
		Map<String, String> disponible = servicio("2", "", "True");
		servicio("2", "", "False");
		servicio("3", "ABC123", "True");
		servicio("3", "XYZ789", "False");
		ActMenu actividad = Robolectric.buildActivity(ActMenu.class).setup().get();
		ListView lista = lista(actividad);
		// State 2 reads Buscando Movil when Disponibilidad is True and No hay movil when it is
		// False; state 3 with a plate reads Movil en camino.
		assertEquals("Buscando Movil", fila(lista, 0, R.id.lblEstadoLi));
		assertEquals("No hay movil", fila(lista, 1, R.id.lblEstadoLi));
		assertEquals("Movil en camino", fila(lista, 2, R.id.lblEstadoLi));
		assertEquals("ABC123", fila(lista, 2, R.id.lblPlacaLi));
		assertEquals("67", fila(lista, 2, R.id.lblIdservicio));
		assertEquals("No hay Movil asignado", ShadowToast.getTextOfLatestToast());

		// Se pregunta una sola vez por el servicio con movil disponible
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		// The confirmation dialog belongs to the state-2 service with Disponibilidad True;
		// accepting it stores state 3 on the server.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Desea Confirmar el Servicio", shadowOf(dialogo).getTitle());
		aceptar(dialogo);
		assertEquals("3", disponible.get("EstadoServicio"));
	}

	@Test
	public void llamarALaEmpresaYSolicitarTaxi() throws Exception {
		ActMenu actividad = Robolectric.buildActivity(ActMenu.class).setup().get();
		actividad.findViewById(R.id.llamar).performClick();
		// The call button works without a session and starts ACTION_CALL directly to a fixed tel:
		// number.
		Intent llamada = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals("tel:5550000000", llamada.getDataString());

		escribir("loginTW", SESION);
		actividad = Robolectric.buildActivity(ActMenu.class).setup().get();
		actividad.findViewById(R.id.btnSolicitarTaxiMenu).performClick();
		assertEquals(ActMapa.class.getName(), siguiente());
		// Requesting a taxi opens ActMapa and finishes the menu.
		assertTrue(actividad.isFinishing());
		// Cerrada la pantalla, su reporte periodico ya no corre
		actividad.ejecutaraccion.run();
		assertTrue(servidor.reportes.isEmpty());
	}
}
