/*
 * Web page viewer whose input travels through the static Input field rather than intent extras.
 * THTMLView.Open stores itself in Input and then starts this activity, and onCreate loads
 * Input.URL into a WebView. The nested client sends mailto links to an email intent and market
 * links to a view intent, and loads every other URL in the same WebView. The back key steps back
 * through the page history before it closes the screen.
 */
package de.ixvaren.timesheriff;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.ixvaren.timesheriff.Types.TString;

public class A_HTML_View extends A_Base
{
	/**
	 * Shared by every caller; the most recent Open wins, and URL starts as an empty string.
	 */
	public  static THTMLView Input= new THTMLView();
	WebView WV;
	WebSettings settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ToFullScreen();
		
		// Both branches hide the title bar, and they do so before setContentView as
		// requestWindowFeature requires.
		if (Input.Title.length()==0)
		{ SetTitle(); }
		else
		  SetTitle();
		
		setContentView(R.layout.html_view);
		
		WV = (WebView) findViewById(R.id.webView);
		WV.setWebViewClient(new HelloWebViewClient());
		
        settings = WV.getSettings();
        settings.setBuiltInZoomControls(true);

        
        WV.loadUrl(Input.URL);
	}

	
	public void UpdateViews()
	{
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean res=false;
	    // Back goes to the previous page while the WebView has history; otherwise the activity
	    // handles the key and closes as usual.
	    if ( (keyCode == KeyEvent.KEYCODE_BACK) && WV.canGoBack() ) 
	    {
	        WV.goBack();
	        res=true;
	    } else {
	        res=super.onKeyDown(keyCode, event);
	    }
	    return res;
	}
	
	@Override
	public void finish()
	{  super.finish();
	}
	
	public static Intent newEmailIntent(Context context, String address, String subject, String body, String cc) 
	{
		  Intent intent = new Intent(Intent.ACTION_SEND);
		  intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ address});
		  intent.putExtra(Intent.EXTRA_TEXT, body);
		  intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		  intent.putExtra(Intent.EXTRA_CC, new String[]{ cc});
		  // The message/rfc822 type limits the chooser to apps that handle email.
		  intent.setType("message/rfc822");
		  return intent;
	}
	
	private class HelloWebViewClient extends WebViewClient 
	{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	    	if (url.startsWith("mailto:")) {
	    	  MailTo mt= MailTo.parse(url); 
	    	  Intent i= newEmailIntent(A_HTML_View.this, mt.getTo(),
                          mt.getSubject(),mt.getBody(), mt.getCc());
	    	  startActivity(i);
	    	  // Reloads the current page after the mailto link is handed off.
	    	  view.reload();
	    	} 
	    	else if (url.startsWith("market:"))
	    	{
	    		// repair market links written as "details/?id" to "details?id"
	    		String newurl= url.replace("market://details/?id","market://details?id");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(newurl));
                startActivity(goToMarket);                
	    	}
	    	else {
	    	  view.loadUrl(url);
	    	}
	    	// Returning true means this client has handled every URL itself, including the ones it
	    	// loads into view.
	    	return true;
	    }
	}	
	
	
	public static class THTMLView
	{
		 public String Title;
		 public String URL;
		 public THTMLView(){Title=new String(); URL=new String(); }
		 
		 public THTMLView SetTitle(String T)
		 {
			 Title = new String(T);
			 return this;
		 }
		 
		 public THTMLView SetURL(String S)
		 {
			 URL = new String(S);
			 return this;
		 }
		 
		 public THTMLView SetHelp(String S)
		 {
		     TString s = new TString();
		     s.App("file:///android_asset/help/").App(S).App(".htm");
			 return SetURL(s.GetStr());
		 }
		 
		 public void Open(A_Base A)
		 {
			 A_HTML_View.Input = this;
			 BaseApp.OpenAct(A, A_HTML_View.class);
		 }
		 
	}
	
}
