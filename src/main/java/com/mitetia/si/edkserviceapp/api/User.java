/*
 * Mutable holder for one user's gmsfhm, read and written only through its accessors.
 */
package com.mitetia.si.edkserviceapp.api;

/**
 * 当前已登录用户
 */
public class User {

	/**
	 * 公民身份号码
	 */
	private String gmsfhm;

	public String getGmsfhm() {
		return gmsfhm;
	}

	public void setGmsfhm(String gmsfhm) {
		this.gmsfhm = gmsfhm;
	}
}
