/*
 * Checks the options menu and the back key on ActMenu, ActMapa, ActConfirmar and Act_perfil. menu
 * builds a Menu through a PopupMenu and runs the screen's own create and prepare callbacks, so
 * item visibility can be read. atras sends a back key straight to onKeyDown. A guest sees register
 * and login, a session user sees profile and logout, and logout resets the session file and
 * returns to ActMenu.
 */
package com.calrador.taxiwebgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.PopupMenu;

import com.pelsarix.taxiwebgpstaxisflorencia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Options menu and logout, back key. */
public class NavegacionTest extends PruebaBase {

	@SuppressWarnings("unchecked")
	static final Class<? extends Activity>[] PANTALLAS = new Class[] { ActMenu.class, ActMapa.class, ActConfirmar.class,
			Act_perfil.class };

	static Menu menu(Activity actividad) {
		// PopupMenu supplies a real Menu instance; both callbacks run in the framework's order, so
		// visibility set in either one is reflected.
		Menu menu = new PopupMenu(actividad, actividad.getWindow().getDecorView()).getMenu();
		actividad.onCreateOptionsMenu(menu);
		actividad.onPrepareOptionsMenu(menu);
		return menu;
	}

	static Activity abrir(Class<? extends Activity> pantalla) {
		return Robolectric.buildActivity(pantalla).setup().get();
	}

	@Test
	public void invitadoVeRegistroYEntrar() {
		for (Class<? extends Activity> pantalla : PANTALLAS) {
			Menu menu = menu(abrir(pantalla));
			assertTrue(menu.findItem(R.id.btnregistro).isVisible());
			assertTrue(menu.findItem(R.id.btnentrar).isVisible());
			assertFalse(menu.findItem(R.id.btnsalir).isVisible());
			siguiente();
			shadowOf(abrir(pantalla)).clickMenuItem(R.id.btnregistro);
			assertEquals(Act_registro.class.getName(), siguiente());
			shadowOf(abrir(pantalla)).clickMenuItem(R.id.btnentrar);
			assertEquals(ActLogin.class.getName(), siguiente());
		}
	}

	@Test
	public void usuarioVePerfilYSalirQueCierraLaSesion() throws Exception {
		for (Class<? extends Activity> pantalla : PANTALLAS) {
			// Rewritten on each pass because logging out at the end of the loop resets the file to
			// loginTW.
			escribir("loginTW", SESION);
			Activity actividad = abrir(pantalla);
			Menu menu = menu(actividad);
			assertFalse(menu.findItem(R.id.btnregistro).isVisible());
			assertFalse(menu.findItem(R.id.btnentrar).isVisible());
			assertTrue(menu.findItem(R.id.btnsalir).isVisible());
			// Act_perfil offers edit profile in place of the profile entry, and it opens
			// EditarPerfil.
			int perfil = pantalla == Act_perfil.class ? R.id.btneditar : R.id.btnperfil;
			assertTrue(menu.findItem(perfil).isVisible());
			siguiente();
			shadowOf(actividad).clickMenuItem(perfil);
			assertEquals((pantalla == Act_perfil.class ? EditarPerfil.class : Act_perfil.class).getName(), siguiente());

			shadowOf(abrir(pantalla)).clickMenuItem(R.id.btnsalir);
			assertEquals("loginTW", leer("loginTW"));
			assertEquals("Sesion Cerrada", ShadowToast.getTextOfLatestToast());
			assertEquals(ActMenu.class.getName(), siguiente());
		}
	}

	static boolean atras(Activity actividad) {
		// The return value tells whether the screen consumed the key.
		return actividad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void teclaAtras() {
		Activity menu = abrir(ActMenu.class);
		assertTrue(atras(menu));
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Salir", shadowOf(dialogo).getTitle());
		// Back on ActMenu only asks; the screen finishes once Salir is accepted.
		assertFalse(menu.isFinishing());
		aceptar(dialogo);
		assertTrue(menu.isFinishing());

		siguiente();
		for (Class<? extends Activity> pantalla : PANTALLAS) {
			if (pantalla != ActMenu.class) {
				Activity actividad = abrir(pantalla);
				assertTrue(atras(actividad));
				// Back from ActMapa goes to ActMenu; from ActConfirmar and Act_perfil it goes to
				// ActMapa.
				assertEquals(pantalla == ActMapa.class ? ActMenu.class.getName() : ActMapa.class.getName(), siguiente());
				assertTrue(actividad.isFinishing());
			}
		}
	}
}
