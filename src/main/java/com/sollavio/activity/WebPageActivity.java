/*
 * Shows a web page full screen, taking the page address from the "website" extra and the action
 * bar title from the "title" extra. onCreate styles the action bar with a centred custom title
 * view, shows a progress dialog that cannot be cancelled, configures the WebView and starts
 * loading. The WebViewClient installed in startWebView dismisses the dialog once a page finishes
 * and sets the field to null, which marks loading as done. onPause and onResume pause and resume
 * the dialog, Adjust and the WebView, and onDestroy tears the WebView down. The Up button and the
 * back key both close the screen with the same backward animation.
 */
package com.sollavio.activity;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.adjust.sdk.Adjust;

public class WebPageActivity extends Activity implements View.OnClickListener 
{
    private Context context;
    private WebView webView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.web_view);

        context = this;

        // getStringExtra returns null when the caller did not supply the extra.
        String website = getIntent().getStringExtra("website");
        String title = getIntent().getStringExtra("title");

        //Action bar
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theam_color)));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setDisplayShowCustomEnabled(true); 
		actionBar.setDisplayShowTitleEnabled(false);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customNav = inflater.inflate(R.layout.action_bar_custom_view, null);
		TextView text_action_bar = (TextView)customNav.findViewById(R.id.text_action_bar);
		text_action_bar.setText(title);
		// WRAP_CONTENT width with Gravity.CENTER keeps the custom title centred in the bar, and
		// the transparent icon keeps the home area from showing a logo.
		actionBar.setCustomView(customNav, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
				
        // onPageFinished sets this field to null, so a non-null value means the first page has not
        // finished loading yet.
        if (progressDialog == null) 
        {
            progressDialog = new ProgressDialog(context, R.style.CustomDialogTheme);

            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            // The custom layout is set after show(), replacing the content that ProgressDialog
            // builds when it is first shown.
            progressDialog.setContentView(R.layout.dailog_progress);
        }

        webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        startWebView(website);
    }

    private void startWebView(String url) {

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try
                {
                    // onPageFinished can fire more than once for one load, for example on
                    // redirects; the null and isShowing checks make only the first call dismiss
                    // the dialog.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog.cancel();
                        // Nulling the field keeps later onPageFinished calls from touching the
                        // same dialog again.
                        progressDialog = null;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean stateReturn = false;
    	
        switch (item.getItemId()) 
        {
        	// Enabled by setHomeButtonEnabled in onCreate; the event is consumed, so the default
        	// handling does not run.
        	case android.R.id.home:
        		finish();
				((Activity)context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
				stateReturn = true;
				break;
	
            default:
            	stateReturn = super.onOptionsItemSelected(item);
            	break;
        }
        
        return stateReturn;
    }

    @Override
    public void onPause() 
    {
        super.onPause();

        // The dialog is dismissed but not nulled, so it is not shown again on resume, and
        // onPageFinished then skips it because isShowing is false.
        if (progressDialog != null) 
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            System.out.println("Progress Dialog Dismissed");
        }
        Adjust.onPause();
        System.out.println("Visit Page Paused");
        // WebView.onPause exists only from API 11, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        System.out.println("Visit Page Resumed");
        Adjust.onResume();
        try 
        {
            webView.onResume();
        } 
        catch (Exception e) 
        {
        }
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        System.out.println("Visit Page Destroyed");
        try 
        {
            if (null != webView) 
            {
                // A blank page is loaded first so the current page's content stops before the
                // cache is cleared and the WebView is destroyed.
                webView.loadUrl("about:blank");
                webView.stopLoading();
                webView.clearCache(true);
                webView.setWebViewClient(null);
                webView.destroy();
                // Nulling the field lets the null check above skip the teardown if onDestroy runs
                // again.
                webView = null;
            }
        } 
        catch (Exception ex) 
        {
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish() closes the screen so the backward animation
        // can be set in its place.
        finish();
        ((Activity)context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onClick(View v) {

    }

}
