/*
 * Plain bean for one saved login. Every field is a String kept exactly as given, with no parsing
 * or checks, so null, empty or any other text passes through the setters and getters unchanged.
 */
package com.mitetia.si.edkserviceapp.persistence;

/**
 * 用户表中保存的登录用户
 */
public class User {

	private String username;
	private String password;
	private String autoLogin;
	private String loginTime;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(String autoLogin) {
		this.autoLogin = autoLogin;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
}
