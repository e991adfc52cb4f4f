/*
 * Exercises registration, login and profile editing under Robolectric against the fake server.
 * llenar types into a field, and registrar and entrar fill and submit Act_registro and ActLogin.
 * The tests then inspect servidor.usuarios, the loginTW and D_Favoritas files, dialog and toast
 * texts, and the next started activity. Registration and profile editing check in the same order:
 * empty fields, a ten-character phone, then the email pattern.
 */
package com.calrador.taxiwebgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.calrador.taxiwebgps.common.Settings;
import com.pelsarix.taxiwebgpstaxisflorencia.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, edit profile: their checks and answers. */
public class CuentaTest extends PruebaBase {

	static void llenar(Activity actividad, int id, String valor) {
		((EditText) actividad.findViewById(id)).setText(valor);
	}

	/**
	 * siguiente() runs before the click, so the caller's next siguiente() reports what this
	 * submission started.
	 */
	static void registrar(String nombre, String celular, String correo, String contrasena) {
		Act_registro actividad = Robolectric.buildActivity(Act_registro.class).setup().get();
		llenar(actividad, R.id.txtNombre, nombre);
		llenar(actividad, R.id.txtCelular, celular);
		llenar(actividad, R.id.txtCorreo, correo);
		llenar(actividad, R.id.txtContrasena, contrasena);
		siguiente();
		actividad.findViewById(R.id.enviar).performClick();
	}

	static void entrar(String correo, String contrasena) {
		ActLogin actividad = Robolectric.buildActivity(ActLogin.class).setup().get();
		llenar(actividad, R.id.txtcorreologin, correo);
		llenar(actividad, R.id.txtcontrasenalogin, contrasena);
		siguiente();
		actividad.findViewById(R.id.btnlogin).performClick();
	}

	@Test
	public void registroGuardaElUsuarioYAbreElLogin() {
		registrar("Ana Perez", "3001234567", "ana@correo.com", "clave");
		assertEquals(ActLogin.class.getName(), siguiente());
		assertEquals("Ana Perez", servidor.usuarios.get("ana@correo.com")[0]);
		// Registering the same email again fails with a dialog starting Problemas al registrarse.
		// No screen opens and the first user's name is kept.
		registrar("Otra", "3009999999", "ana@correo.com", "otra");
		assertTrue(mensajeDialogo().startsWith("Problemas al registrarse"));
		assertNull(siguiente());
		assertEquals("Ana Perez", servidor.usuarios.get("ana@correo.com")[0]);
	}

	@Test
	public void registroValidaCamposCelularYCorreo() {
		registrar("", "3001234567", "ana@correo.com", "clave");
		assertEquals("Ingrese todo los campos", ShadowToast.getTextOfLatestToast());
		// 300123456 has nine digits and fails the phone check; ana-correo.com has no @ and fails
		// the email check.
		registrar("Ana", "300123456", "ana@correo.com", "clave");
		assertEquals("Valide numero de Celular", mensajeDialogo());
		registrar("Ana", "3001234567", "ana-correo.com", "clave");
		assertEquals("Valide su Correo", mensajeDialogo());
		assertNull(siguiente());
		assertTrue(servidor.usuarios.isEmpty());
	}

	@Test
	public void invitadoVeIniciarSesionQueAbreElLogin() throws Exception {
		Act_registro actividad = Robolectric.buildActivity(Act_registro.class).setup().get();
		View boton = actividad.findViewById(R.id.btnIniciarSesion);
		assertEquals(View.VISIBLE, boton.getVisibility());
		boton.performClick();
		assertEquals(ActLogin.class.getName(), siguiente());

		escribir("loginTW", SESION);
		actividad = Robolectric.buildActivity(Act_registro.class).setup().get();
		// With a session present, the login button is hidden with GONE.
		assertEquals(View.GONE, actividad.findViewById(R.id.btnIniciarSesion).getVisibility());
	}

	@Test
	public void loginEscribeLaSesionVaciaFavoritasYAbreElMapa() throws Exception {
		// Un correo con varios puntos, cifras, guiones y mayusculas en el dominio
		registrar("Ana Perez", "3001234567", "ana.perez@Mail-2.correo.com.co", "clave");
		// Seeds favourites left from an earlier login so the test can show that login empties
		// them.
		escribir("D_Favoritas", MAC + ",1/Calle 1/Casa/Centro/1.6/-75.6,");
		entrar("ana.perez@Mail-2.correo.com.co", "clave");
		// A successful login writes OK, name, phone, email, 1 and MAC as the session record, the
		// layout EditarPerfil indexes into.
		assertEquals("OK,Ana Perez,3001234567,ana.perez@Mail-2.correo.com.co,1," + MAC, leer("loginTW"));
		assertEquals("", leer("D_Favoritas"));
		assertEquals(ActMapa.class.getName(), siguiente());
	}

