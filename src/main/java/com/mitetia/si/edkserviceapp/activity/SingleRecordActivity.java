/*
 * Base for screens that show one record: a subclass supplies a query task and a key-to-TextView
 * table, and loadData writes each returned value into its registered view.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public abstract class SingleRecordActivity extends UserActivity{
	protected AsyncTask<Map<String, String>, Void, Map<String, Object>> queryTask;

	@Override
	protected void onPause() {
		super.onPause();

		// cancel(true) means onPostExecute will not run for this task, so a query still running
		// cannot write to the screen after it is left.
		if (queryTask != null && !queryTask.isCancelled()) {
			queryTask.cancel(true);
		}
	}

	protected abstract AsyncTask<Map<String, String>, Void, Map<String, Object>> createQueryTask();
	protected abstract Map<String, Integer> getRegisteredTextIds();
	protected void loadData(Map<String, String> dataMap) {
		Map<String, Integer> registeredTextIds = getRegisteredTextIds();

		for(String key : dataMap.keySet()) {
			Integer textId = registeredTextIds.get(key);

			// Keys with no registered id, and ids with no view in the current layout, are skipped;
			// each view that is found must be a TextView.
			if(textId != null) {
				View view = findViewById(textId);

				if(view != null) {
					TextView text = (TextView)view;
					text.setText(dataMap.get(key));
				}
			}
		}
	}
}
