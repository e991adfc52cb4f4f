/*
 * Mutable holder of six public String fields; the no-argument constructor leaves all six null, so
 * readers must handle null.
 */
package com.calrador.taxiwebgps.to;

public class servicio {
	/**
	 * Arguments fill fields by position, so swapping two Strings at a call site still compiles but
	 * stores values in the wrong fields.
	 */
	public servicio(String direccion,String estado,String placa,String nombre,String horaentrada,String pista)
	{
		Direccion = direccion;
		Estado = estado;
		Placa = placa;
		Nombre = nombre;
		Horaentrada = horaentrada;
		Pista = pista;
	}
	
	public servicio()
	{
	}
	
	public String Direccion = null;
	
	public String Estado = null;
	
	public String Placa = null;
	
	public String Nombre = null;
	
	public String Horaentrada = null;
	
	public String Pista = null;
}
