/*
 * Small stand-in for the ksoap2 library, written for this project (stubs/):
 * it implements only what the app calls (see CommonWsCaller, WebServiceCaller).
 */
package org.ksoap2;

/** A SOAP envelope of a given version; only SOAP 1.1 is supported. */
public class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	/**
	 * The version is ignored; real ksoap2 keeps it and picks its namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}
}
