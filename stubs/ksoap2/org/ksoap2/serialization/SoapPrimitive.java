/*
 * Small stand-in for the ksoap2 library, written for this project (stubs/):
 * it implements only what the app calls (see CommonWsCaller, WebServiceCaller).
 */
package org.ksoap2.serialization;

/** A simple (text) value of a SOAP response. */
public class SoapPrimitive {

	private final String namespace;
	private final String name;
	private final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return value;
	}
}
