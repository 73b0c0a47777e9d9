/*
 * A WMTS layer used only to obtain layer info for downloads. It loads the capabilities from the
 * local cache when it can, or else from the server, and passes the resulting AGWMTSLayerInfo once
 * to the OnCapabilitiesBeanReady listener. A network error is reported to the manager's
 * DownloadMapCallBack as a failure.
 */
package com.ixderio.agmobile.house.h5offline.mapdownload;

import android.text.TextUtils;
import android.util.Log;

import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.house.uploadfacility.source.TdtFixedLayer;
import com.ixderio.common.map.common.customlayer.model.AGWMTSLayerInfo;
import com.ixderio.common.map.common.customlayer.model.CapabilitiesBean;
import com.ixderio.common.map.common.customlayer.util.ILayerDownloader;
import com.ixderio.common.map.common.customlayer.util.NonEncryptTileCacheHelper;

import java.io.IOException;

public class TdtDownloadLayer extends TdtFixedLayer {

    private OnCapabilitiesBeanReady readyListener;
    private TdtDownLoadManager.DownloadMapCallBack downloadCallBack;
    /**
     * Makes the listener fire at most once, whether the info is ready during construction or
     * later.
     */
    private boolean capabilitiesReady;

    public TdtDownloadLayer(String layerPath, String baseUrl, OnCapabilitiesBeanReady readyListener, TdtDownLoadManager.DownloadMapCallBack downloadCallBack) {
        super(layerPath, baseUrl, new NonEncryptTileCacheHelper(AppUtils.getApp(), layerPath), "", true);
        this.readyListener = readyListener;
        this.downloadCallBack = downloadCallBack;

        // A call to initWMTSLayerInfo made inside the superclass constructor finds readyListener
        // still unset, so info already present when super returns is delivered here.
        if(mWMTSLayerInfo != null && !capabilitiesReady){
            capabilitiesReady = true;
            this.readyListener.onCapabilitiesBeanReady(mWMTSLayerInfo);
        }
    }

    public interface OnCapabilitiesBeanReady {
        void onCapabilitiesBeanReady(AGWMTSLayerInfo capabilitiesBean);
    }

    @Override
    protected void initWMTSLayerInfo(CapabilitiesBean capabilitiesBean) {
        super.initWMTSLayerInfo(capabilitiesBean);
        // readyListener is null when this runs during the superclass constructor; the
        // constructor's own check covers that case.
        if(!capabilitiesReady && readyListener != null){
            capabilitiesReady = true;
            readyListener.onCapabilitiesBeanReady(mWMTSLayerInfo);
        }
    }

    @Override
    protected void getCapabilities() {
        // Falls back to the server when there is no cache helper, the cached text is empty or does
        // not parse as JSON, or reading it throws IOException.
        if (mCacheHelper != null) {
            try {
                String LocalCapabilities = getCapabilitiesFromLocal();
                if (TextUtils.isEmpty(LocalCapabilities)) {
                    requestCapabilities();
                } else {
                    CapabilitiesBean capabilitiesBean = JsonUtil.getObject(LocalCapabilities, CapabilitiesBean.class);
                    if (capabilitiesBean == null) {
                        Log.e("AGWMTSLayer", "no found");
                        requestCapabilities();
                    } else {
                        initTdtLayerInfo(capabilitiesBean);
                    }
                }
            } catch (IOException e) {
                requestCapabilities();
            }
        } else {
            requestCapabilities();
        }
    }

    private void requestCapabilities() {
        // The URL is the base with the GetCapabilities query and mToken appended as is, so base
        // .../wmts/img08 gives .../wmts/img08?SERVICE=WMTS&REQUEST=GetCapabilities followed by the
        // token text.
        StringBuffer sb = new StringBuffer(mBaseUrl);
        String tianditujiqiao = String.format("?SERVICE=WMTS&REQUEST=GetCapabilities%s", mToken);
        final String capabilitiesUrl = sb.append(tianditujiqiao).toString();
        initCapabilitiesDownloader(capabilitiesUrl);
        // The request runs on the service executor; success is handed to
        // dealWithSuccessCapabilitiesDownload.
        getServiceExecutor().submit(new Runnable() {
            @Override
            public void run() {
                mCapabilitiesDownloader.loadMessageFromUrl(capabilitiesUrl, new ILayerDownloader.OnLoadDataListenr() {

                    @Override
                    public void onSuccess(String result) {
                        dealWithSuccessCapabilitiesDownload(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // An error ends the manager's download through onFail, which resets its
                        // state.
                        if(downloadCallBack != null){
                            downloadCallBack.onFail();
                        }
                    }

                    @Override
                    public void onLoading() {

                    }
                });
            }
        });

    }
}
