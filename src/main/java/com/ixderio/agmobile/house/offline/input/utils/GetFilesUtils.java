/*
 * Lists a directory's immediate children as maps keyed fName, fPath and fFileType, and reads a
 * whole file as UTF-8 text. Both go through one eagerly created instance that has no fields, so
 * calls from any thread share no state.
 */
package com.ixderio.agmobile.house.offline.input.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取目录下的文件列表和文本文件
 */
public class GetFilesUtils {

    /**
     * 目录的文件类型
     */
    public static final String FILE_TYPE_FOLDER = "folder";
    /**
     * 没有扩展名的文件的文件类型
     */
    public static final String FILE_TYPE_NONE = "none";

    private static final GetFilesUtils INSTANCE = new GetFilesUtils();

    private GetFilesUtils() {
    }

    public static GetFilesUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 列出目录的直接子项，每项为：fName 名称，fPath 路径，fFileType 文件类型(小写扩展名，带点，
     * 如".zip"；目录为FILE_TYPE_FOLDER，无扩展名为FILE_TYPE_NONE)。目录不存在时返回null
     */
    public List<Map<String, Object>> getSonNode(String path) {
        // listFiles returns null when the path is not a directory or cannot be read, so null here
        // means no listing, while an empty folder gives an empty list.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        List<Map<String, Object>> nodes = new ArrayList<>();
        for (File file : files) {
            Map<String, Object> node = new HashMap<>();
            node.put("fName", file.getName());
            node.put("fPath", file.getPath());
            // Folders are tagged before any extension check, so a folder named photos.zip is still
            // FILE_TYPE_FOLDER.
            node.put("fFileType", file.isDirectory() ? FILE_TYPE_FOLDER : getFileType(file.getName()));
            nodes.add(node);
        }
        return nodes;
    }

    private static String getFileType(String name) {
        // The last dot decides: "Scan.JPG" gives ".jpg", "a.tar.gz" gives ".gz", ".nomedia" gives
        // the whole name, and "README" gives FILE_TYPE_NONE.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? FILE_TYPE_NONE : name.substring(dot).toLowerCase();
    }

    /**
     * 以UTF-8读取整个文本文件；文件不存在或不可读时返回空字符串
     */
    public String readTextFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
