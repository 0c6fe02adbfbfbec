/*
 * Runs user-account operations for an Android service: a login and four WebServiceCaller
 * operations. Login goes through an AsyncTask that calls SiUserService off the main thread. When
 * it completes, it builds a response intent from the request's callback and method extras, adds
 * result extras according to the reply code, and broadcasts the intent. gscx, lsgs, modifyPassword
 * and grjbxx each configure a caller with a handler name, the execute action, asynchronous mode, a
 * request callback that appends elements under <request>, and a response callback that copies
 * reply tags into extras. The only mutable state is loginTask, which keeps a second login from
 * starting while one is pending or running.
 */
package com.mitetia.si.edkserviceapp.webservice;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.edk.service.SiUserService;
import com.mitetia.si.edkserviceapp.R;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserWebServiceProxy implements WebServiceProxy {
    /**
     * Eager singleton; the private constructor leaves getInstance as the only way to reach it, so
     * loginTask is shared by all callers.
     */
    private static UserWebServiceProxy userWebServiceProxy = new UserWebServiceProxy();
    /**
     * Holds the most recently started login task and stays null until the first login; an
     * AsyncTask instance can run only once, so each accepted login creates a new one.
     */
    private AsyncTask<String, Void, Map<String, String>> loginTask;

    private UserWebServiceProxy() {

    }

    public static UserWebServiceProxy getInstance() {
        return userWebServiceProxy;
    }

    public void login(final Service service, final Intent requestIntent) {
        // A login that arrives while the previous task is PENDING or RUNNING is ignored: no task
        // starts and no broadcast is sent for it. Once the previous task is FINISHED, a new task
        // replaces it.
        if (loginTask == null || AsyncTask.Status.FINISHED == loginTask.getStatus()) {
            loginTask = new AsyncTask<String, Void, Map<String, String>>() {
                @Override
                protected Map<String, String> doInBackground(String... params) {
                    // Parameters arrive in the order they are passed to execute below: identity
                    // number, password, operation.
                    String gmsfhm = params[0];
                    String password = params[1];
                    String operation = params[2];
                    // Runs on a background thread; onPostExecute then reads the returned map on
                    // the main thread with no null check, so login must return a non-null map.
                    SiUserService siUserService = ServiceFactoryHolder.getServiceFactory().createSiUserService();
                    return siUserService.login(gmsfhm, password, operation);
                }

                @Override
                protected void onPostExecute(final Map<String, String> resultMap) {
                    Intent responseIntent = createResponseIntent(service, requestIntent);
                    // Reply code "0" adds success plus identity number and name; "1" or "-1" adds
                    // failure plus replyMsg; any other code, or none, broadcasts the intent with
                    // only its method extra.
                    String replyCode = resultMap.get("replyCode");
                    if ("0".equals(replyCode)) {
                        // The result extra is the int resource id R.string.result_success, not the
                        // resource text, so it must be read with getIntExtra and compared against
                        // that id.
                        responseIntent.putExtra(service.getString(R.string.result), R.string.result_success);
                        String gmsfhm = resultMap.get("identityNumber");
                        responseIntent.putExtra(service.getString(R.string.data_gmsfhm), gmsfhm);
                        String name = resultMap.get("name");
                        responseIntent.putExtra(service.getString(R.string.data_xm), name);
                    } else if ("1".equals(replyCode) || "-1".equals(replyCode)) {
                        responseIntent.putExtra(service.getString(R.string.result), R.string.result_failure);
                        String replyMessage = resultMap.get("replyMsg");
                        responseIntent.putExtra(service.getString(R.string.data_replyMessage), replyMessage);
                    }
                    // Sent for every reply code, to the action named by the request's callback
                    // extra.
                    service.sendBroadcast(responseIntent);
                }
            };
            // Arguments are read from the intent on the calling thread before execute, so the
            // background work uses only its params.
            String gmsfhm = requestIntent.getStringExtra(service.getString(R.string.data_gmsfhm));
            String password = requestIntent.getStringExtra(service.getString(R.string.data_password));
            String operation = requestIntent.getStringExtra(service.getString(R.string.data_operation));
            loginTask.execute(gmsfhm, password, operation);
        }
    }

    private Intent createResponseIntent(Service service, Intent requestIntent) {
        // The reply action is whatever the caller put under R.string.callback; if that extra is
        // missing, the action is null.
        String action = requestIntent.getStringExtra(service.getString(R.string.callback));
        // The request's method value is echoed back unchanged, or -1 when absent; for example, a
        // request with method 3 gets a reply carrying method 3.
        int method = requestIntent.getIntExtra(service.getString(R.string.method), -1);
        Intent intent = new Intent(action);
        intent.putExtra(service.getString(R.string.method), method);
        return intent;
    }


    public void gscx(final Service service, final Intent requestIntent) {
        WebServiceCaller caller = new WebServiceCaller(service, requestIntent);
        // Handler names in gscx, lsgs and modifyPassword are literals, while grjbxx takes its name
        // from a string resource.
        caller.setHandler("GscxServiceHandler");
        caller.setAction(ACTION_EXECUTE);
        caller.setSynchronize(SYNCHRONIZE_FALSE);
        caller.setRequestCommand(new RequestCommand() {
            @Override
            public void execute(Service service, Intent intent, Document document) {
                // The outgoing document must already hold a <request> element; the first one
                // receives the new children.
                Element requestElement = (Element) document.getDocumentElement().getElementsByTagName("request").item(0);
                Element element = document.createElement("gmsfhm");
                // Reads the identity number under R.string.data_gmsfhm, the same key login uses,
                // unlike grjbxx.
                String gmsfhm = intent.getStringExtra(service.getString(R.string.data_gmsfhm));
                element.setTextContent(gmsfhm);
                requestElement.appendChild(element);
            }
        });
        caller.setResponseCommand(new ResponseCommand() {
            @Override
            public void execute(Service service, Intent requestIntent, Intent responseIntent, Document document) {
                Element rootElement = document.getDocumentElement();
                // Reads the first <xm>, <xb> and <edsbkh> under the root; each must be present,
                // because item(0) is null otherwise.
                Element element = (Element) rootElement.getElementsByTagName("xm").item(0);
                String xm = element.getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_xm), xm);

                element = (Element) rootElement.getElementsByTagName("xb").item(0);
                String xb = element.getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_xb), xb);

                element = (Element) rootElement.getElementsByTagName("edsbkh").item(0);
                String edsbkh = element.getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_edsbkh), edsbkh);
            }
        });
        caller.callWebService();
    }

    public void lsgs(final Service service, final Intent requestIntent) {
        WebServiceCaller caller = new WebServiceCaller(service, requestIntent);
        caller.setHandler("LsgsServiceHandler");
        caller.setAction(ACTION_EXECUTE);
        caller.setSynchronize(SYNCHRONIZE_FALSE);
        caller.setRequestCommand(new RequestCommand() {
            @Override
            public void execute(Service service, Intent intent, Document document) {
                Element requestElement = (Element) document.getDocumentElement().getElementsByTagName("request").item(0);
                // Sends the identity number and edsbkh, in that order, as sibling children of
                // <request>.
                Element element = document.createElement("gmsfhm");
                String gmsfhm = intent.getStringExtra(service.getString(R.string.data_gmsfhm));
                element.setTextContent(gmsfhm);
                requestElement.appendChild(element);
                element = document.createElement("edsbkh");
                String edsbkh = intent.getStringExtra(service.getString(R.string.data_edsbkh));
                element.setTextContent(edsbkh);
                requestElement.appendChild(element);
            }
        });
        caller.setResponseCommand(new ResponseCommand() {
            @Override
            public void execute(Service service, Intent requestIntent, Intent responseIntent, Document document) {
                Element rootElement = document.getDocumentElement();
                // Four tags are copied the same way, xm, xb, wdmc and message, each from its first
                // match under the root.
                Element element = (Element) rootElement.getElementsByTagName("xm").item(0);
                String xm = element.getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_xm), xm);

                element = (Element) rootElement.getElementsByTagName("xb").item(0);
                String xb = element.getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_xb), xb);

                element = (Element) rootElement.getElementsByTagName("wdmc").item(0);
                String wdmc = element.getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_wdmc), wdmc);

                element = (Element) rootElement.getElementsByTagName("message").item(0);
                String message = element.getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_message), message);
            }
        });
        caller.callWebService();
    }

    public void modifyPassword(final Service service, final Intent requestIntent){
        WebServiceCaller caller = new WebServiceCaller(service, requestIntent);
        caller.setHandler("ModifyPasswordServiceHandler");
        caller.setAction(ACTION_EXECUTE);
        caller.setSynchronize(SYNCHRONIZE_FALSE);
        caller.setRequestCommand(new RequestCommand() {
            @Override
            public void execute(Service service, Intent intent, Document document) {
                Element requestElement = (Element) document.getDocumentElement().getElementsByTagName("request").item(0);
                // The identity number is sent under the tag <username>, not <gmsfhm>.
                Element element = document.createElement("username");
                String gmsfhm = intent.getStringExtra(service.getString(R.string.data_gmsfhm));
                element.setTextContent(gmsfhm);
                requestElement.appendChild(element);
                element = document.createElement("oldPassword");
                String password = intent.getStringExtra(service.getString(R.string.data_oldPassword));
                element.setTextContent(password);
                requestElement.appendChild(element);
                // The password variable is reused: it holds the old password for <oldPassword>,
                // then the new one for <newPassword>, appended in that order.
                element = document.createElement("newPassword");
                password = intent.getStringExtra(service.getString(R.string.data_newPassword));
                element.setTextContent(password);
                requestElement.appendChild(element);
            }
        });
        caller.setResponseCommand(new ResponseCommand() {
            @Override
            public void execute(Service service, Intent requestIntent, Intent responseIntent, Document document) {
                // Only the first <msg> element of the reply is returned, under R.string.data_msg.
                Element msgElement = (Element) document.getDocumentElement().getElementsByTagName("msg").item(0);
                String msg = msgElement.getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_msg), msg);
            }
        });
        caller.callWebService();
    }

    public void grjbxx(final Service service, final Intent requestIntent) {
        WebServiceCaller caller = new WebServiceCaller(service, requestIntent);
        caller.setHandler(service.getString(R.string.GrjbxxServiceHandler));
        caller.setAction(ACTION_EXECUTE);
        caller.setSynchronize(SYNCHRONIZE_FALSE);
        caller.setRequestCommand(new RequestCommand() {
            @Override
            public void execute(Service service, Intent intent, Document document) {
                Element requestElement = (Element) document.getDocumentElement().getElementsByTagName("request").item(0);
                Element gmsfhmElement = document.createElement("gmsfhm");
                // Reads the identity number under R.string.gmsfhm, not under R.string.data_gmsfhm
                // as login, gscx, lsgs and modifyPassword do.
                String gmsfhm = intent.getStringExtra(service.getString(R.string.gmsfhm));
                gmsfhmElement.setTextContent(gmsfhm);
                requestElement.appendChild(gmsfhmElement);
            }
        });
        caller.setResponseCommand(new ResponseCommand() {
            @Override
            public void execute(Service service, Intent requestIntent, Intent responseIntent, Document document) {
                Element rootElement = document.getDocumentElement();
                // All fifteen fields are read from within the first <grjbxx> element, each from
                // its first matching descendant, and every tag must be present.
                Element grjbxxElement = (Element) rootElement.getElementsByTagName("grjbxx").item(0);
                String xm = grjbxxElement.getElementsByTagName("xm").item(0).getTextContent();
                String gmsfhm = grjbxxElement.getElementsByTagName("gmsfhm").item(0).getTextContent();
                String sbh = grjbxxElement.getElementsByTagName("sbh").item(0).getTextContent();
                String xb = grjbxxElement.getElementsByTagName("xb").item(0).getTextContent();
                String mz = grjbxxElement.getElementsByTagName("mz").item(0).getTextContent();
                String gj = grjbxxElement.getElementsByTagName("gj").item(0).getTextContent();
                String csrq = grjbxxElement.getElementsByTagName("csrq").item(0).getTextContent();
                String hklb = grjbxxElement.getElementsByTagName("hklb").item(0).getTextContent();
                String hkdz = grjbxxElement.getElementsByTagName("hkdz").item(0).getTextContent();
                String xzqh = grjbxxElement.getElementsByTagName("xzqh").item(0).getTextContent();
                String lxdh = grjbxxElement.getElementsByTagName("lxdh").item(0).getTextContent();
                String ryzt = grjbxxElement.getElementsByTagName("ryzt").item(0).getTextContent();
                String dwmc = grjbxxElement.getElementsByTagName("dwmc").item(0).getTextContent();
                String zzjgdm = grjbxxElement.getElementsByTagName("zzjgdm").item(0).getTextContent();
                String txdz = grjbxxElement.getElementsByTagName("txdz").item(0).getTextContent();
                // Extras are keyed by the plain tag names as literal strings, not by string
                // resources as in the other methods, so receivers must read "xm", "gmsfhm" and so
                // on.
                responseIntent.putExtra("xm", xm);
                responseIntent.putExtra("gmsfhm", gmsfhm);
                responseIntent.putExtra("sbh", sbh);
                responseIntent.putExtra("xb", xb);
                responseIntent.putExtra("mz", mz);
                responseIntent.putExtra("gj", gj);
                responseIntent.putExtra("csrq", csrq);
                responseIntent.putExtra("hklb", hklb);
                responseIntent.putExtra("hkdz", hkdz);
                responseIntent.putExtra("xzqh", xzqh);
                responseIntent.putExtra("lxdh", lxdh);
                responseIntent.putExtra("ryzt", ryzt);
                responseIntent.putExtra("dwmc", dwmc);
                responseIntent.putExtra("zzjgdm", zzjgdm);
                responseIntent.putExtra("txdz", txdz);
            }
        });
        caller.callWebService();
    }
}
