/*
 * Mutable holder of an int Idbarrio and a String Nombrebarrio; the no-argument constructor leaves
 * them at 0 and null.
 */
package com.calrador.taxiwebgps.to;

public class barrio {

	public barrio(int idbarrio, String nombrebarrio)
	{
		Idbarrio = idbarrio;
		Nombrebarrio = nombrebarrio;
	}
	
	public barrio()
	{
	}
	
	public int Idbarrio = 0;
	public String Nombrebarrio = null;

}
