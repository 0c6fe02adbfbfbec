/*
 * Builds a request XML from an asset template, sends it as the single string parameter of a SOAP
 * 1.1 call through KSOAP2, and turns the reply into a broadcast Intent. Header values given
 * through the setters are written into the template, and then an optional RequestCommand edits the
 * document. The reply is always reduced to one XML string: faults, null replies and exceptions
 * become an error XML with reply code -1. That XML's reply code decides whether an optional
 * ResponseCommand fills the response Intent or a failure message is attached. The Service supplies
 * assets, resource strings and the broadcast, and the request Intent supplies the callback action
 * and the method number that is echoed back. Setters must run before callWebService, because the
 * fields are read only when the XML is generated.
 */
package com.mitetia.si.edkserviceapp.webservice;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import com.mitetia.si.edkserviceapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Web service caller for request and response.
 */
public class WebServiceCaller {

    /**
     * Used to open assets, look up resource strings and send the final broadcast, so it must be
     * set before any generate or call method runs.
     */
    private Service service;
    /**
     * Source of the callback action and method number, and it is handed unchanged to both
     * commands.
     */
    private Intent requestIntent;
    /**
     * A null value in any of these header fields leaves the template's own text for that tag
     * unchanged.
     */
    private String handler;
    private String handleTime;
    private String action;
    private String replyCode;
    private String replyMessage;
    private String synchronize;
    /**
     * Optional hook that may edit the request document after the header tags are filled and before
     * it is serialized.
     */
    private RequestCommand requestCommand;
    /**
     * Optional hook that runs only when the reply code is 0.
     */
    private ResponseCommand responseCommand;

    public WebServiceCaller(Service service, Intent requestIntent) {
        this.service = service;
        this.requestIntent = requestIntent;
    }

    /**
     * Get Service instance.
     *
     * @return Service instance.
     */
    public Service getService() {
        return service;
    }

    /**
     * Set Service instance.
     *
     * @param service Service instance.
     */
    public void setService(Service service) {
        this.service = service;
    }

    /**
     * Get Intent instance for request.
     *
     * @return Intent instance.
     */
    public Intent getRequestIntent() {
        return requestIntent;
    }

    /**
     * Set Intent instance for request.
     *
     * @param requestIntent Intent instance.
     */
    public void setRequestIntent(Intent requestIntent) {
        this.requestIntent = requestIntent;
    }

    /**
     * Get the name of handler.
     *
     * @return the name of handler.
     */
    public String getHandler() {
        return handler;
    }

    /**
     * Set the name of handler.
     *
     * @param handler the name of handler.
     */
    public void setHandler(String handler) {
        this.handler = handler;
    }

    /**
     * Get handle time.
     *
     * @return Handle Time.
     */
    public String getHandleTime() {
        return handleTime;
    }

    /**
     * Set handle time.
     *
     * @param handleTime Handle Time.
     */
    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    /**
     * Get webservice action.
     *
     * @return webservice action.
     */
    public String getAction() {
        return action;
    }

    /**
     * Set webservice action.
     *
     * @param action webservice action.
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Get web service response code (-1:error, 1:fail, 0:success).
     *
     * @return Response code.
     */
    public String getReplyCode() {
        return replyCode;
    }

    /**
     * Set web service response code (-1:error, 1:fail, 0:success).
     *
     * @param replyCode Response code.
     */
    public void setReplyCode(String replyCode) {
        this.replyCode = replyCode;
    }

    /**
     * Get web service response message.
     *
     * @return Response message.
     */
    public String getReplyMessage() {
        return replyMessage;
    }

    /**
     * Set web service response message.
     *
     * @param replyMessage Response message.
     */
    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    /**
     * Get synchronize.
     *
     * @return the value is "false" or "true".
     */
    public String getSynchronize() {
        return synchronize;
    }

    /**
     * Set synchronize.
     *
     * @param synchronize Use "false" or "true" for assigning the value.
     */
    public void setSynchronize(String synchronize) {
        this.synchronize = synchronize;
    }

    /**
     * Get request command.
     *
     * @return the instance of RequestCommand.
     */
    public RequestCommand getRequestCommand() {
        return requestCommand;
    }

    /**
     * Set request command.
     *
     * @param requestCommand the instance of RequestCommand.
     */
    public void setRequestCommand(RequestCommand requestCommand) {
        this.requestCommand = requestCommand;
    }

    /**
     * Get response command.
     *
     * @return the instance of ResponseCommand.
     */
    public ResponseCommand getResponseCommand() {
        return responseCommand;
    }

    /**
     * Set response command.
     *
     * @param responseCommand the instance of ResponseCommand.
     */
    public void setResponseCommand(ResponseCommand responseCommand) {
        this.responseCommand = responseCommand;
    }

