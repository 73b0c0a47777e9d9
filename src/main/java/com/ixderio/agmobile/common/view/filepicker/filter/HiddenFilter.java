package com.ixderio.agmobile.common.view.filepicker.filter;

import java.io.File;
import java.io.Serializable;

/**
 * 描述: 过滤隐藏文件
 */
public class HiddenFilter implements java.io.FileFilter, Serializable {

  /**
   * 是否通过过滤集
   * @param pathname 文件路径
   * @return 返回布尔值，判断是否通过过滤集
   */
  @Override
  public boolean accept(File pathname) {
    // Anything File.isHidden reports as hidden is rejected, directories included.
    return !pathname.isHidden();
  }
}
