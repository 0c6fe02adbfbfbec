/*
 * Base for remote services: subclasses pass a handler name and string parameters to queryForMap or
 * queryForMapList, which call the web service at url through SimpleForeseeWsCaller and turn the
 * XML reply into a map. Each result holds replyCode. A code of "1" adds replyMsg, "0" adds data,
 * and the failure callback sets "-1" with the Throwable under error. queryForMap keeps only the
 * first record as one tag-to-text map, while queryForMapList keeps every record in a list plus any
 * paging fields.
 */
package com.mitetia.edk.service.common;

import com.mitetia.ws.Callback;
import com.mitetia.ws.SimpleForeseeWsCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 执行远程webservice调用并处理响应返回
 *
 */
public abstract class CommonRemoteService {
	/**
	 * webservice访问地址
	 */
	protected String url;

	/**
	 * 创建实例
	 * 
	 * @param url
	 */
	public CommonRemoteService(String url) {
		// Kept for the life of the subclass and sent with every call from both query methods.
		this.url = url;
	}

	/**
	 * 执行无列表数据返回的远程调用
	 * 
	 * @param handler
	 * @param params
	 * @return
	 */
	protected Map<String, Object> queryForMap(String handler,
			Map<String, String> params) {
		// Captured by the callback below, which fills it; this same map object is what the caller
		// gets back.
		final Map<String, Object> returnMap = new HashMap<String, Object>();
		synchronized (returnMap) {
			Callback<Document> callback = new Callback<Document>() {
				@Override
				public void onSuccess(Document t) throws Exception {
					Element rootElement = t.getDocumentElement();
					Element replyCodeElement = (Element) rootElement
							.getElementsByTagName("replyCode").item(0);
					// Any code other than "0" or "1" leaves only replyCode in the map.
					String replyCode = replyCodeElement.getTextContent();
					returnMap.put("replyCode", replyCode);
					if (replyCode.equals("1")) {
						Element replyMsgElement = (Element) rootElement
								.getElementsByTagName("replyMsg").item(0);
						String replyMsg = replyMsgElement.getTextContent();
						returnMap.put("replyMsg", replyMsg);
					} else if (replyCode.equals("0")) {
						// getElementsByTagName searches all descendants in document order, so only
						// the first record element anywhere in the reply is read and any later
						// ones are ignored.
						Element recordElement = (Element) rootElement
								.getElementsByTagName("record").item(0);
						Map<String, String> dataMap = new HashMap<String, String>();
						NodeList paramNodeList = recordElement.getChildNodes();
						int paramNum = paramNodeList.getLength();
						Element paramElement;
						for (int index = 0; index < paramNum; index++) {
							// 跳过字段之间的空白等非元素节点
							if (paramNodeList.item(index).getNodeType() != Node.ELEMENT_NODE) {
								continue;
							}
							paramElement = (Element) paramNodeList.item(index);
							String paramName = paramElement.getTagName();
							// getTextContent joins the text of all descendants, and a repeated tag
							// name overwrites the earlier value. For
							// <record><name>A</name><age>3</age></record>, data becomes {name=A,
							// age=3}.
							String paramValue = paramElement.getTextContent();
							dataMap.put(paramName, paramValue);
						}
						returnMap.put("data", dataMap);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					// A failed call is marked "-1", distinct from the server's own codes, and the
					// cause is kept under error for the caller to inspect.
					returnMap.put("replyCode", "-1");
					returnMap.put("error", t);
				}
			};
			// The map is returned as soon as this call comes back and holds only what the callback
			// has put in by then.
			SimpleForeseeWsCaller.callWebService(url, handler, params, callback);
			return returnMap;
		}
	}

	/**
	 * 执行有记录列表数据返回的远程调用
	 * 
	 * @param handler
	 * @param params
	 * @return
	 */
	protected Map<String, Object> queryForMapList(String handler,
			Map<String, String> params) {
		final Map<String, Object> returnMap = new HashMap<String, Object>();
		synchronized (returnMap) {
			Callback<Document> callback = new Callback<Document>() {
				@Override
				public void onSuccess(Document t) throws Exception {
					Element rootElement = t.getDocumentElement();
					Element replyCodeElement = (Element) rootElement
							.getElementsByTagName("replyCode").item(0);
					String replyCode = replyCodeElement.getTextContent();
					returnMap.put("replyCode", replyCode);
					if (replyCode.equals("1")) {
						Element replyMsgElement = (Element) rootElement
								.getElementsByTagName("replyMsg").item(0);
						String replyMsg = replyMsgElement.getTextContent();
						returnMap.put("replyMsg", replyMsg);
					} else if (replyCode.equals("0")) {
						// Each paging field is copied only when its tag exists, renamed to
						// pageNumber, pageSize, totalPage and totalCount, so callers must allow
						// for missing keys.
						NodeList pagenoNodeList = rootElement
								.getElementsByTagName("pageno");
						if (pagenoNodeList.getLength() > 0) {
							Element pagenoElement = (Element) pagenoNodeList
									.item(0);
							String pageNumber = pagenoElement.getTextContent();
							returnMap.put("pageNumber", pageNumber);
						}
						NodeList pagesizeNodeList = rootElement
								.getElementsByTagName("pagesize");
						if (pagesizeNodeList.getLength() > 0) {
							Element pagesizeElement = (Element) pagesizeNodeList
									.item(0);
							String pageSize = pagesizeElement.getTextContent();
							returnMap.put("pageSize", pageSize);
						}
						NodeList totalpageNodeList = rootElement
								.getElementsByTagName("totalpage");
						if (totalpageNodeList.getLength() > 0) {
							Element totalpageElement = (Element) totalpageNodeList
									.item(0);
							String totalPage = totalpageElement
									.getTextContent();
							returnMap.put("totalPage", totalPage);
						}
						NodeList totalcountNodeList = rootElement
								.getElementsByTagName("totalcount");
						if (totalcountNodeList.getLength() > 0) {
							Element totalcountElement = (Element) totalcountNodeList
									.item(0);
							String totalCount = totalcountElement
									.getTextContent();
							returnMap.put("totalCount", totalCount);
						}
						// With code "0", data is always a list, empty when the reply has no record
						// elements. Each record becomes its own tag-to-text map, built the same
						// way as in queryForMap.
						List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
						NodeList recordNodeList = rootElement
								.getElementsByTagName("record");
						int recordNum = recordNodeList.getLength();
						Element recordElement;
						for (int i = 0; i < recordNum; i++) {
							recordElement = (Element) recordNodeList.item(i);
							Map<String, String> dataMap = new HashMap<String, String>();
							NodeList paramNodeList = recordElement
									.getChildNodes();
							int paramNum = paramNodeList.getLength();
							Element paramElement;
							for (int index = 0; index < paramNum; index++) {
								if (paramNodeList.item(index).getNodeType() != Node.ELEMENT_NODE) {
									continue;
								}
								paramElement = (Element) paramNodeList
										.item(index);
								String paramName = paramElement.getTagName();
								String paramValue = paramElement
										.getTextContent();
								dataMap.put(paramName, paramValue);
							}
							dataList.add(dataMap);
						}
						returnMap.put("data", dataList);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					returnMap.put("replyCode", "-1");
					returnMap.put("error", t);
				}
			};
			SimpleForeseeWsCaller.callWebService(url, handler, params, callback);
			return returnMap;
		}
	}
}
