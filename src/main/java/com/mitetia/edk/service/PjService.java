package com.mitetia.edk.service;

import java.util.List;
import java.util.Map;

/**
 * Every operation returns a loosely typed map whose keys come from the implementation.
 */
public interface PjService {
	/**
	 * pjList carries one string map per item; all other inputs are plain strings.
	 */
	public Map<String, Object> pjLr(String gmsfhm, String pjxtmc, String jgbm,
			String pjbz, List<Map<String, String>> pjList);

	public Map<String, Object> getPjZb(String dm);
}
