/*
 * Holds a singleton built by init(path). The constructor creates the directory if it is missing,
 * lists its files and records whether any were found. getCryptoContent decrypts the first listed
 * file into a string. getInstance throws until init has run, and each init call replaces the
 * instance.
 */
package com.ixderio.agmobile.busi.common.auth;

import com.ixderio.agmobile.common.lib.crypto.CryptoUtil;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;

import java.io.File;
import java.util.List;

/**
 * 证书管理类
 *
 */

public class AuthFileManager {
    private static AuthFileManager instance;
    private List<File> files;
    private String cryptoContent;
    private boolean accessible;

    private AuthFileManager(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        files = FileUtils.getFileListByDirPath(path, null);

        if (ListUtil.isEmpty(files)) {
            LogUtil.w(path+"路径下找不到authfile文件");
            // Read by getIsAccessible; nothing else in this class checks the flag.
            accessible = false;
        }else{
            accessible = true;
        }
    }

    /**
     * Callers such as AuthTaskService fail with IllegalStateException if init was not called
     * first.
     */
    public static AuthFileManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AuthFileManager没有进行初始化，请调用 AuthFileManager.init()进行初始化!!!");
        } else {
            return instance;
        }
    }

    /**
     *
     * @param path 授权文件路径
     */
    public static synchronized void init(String path) {
        AuthFileManager.instance = new AuthFileManager(path);
    }

    public String getCryptoContent() {
        try {
            // An empty file list makes get(0) throw, and any decrypt error is caught too; both
            // cases return null.
            cryptoContent = CryptoUtil.decryptFileToString(files.get(0).getAbsolutePath());
        } catch (Exception e) {
            cryptoContent = null;
        }
        return cryptoContent;
    }

    /**
     * 判断授权文件是否可以访问
     */
    public boolean getIsAccessible(){
        return accessible;
    }
}