    /**
     * Generate request XML.
     *
     * @return XML string with fill in content.
     */
    public String generateRequestXml() {
        // Stays null unless every step succeeds, so callers receive null on any failure.
        String requestXml = null;
        InputStream is = null;
        StringWriter writer = null;
        try {
            // Get original request XML format with "webservice_request_xml" key.
            is = service.getResources().getAssets().open(service.getString(R.string.webservice_request_xml));

            // Create DocumentBuilderFactory.
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // A new parser is built on every call, so no parser state is shared between calls.
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(is);

            // Fill in data in Element (Raw Data).
            Element rootElement = document.getDocumentElement();
            // Only the first element with each tag name is filled, wherever it sits under the
            // root.
            Element handlerElement = (Element) rootElement.getElementsByTagName("handler").item(0);
            if (handler != null) {
                handlerElement.setTextContent(handler);
            }

            Element handleTimeElement = (Element) rootElement.getElementsByTagName("handleTime").item(0);
            if (handleTime != null) {
                handleTimeElement.setTextContent(handleTime);
            }

            Element actionElement = (Element) rootElement.getElementsByTagName("action").item(0);
            if (action != null) {
                actionElement.setTextContent(action);
            }

            Element replyCodeElement = (Element) rootElement.getElementsByTagName("replyCode").item(0);
            if (replyCode != null) {
                replyCodeElement.setTextContent(replyCode);
            }

            Element replyMessageElement = (Element) rootElement.getElementsByTagName("replyMessage").item(0);
            if (replyMessage != null) {
                replyMessageElement.setTextContent(replyMessage);
            }

            Element synchronizeElement = (Element) rootElement.getElementsByTagName("synchronize").item(0);
            if (synchronize != null) {
                synchronizeElement.setTextContent(synchronize);
            }

            // Call RequestCommand execute method.
            if (requestCommand != null) {
                // Runs after the header is filled, so the command sees and can override those
                // values.
                requestCommand.execute(service, requestIntent, document);
            }
            DOMSource domSource = new DOMSource(document);
            writer = new StringWriter();

            // Transform XML format String.
            StreamResult streamResult = new StreamResult(writer);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // The default Transformer serializes the whole DOM, including any nodes the command
            // added.
            transformer.transform(domSource, streamResult);
            requestXml = writer.toString();
        } catch (Exception e) {
            // Every failure, including template, parse or command errors, is logged and swallowed,
            // so the method returns null.
            Log.e("generateRequestXml", e.toString(), e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException io) {
                Log.e("Error:" + getClass().getName() + ".generateRequestXml()", io.toString(), io);
            }
        }
        // Null here tells callWebService that it must not send the request.
        return requestXml;
    }

    /**
     * Generate Error Response XML.
     *
     * @param replyCode    Error response code.
     * @param replyMessage Error response message.
     * @return XML string with fill in content.
     */
    public String generateErrorResponseXml(String replyCode, String replyMessage) {
        // Uses a separate response template whose message tag is "replyMsg", not "replyMessage".
        String responseXml = null;
        InputStream is = null;
        StringWriter writer = null;
        try {
            // Get original response XML format with "webservice_response_xml" key.
            is = service.getResources().getAssets().open(service.getString(R.string.webservice_response_xml));

            // Create DocumentBuilderFactory.
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(is);

            // Fill in data in Element.
            Element rootElement = document.getDocumentElement();
            Element replyCodeElement = (Element) rootElement.getElementsByTagName("replyCode").item(0);
            // Unlike the request builder, this writes the arguments even when they are null.
            replyCodeElement.setTextContent(replyCode);

            Element replyMsgElement = (Element) rootElement.getElementsByTagName("replyMsg").item(0);
            replyMsgElement.setTextContent(replyMessage);
            DOMSource domSource = new DOMSource(document);
            writer = new StringWriter();

            // Transform XML format String.
            StreamResult streamResult = new StreamResult(writer);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.transform(domSource, streamResult);
            responseXml = writer.toString();
        } catch (Exception e) {
            // On failure this returns null, which callWebService checks for after its own
            // fallbacks.
            Log.e("Error:" + getClass().getName() + ".generateErrorResponseXml()", e.toString(), e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException io) {
                Log.e("Error:" + getClass().getName() + ".generateErrorResponseXml()", io.toString(), io);
            }
        }
        return responseXml;
    }

