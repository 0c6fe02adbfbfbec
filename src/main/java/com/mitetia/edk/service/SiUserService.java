package com.mitetia.edk.service;

import java.util.Map;

public interface SiUserService {
	/**
	 * Unlike the query services, login returns a map with string values only.
	 */
	public Map<String, String> login(String userName,String password, String cacheField);

	public Map<String, Object> activeUser(String userName, String idcard,
			String certificateType, String photo);
}