	@Test
	public void loginRechazaCorreoInvalidoClaveErradaYServidorCaido() throws Exception {
		registrar("Ana Perez", "3001234567", "ana@correo.com", "clave");
		// ana.correo.com has no @ and gets the email message; the wrong password then gets the
		// credentials message.
		entrar("ana.correo.com", "clave");
		assertEquals("Valide su Correo", mensajeDialogo());
		entrar("ana@correo.com", "otra");
		assertEquals("Usuario o contraseña invalidas", mensajeDialogo());
		assertNull(siguiente());

		// With the server unreachable, login opens nothing and creates no loginTW file.
		Settings.URL_WEBSERVICE = "http://localhost:1/Servicio.asmx";
		entrar("ana@correo.com", "clave");
		assertNull(siguiente());
		assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "loginTW").exists());
	}

	@Test
	public void editarPerfilActualizaSesionPerfilYServidor() throws Exception {
		registrar("Ana Perez", "3001234567", "ana@correo.com", "clave");
		escribir("loginTW", SESION);
		Act_perfil perfil = Robolectric.buildActivity(Act_perfil.class).setup().get();
		siguiente();
		// On Act_perfil the edit entry is btneditar; it opens EditarPerfil, which is then built
		// from that same intent.
		shadowOf(perfil).clickMenuItem(R.id.btneditar);
		assertEquals(EditarPerfil.class.getName(), siguiente());
		EditarPerfil editar = Robolectric.buildActivity(EditarPerfil.class, ultimo).setup().get();
		assertEquals("ana@correo.com", texto(editar, R.id.txtCorreo));

		llenar(editar, R.id.txtNombre, "Ana Gomez");
		// A nine-digit phone is rejected with a dialog, and the session file stays exactly SESION.
		llenar(editar, R.id.txtCelular, "310765432");
		editar.findViewById(R.id.btnGuardar).performClick();
		assertEquals("Valide numero de Celular", mensajeDialogo());
		assertEquals(SESION, leer("loginTW"));
		llenar(editar, R.id.txtCelular, "3107654321");
		editar.findViewById(R.id.btnGuardar).performClick();
		assertEquals(Act_perfil.class.getName(), siguiente());
		// Only the name and phone change; the leading OK, the 1 and MAC survive the rewrite.
		assertEquals("OK,Ana Gomez,3107654321,ana@correo.com,1," + MAC, leer("loginTW"));

		perfil = Robolectric.buildActivity(Act_perfil.class).setup().get();
		assertEquals("Ana Gomez", texto(perfil, R.id.Usuarioperfil));
		assertEquals("3107654321", texto(perfil, R.id.celularperfil));
		// Logging in again returns the new name and phone, so the server record changed too.
		entrar("ana@correo.com", "clave");
		assertTrue(leer("loginTW").startsWith("OK,Ana Gomez,3107654321,"));
	}

	@Test
	public void editarPerfilValidaCamposYCorreoAjeno() throws Exception {
		registrar("Ana Perez", "3001234567", "ana@correo.com", "clave");
		registrar("Luis Diaz", "3005555555", "luis@correo.com", "clave");
		escribir("loginTW", SESION);
		// Built without an intent: EditarPerfil takes its data from the session, not from extras.
		EditarPerfil editar = Robolectric.buildActivity(EditarPerfil.class).setup().get();
		llenar(editar, R.id.txtNombre, "");
		editar.findViewById(R.id.btnGuardar).performClick();
		assertEquals("Ingrese todo los campos", ShadowToast.getTextOfLatestToast());
		llenar(editar, R.id.txtNombre, "Ana");
		// ana@ has nothing after the @ and fails both email patterns.
		llenar(editar, R.id.txtCorreo, "ana@");
		editar.findViewById(R.id.btnGuardar).performClick();
		assertEquals("Valide su Correo", mensajeDialogo());
		llenar(editar, R.id.txtCorreo, "luis@correo.com");
		siguiente();
		editar.findViewById(R.id.btnGuardar).performClick();
		assertEquals("Problemas al actualizar el perfil", mensajeDialogo());
		assertNull(siguiente());
		assertEquals(SESION, leer("loginTW"));

		// Back is consumed and returns to Act_perfil.
		assertTrue(NavegacionTest.atras(editar));
		assertEquals(Act_perfil.class.getName(), siguiente());
	}
}
