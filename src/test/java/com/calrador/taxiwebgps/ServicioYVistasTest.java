package com.calrador.taxiwebgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.widget.Toast;

import com.calrador.taxiwebgps.view.MsgBox;
import com.calrador.taxiwebgps.view.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17 background service, J18 view helpers. */
public class ServicioYVistasTest extends PruebaBase {

	@Test
	public void servicioDeclaradoAvisaAlCrearArrancarYDetener() throws Exception {
		RuntimeEnvironment.getApplication().getPackageManager()
				.getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), serviciosSP.class), 0);
		ServiceController<serviciosSP> controlador = Robolectric.buildService(serviciosSP.class).create();
		assertEquals("Servicio creado", ShadowToast.getTextOfLatestToast());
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
		Wait.ChangeMessage("Casi listo");
		assertEquals("Casi listo", String.valueOf(shadowOf(espera).getMessage()));
		Wait.Close();
		assertFalse(espera.isShowing());

		com.calrador.taxiwebgps.view.Notify.Show(actividad, "Hola");
		assertEquals("Hola", ShadowToast.getTextOfLatestToast());
		Notify.Show(actividad, "Corto");
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		Notify.Show(actividad, "Un mensaje de mas de veinte letras");
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		MsgBox.Show("Mensaje", actividad);
		assertEquals("Mensaje", mensajeDialogo());
	}
}
