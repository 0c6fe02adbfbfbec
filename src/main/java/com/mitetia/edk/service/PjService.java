package com.mitetia.edk.service;

import java.util.List;
import java.util.Map;

/**
 * Every operation returns a loosely typed map whose keys come from the implementation.
 */
public interface PjService {
	/**
	 * pjxmList carries one string map per item; all other inputs are plain strings.
	 */
	public Map<String, Object> pjLr(String grbh, String pjny, String pjyf,
			String bz, List<Map<String, String>> pjxmList);

	public Map<String, Object> getPjZb(String grbh);
}
