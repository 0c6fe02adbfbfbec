/*
 * Receives a call's result through onSuccess, or its error through onFailure.
 */
package com.mitetia.ws;

public interface Callback<T> {
	public void onSuccess(T t) throws Exception;
	public void onFailure(Throwable t);
}
