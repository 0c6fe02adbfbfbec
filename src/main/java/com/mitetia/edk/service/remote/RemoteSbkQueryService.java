/*
 * Calls social security card handlers on a remote web service and turns the XML replies into maps.
 * querySldz, queryZhye, queryFwtj, queryYhtj and queryYytj hand a parameter map and a handler name
 * to queryForMap or queryForMapList, inherited from CommonRemoteService. queryGrjbxx, queryFwwd
 * and hdpj instead pass their own Callback to SimpleForeseeWsCaller and read the reply themselves.
 * Those three callbacks share one convention: replyCode is stored first, "1" adds replyMsg, "0"
 * adds fields specific to the method, and a failed call stores replyCode "-1" with the Throwable
 * under error.
 */
package com.mitetia.edk.service.remote;

import com.mitetia.edk.service.SbkQueryService;
import com.mitetia.edk.service.common.CommonRemoteService;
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
 * 社保卡查询模块接口的远程调用实现类
 */
public class RemoteSbkQueryService extends CommonRemoteService implements SbkQueryService {

  public RemoteSbkQueryService(String url) {
    super(url);
  }

  /**
   * 根据公民身份证号码查询个人基本信息
   */
  @Override
  public Map<String, Object> queryGrjbxx(String gmsfhm) {
    final Map<String, Object> returnMap = new HashMap<String, Object>();
    synchronized (returnMap) {

      Map<String, String> params = new HashMap<String, String>();
      // The handler receives the number under the key gmsfhm. A null value is still stored,
      // because HashMap allows null values.
      params.put("gmsfhm", gmsfhm); // 查询条件为身份证号码

      // 获取服务关联回调器（处理返回的请求结果）
      final Callback<Document> callback = new Callback<Document>() {

        /**
         * 数据返回成功则返回成功
         */
        @Override
        public void onSuccess(Document doc) throws Exception {

          // 定位到结果节点
          Element root = doc.getDocumentElement();

          // replyCode为结果状态码 1-失败 0-成功
          Element replyCodeTxt = (Element) root.getElementsByTagName("replyCode").item(0);
          // Every lookup uses getElementsByTagName on the root, which searches all descendants.
          // Each value read is therefore the first matching element anywhere in the reply,
          // whatever its nesting.
          String replyCode = replyCodeTxt.getTextContent();
          returnMap.put("replyCode", replyCode);

          if (replyCode.equals("1")) {
            // 如果是失败则返回失败详情
            Element replyMsgTxt = (Element) root.getElementsByTagName("replyMsg").item(0);
            String replyMsg = replyMsgTxt.getTextContent();
            returnMap.put("replyMsg", replyMsg);
          } else if (replyCode.equals("0")) {
            // 成功则记录信息
            Map<String, String> dataMap = new HashMap<String, String>();

            // 获取第一条记录
            Element sbhTxt = (Element) root.getElementsByTagName("sbh").item(0);
            String sbh = sbhTxt.getTextContent();
            dataMap.put("sbh", sbh);

            Element grbhTxt = (Element) root.getElementsByTagName("grbh").item(0);
            String grbh = grbhTxt.getTextContent();
            dataMap.put("grbh", grbh);

            Element gmsfhmTxt = (Element) root.getElementsByTagName("gmsfhm").item(0);
            // This local gmsfhm shadows the method parameter, so data holds the number echoed in
            // the reply, not the one that was sent.
            String gmsfhm = gmsfhmTxt.getTextContent();
            dataMap.put("gmsfhm", gmsfhm);

            Element xmTxt = (Element) root.getElementsByTagName("xm").item(0);
            String xm = xmTxt.getTextContent();
            dataMap.put("xm", xm);

            returnMap.put("data", dataMap);
          }

        }

        /**
         * 如果web service请求失败则返回返回码-1
         */
        @Override
        public void onFailure(Throwable e) {
          // "-1" separates a failed call from the service's failure code "1", and the Throwable is
          // kept under error for the caller.
          returnMap.put("replyCode", "-1");
          returnMap.put("error", e);
        }
      };

      // 生成服务调用器调用web service
      SimpleForeseeWsCaller.callWebService(url, "GrjbxxServiceHandler", params, callback);
      // The map holds whatever the callback wrote by the time callWebService returned; with
      // replyCode "0", data is the four-field map built above.
      return returnMap;
    }
  }

