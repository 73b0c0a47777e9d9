package com.ixderio.agmobile.house.waterfacility.moudle;

import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;

/**
 * 供排水设施/单体的文件（照片、附件）：服务端 fileList/attatchList 的一项，
 * 离线时由 PhotoLocalBean 还原。The same entry as a house record's file (FileListBean).
 */
public class WatFileModel extends FileListBean {
}
