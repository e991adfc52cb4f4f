/*
 * Mutable holder for eight string values with one getter and one setter for each; it does no
 * validation or conversion, so any value, including null, is stored as given.
 */
package com.calrador.taxiwebgps;

public class servicios {
	      
		 private String idServCW;
		 private String direccion;
		 private String buscarS;
		 private String placa;
		 private String usuario;
		 private String fecha;
		 private String pista;
		 private String disponibilidad;

		 /**
		  * Values are stored by position. Because every parameter is a String, passing two of them
		  * in swapped order still compiles and silently puts each value in the other's field.
		  */
		 public servicios(String idServCW, String direccion, String buscarS, String placa, String usuario,
				          String fecha,String pista,String disponibilidad)
		 {
		     this.idServCW = idServCW;
		     this.direccion = direccion;
		     this.buscarS = buscarS;
		     this.placa = placa;
		     this.usuario = usuario;
		     this.fecha = fecha;
		     this.pista = pista;
		     this.disponibilidad = disponibilidad;
		  }

		 public String getIdServCW() {
			return idServCW;
		}

		public void setIdServCW(String idServCW) {
			this.idServCW = idServCW;
		}

		public String getDireccion() {
			return direccion;
		}

		public void setDireccion(String direccion) {
			this.direccion = direccion;
		}

		public String getBuscarS() {
			return buscarS;
		}

		public void setBuscarS(String buscarS) {
			this.buscarS = buscarS;
		}

		public String getPlaca() {
			return placa;
		}

		public void setPlaca(String placa) {
			this.placa = placa;
		}

		public String getUsuario() {
			return usuario;
		}

		public void setUsuario(String usuario) {
			this.usuario = usuario;
		}

		public String getFecha() {
			return fecha;
		}

		public void setFecha(String fecha) {
			this.fecha = fecha;
		}

		public String getPista() {
			return pista;
		}

		public void setPista(String pista) {
			this.pista = pista;
		}

		public String getDisponibilidad() {
			return disponibilidad;
		}

		public void setDisponibilidad(String disponibilidad) {
			this.disponibilidad = disponibilidad;
		}

		
}