  @Override
  public Map<String, Object> querySldz(String gmsfhm) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("gmsfhm", gmsfhm); // 查询条件为身份证号码
    // The card number is the only parameter; the shape of the result is decided by queryForMap.
    return queryForMap("SldzcxServiceHandler", params);
  }

  /**
   * 根据机构类型、机构名称查询服务网点
   */
  @Override
  public Map<String, Object> queryFwwd(String jgmc, String jglx, String pageno, String pagesize) {
    final Map<String, Object> returnMap = new HashMap<String, Object>();
    synchronized (returnMap) {

      Map<String, String> params = new HashMap<String, String>();
      params.put("jgmc", jgmc); // 机构名称
      params.put("jglx", jglx); // 机构类型
      // pageno and pagesize are forwarded as strings without parsing, and no range check is made
      // here.
      params.put("pageno", pageno);
      params.put("pagesize", pagesize);

      // 获取服务关联回调器（处理返回的请求结果）
      final Callback<Document> callback = new Callback<Document>() {

        /**
         * 数据返回成功则返回成功
         */
        @Override
        public void onSuccess(Document doc) throws Exception {

          // 定位到结果节点
          Element root = doc.getDocumentElement();

          // replyCode为结果状态码 1-失败 0-成功
          Element replyCodeTxt = (Element) root.getElementsByTagName("replyCode").item(0);
          String replyCode = replyCodeTxt.getTextContent();
          returnMap.put("replyCode", replyCode);

          if (replyCode.equals("1")) {
            // 如果是失败则返回失败详情
            Element replyMsgTxt = (Element) root.getElementsByTagName("replyMsg").item(0);
            String replyMsg = replyMsgTxt.getTextContent();
            returnMap.put("replyMsg", replyMsg);
          } else if (replyCode.equals("0")) {
            // 成功则记录分页信息
            Element pagenoTxt = (Element) root.getElementsByTagName("pageno").item(0);
            String pageNumber = pagenoTxt.getTextContent();
            returnMap.put("pageNumber", pageNumber);

            Element pagesizeTxt = (Element) root.getElementsByTagName("pagesize").item(0);
            String pageSize = pagesizeTxt.getTextContent();
            returnMap.put("pageSize", pageSize);

            Element totalpageTxt = (Element) root.getElementsByTagName("totalpage").item(0);
            String totalPage = totalpageTxt.getTextContent();
            returnMap.put("totalPage", totalPage);

            Element totalcountTxt = (Element) root.getElementsByTagName("totalcount").item(0);
            String totalCount = totalcountTxt.getTextContent();
            returnMap.put("totalCount", totalCount);

            List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

            // 每个fwwd节点的子节点转为一条记录
            NodeList recordNodeList = root.getElementsByTagName("fwwd");
            int recordNum = recordNodeList.getLength();
            for (int i = 0; i < recordNum; i++) {

              Element recordElement = (Element) recordNodeList.item(i);
              Map<String, String> dataMap = new HashMap<String, String>();

              NodeList paramNodeList = recordElement.getChildNodes();
              int paramNum = paramNodeList.getLength();
              for (int index = 0; index < paramNum; index++) {

                // Text nodes between the children, such as whitespace, are skipped. Each tag name
                // becomes a key, and a repeated tag keeps its last value.
                if (paramNodeList.item(index).getNodeType() != Node.ELEMENT_NODE) {
                  continue;
                }
                Element paramElement = (Element) paramNodeList.item(index);
                String paramName = paramElement.getTagName();
                String paramValue = paramElement.getTextContent();
                dataMap.put(paramName, paramValue);
              }

              dataList.add(dataMap);
            }

            // data is a list of maps here, whereas queryGrjbxx stores a single map under the same
            // key.
            returnMap.put("data", dataList);
          }
        }

        /**
         * 如果web service请求失败则返回返回码-1
         */
        @Override
        public void onFailure(Throwable e) {
          returnMap.put("replyCode", "-1");
          returnMap.put("error", e);
        }
      };

      // 生成服务调用器调用web service
      SimpleForeseeWsCaller.callWebService(url, "FwwdListServiceHandler", params, callback);
      return returnMap;
    }

  }

  /**
   * 根据社保机构编码提交评分信息
   */
  @Override
  public Map<String, Object> hdpj(String jgbm, String pf, String pjr) {
    final Map<String, Object> returnMap = new HashMap<String, Object>();
    synchronized (returnMap) {

      Map<String, String> params = new HashMap<String, String>();
      params.put("jgbm", jgbm);
      params.put("pf", pf);
      // All three values are sent as given, with no checks on format or range.
      params.put("pjr", pjr);

      // 获取服务关联回调器（处理返回的请求结果）
      final Callback<Document> callback = new Callback<Document>() {

        /**
         * 数据返回成功则返回成功
         */
        @Override
        public void onSuccess(Document doc) throws Exception {

          // 定位到结果节点
          Element root = doc.getDocumentElement();

          // replyCode为结果状态码 1-失败 0-成功
          Element replyCodeTxt = (Element) root.getElementsByTagName("replyCode").item(0);
          String replyCode = replyCodeTxt.getTextContent();
          returnMap.put("replyCode", replyCode);

          if (replyCode.equals("1")) {
            // 如果是失败则返回失败详情
            Element replyMsgTxt = (Element) root.getElementsByTagName("replyMsg").item(0);
            String replyMsg = replyMsgTxt.getTextContent();
            returnMap.put("replyMsg", replyMsg);
          } else if (replyCode.equals("0")) {
            // 成功则记录信息
            Element replyMessageTxt = (Element) root.getElementsByTagName("replyMessage").item(0);
            String replyMessage = replyMessageTxt.getTextContent();
            returnMap.put("replyMessage", replyMessage);
          }
        }

        /**
         * 如果web service请求失败则返回返回码-1
         */
        @Override
        public void onFailure(Throwable e) {
          returnMap.put("replyCode", "-1");
          returnMap.put("error", e);
        }
      };

      // 生成服务调用器调用web service
      SimpleForeseeWsCaller.callWebService(url, "HdpjServiceHandler", params, callback);
      // On success the map holds replyCode and replyMessage only.
      return returnMap;
    }
  }

  /**
   * 查询账户余额信息
   */
  @Override
  public Map<String, Object> queryZhye(String gmsfhm, String xm, String grbh) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("gmsfhm", gmsfhm);
    params.put("xm", xm);
    params.put("grbh", grbh);
    // The three identifying values travel together in one request to ZhyeQueryServiceHandler.
    return queryForMap("ZhyeQueryServiceHandler", params);
  }

  /**
   * 查询服务网点类型统计
   */
  @Override
  public Map<String, Object> queryFwtj(String jglx) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("jglx", jglx);
    // jglx is the only filter; the result shape comes from queryForMapList.
    return queryForMapList("FwtjListServiceHandler", params);
  }

  /**
   * 查询用户统计信息
   */
  @Override
  public Map<String, Object> queryYhtj() {
    Map<String, String> params = new HashMap<String, String>();
    // An empty params map still goes through queryForMapList, so the handler receives no query
    // fields at all.
    return queryForMapList("YhtjServiceHandler", params);
  }

  /**
   * 查询业务统计信息
   */
  @Override
  public Map<String, Object> queryYytj() {
    Map<String, String> params = new HashMap<String, String>();
    // Same as queryYhtj apart from the handler name.
    return queryForMapList("YytjServiceHandler", params);
  }

}
