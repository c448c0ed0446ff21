/*
 * Shows a web page in a WebView by posting login data to a URL from HttpInterface, but only once
 * an event of type 12 arrives while the account is logged in. initViews registers the fragment
 * with EventManager for that event type, and onDestroyView removes it. onEvent loads the page once
 * per fragment instance, guarded by isLoad, or opens LoginActivity when nobody is logged in. Load
 * progress drives the progress bar, and a load error swaps the WebView for a failure image whose
 * click posts the same request again. goBack lets the host step back through the page history
 * before it handles back itself.
 */
package com.dravador.ymcity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravador.ymcity.R;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.user.LoginActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * @Description:掌上乡邻
 */
@SuppressLint("InflateParams")
public class NeighborFragment extends BaseFragment implements View.OnClickListener, EventManager.EventListener {

    private static Logger logger = Logger.getLogger(NeighborFragment.class);

    @InjectView(R.id.detail_webview)
    private WebView webView;
    @InjectView(R.id.detail_progressbar)
    private ProgressBar progressbar;
    @InjectView(R.id.webView_fail_img)
    private ImageView failImg;
    /**
     * Root view inflated in onCreateView and kept so onActivityCreated can hand it to initViews.
     */
    private View v;
    /**
     * Set on the first load; doRefresh fetches it again while it is still empty, as when the
     * failure image is tapped before any load.
     */
    private String url;
    /**
     * Set after the first load so that later type 12 events for a logged-in user do not reload the
     * page.
     */
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView...");
        v = inflater.inflate(R.layout.fragment_neighbor, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logger.debug("onActivityCreated...");
        initViews(v);
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View v) {
        logger.debug("initViews...");
        failImg.setOnClickListener(this);
        // This registration is the only route to loadPage, so nothing loads until a type 12 event
        // is dispatched.
        EventManager.addListener(12, this);
        isGone();
    }

    /**
     * Zoom, JavaScript and both clients are set before posting, so the progress and error
     * callbacks also cover the first load; the login data goes as the POST body.
     */
    private void loadPage() {
        url = HttpInterface.getYadongUrl(context);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new MyChromeWebViewClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.postUrl(url, HttpInterface.getYadongLoginData(context));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // initViews adds the listener again when the view is made anew
        EventManager.removeListener(12, this);
        super.onDestroyView();
    }

    private boolean isGone() {
        boolean isgon = Constants.IS_GONE;
        return false;
    }

    @Override
    public void onClick(View v) {
        logger.debug("onClick...");
        switch (v.getId()) {
        case R.id.webView_fail_img:
            doRefresh();
            break;
        default:
            break;
        }

    }

    /**
     * Posts the login data again rather than reloading, so the page is requested the same way as
     * the first time; the WebView is shown again because onReceivedError hid it.
     */
    private void doRefresh() {
        failImg.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(url)) {
            url = HttpInterface.getYadongUrl(context);
        }
        webView.setVisibility(View.VISIBLE);
        webView.postUrl(url, HttpInterface.getYadongLoginData(context));
        failImg.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(int eventType, EventManager.EventTypeData eventTypeData) {
        switch (eventType) {
        case 12:
            AccountManager accountManager = AccountManager.getInstance(context);
            // When logged in, the page loads only once. When logged out, the login screen opens on
            // every such event, even if the page is already loaded.
            if (accountManager.isLogin()) {
                if (!isLoad) {
                    loadPage();
                    isLoad = true;
                }
            } else {
                startActivity(LoginActivity.class);
            }
            break;
        default:
            break;

        }

    }

    /**
     * @Description:网页可以后退时执行后退
     * @return boolean 是否已后退
     */
    public boolean goBack() {
        boolean isBack = false;
        if (webView.canGoBack()) {
            webView.goBack();
            isBack = true;
        }
        return isBack;
    }

    private class MyChromeWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressbar.setProgress(newProgress);
            // At 100 the bar is hidden, and nothing here shows it again on later loads.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps every link inside this WebView instead of handing it to another app; returning
            // true marks the navigation as handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the page with the failure image; tapping the image runs doRefresh.
            webView.setVisibility(View.GONE);
            failImg.setVisibility(View.VISIBLE);
            failImg.setImageBitmap(MobileResource.readBitMap(context, R.drawable.lodingerror9));
        }
    }

}
