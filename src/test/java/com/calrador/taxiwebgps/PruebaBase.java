/*
 * Shared base for Robolectric tests. Before each test it starts a ServidorTaxi on a port the
 * system picks and points the web-service and geocoder URLs in Settings at it, and it stops the
 * server after the test. The static helpers let subclasses write and read files in the external
 * storage directory, run the main looper while waiting on real timers, drain the started
 * activities, read TextView text by id, press an alert dialog's positive button and read the
 * latest alert dialog's message.
 */
package com.calrador.taxiwebgps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calrador.taxiwebgps.common.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.ServidorTaxi;

/** Starts the stand-in server on a free port and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

	static final String MAC = "02:00:00:00:00:00";
	static final String SESION = "OK,Ana Perez,3001234567,ana@correo.com,1," + MAC;
	static ServidorTaxi servidor;
	/**
	 * siguiente sets this to the last intent it drained, so a test can still inspect that intent
	 * after the call.
	 */
	static Intent ultimo;

	@Before
	public void iniciarServidor() throws Exception {
		// Port 0 lets the OS pick a free port, so each test gets a new server with empty in-memory
		// state, and puerto() reports the real port.
		servidor = new ServidorTaxi(0);
		Settings.URL_WEBSERVICE = "http://localhost:" + servidor.puerto() + "/Servicio.asmx";
		Settings.URL_GEOCODER = "http://localhost:" + servidor.puerto() + "/maps/api/geocode/json";
	}

	@After
	public void detenerServidor() {
		servidor.detener();
	}

	static void escribir(String archivo, String contenido) throws Exception {
		// Creates the file or truncates an existing one under Robolectric's external storage
		// directory.
		Files.write(new File(Environment.getExternalStorageDirectory(), archivo).toPath(),
				contenido.getBytes(StandardCharsets.UTF_8));
	}

	static String leer(String archivo) throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), archivo).toPath()),
				StandardCharsets.UTF_8);
	}

	/** Lets the app's own timers run for real, running the main looper's posts meanwhile. */
	static void esperarHasta(BooleanSupplier condicion, long milisegundos) throws Exception {
		long fin = System.currentTimeMillis() + milisegundos;
		while (true) {
			// Runs every task posted so far before each check, so the check happens at least once
			// even with a timeout of 0.
			shadowOf(Looper.getMainLooper()).idle();
			// Returns quietly on timeout, so the caller must assert the condition itself.
			if (condicion.getAsBoolean() || System.currentTimeMillis() > fin) {
				return;
			}
			Thread.sleep(50);
		}
	}

	/** The last screen started since the previous call, or null. */
	static String siguiente() {
		ultimo = null;
		// getNextStartedActivity removes one intent per call, so draining the queue means the next
		// call sees only newer starts; with three starts, only the third class name is returned.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			ultimo = intent;
		}
		return ultimo == null ? null : ultimo.getComponent().getClassName();
	}

	static String texto(Activity actividad, int id) {
		return texto(actividad.getWindow().getDecorView(), id);
	}

	static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	static void aceptar(AlertDialog dialogo) {
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click handler posted before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String mensajeDialogo() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a dialog with no message into the text "null".
		return dialogo == null ? null : String.valueOf(shadowOf(dialogo).getMessage());
	}
}
