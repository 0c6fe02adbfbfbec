/*
 * Small stand-in for the ksoap2 library, written for this project (stubs/):
 * it implements only what the app calls (see CommonWsCaller, WebServiceCaller).
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import com.google.common.io.ByteStreams;
import com.google.common.xml.XmlEscapers;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** SOAP 1.1 over HTTP with java.net.HttpURLConnection. */
public class HttpTransportSE {

	private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		// With no timeout given, none is set here; real ksoap2 falls back to a default of 20000
		// ms.
		this(url, 0);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** Sends the envelope's SoapObject and stores the reply in its bodyIn. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, Exception {
		if (!(envelope instanceof SoapSerializationEnvelope)
				|| !(((SoapSerializationEnvelope) envelope).bodyOut instanceof SoapObject)) {
			throw new IllegalArgumentException("Envelope must hold a SoapObject");
		}
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = buildRequest((SoapObject) env.bodyOut).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (timeout > 0) {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
			}
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}

			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] reply = in == null ? new byte[0] : readAll(in);
			Element body = null;
			try {
				body = findBody(reply);
			} catch (Exception e) {
				if (code >= 400) {
					throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
				}
				throw new IOException("Invalid SOAP reply: " + e.getMessage(), e);
			}
			if (body == null) {
				throw new IOException(code >= 400 ? "HTTP " + code + " " + conn.getResponseMessage()
						: "SOAP reply has no Body");
			}
			Element first = firstChild(body, null);
			if (first != null && "Fault".equals(localName(first))) {
				Element fs = firstChild(first, "faultstring");
				env.bodyIn = new SoapFault(fs == null ? null : fs.getTextContent());
			} else if (code >= 400) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			} else {
				Element value = first == null ? null : firstChild(first, null);
				// Only the first value's text is kept, so a nested reply is flattened to text;
				// real ksoap2 stores the response element in bodyIn as a SoapObject.
				env.bodyIn = value == null ? null : new SoapPrimitive(value.getTextContent());
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String buildRequest(SoapObject obj) {
		StringBuilder sb = new StringBuilder();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"").append(ENV_NS).append("\"><soapenv:Body>");
		sb.append("<n:").append(obj.getName()).append(" xmlns:n=\"")
				.append(escape(obj.getNamespace() == null ? "" : obj.getNamespace())).append("\">");
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			String name = obj.getPropertyName(i);
			Object value = obj.getProperty(i);
			// Values go out as plain text with no xsi:type attribute, which real ksoap2 writes
			// unless implicitTypes is set.
			sb.append('<').append(name).append('>');
			if (value != null) {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
		sb.append("</n:").append(obj.getName()).append("></soapenv:Body></soapenv:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		return XmlEscapers.xmlAttributeEscaper().escape(s);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return ByteStreams.toByteArray(in);
		} finally {
			in.close();
		}
	}

	/** Parses the reply and returns its SOAP Body element, or null. */
	private static Element findBody(byte[] reply) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception ignored) {
			// parser without this feature
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setErrorHandler(new DefaultHandler() {
			@Override
			public void fatalError(SAXParseException e) throws SAXException {
				throw e;
			}
		});
		Document doc = db.parse(new ByteArrayInputStream(reply));
		NodeList list = doc.getElementsByTagNameNS(ENV_NS, "Body");
		// Falls back to a Body in any namespace; real ksoap2 rejects an envelope outside the SOAP
		// envelope namespace.
		if (list.getLength() == 0) {
			list = doc.getElementsByTagNameNS("*", "Body");
		}
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/** First element child of parent, with the given local name when name is not null. */
	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}
}
