/*
 * Sends a request built on a fixed XML envelope that has head/service fields and an empty
 * body/request element. A Requester fills the envelope before XmlWsCaller serializes and sends it.
 */
package com.mitetia.ws;

import java.io.StringReader;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ForeseeWsCaller {
	/**
	 * Built once in the static block and shared read-only by every call.
	 */
	private static String templetXml = null;
	static {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<root identity=\"\" version=\"1.0\">");
		sb.append("<head>");
		sb.append("<service>");
		sb.append("<handler></handler>");
		sb.append("<handleTime></handleTime>");
		sb.append("<action></action>");
		sb.append("<replyCode></replyCode>");
		sb.append("<replyMessage></replyMessage>");
		sb.append("<synchronize></synchronize>");
		sb.append("</service>");
		sb.append("</head>");
		sb.append("<body>");
		sb.append("<request>");
		sb.append("</request>");
		sb.append("</body>");
		sb.append("</root>");
		
		templetXml = sb.toString();
	}
	
	public static void callWebService(String url, final String namespace, final String methodName, Requester<Document> requester, final Callback<Document> callback, int timeout) {
		StringReader sr = null;
		try{
			// A fresh reader is made per call because a reader can be consumed only once;
			// XmlWsCaller parses it before returning, so closing it in finally comes after use.
			sr = new StringReader(templetXml);
			InputSource templet = new InputSource(sr);
			
			XmlWsCaller.callWebService(url, namespace, methodName, templet, requester, callback, timeout);
		} catch(Exception e){
			callback.onFailure(e);
		} finally{
			if(sr != null)
				sr.close();
		}
	}
	
	public static void callWebService(String url, final String namespace, final String methodName, Requester<Document> requester, final Callback<Document> callback) {
		callWebService(url, namespace, methodName, requester, callback, 0);
	}
}
