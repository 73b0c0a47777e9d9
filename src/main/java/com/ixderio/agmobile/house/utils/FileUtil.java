/*
 * Lists the regular files directly inside one folder that end with a given suffix and were last
 * modified before a fixed cutoff, and wraps each match in a FileBean with its formatted timestamp.
 * The two listing methods differ only in that one also drops names containing "watermark". Both
 * parse the cutoff with strToDateLong, read each file's time through
 * getFileLastModifiedTimeToDate, compare it with isBefore, and label the bean with
 * getFileLastModifiedTimeToString. Subfolders are skipped, not searched.
 */
package com.ixderio.agmobile.house.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ixderio.agmobile.house.service.FileBean;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FileUtil {


    /**
     * Returns null when the folder is missing or cannot be listed, since listFiles gives null for
     * a non-directory or an I/O error. Otherwise it returns a list that may be empty, so callers
     * must handle both cases.
     */
    public static List<FileBean> getAllFiles(String rootDir, String suffix) {
        File root = new File(rootDir);
        if (!root.exists()) {
            return null;
        }
        File[] files = root.listFiles();
        if (files == null) {
            return null;
        }
        List<FileBean> filePaths = new ArrayList<>();
        // The parse is lenient, so day 31 of November rolls over to 1 December 2021, and only
        // files last modified before that instant pass the filter.
        Date limitCreatDate = strToDateLong("2021-11-31 00:00:00");

        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix) && isBefore(limitCreatDate, getFileLastModifiedTimeToDate(file))) {
                String fileName = file.getName();
                int ext = fileName.length();
                String filePath = file.getAbsolutePath();
                // Cuts off the last four characters, which fits a suffix such as ".jpg":
                // "IMG_01.jpg" gives "IMG_01".
                String fileNameWithoutSuffix = file.getName().substring(0, ext - 4);
                Log.d("lys", "fileName:" + file.getName());
                Log.d("lys", "filePath:" + file.getPath());
                Log.d("lys", "file creat time:" + getFileLastModifiedTimeToString(file));
                FileBean fileBean=new FileBean(file,getFileLastModifiedTimeToString(file),false);
                try {
                    JSONObject json = new JSONObject();
                    json.put("name", fileNameWithoutSuffix);
                    json.put("path", filePath);
                    // The bean is added inside the try, after the JSON puts, so if one of those
                    // puts throws, the exception is swallowed and that file is left out of the
                    // result.
                    filePaths.add(fileBean);
                } catch (Exception e) {
                }
            } else if (file.isDirectory()) {
            }
        }
        return filePaths;
    }


    /**
     * Uses the same listing, cutoff and null rules as getAllFiles, but drops any name containing
     * the lower-case text "watermark". The check is case-sensitive, so "Watermark.jpg" still
     * passes.
     */
    public static List<FileBean> getNoWaterMarkerFiles(String rootDir, String suffix) {
        File root = new File(rootDir);
        if (!root.exists()) {
            return null;
        }
        File[] files = root.listFiles();
        if (files == null) {
            return null;
        }
        List<FileBean> filePaths = new ArrayList<>();
        Date limitCreatDate = strToDateLong("2021-11-31 00:00:00");
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix) && !file.getName().contains("watermark") &&
                    isBefore(limitCreatDate, getFileLastModifiedTimeToDate(file))) {
                String fileName = file.getName();
                String filePath = file.getAbsolutePath();
                String fileNameWithoutSuffix = file.getName().substring(0, fileName.length() - 4);
                Log.d("lys", "fileName:" + file.getName());
                Log.d("lys", "filePath:" + file.getPath());
                Log.d("lys", "file creat time:" + getFileLastModifiedTimeToString(file));
                FileBean fileBean=new FileBean(file,getFileLastModifiedTimeToString(file),false);
                try {
                    JSONObject json = new JSONObject();
                    json.put("name", fileNameWithoutSuffix);
                    json.put("path", filePath);
                    filePaths.add(fileBean);
                } catch (Exception e) {
                }
            } else if (file.isDirectory()) {
            }
        }
        return filePaths;
    }


    @SuppressLint("SimpleDateFormat")
    public static Date  getFileLastModifiedTimeToDate(File file){
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        formatter.format(cal.getTime());
        return cal.getTime();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFileLastModifiedTimeToString(File file) {

        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);

        return formatter.format(cal.getTime());

    }

    /**
     * Returns true only when creatTime is strictly earlier than limitDate, so an equal instant
     * gives false.
     */
    private static Boolean isBefore(Date limitDate,Date creatTime){
        Calendar cal = Calendar.getInstance();
        cal.setTime(limitDate);
        Boolean flag = creatTime.before(limitDate);
        if (flag == true){
            return true;
        }else return false;

    }


/** 将字符串转为日期 */
    public static Date strToDateLong(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(str, pos);
        return strtodate;
    }
}
