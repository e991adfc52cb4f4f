/*
 * Stand-in for kSOAP2: a request, or a result element with child elements.
 * An element read with no content is an object with no properties named "anyType",
 * whose toString() is "anyType{}".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	final String namespace;
	final String name;
	final ArrayList<String> nombres = new ArrayList<String>();
	final ArrayList<Object> valores = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String nombre, Object valor) {
		nombres.add(nombre);
		valores.add(valor);
		return this;
	}

	public int getPropertyCount() {
		return valores.size();
	}

	public Object getProperty(int indice) {
		return valores.get(indice);
	}

	public Object getProperty(String nombre) {
		int indice = nombres.indexOf(nombre);
		if (indice < 0) {
			throw new RuntimeException("illegal property: " + nombre);
		}
		return valores.get(indice);
	}

	@Override
	public String toString() {
		StringBuilder texto = new StringBuilder(name).append('{');
		for (int i = 0; i < valores.size(); i++) {
			texto.append(nombres.get(i)).append('=').append(valores.get(i)).append("; ");
		}
		return texto.append('}').toString();
	}
}
