/*
 * Shows an ad page in a WebView. onCreate inflates the mini_web layout, enables JavaScript, file
 * access, zoom and UTF-8 text, and attaches the two Ad clients. It then builds the page URL from
 * the "type" intent extra.
 */
package com.cy.lockscreen.guanggao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mj.lockscreen.R;

import java.util.Random;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class MaJunTestWebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mini_web);
		
			AdWebViewClient client = new AdWebViewClient(this);

			AdChromeClient cClient = new AdChromeClient(this);

			WebView browser = (WebView) this.findViewById(R.id.mini_webview);
			WebSettings webSettings = browser.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setBuiltInZoomControls(true); 
			webSettings.setSupportZoom(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

			browser.setWebViewClient(client);
			browser.setWebChromeClient(cClient);
			
			String param=this.getIntent().getStringExtra("type");
			// nextInt(37) yields 0 to 36, so the id appended to the URL ranges from 4 to 40
			// inclusive.
			int i=new Random().nextInt(37)+4;
			// Only the values "0" and "1" load a page; any other type leaves the WebView empty.
			if(param.equals("0")){
				browser.loadUrl("http://ads.sample.example/Shouzhuan/baiduad?type=0&id="+i);
			} else if(param.equals("1")){
				browser.loadUrl("http://ads.sample.example/Shouzhuan/baiduad?type=1&id="+i);
			} 
	}

}
