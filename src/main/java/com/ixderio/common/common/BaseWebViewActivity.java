package com.ixderio.common.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.common.R;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.view.WebTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of every map screen: a title bar (tb_dispatch_title) over a WebView (webView) that shows
 * the page of initUrl(). The activity itself is the page's JavaScript bridge, under the name
 * JS_BRIDGE_NAME, so every @JavascriptInterface method of a subclass can be called by the page.
 * finishLoad() runs when the page has loaded; shouldInterceptRequest lets a subclass answer the
 * page's requests itself (offline maps).
 */
public abstract class BaseWebViewActivity extends AppCompatActivity {

    /**
     * The name under which the page reaches the activity: window.android.method(...).
     */
    public static final String JS_BRIDGE_NAME = "android";

    /**
     * Extras: the page to show (when a subclass does not build it in initUrl) and the title.
     */
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    protected WebView webView;
    protected WebTitleBar tb_dispatch_title;
    protected String url;

    private final CompositeDisposable mDeleteDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
        initArguments();
        initView();
        url = initUrl();
        if (!TextUtils.isEmpty(url) && !isFinishing()) {
            webView.loadUrl(url);
        }
    }

    /**
     * The layout; it holds a WebTitleBar with the id tb_dispatch_title and a WebView with the id
     * webView.
     */
    protected abstract int initContentView();

    protected void initArguments() {
        url = getIntent().getStringExtra(EXTRA_URL);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    protected void initView() {
        tb_dispatch_title = findViewById(R.id.tb_dispatch_title);
        webView = findViewById(R.id.webView);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            tb_dispatch_title.setTitle(title);
        }
        tb_dispatch_title.setBackListener(v -> onBackPressed());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.addJavascriptInterface(this, JS_BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                finishLoad();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return BaseWebViewActivity.this.shouldInterceptRequest(view, request);
            }
        });
    }

    /**
     * The page to load; by default the one given under EXTRA_URL.
     */
    protected String initUrl() {
        return url;
    }

    /**
     * Called once the page has loaded; subclasses hand the page its data here.
     */
    protected void finishLoad() {
    }

    /**
     * A response for a request of the page, or null to let the WebView load it from the network.
     */
    protected WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        mDeleteDisposables.clear();
        if (webView != null) {
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
            webView.destroy();
        }
        super.onDestroy();
    }

    /*
     * Deleting a whole object (the county/town form, which keeps no deletion reason). Each takes
     * the page's JSON of the object: "bh" its number, for a house also "fwlb" its category, for a
     * road also "status". The page's selection is reset first; on success the lists are told to
     * refresh and the screen's result says that something was deleted.
     */

    protected void deleteBuild(String jsonStr) {
        delete(jsonStr, json -> {
            String bh = String.valueOf(json.get("bh"));
            String type = String.valueOf(json.get("fwlb"));
            return HouseUrlManager.OFFLINE ? new HouseOfflineRepository().deleteHouseQG(type, bh, "1")
                    : new HouseRepository().deleteHouseQG(type, bh, "1");
        });
    }

    protected void deleteRoad(String jsonStr) {
        delete(jsonStr, json -> {
            String bh = String.valueOf(json.get("bh"));
            int status = Integer.parseInt(json.opt("status").toString());
            return HouseUrlManager.OFFLINE ? new RoadOfflineRepository().deleteRoadQG(bh, status, "1")
                    : new RoadRepository().deleteRoadQG(bh, status, "1");
        });
    }

    protected void deleteBridge(String jsonStr) {
        delete(jsonStr, json -> {
            String bh = String.valueOf(json.get("bh"));
            return HouseUrlManager.OFFLINE ? new BridgeOfflineRepository().deleteBridgeQG(bh, "1")
                    : new BridgeRepository().deleteBridgeQG(bh, "1");
        });
    }

    protected void deleteWaterPipe(String jsonStr) {
        delete(jsonStr, json -> {
            String bh = String.valueOf(json.get("bh"));
            return HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository().deleteWaterPipeQG(bh, "1", "")
                    : new WatPipeRepository().deleteWaterPipeQG(bh, "1", "");
        });
    }

    private interface DeleteRequest {
        Observable<ApiResult<String>> of(JSONObject json) throws Exception;
    }

    private void delete(String jsonStr, DeleteRequest request) {
        webView.loadUrl("javascript:reset();");
        Observable<ApiResult<String>> observable;
        try {
            observable = request.of(new JSONObject(jsonStr));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this, "删除失败");
            return;
        }
        mDeleteDisposables.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (result != null && result.isSuccess()) {
                ToastUtil.shortToast(this, "删除成功");
                EventBus.getDefault().post(new RefreshListEven());
                setResult(1);
            } else {
                ToastUtil.shortToast(this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
            }
        }, throwable -> {
            throwable.printStackTrace();
            ToastUtil.shortToast(this, "删除失败");
        }));
    }
}
