package com.mitetia.edk.service;

import java.util.Map;

/**
 * Year and month are passed as strings. LocalSiQueryService matches them by position to parameters
 * it names pageno and pagesize.
 */
public interface SiQueryService {
	public Map<String, Object> queryBasicInfo(String ssid);

	public Map<String, Object> queryDepositBookInfo(String ssid);

	public Map<String, Object> queryEiInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryHiInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryUiInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryIiInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryMiInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryCjbInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryEbInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryHbInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryUbInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryIbInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryMbInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryYlzhInfo(String ssid);

	public Map<String, Object> queryYlxx(String ssid, String year, String month);

	public Map<String, Object> queryYbjsInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryTdmzInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryXzsInfo(String ssid, String year,
			String month);

	public Map<String, Object> queryKxfmxInfo(String ssid, String year,
			String month);

	/**
	 * This is the only lookup keyed by identity card number; every other method here takes ssid as
	 * its first argument.
	 */
	public Map<String, Object> queryGrbh(String idcard);

	public Map<String, Object> queryZhyeInfo(String ssid);
}
