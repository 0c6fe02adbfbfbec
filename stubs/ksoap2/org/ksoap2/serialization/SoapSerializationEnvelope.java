/*
 * Small stand-in for the ksoap2 library, written for this project (stubs/):
 * it implements only what the app calls (see CommonWsCaller, WebServiceCaller).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** Envelope holding the outgoing call and the parsed reply. */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** The outgoing call (a SoapObject). */
	public Object bodyOut;

	/** The reply: a SoapFault on a fault, else the SoapPrimitive (or null). */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The SoapFault on a fault, else the first value of the response element, or null. */
	public Object getResponse() {
		// This stub returns the fault, whereas real ksoap2's getResponse throws the SoapFault.
		return bodyIn;
	}
}
