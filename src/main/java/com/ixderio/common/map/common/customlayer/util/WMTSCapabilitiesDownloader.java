package com.ixderio.common.map.common.customlayer.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a WMTS GetCapabilities document. It runs on the caller's thread; the layer calls it on
 * its service executor.
 */
public class WMTSCapabilitiesDownloader implements ILayerDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Request mRequest;

    /**
     * The request to send instead of a plain GET of the url (e.g. one with extra headers).
     */
    public void setRequest(Request request) {
        mRequest = request;
    }

    @Override
    public void loadMessageFromUrl(String url, OnLoadDataListenr listenr) {
        listenr.onLoading();
        Request request = mRequest != null ? mRequest : new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                listenr.onError(new IOException("GetCapabilities failed: HTTP " + response.code() + " " + request.url()));
                return;
            }
            listenr.onSuccess(body.string());
        } catch (IOException e) {
            listenr.onError(e);
        }
    }
}
