package com.mitetia.edk.service;

import java.util.Map;

public interface SbkQueryService {
	public Map<String, Object> queryGrjbxx(String ssid);

	public Map<String, Object> queryZhye(String ssid, String year, String month);

	public Map<String, Object> queryYhtj();

	/**
	 * Page number and page size are passed as strings, the same as in queryFwwd; this interface
	 * does no numeric parsing.
	 */
	public Map<String, Object> hdpj(String ssid, String pageno, String pagesize);

	public Map<String, Object> queryFwwd(String ssid, String pageno,
			String pagesize, String keyword);

	public Map<String, Object> querySldz(String ssid);

	public Map<String, Object> queryYytj();

	public Map<String, Object> queryFwtj(String ssid);
}
