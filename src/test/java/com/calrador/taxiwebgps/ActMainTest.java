/*
 * Checks that the ActMain splash closes itself within the five-second wait and starts ActMenu.
 */
package com.calrador.taxiwebgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActMainTest extends PruebaBase {

	@Test
	public void splashAbreElMenuTrasUnSegundoYMedio() throws Exception {
		ActMain actividad = Robolectric.buildActivity(ActMain.class).setup().get();
		esperarHasta(() -> actividad.isFinishing(), 5000);
		assertTrue(actividad.isFinishing());
		assertEquals(ActMenu.class.getName(), siguiente());
	}
}
