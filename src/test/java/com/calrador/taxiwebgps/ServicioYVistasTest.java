/*
 * Robolectric tests for the serviciosSP service, the Wait, Notify and MsgBox view helpers and
 * LogManager. Each test checks what the code leaves in Robolectric's shadows: the latest toast,
 * the latest dialog or the captured log entries.
 */
package com.calrador.taxiwebgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.util.Log;
import android.widget.Toast;

import com.calrador.taxiwebgps.common.LogManager;
import com.calrador.taxiwebgps.view.MsgBox;
import com.calrador.taxiwebgps.view.Wait;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Background service, view helpers, logging. */
public class ServicioYVistasTest extends PruebaBase {

	@Test
	public void servicioDeclaradoAvisaAlCrearArrancarYDetener() throws Exception {
		// getServiceInfo throws NameNotFoundException when the manifest does not declare the
		// service, which fails the test here.
		RuntimeEnvironment.getApplication().getPackageManager()
				.getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), serviciosSP.class), 0);
		// create() runs onCreate, and the toast checked next comes from that call.
		ServiceController<serviciosSP> controlador = Robolectric.buildService(serviciosSP.class).create();
		assertEquals("Servicio creado", ShadowToast.getTextOfLatestToast());
		// Calls onStartCommand directly with a null intent and start id 3, which the toast must
		// echo.
		assertEquals(Service.START_STICKY, controlador.get().onStartCommand(null, 0, 3));
		assertEquals("Servicio arrancado 3", ShadowToast.getTextOfLatestToast());
		controlador.destroy();
		assertEquals("Servicio detenido", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void esperaAvisosYMensajes() {
		Activity actividad = Robolectric.buildActivity(ActLogin.class).setup().get();
		Wait.Show("Cargando", actividad);
		ProgressDialog espera = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(espera.isShowing());
		// ChangeMessage and Close take no dialog or activity, yet must act on the dialog that Show
		// opened above.
		Wait.ChangeMessage("Casi listo");
		assertEquals("Casi listo", String.valueOf(shadowOf(espera).getMessage()));
		Wait.Close();
		assertFalse(espera.isShowing());

		// Only this call names view.Notify. That class is not imported, so the unqualified Notify
		// below resolves to com.calrador.taxiwebgps.Notify in this package.
		com.calrador.taxiwebgps.view.Notify.Show(actividad, "Hola");
		assertEquals("Hola", ShadowToast.getTextOfLatestToast());
		Notify.Show(actividad, "Corto");
		// "Corto" has 5 characters and must give LENGTH_SHORT, while the 34-character message
		// below must give LENGTH_LONG.
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		Notify.Show(actividad, "Un mensaje de mas de veinte letras");
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		MsgBox.Show("Mensaje", actividad);
		// mensajeDialogo reads only the latest AlertDialog, so this passes only if MsgBox shows
		// one.
		assertEquals("Mensaje", mensajeDialogo());
	}

	@Test
	public void registroEscribeErroresYDepuracionEnElLogDeAndroid() {
		Exception error = new Exception("sin red");
		LogManager.Err("Error al consultar", error);
		LogManager.Deb("Consultando servicios");
		// Both methods must log under the tag "taxiwebgps", in call order.
		List<ShadowLog.LogItem> registros = ShadowLog.getLogsForTag("taxiwebgps");
		assertEquals(2, registros.size());
		assertEquals(Log.ERROR, registros.get(0).type);
		assertEquals("Error al consultar", registros.get(0).msg);
		// Checks that the same exception object reaches the log, not a wrapper or copy.
		assertSame(error, registros.get(0).throwable);
		assertEquals(Log.DEBUG, registros.get(1).type);
		assertEquals("Consultando servicios", registros.get(1).msg);
	}
}
