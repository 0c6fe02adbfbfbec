/*
 * Maps social insurance queries to named handlers of a remote service. Most methods put grbh, or
 * gmsfhm in the case of queryGrbh, into a new String map and add pageno and pagesize when the
 * signature has them. The map and a handler name then go to queryForMap or queryForMapList from
 * CommonRemoteService, which builds the returned map. The methods taking paging arguments use
 * queryForMapList, as does queryGrbh. queryBasicInfo, queryDepositBookInfo and queryYlzhInfo use
 * queryForMap.
 */
package com.mitetia.edk.service.remote;

import com.mitetia.edk.service.SiQueryService;
import com.mitetia.edk.service.common.CommonRemoteService;

import java.util.HashMap;
import java.util.Map;

/**
 * 社保业务查询模块接口的远程调用实现类
 */
public class RemoteSiQueryService extends CommonRemoteService implements SiQueryService {

  public RemoteSiQueryService(String url) {
    // The url is handed to CommonRemoteService unchanged.
    super(url);
  }

  /**
   * 查询社会保险基本信息
   */
  @Override
  public Map<String, Object> queryBasicInfo(String grbh) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    // Handler names are string literals, so a misspelled name is not caught at compile time.
    return queryForMap("SiBasicInfoQueryServiceHandler", params);
  }

  /**
   * 查询社保卡账户信息
   */
  @Override
  public Map<String, Object> queryDepositBookInfo(String grbh) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    // Same parameters as queryBasicInfo; only the handler name differs.
    return queryForMap("SiDepositBookQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryEiInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    // Paging arguments are kept as strings and forwarded unparsed, and no number or range check is
    // made here. A null is stored as a null value, because HashMap allows null values.
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    // The paged queries that follow differ only in the handler name they pass, and all share the
    // keys grbh, pageno and pagesize.
    return queryForMapList("EiInfoQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryHiInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("HiInfoQueryServiceHandler", params);
  }

  /**
   * 查询失业信息列表
   */
  @Override
  public Map<String, Object> queryUiInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    // Returns whatever queryForMapList builds for UiInfoQueryServiceHandler, with no
    // post-processing here.
    return queryForMapList("UiInfoQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryIiInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("IiInfoQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryMiInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("MiInfoQueryServiceHandler", params);
  }

  /**
   * 查询参保信息列表
   */
  @Override
  public Map<String, Object> queryCjbInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    // The same three keys are sent as in the other paged queries; only SiCjbQueryServiceHandler
    // tells them apart.
    return queryForMapList("SiCjbQueryServiceHandler", params);
  }

  /**
   * 查询养老保险信息列表
   */
  @Override
  public Map<String, Object> queryEbInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("EbInfoQueryServiceHandler", params);
  }

  /**
   * 查询医疗保险信息列表
   */
  @Override
  public Map<String, Object> queryHbInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("HbInfoQueryServiceHandler", params);
  }

  /**
   * 查询失业保险信息列表
   */
  @Override
  public Map<String, Object> queryUbInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("UbInfoQueryServiceHandler", params);
  }

  /**
   * 查询工伤保险信息列表
   */
  @Override
  public Map<String, Object> queryIbInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("IbInfoQueryServiceHandler", params);
  }

  /**
   * 查询生育保险信息列表
   */
  @Override
  public Map<String, Object> queryMbInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("MbInfoQueryServiceHandler", params);
  }

  /**
   * 查询养老账户信息
   */
  @Override
  public Map<String, Object> queryYlzhInfo(String grbh) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    // grbh is the only parameter, and the reply goes through queryForMap like queryBasicInfo.
    return queryForMap("SiYlzhQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryYlxx(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    // Paged like the insurance list queries above, against SiYlxxQueryServiceHandler.
    return queryForMapList("SiYlxxQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryYbjsInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("SiYbjsQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryTdmzInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("SiTdmzQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryXzsInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    return queryForMapList("SiXzsQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryKxfmxInfo(String grbh, String pageno, String pagesize) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("grbh", grbh); // 查询条件为个人编号
    params.put("pageno", pageno);
    params.put("pagesize", pagesize);
    // Same parameter set as the other paged queries, against SiKxfmxQueryServiceHandler.
    return queryForMapList("SiKxfmxQueryServiceHandler", params);
  }

  /**
   * 根据身份证获取个人编号
   */
  @Override
  public Map<String, Object> queryGrbh(String gmsfhm) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("gmsfhm", gmsfhm); // 查询条件为身份证号码
    // This lookup takes gmsfhm instead of grbh and has no paging arguments, yet it goes through
    // queryForMapList.
    return queryForMapList("GrbhInfoQueryServiceHandler", params);
  }

  @Override
  public Map<String, Object> queryZhyeInfo(String grbh) {
    return null;
  }

}
