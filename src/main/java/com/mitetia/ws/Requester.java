/*
 * Lets a caller fill the request document before sending it.
 */
package com.mitetia.ws;

public interface Requester<T> {
	public void onRequest(T document);
}
