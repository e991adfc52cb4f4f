/*
 * Stand-in for kSOAP2: a result element that holds only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String valor;

	public SoapPrimitive(String valor) {
		this.valor = valor;
	}

	@Override
	public String toString() {
		return valor;
	}
}
