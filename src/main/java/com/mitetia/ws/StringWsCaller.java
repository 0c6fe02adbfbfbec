/*
 * Adapts the String-based API to CommonWsCaller. The ksoap2 path wraps the argument in a SOAP
 * request and converts the typed result back to text, while the Axis path forwards both outcomes
 * unchanged.
 */
package com.mitetia.ws;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class StringWsCaller {
	
	public static void callWebService(String url, final String namespace, final String methodName, String param, final Callback<String> callback, int timeout){
		SoapObject request = new SoapObject(namespace, methodName);
		// The server receives the text under the single property name param.
		request.addProperty("param", param);
		
		Callback<SoapPrimitive> ws_callback = new Callback<SoapPrimitive>(){

			@Override
			public void onSuccess(SoapPrimitive t) throws Exception {
				// Uses the primitive's text form as the result string.
				callback.onSuccess(t.toString());
			}

			@Override
			public void onFailure(Throwable t) {
				callback.onFailure(t);
			}
		};
		
		CommonWsCaller.callWebService(url, request, ws_callback, timeout);
	}
	
	public static void callAxisWebService(String url, final String namespace, final String methodName, String param, final Callback<String> callback, int timeout){
		
		// A pass-through wrapper; results and errors reach callback exactly as CommonWsCaller
		// produces them.
		Callback<String> ws_callback = new Callback<String>(){

			@Override
			public void onSuccess(String t) throws Exception {
				callback.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t) {
				callback.onFailure(t);
			}
		};
		
		CommonWsCaller.callAxisWebService(url, namespace, methodName, param, ws_callback, timeout);
	}
	
	public static void callWebService(String url, final String namespace, final String methodName, String param, final Callback<String> callback){
		callWebService(url, namespace, methodName, param, callback, 0);
	}
}
