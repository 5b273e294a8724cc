/*
 * Keeps link navigation inside the WebView by loading each requested URL in the same view and
 * returning true to mark it handled.
 */
package com.cy.lockscreen.guanggao;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
	final MaJunTestWebViewActivity activity;
	
	AdWebViewClient(MaJunTestWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
