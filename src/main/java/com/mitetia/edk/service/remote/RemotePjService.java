/*
 * Sends rating requests to a remote web service and turns the XML replies into maps. getPjZb
 * passes a flat parameter map and a handler name to queryForMapList, which it inherits from
 * CommonRemoteService. pjLr builds the request document itself in a Requester and reads the reply
 * in a Callback. It calls ForeseeWsCaller with the class's static namespace and method strings.
 * The Callback writes replyCode, plus replyMsg, data or error, into the one map that pjLr returns.
 */
package com.mitetia.edk.service.remote;

import com.mitetia.edk.service.PjService;
import com.mitetia.edk.service.common.CommonRemoteService;
import com.mitetia.ws.Callback;
import com.mitetia.ws.ForeseeWsCaller;
import com.mitetia.ws.Requester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 评价模块接口的远程调用实现类
 */
public class RemotePjService extends CommonRemoteService implements PjService {
  /**
   * These static strings are shared by every instance. namespace and methodName are passed to
   * ForeseeWsCaller, while action and synchronize become the text of the request's action and
   * synchronize elements.
   */
  private static String namespace = "http://ws.apache.org/axis2";
  private static String methodName = "invoke";
  private static String action = "execute";
  private static String synchronize = "false";

  public RemotePjService(String url) {
    super(url);
  }

  /**
   * 根据dm查询评价相关信息
   */
  @Override
  public Map<String, Object> getPjZb(String dm) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("dm", dm);
    // dm is the only parameter; the shape of the returned map is decided by queryForMapList.
    return queryForMapList("PjZbQueryServiceHandler", params);
  }

  /**
   * 保存评价信息到评价服务器
   */
  @Override
  public Map<String, Object> pjLr(final String gmsfhm, final String pjxtmc, final String jgbm,
      final String pjbz, final List<Map<String, String>> pjList) {
    // Only the callback below fills this map, so its contents at return depend on that callback
    // having run by the time callWebService returns.
    final Map<String, Object> returnMap = new HashMap<String, Object>();
    synchronized (returnMap) {

      // 封装请求参数数据
      Requester<Document> requester = new Requester<Document>() {
        // The document passed in must already hold handler, action, synchronize and request
        // elements. Each is fetched with item(0), which is null when the tag is absent, and
        // appendChild on that null throws NullPointerException.
        @Override
        public void onRequest(Document doc) {

          // 定位到根节点
          Element root = doc.getDocumentElement();

          // 在handler节点添加值PjLrServiceHandler
          Element handlerTxt = (Element) root.getElementsByTagName("handler").item(0);
          String handlerName = "PjLrServiceHandler";
          handlerTxt.appendChild(doc.createTextNode(handlerName));

          // 在action节点添加值execute
          Element actionTxt = (Element) root.getElementsByTagName("action").item(0);
          actionTxt.appendChild(doc.createTextNode(action));

          // 在synchronize节点添加值false
          Element sncTxt = (Element) root.getElementsByTagName("synchronize").item(0);
          sncTxt.appendChild(doc.createTextNode(synchronize));

          // 在request节点追加其它参数
          Element requestEle = (Element) root.getElementsByTagName("request").item(0);

          // Children are appended under request in the order gmsfhm, pjxtmc, jgbm, pjbz, pjList,
          // after any children the incoming document already has there.
          Element gmsfhmEle = doc.createElement("gmsfhm");
          gmsfhmEle.appendChild(doc.createTextNode(gmsfhm));
          requestEle.appendChild(gmsfhmEle);

          Element pjxtmcEle = doc.createElement("pjxtmc");
          pjxtmcEle.appendChild(doc.createTextNode(pjxtmc));
          requestEle.appendChild(pjxtmcEle);

          Element jgbmEle = doc.createElement("jgbm");
          jgbmEle.appendChild(doc.createTextNode(jgbm));
          requestEle.appendChild(jgbmEle);

          Element pjbzEle = doc.createElement("pjbz");
          pjbzEle.appendChild(doc.createTextNode(pjbz));
          requestEle.appendChild(pjbzEle);

          // Each map in pjList becomes one pj element with id and pjfs children, read under those
          // keys. A list of two maps yields pjList holding two pj elements. An empty list still
          // sends an empty pjList, and a null pjList throws at the loop.
          Element pjListEle = doc.createElement("pjList");
          for (Map<String, String> pjMap : pjList) {
            Element pjEle = doc.createElement("pj");

            String id = pjMap.get("id");
            Element idEle = doc.createElement("id");
            idEle.appendChild(doc.createTextNode(id));
            pjEle.appendChild(idEle);

            String pjfs = pjMap.get("pjfs");
            Element pjfsEle = doc.createElement("pjfs");
            pjfsEle.appendChild(doc.createTextNode(pjfs));
            pjEle.appendChild(pjfsEle);

            pjListEle.appendChild(pjEle);
          }
          requestEle.appendChild(pjListEle);
        }
      };
      // 获取服务关联回调器（处理返回的请求结果）
      Callback<Document> callback = new Callback<Document>() {

        /**
         * 数据返回成功则返回成功
         */
        @Override
        public void onSuccess(Document doc) throws Exception {

          // 定位到结果节点
          Element root = doc.getDocumentElement();

          // replyCode为结果状态码 1-失败 0-成功
          Element replyCodeTxt = (Element) root.getElementsByTagName("replyCode").item(0);
          // If the reply has no replyCode element, item(0) is null and getTextContent throws.
          String replyCode = replyCodeTxt.getTextContent();
          returnMap.put("replyCode", replyCode);

          // A code other than "1" or "0" leaves only replyCode in the map.
          if (replyCode.equals("1")) {
            // 如果是失败则返回失败详情
            Element replyMsgTxt = (Element) root.getElementsByTagName("replyMsg").item(0);
            String replyMsg = replyMsgTxt.getTextContent();
            returnMap.put("replyMsg", replyMsg);
          } else if (replyCode.equals("0")) {
            // On success, data is a map whose single key is message, taken from the first message
            // element in the reply.
            Map<String, String> replyMap = new HashMap<String, String>();

            // 成功则记录信息
            Element messageTxt = (Element) root.getElementsByTagName("message").item(0);
            String message = messageTxt.getTextContent();
            replyMap.put("message", message);
            returnMap.put("data", replyMap);
          }

        }

        /**
         * 如果web service请求失败则返回返回码-1
         */
        @Override
        public void onFailure(Throwable e) {
          // "-1" marks a failed call, as opposed to the service's own failure code "1". The
          // Throwable itself is stored under error.
          returnMap.put("replyCode", "-1");
          returnMap.put("error", e);
        }
      };

      // 生成服务调用器调用web service
      ForeseeWsCaller.callWebService(url, namespace, methodName, requester, callback);
    }
    // After a callback has run, replyCode is present, together with replyMsg for "1", data for "0"
    // or error for "-1".
    return returnMap;
  }
}
