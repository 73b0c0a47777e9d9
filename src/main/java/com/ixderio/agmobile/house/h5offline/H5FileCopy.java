/*
 * Keeps an app-private copy of the h5_map_arc assets current in the files directory. It compares
 * the first line of version.html in the assets with the copied one and recopies the whole tree
 * when they differ or the copy is missing. checkVersion drives copyAssetsToDst, which recurses
 * through asset folders. Both share the static flags isCopy, which skips later checks once a copy
 * has run, and copyFailed, which checkVersion clears before copying and reads afterwards.
 */
package com.ixderio.agmobile.house.h5offline;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * 功能：将本地assets 复制到/data/data/目录下
 */

public class H5FileCopy {

    /**
     * 文件复制标志
     */
    public  static boolean isCopy =false;

    /**
     * 最近一次复制是否有文件失败
     */
    private static boolean copyFailed = false;

    /**
     * 启动app检查 assets资源文件的版本信息,只要不相同就复制到/data/data/目录下
     *
     * @param context
     */
    public static void checkVersion(Context context) {
        // Once a copy has run in this process, later calls return at once. isCopy is not set when
        // the versions already match, so those calls recheck every time.
        if (isCopy) return;
        try {
            boolean isExist = Arrays.asList(context.getAssets().list("h5_map_arc")).contains("version.html");
            if (isExist) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("h5_map_arc" + File.separator + "version.html")));
                String line = reader.readLine();
                reader.close();
                File file = new File(context.getFilesDir() + File.separator + "h5_map_arc" + File.separator + "version.html");
                copyFailed = false;
                if (file.exists()) {
                    BufferedReader copiedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String copiedLine = copiedReader.readLine();
                    copiedReader.close();
                    if (!line.equals(copiedLine)) {
                        H5FileCopy.copyAssetsToDst(context, "h5_map_arc", context.getFilesDir() + "/h5_map_arc");

                    }
                } else {
                    H5FileCopy.copyAssetsToDst(context, "h5_map_arc", context.getFilesDir() + "/h5_map_arc");
                }
                // If any file failed, deleting the local version.html forces a full recopy on the
                // next check. isCopy is reset because nested copy calls may already have set it.
                if (copyFailed) {
                    file.delete();
                    isCopy = false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制assets文件
     * @param context
     * @param srcPath
     * @param dstPath
     */
    public static void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        try {
            String[] fileNames = context.getAssets().list(srcPath);//获取assets目录下的所有文件及目录名
            // A non-empty listing means a folder, so its target is created and each entry is
            // copied recursively; otherwise the path is opened and copied as a single file.
            if (fileNames != null && fileNames.length > 0) {//如果是目录
                File file = new File(dstPath);
                file.mkdirs();//递归创建文件夹
                for (String fileName : fileNames) {
                    copyAssetsToDst(context, srcPath + "/" + fileName, dstPath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = context.getAssets().open(srcPath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(new File(dstPath));
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                } finally {
                    is.close();
                    if (fos != null) fos.close();
                }
            }
            // Set after every successful call, nested ones included, so it can be true even when a
            // sibling entry failed; checkVersion uses copyFailed to undo that.
            isCopy = true;
        } catch (Exception e) {
            // Failures are recorded rather than thrown, so the parent's loop goes on with the
            // remaining entries.
            copyFailed = true;
            e.printStackTrace();
        }
    }
}
