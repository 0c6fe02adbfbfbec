/*
 * Turns a template into a DOM document and lets a Requester edit it. The edited document is
 * serialized and sent as the single string argument of a SOAP call, and the string reply is parsed
 * back into a Document. ksoap2 is tried first; if its classes cannot be loaded, the same text goes
 * through Axis. Request and response XML are printed to standard output.
 */
package com.mitetia.ws;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlWsCaller {
	
	public static void callWebService(String url, final String namespace, final String methodName, Object templet, final Requester<Document> requester,final Callback<Document> callback, int timeout) {
		String requestXml = null;
		Callback<String> ws_callback = null;
		try{
			// The request is built before any network call, so template or requester errors end in
			// onFailure without contacting the server.
			requestXml = onRequest(templet, requester);
			ws_callback = new Callback<String>(){

				@Override
				public void onSuccess(String t) throws Exception {
					// A reply that is not well-formed XML makes onResponse throw; CommonWsCaller
					// catches that, and the caller's onFailure receives it.
					Document document = onResponse(t);
					callback.onSuccess(document);
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);			
				}
			};
			
			/* 
			 * 一般情形下调用这个 
			 */
			StringWsCaller.callWebService(url, namespace, methodName, requestXml, ws_callback, timeout);
		} catch (NoClassDefFoundError e) {
			/* 
			 * ksoap2 不可用时改用 axis 调用 
			 */
			System.out.println("call ws by axis!");
			// Both values are set before the ksoap2 call, so an error thrown from that call finds
			// them ready, and the same request goes through Axis.
			if (requestXml != null && ws_callback != null) {
				StringWsCaller.callAxisWebService(url, namespace, methodName, requestXml, ws_callback, timeout);
			} else {
				callback.onFailure(new Exception("requestXml or wsCallback is null"));
			}
		} catch(Exception e){
			callback.onFailure(e);
		}
	}
	
	public static void callWebService(String url, final String namespace, final String methodName, Object templet, final Requester<Document> requester,final Callback<Document> callback) {
		callWebService(url, namespace, methodName, templet, requester, callback, 0);
	}
	
	/*
	 * templet参数支持:
	 * File:  文件模版;
	 * InputSource: 流模版;
	 * InputStream: 流模版;
	 * String: xml文本模版;
	 * 如果templet为空或者其他类型则使用空模版，建议自行实现一个空模版
	 */
	private static String onRequest(Object templet, Requester<Document> requester) throws Exception {
		// Template parse errors, requester exceptions and transformer errors all propagate to
		// callWebService, which reports them through onFailure.
		String requestXml = null;
		StringWriter sw = null;
		
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
			DocumentBuilder builder = dbf.newDocumentBuilder();
			
			Document document;
			if(templet instanceof File) {
				document = builder.parse((File)templet);
			}else  if(templet instanceof InputSource){
				document = builder.parse((InputSource)templet);
			}else  if(templet instanceof InputStream){
				document = builder.parse((InputStream)templet);
			}else  if(templet instanceof String){
				document = builder.parse(new InputSource(new StringReader((String)templet)));
			}else{
				// A null or unsupported template yields a document with no root element, so the
				// requester must create one.
				document = builder.newDocument();
			}
			
			//请求设置
			requester.onRequest(document);
			
			DOMSource source = new DOMSource(document);    
			sw = new StringWriter();    
			
			StreamResult result = new StreamResult(sw);    
			TransformerFactory factory = TransformerFactory.newInstance();    
			Transformer transformer = factory.newTransformer();
			// The default Transformer copies the tree unchanged into the writer, giving the
			// request text.
			transformer.transform( source, result );    
			
			requestXml = sw.toString();
		} catch(Exception e){
			throw e;
		} finally{
			// Only an InputStream template is closed here, so the caller hands over that stream;
			// File, InputSource and String templates are left alone.
			if(templet != null && templet instanceof InputStream)
				((InputStream)templet).close();
			if(sw != null)
				sw.close();
		}
		
		System.out.println("requestXml:");
		System.out.println(requestXml);
		
		return requestXml;
	}
	
	private static Document onResponse(String responseXml) throws Exception {
		
		Document document = null;
		
		System.out.println("responseXml:");
		System.out.println(responseXml);
		
		StringReader sr = null;
		try{
			sr = new StringReader(responseXml);
			InputSource source = new InputSource(sr); 
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
			// Turns off loading of external general and parameter entities while parsing the
			// reply; a parser that rejects these features keeps its defaults.
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性时沿用默认设置
			}
			DocumentBuilder builder = dbf.newDocumentBuilder();
			document = builder.parse(source);
		} catch(Exception e){
			throw e;
		} finally{
			if(sr != null)
				sr.close();
		}
		return document;
	}
}