    /**
     * Call web service with timeout value.
     *
     * @param timeout Value is milliseconds.
     */
    public void callWebService(int timeout) {
        // URL, namespace and method name all come from string resources, not from fields.
        String url = this.service.getString(R.string.webservice_url);
        String namespace = this.service.getString(R.string.webservice_namespace);
        String methodName = this.service.getString(R.string.webservice_methodName);
        // Generated before the transport is built, so a null result is detected inside the try
        // below.
        String requestXml = this.generateRequestXml();
        String responseXml;
        if (requestXml != null) {
            Log.i("RequestXml", requestXml);
        }

        // Start to make the actual calling with SoapObject of KSOAP2 library.
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        // The entire request document travels as one string property named "param1".
        soapRequest.addProperty("param1", requestXml);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(soapRequest);
        HttpTransportSE httpTransportSE;
        // A timeout of 0 or less falls back to the constructor without a timeout. The no-argument
        // overload passes 20000.
        if (timeout > 0) {
            httpTransportSE = new HttpTransportSE(url, timeout);
        } else {
            httpTransportSE = new HttpTransportSE(url);
        }
        try {
            // 请求XML生成失败时不再发送请求，按失败答复
            if (requestXml == null) {
                // The message becomes the replyMsg of the -1 error response that the catch below
                // builds.
                throw new IllegalStateException("Request XML is null!");
            }
            // Passes no SOAPAction value, so only the URL and the envelope identify the operation.
            httpTransportSE.call(null, envelope);
            if (envelope.getResponse() != null) {
                if (envelope.getResponse() instanceof SoapFault) {
                    // The fault text is read from bodyIn, the same object that getResponse
                    // reported as a SoapFault.
                    responseXml = this.generateErrorResponseXml("-1", ((SoapFault) envelope.bodyIn).faultstring);
                } else {
                    Log.i("response type", envelope.getResponse().getClass().getName());
                    // Any reply that is neither a SoapFault nor a SoapPrimitive throws
                    // ClassCastException here and turns into a -1 error response.
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    // The server's string is used as the response XML without change, so it must
                    // carry its own replyCode element.
                    responseXml = response.toString();
                }
            } else {
                responseXml = this.generateErrorResponseXml("-1", "Response is null!");
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage(), e);
            // Any exception, whether from transport, a timeout or the null check, is mapped to
            // reply code -1.
            responseXml = this.generateErrorResponseXml("-1", e.getMessage());
        }

        // If responseXml is null, call generateErrorResponseXml method again.
        if (responseXml == null) {
            // Covers an error template that also failed to load. If it fails again, responseXml
            // stays null.
            responseXml = this.generateErrorResponseXml("-1", "Response is null!");
        }
        Log.i("responseXml", responseXml);

        // Fetch callback string.
        String callbackString = this.requestIntent.getStringExtra(this.service.getString(R.string.callback));

        // Broadcast data by callback string.
        Intent responseIntent = new Intent(callbackString);

        // Broadcast method information.
        int method = this.requestIntent.getIntExtra(this.service.getString(R.string.method), -1);
        responseIntent.putExtra(this.service.getString(R.string.method), method);

        StringReader stringReader = null;
        try {
            stringReader = new StringReader(responseXml);

            // Parse the response XML.
            InputSource inputSource = new InputSource(stringReader);
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(inputSource);

            // Fill result and reply message.
            Element rootElement = document.getDocumentElement();
            Element replyCodeElement = (Element) rootElement.getElementsByTagName("replyCode").item(0);
            // A reply code that is missing or not numeric throws here, and the catch attaches only
            // an error message with no result.
            int responseReplyCode = Integer.parseInt(replyCodeElement.getTextContent());
            // For example, "0" yields success, "1" or "-1" yields failure plus the replyMsg text,
            // and any other number such as "2" adds neither a result nor a message.
            switch (responseReplyCode) {
                case -1:
                case 1:
                    // The result extra is the int resource id of the outcome string, not the text
                    // itself.
                    responseIntent.putExtra(this.service.getString(R.string.result), R.string.result_failure);
                    Element replyMsgElement = (Element) rootElement.getElementsByTagName("replyMsg").item(0);
                    String responseMsg = replyMsgElement.getTextContent();
                    responseIntent.putExtra(this.service.getString(R.string.data_replyMessage), responseMsg);
                    break;
                case 0:
                    responseIntent.putExtra(this.service.getString(R.string.result), R.string.result_success);
                    // Call ResponseCommand execute method.
                    if (this.responseCommand != null) {
                        // The command gets the parsed reply and the response Intent, so it can add
                        // extras before the broadcast.
                        this.responseCommand.execute(this.service, this.requestIntent, responseIntent, document);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
            // If the ResponseCommand throws, the success result is already set and this error
            // message is added beside it.
            responseIntent.putExtra(this.service.getString(R.string.data_errorMessage), e.toString());
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
        }
        // Sent on every path, so the caller always receives exactly one reply per call.
        this.service.sendBroadcast(responseIntent);
    }

    /**
     * Call web service.
     */
    public void callWebService() {
        // Uses 20000 ms, which is 20 seconds, as the default transport timeout.
        this.callWebService(20000);
    }
}
