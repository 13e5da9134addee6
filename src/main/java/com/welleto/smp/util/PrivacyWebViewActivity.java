/*
 * Shows the terms and privacy content in a WebView, under a toolbar with a back arrow and a
 * loading progress bar. onCreate sets up the toolbar and title, turns on JavaScript and DOM
 * storage, and installs PrivacyWebClient. It then requests the privacy config content from the
 * application's RbtManager through a TermsCallback built with this activity. No URL is loaded into
 * the WebView here. PrivacyWebClient hides the progress bar once a page becomes visible or
 * finishes.
 */
package com.welleto.smp.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.Logger;

import app.store.common.TermsCallback;

import com.welleto.sdk.data.ConfigType;
import com.welleto.smp.AbstractActivity;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

public class PrivacyWebViewActivity extends AbstractActivity {

    public Toolbar toolbar;
    public TextView titleView;
    public WebView webView;
    public ProgressBar progressBar;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_webview);

        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tv_action_bar_title);
        ImageView backButton = toolbar.findViewById(R.id.iv_back);
        // Stays visible until PrivacyWebClient hides it after the first page is visible or
        // finished.
        progressBar = findViewById(R.id.progressBarWebViewLoading);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);

        if (titleView != null) {
            titleView.setText(getString(R.string.terms_privacy));
        }

        webView = findViewById(R.id.privacy_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new PrivacyWebClient());
        // getApplication is cast to SMPApplication, so this activity needs that application class;
        // the content request runs with a TermsCallback that holds this activity.
        SMPApplication.class.cast(getApplication()).getRbtManager().getConfigContent(ConfigType.privacy, new TermsCallback(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    /**
     * An inner, non-static class, so it can reach the activity's progressBar field.
     */
    public class PrivacyWebClient extends  WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            return true;
        }

        @Override
        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.log("onPageStarted...... ", url);
        }

        @Override
        public void onPageFinished (WebView view, String url) {
            // Hides the bar here as well, because onPageCommitVisible is called only from API 23;
            // whichever callback runs first hides it.
            super.onPageFinished(view, url);
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageCommitVisible (WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
