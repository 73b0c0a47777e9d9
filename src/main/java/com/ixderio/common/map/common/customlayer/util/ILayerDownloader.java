/*
 * Contract for loading a text message from a URL, with success, progress and failure reported
 * through listener callbacks.
 */
package com.ixderio.common.map.common.customlayer.util;

public interface ILayerDownloader {
    interface OnLoadDataListenr{
        void onSuccess(String msg);

        void onLoading();

        void onError(Exception e);
    }

    void loadMessageFromUrl(String url, ILayerDownloader.OnLoadDataListenr listenr);

}
