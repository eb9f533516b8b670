/*
 * Shows the page a push notification points to in a JavaScript-enabled WebView below the app
 * toolbar. The progress layout stays visible and the WebView hidden until the WebViewClient
 * reports that a page has finished; then the two swap. The url comes from the launching intent's
 * "url" extra, or otherwise from AppConstants.pendingCity, which the messaging service sets.
 */
package com.melvirex;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.melvolio.quran.R;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

public class PushNotificationActivity extends BaseActivity {

    Toolbar toolbar;
    WebView webView;
    LinearLayout progressLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // getSupportActionBar below returns the action bar backed by this toolbar only after this
        // call.
        setSupportActionBar(toolbar);
        progressLayout = findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.VISIBLE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The default title is hidden because the toolbar_title TextView, filled a few lines
            // below, shows the title text instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        AppUtils.setTranslatedText(this, textView, getResources().getString(R.string.app_name));
        webView = findViewById(R.id.webView);
        webView.setVisibility(View.GONE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The notification's intent carries the url; the static field is lost when the process is killed.
        String url = getIntent().getStringExtra("url");
        // When both the extra and pendingCity are null, loadUrl receives null.
        webView.loadUrl(url != null ? url : AppConstants.pendingCity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every finished load, including later navigations inside the
                // page, so repeated calls just keep the page shown and the progress hidden.
                webView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            // WebResourceError only offers getErrorCode and getDescription from API 23, which is
            // also the level where this three-argument callback appeared. Older WebViews call the
            // four-argument version directly.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Forward to the deprecated overload
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                }
            }
        });
    }

}
