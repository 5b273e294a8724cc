/*
 * Supplies the WebView's Chrome callbacks for MaJunTestWebViewActivity. Title and progress updates
 * are ignored, and JavaScript alert, confirm and prompt dialogs fall through to the
 * WebChromeClient defaults. The activity reference is stored here but never read.
 */
package com.cy.lockscreen.guanggao;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdChromeClient extends WebChromeClient {
	final MaJunTestWebViewActivity activity;
	
    AdChromeClient(MaJunTestWebViewActivity activity) {
		this.activity = activity;
	}
    
	public void onReceivedTitle(WebView view, String title) {

	}

	public void onProgressChanged(WebView view, int progress) {
		
	}

	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		return super.onJsConfirm(view, url, message, result);
	}

	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
