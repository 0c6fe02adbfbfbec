/*
 * Small stand-in for the ksoap2 library, written for this project (stubs/):
 * it implements only what the app calls (see CommonWsCaller, WebServiceCaller).
 */
package org.ksoap2;

/** A SOAP Fault answered by the server. */
public class SoapFault extends Exception {

	private static final long serialVersionUID = 1L;

	/** Text of the fault's faultstring element. */
	public String faultstring;

	/**
	 * Real ksoap2 derives SoapFault from IOException and adds faultcode and detail.
	 */
	public SoapFault(String faultstring) {
		super(faultstring);
		this.faultstring = faultstring;
	}

	@Override
	public String getMessage() {
		return faultstring;
	}
}
