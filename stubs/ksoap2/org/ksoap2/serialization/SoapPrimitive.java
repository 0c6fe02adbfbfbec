/*
 * Small stand-in for the ksoap2 library, written for this project (stubs/):
 * it implements only what the app calls (see CommonWsCaller, WebServiceCaller).
 */
package org.ksoap2.serialization;

/** A simple (text) value of a SOAP response. */
public class SoapPrimitive {

	private final String value;

	/**
	 * Real ksoap2 also takes a namespace and a name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
