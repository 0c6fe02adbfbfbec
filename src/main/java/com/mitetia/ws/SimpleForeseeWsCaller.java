/*
 * Fills the fixed envelope from ForeseeWsCaller with a handler name and a flat map of request
 * fields, then sends it to the invoke operation under a fixed namespace.
 */
package com.mitetia.ws;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SimpleForeseeWsCaller {
	
	private static String namespace = "http://ws.apache.org/axis2";
	private static String methodName = "invoke";
	private static String action = "execute";
	private static String synchronize = "false";
	
	public static void callWebService(String url, final String handler, final Map<String, String> params,final Callback<Document> callback, int timeout){
		Requester<Document> requester = new Requester<Document>(){

			@Override
			public void onRequest(Document document) {
				// getElementsByTagName searches the whole tree, so item(0) picks the first element
				// with that name; the template holds exactly one of each.
				Element rootElement = document.getDocumentElement();
				Element handlerElement = (Element) rootElement.getElementsByTagName("handler").item(0);
				handlerElement.setTextContent(handler);
				
				Element actionElement = (Element) rootElement.getElementsByTagName("action").item(0);
				actionElement.setTextContent(action);
				
				Element synchronizeElement = (Element) rootElement.getElementsByTagName("synchronize").item(0);
				synchronizeElement.setTextContent(synchronize);
				
				Element requestElement = (Element) rootElement.getElementsByTagName("request").item(0);
				
				// Each entry becomes a child of request named by its key, in the map's iteration
				// order; {userId=42} yields <userId>42</userId>. A key that is not a valid XML
				// name makes createElement throw, and the exception reaches callback.onFailure.
				for(String key : params.keySet()){
					Element element = document.createElement(key);
					element.setTextContent(params.get(key));
					requestElement.appendChild(element);
				}
			}
		};
		
		ForeseeWsCaller.callWebService(url, namespace, methodName, requester, callback, timeout);
	}
	
	public static void callWebService(String url, String handler, final Map<String, String> params,final Callback<Document> callback){
		callWebService(url, handler, params, callback, 0);
	}
}
