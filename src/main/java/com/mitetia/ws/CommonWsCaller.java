/*
 * Sends one SOAP request and reports the outcome to a Callback, using either ksoap2 or Axis.
 * Failures are caught and passed to onFailure, including exceptions thrown by the callback's own
 * onSuccess.
 */
package com.mitetia.ws;

import java.net.URL;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommonWsCaller {
	
	/**
	 * Uses a SOAP 1.1 envelope; a timeout of zero or less keeps the transport's own default.
	 */
	public static void callWebService(String url, SoapObject request, final Callback<SoapPrimitive> callback, int timeout){
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE androidHttpTransport;
		if (timeout > 0) {
			androidHttpTransport = new HttpTransportSE(url, timeout);
		} else {
			androidHttpTransport = new HttpTransportSE(url);
		}
		
		try {
			androidHttpTransport.call(null, envelope);

			if (envelope.getResponse() != null) {
				if (envelope.getResponse() instanceof SoapFault) {
					SoapFault error = (SoapFault) envelope.bodyIn;
					callback.onFailure(error);
				} else {
					// A non-fault response must be a SoapPrimitive; a complex result throws
					// ClassCastException here, which the catch below reports through onFailure.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					callback.onSuccess(response);
				}
			} else {
				if (callback != null)
					callback.onFailure(new Exception("Response is null!"));
			}
		} catch (Exception e) {
			// Also receives exceptions thrown from callback.onSuccess, so a callback that fails
			// while handling a result then sees onFailure.
			callback.onFailure(e);
		}
	}
	
	public static void callAxisWebService(String url, final String namespace, final String methodName, String param, Callback<String> callback, int timeout){
		try{
			Service  service = new Service();
			Call call=(Call)service.createCall();  
	        call.setTargetEndpointAddress(new URL(url));  
	        call.setOperationName(new QName(namespace, methodName));  
	        call.setTimeout(timeout);

	        // The operation receives param as its only positional argument; the result must be a
	        // String, and a null or empty one counts as failure.
	        String rets = (String)call.invoke(new Object[]{param}); 
	        if (rets != null && !"".equals(rets)) {
	        	callback.onSuccess(rets);
	        } else {
	        	callback.onFailure(new Exception("Response is null!"));
	        }
		} catch (Exception e) {
			callback.onFailure(e);
		}
	}
	
	public static void callWebService(String url, SoapObject request, final Callback<SoapPrimitive> callback){
		callWebService(url, request, callback, 0);
	}
}
