/*
 * Shows one fixed mobile web page inside a WebView with JavaScript turned on. The back key leaves
 * for the home page.
 */
package com.brateza.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brateza.R;
import com.brateza.login.HomePage;

public class Facebook extends BaseActivity{

	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook);
	
		
		 webView = (WebView) findViewById(R.id.fb);
	        WebSettings webSettings = webView.getSettings();
	        // Without this setting, the WebView runs none of the page's scripts.
	        webSettings.setJavaScriptEnabled(true);
	        webView.loadUrl("http://m.facebook.com/example-page");
	   }
	
	// detect the Key presses to back to the home screen
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
				// Back always leaves for the home page instead of stepping back through the page's
				// history. Repeat events from a held key are ignored.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
				{
					startActivity(new Intent (this, HomePage.class));
					finish();	
				     return true;	     
				}      	   
		return super.onKeyDown(keyCode, event);
		}
}
