package com.ixderio.common.map.common.customlayer.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a WMTS GetCapabilities document over HTTP, on the calling thread. A request set with
 * setRequest (e.g. one carrying extra headers) is sent instead of a plain GET of the url.
 */
public class WMTSCapabilitiesDownloader implements ILayerDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Request mRequest;

    public void setRequest(Request request) {
        mRequest = request;
    }

    @Override
    public void loadMessageFromUrl(String url, OnLoadDataListenr listenr) {
        Request request = mRequest != null ? mRequest : new Request.Builder().url(url).build();
        listenr.onLoading();
        String body;
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            body = response.body().string();
        } catch (Exception e) {
            listenr.onError(e);
            return;
        }
        listenr.onSuccess(body);
    }
}
