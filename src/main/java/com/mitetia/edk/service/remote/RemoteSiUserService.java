/*
 * Sends two web-service requests, account activation and login, to the base `url` kept by
 * CommonRemoteService, and turns each XML reply into a result map. Each method follows the same
 * steps. It fills a string parameter map, builds a Callback, passes both to
 * SimpleForeseeWsCaller.callWebService with a handler name, and returns the map that the callback
 * writes into. onSuccess always stores `replyCode` and, for some codes, one more text element.
 * onFailure stores `replyCode` "-1".
 */
package com.mitetia.edk.service.remote;

import com.baidu.navisdk.util.common.StringUtils;
import com.mitetia.edk.service.SiUserService;
import com.mitetia.edk.service.common.CommonRemoteService;
import com.mitetia.ws.Callback;
import com.mitetia.ws.SimpleForeseeWsCaller;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RemoteSiUserService extends CommonRemoteService implements SiUserService {

	public RemoteSiUserService(String url) {
		super(url);
	}

	@Override
	public Map<String, Object> activeUser(final String gmsfhm,final String fwmm,final String pass,
			String operation) {
		final Map<String, Object> returnMap = new HashMap<String, Object>();
		synchronized (returnMap) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("operation", operation);
			params.put("gmsfhm", gmsfhm);
			// The service password `fwmm` is sent under the key "jym", not "fwmm".
			params.put("jym", fwmm);
			params.put("password", pass);
			
			final Callback<Document> callback = new Callback<Document>() {
				@Override
				public void onSuccess(Document doc) throws Exception {
					// 获取 XML 的根节点
					Element root = doc.getDocumentElement();
					Element replyCodeTag = (Element) root
							.getElementsByTagName("replyCode").item(0);
					// If the reply has no replyCode element, item(0) is null and this line throws
					// from onSuccess.
					String replyCode = replyCodeTag.getTextContent();
					returnMap.put("replyCode", replyCode);

					// Code "1" reads its text from replyMsg and code "0" reads it from
					// replyMessage. Any other code leaves only replyCode in the map.
					if (replyCode.equals("1")) {
						Element replyMsgTag = (Element) root
								.getElementsByTagName("replyMsg").item(0);
						String replyMsg = replyMsgTag.getTextContent();
						returnMap.put("replyMsg", replyMsg);
					}else if(replyCode.equals("0")){
						Element replyMessageTag = (Element) root
								.getElementsByTagName("replyMessage").item(0);
						String replyMessage = replyMessageTag.getTextContent();
						returnMap.put("replyMessage", replyMessage);
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// The Throwable is kept under "error" so the caller can log it, as
					// ActiveUserActivity does for code "-1".
					returnMap.put("replyCode", "-1");
					returnMap.put("error", error);
				}
			};

			SimpleForeseeWsCaller.callWebService(url,
					"ActiveUserServiceHandler", params, callback);
			return returnMap;
		}
	}

	@Override
	public Map<String, String> login(final String gmsfhm, String password,
			String operation) {
		final Map<String, String> returnMap = Maps.newHashMap();
		Map<String, String> params = Maps.newHashMap();
		// When operation is empty according to StringUtils.isEmpty, "edkusercheck" is sent
		// instead.
		params.put("operation", StringUtils.isEmpty(operation) ? "edkusercheck"
				: operation);
		params.put("gmsfhm", gmsfhm);
		params.put("password", password);
		
		final Callback<Document> callback = new Callback<Document>() {
			@Override
			public void onSuccess(Document doc) throws Exception {
				// 获取 XML 的根节点
				Element root = doc.getDocumentElement();
				Element replyCodeTag = (Element) root.getElementsByTagName(
						"replyCode").item(0);
				String replyCode = replyCodeTag.getTextContent();
				returnMap.put("replyCode", replyCode);
				if (replyCode.equals("0")) {		
					Element gmsfhmTag = (Element) root.getElementsByTagName(
							"gmsfhm").item(0);
					// This local shadows the method's gmsfhm parameter, so identityNumber comes
					// from the reply's gmsfhm element and not from the argument.
					String gmsfhm = gmsfhmTag.getTextContent();
					returnMap.put("identityNumber", gmsfhm);					
					Element xmTag = (Element) root.getElementsByTagName("xm")
							.item(0);
					String xm = xmTag.getTextContent();
					returnMap.put("name", xm);
				} else if (replyCode.equals("1")){
					Element replyMessageTag = (Element) root
							.getElementsByTagName("replyMsg").item(0);
					String replyMessage = replyMessageTag.getTextContent();
					returnMap.put("replyMsg", replyMessage);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Unlike activeUser, failure stores a fixed network-error text under replyMsg
				// instead of the Throwable.
				error.printStackTrace();
				returnMap.put("replyCode", "-1");
				returnMap.put("replyMsg", "网络异常");
			}
		};
		SimpleForeseeWsCaller.callWebService(url, "LoginServiceHandler",
				params, callback);
		return returnMap;
	}
}
