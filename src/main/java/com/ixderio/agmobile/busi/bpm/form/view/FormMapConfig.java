/*
 * Mutable map settings for a form, with public fields and no logic; the four isShow flags start
 * true, and FormFragment.getMapConfig sets selection mode 2 and leaves mapQueryMode null.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import com.ixderio.agmobile.common.lib.location.ILocationTransform;
import com.ixderio.agmobile.common.lib.location.IRequestAddress;

public class FormMapConfig {
    /** 图层类别 **/
    public String mapQueryMode;
    /** 选择模式 **/
    public int mapSelectMode;
    /** 定位的坐标转换 **/
    public ILocationTransform locationTransform;
    /**  获取地址的方式 **/
    public IRequestAddress requestAddress;
    /** 是否显示图层选择 **/
    public boolean isShowLayers = true;
    /** 是否显示定位到原图 **/
    public boolean isShowOrigin = true;
    /** 是否显示定位到全局 **/
    public boolean isShowGlobal = true;
    /** 是否显示定位到当前 **/
    public boolean isShowLocation = true;
}
