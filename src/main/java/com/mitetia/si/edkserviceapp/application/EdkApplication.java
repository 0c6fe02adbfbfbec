/*
 * EdkApplication is the process-wide Application that holds shared state for the whole app. That
 * state is the logged-in user, a map of personal information, an upgrade-checked flag, and the
 * user database helper and persistence service. onCreate initialises the Baidu map SDK and
 * publishes this instance, which other code then reaches through getInstance. Every value is a
 * plain field with no locking, it is replaced wholesale by its setter, and it lasts only as long
 * as the process.
 */
package com.mitetia.si.edkserviceapp.application;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.mitetia.si.edkserviceapp.api.User;
import com.mitetia.si.edkserviceapp.persistence.UserDatabaseHelper;
import com.mitetia.si.edkserviceapp.persistence.UserPersistenceService;

import java.util.Map;

public class EdkApplication extends Application {

	private static EdkApplication mInstance = null;
	
	/**
	 * Starts true and is public, so any caller may read or change it directly.
	 */
	public boolean m_bKeyRight = true;
	
	/**
	 * 存储当前已登录用户
	 */
	private User user;
	
	/**
	 * 存储个人基本信息
	 */
	private Map<String, String> grjbxx;
	
	

	// ContextWrapper 已有隐藏的 getUser()，故取此名
	public User getLoginUser() {
		return user;
	}



	public void setUser(User user) {
		this.user = user;
	}



	public Map<String, String> getGrjbxx() {
		return grjbxx;
	}



	public void setGrjbxx(Map<String, String> grjbxx) {
		this.grjbxx = grjbxx;
	}

	
	/**
	 * 是否检测过更新
	 */
	private boolean checkedUpgrade;
	
	

	public boolean isCheckedUpgrade() {
		return checkedUpgrade;
	}



	public void setCheckedUpgrade(boolean checkedUpgrade) {
		this.checkedUpgrade = checkedUpgrade;
	}



	@Override
    public void onCreate() {
        super.onCreate();
        
        // The map SDK is initialised first, before any other code in onCreate runs.
        SDKInitializer.initialize(this);
        // Until this assignment runs, getInstance returns null, so code that runs before
        // Application.onCreate must not rely on it.
        mInstance = this;
        initEngineManager(this);
    }

    
	
    @Override
	public void onTerminate() {
		super.onTerminate();
	}



	public void initEngineManager(Context context) {
    }

    public static EdkApplication getInstance() {
		return mInstance;
	}

    /**
     * 用户表操作对象
     */
	private UserDatabaseHelper userDatabaseHelper;
    
    /**
     * 用户持久化服务
     */
    private UserPersistenceService userPersistenceService;


	public UserDatabaseHelper getUserDatabaseHelper() {
		return userDatabaseHelper;
	}



	public void setUserDatabaseHelper(UserDatabaseHelper userDatabaseHelper) {
		this.userDatabaseHelper = userDatabaseHelper;
	}



	public UserPersistenceService getUserPersistenceService() {
		return userPersistenceService;
	}



	public void setUserPersistenceService(
			UserPersistenceService userPersistenceService) {
		this.userPersistenceService = userPersistenceService;
	}
    
    
    
}
