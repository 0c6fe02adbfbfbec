/*
 * Declares eight lookups that return string-keyed maps. Every input is a string: queryYhtj and
 * queryYytj take none, and queryFwwd takes its page number and page size as strings too.
 */
package com.mitetia.edk.service;

import java.util.Map;

public interface SbkQueryService {
	public Map<String, Object> queryGrjbxx(String gmsfhm);

	public Map<String, Object> queryZhye(String gmsfhm, String xm, String grbh);

	public Map<String, Object> queryYhtj();

	public Map<String, Object> hdpj(String jgbm, String pf, String pjr);

	public Map<String, Object> queryFwwd(String jgmc, String jglx,
			String pageno, String pagesize);

	public Map<String, Object> querySldz(String gmsfhm);

	public Map<String, Object> queryYytj();

	public Map<String, Object> queryFwtj(String jglx);
}
