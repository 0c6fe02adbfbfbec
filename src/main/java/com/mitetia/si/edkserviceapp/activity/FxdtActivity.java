/*
 * Shows a web page inside a WebView. onCreate sets the layout, initContentView titles the
 * sub-header and keeps the WebView, and onResume loads the URL passed in the launching intent's
 * "url" extra.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;

/**
 * 访问风险动态
 *
 */
public class FxdtActivity extends CommonActivity {

	public static final String ACTION = "edk.intent.action.FXDT_ACTIVITY";


	private TextView subHeaderTextView;
	private WebView webView;

	@Override
	public String getAction() {
		return ACTION;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fxdt);
	}



	@Override
	public void initContentView(View contentView) {
		super.initContentView(contentView);
		
		subHeaderTextView = (TextView) contentView.findViewById(R.id.subHeader_title);
		subHeaderTextView.setText(R.string.fxdt_title);
		
		View view = contentView.findViewById(R.id.fxdt_webView);
		// The instanceof test already rejects null, and only a view of the right type is kept and
		// passed to initWebView.
		if (view != null && view instanceof WebView) {
			this.webView = (WebView) view;
			this.initWebView(this.webView);
		};
	}
	
	private void initWebView(WebView v) {
		
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 获取url
		Intent intent = getIntent();
		// The URL is read on every resume, so the page reloads each time the activity comes back
		// to the foreground.
		String url = intent.getStringExtra("url");

		// webview 打开url
		webView.loadUrl(url);
	}

}
