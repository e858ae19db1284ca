/*
 * Base for screens that show a single web page, with the URL supplied by subclasses through
 * getUrl(). onLookBookCreate caches the app's user agent. onLookBookCreateView then builds the
 * WebView with that agent appended, loads getUrl(), and wires a refresh button to load it again.
 * Back presses walk the WebView history before falling back to the base fragment. decodeUrl
 * URL-decodes text and strips its spaces.
 */
package com.torrovo.lookbook.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The type Webpage fragment.
 */
public abstract class WebpageFragment extends LookBookFragment {
    private static final String WEBPAGE_VIEW_CONTROLLER = "Web Page";
    private static final String SCALE_URL_1 = "http://www.apple.com/legal/itunes/us/terms";

    /**
     * The web view showing the page.
     */
    protected WebView mWebView;
    private String mUserAgent;

     @Override
     protected void onLookBookCreate(Bundle savedInstance) {
         super.onLookBookCreate(savedInstance);
         // Read here because onLookBookCreateView needs it when building the WebView, where it is
         // appended to the default agent rather than replacing it.
         mUserAgent = LookBookConfiguration.getInstance().getUserAgent();
     }
     
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         LookBookEvent.sentScreenTracking(WEBPAGE_VIEW_CONTROLLER);
         return super.onCreateView(inflater, container, savedInstanceState);
     }

    @Override
    protected int getLayoutResourceId() {
        return R.id.webpage_layout;
    }

    @Override
    protected int getContentResourceId() {
        return -1;
    }

    @Override
    public String getTransactionTag() {
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_webpage, container, false);
        mWebView = view.findViewById(R.id.webpage_content);
        WebSettings ws = mWebView.getSettings();
        // The default agent and the app's agent are joined with one space, so pages receive the
        // standard string followed by the app's.
        String[] args = {ws.getUserAgentString(), mUserAgent};
        ws.setUserAgentString(TextUtils.join(" ", args));
        ws.setPluginState(WebSettings.PluginState.ON);
        // JavaScript is enabled for every subclass's page.
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(true);
        // With overview mode and a wide viewport, a page is laid out at its own width and zoomed
        // out to fit the screen.
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);

        if (this.mWebView != null) {
            // Devices whose model is GT-I9300, in any letter case, get a plain WebViewClient and
            // so skip the link handling and network check below.
            if ("GT-I9300".equalsIgnoreCase(Build.MODEL)) {
                mWebView.setWebViewClient(new WebViewClient());
            } else {
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links open inside this WebView rather than in another app.
                        view.loadUrl(url);
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Every page start checks connectivity and may show the app's offline
                        // dialog.
                        LookBookApplication.getInstance().checkAndShowOffNetWorkDialog(getActivity());
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });
            }

            // The page loads immediately, so a subclass must have its URL ready before this method
            // runs.
            this.mWebView.loadUrl(this.getUrl());
        }

        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the WebView still scrolls and
                // zooms.
                return false;
            }

        });

        // The refresh button may be absent from the layout. When present, it reloads the subclass
        // URL, not the page currently shown.
        ImageView btnRefresh = view.findViewById(R.id.refresh_btn);

        if (btnRefresh != null) {
            btnRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WebpageFragment.this.mWebView.loadUrl(WebpageFragment.this.getUrl());
                }
            });
        }

        this.setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        return view;
    }

    @Override
    protected void onBackButtonClick() {
        // The action bar back button leaves the page directly, without stepping back through
        // WebView history.
        this.navigateToPreviousScreen();
    }

    @Override
    public boolean onBackPressed() {
        boolean isHandled = true;

        // Returns true after a history step so that the caller does not also leave the screen.
        if (this.mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            isHandled = super.onBackPressed();
        }

        return isHandled;
    }

    /**
     * Decode url string.
     *
     * @param url the url
     * @return the string
     */
    public String decodeUrl(String url) {
        // Stays empty if UTF-8 decoding fails, in which case the method returns an empty string.
        String decodedUrl = "";

        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // All spaces are removed after decoding. For example, "a%20b+c" decodes to "a b c" and is
        // returned as "abc".
        return decodedUrl.replace(" ", "");
    }

    /**
     * Gets url.
     *
     * @return the url
     */
    protected abstract String getUrl();
}
