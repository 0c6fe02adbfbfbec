/*
 * Offers a static factory typed to return an AsyncTask that takes string maps and reports a result
 * map through an ObjectCommand.
 */
package com.mitetia.si.edkserviceapp.mapper;

import android.os.AsyncTask;

import com.mitetia.si.edkserviceapp.common.ObjectCommand;

import java.util.Map;

public class QueryTaskCreator {

	public static AsyncTask<Map<String, String>, Void, Map<String, Object>> createQueryTask(String queryName, final ObjectCommand<Map<String, Object>> callback) {
		if (queryName.equals("")) {
			
		}
		return null;
	}

}
