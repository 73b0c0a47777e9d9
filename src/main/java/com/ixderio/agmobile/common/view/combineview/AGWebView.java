/*
 * A WebView set up for general pages (JavaScript, DOM storage, zoom, wide viewport, geolocation)
 * that also implements the form-field and intent-view interfaces, so it can be placed among other
 * combined views. Every constructor runs init, which applies the settings and installs the two
 * client objects declared at the end. Most interface methods are empty and getValue returns null;
 * only setHeight and onDestroy act on the view.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AGWebView extends WebView implements ICombineView<String>, IIntentView {

    public AGWebView(Context context) {
        super(context);
        init();
    }

    public AGWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AGWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The client fields are instance initializers, which run after the WebView super constructor
     * returns and before init, so they are already set when installed here.
     */
    protected void init(){
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        requestFocus();
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTextViewName(String s) {

    }

    @Override
    public void showRequireTag(boolean b) {

    }

    @Override
    public void setEnable(boolean b) {

    }

    /**
     * getLayoutParams is null until the view has been given layout params, so this must be called
     * after it is added to or inflated into a parent; setLayoutParams then requests a new layout.
     */
    @Override
    public void setHeight(int height){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height=height;
        setLayoutParams(layoutParams);
    }

    @Override
    public void setHint(String s) {

    }

    @Override
    public void setErrorText(String msg) {

    }

    @Override
    public void showErrorText(boolean b) {

    }

    @Override
    public String getValidateName() {
        return null;
    }

    @Override
    public String getValidateUnit() {
        return null;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public void helpValidate(IHelpValidate IHelpValidate) {

    }

    @Override
    public void setRequestCode(int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * After destroy the WebView must not be used again.
     */
    @Override
    public void onDestroy(){
        super.destroy();
    }


    protected WebViewClient mWebViewClient = new WebViewClient() {	  //  加载页面的服务类
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true ;  //   当打开新连接时，使用当前的 WebView
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,    SslError error) {
            handler.cancel();// 拒绝证书校验失败的网站
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {    //  辅助 WebView 处理客期、窗口消息、进油条等显示信息的类
        // Each override only calls the default behaviour, so alerts, titles and progress are
        // handled as in a plain WebChromeClient.
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };
}
