/*
 * Callback that AuthDownloadManager.Download invokes when a download completes or fails.
 */
package com.ixderio.agmobile.busi.common.auth;

/**
 * 附件下载监听
 *
 */

public interface AuthDownloadListener {
    void success();

    void failed();
}
