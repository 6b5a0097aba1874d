/*
 * Shows the web page whose address arrives in the param1 extra, in a WebView with JavaScript
 * enabled. Its client loads every followed link in the same view instead of handing it to another
 * app.
 */
package ch.elrevio.groupemattei;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DisplayHtml extends Activity {

	WebView mWebView;
	@Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.displayhtml);
       String url=getIntent().getExtras().getString("param1");
       	        
       mWebView = (WebView) findViewById(R.id.webview);

       mWebView.getSettings().setJavaScriptEnabled(true);
       mWebView.setWebViewClient(new DisplayHtmlWebViewClient());
       mWebView.loadUrl(url);
    } 
    
    private class DisplayHtmlWebViewClient extends WebViewClient{
    	 @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            view.loadUrl(url);
	            // Returning true after loading the link ourselves tells the WebView the navigation
	            // is handled.
	            return true;		
	        }
	       
  	}
}
