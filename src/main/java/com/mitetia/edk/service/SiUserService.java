/*
 * Declares login and activation calls keyed by gmsfhm; login answers with a string-only map.
 */
package com.mitetia.edk.service;

import java.util.Map;

public interface SiUserService {
	public Map<String, String> login(String gmsfhm,String password, String operation);

	public Map<String, Object> activeUser(String gmsfhm, String fwmm,
			String pass, String operation);
}
