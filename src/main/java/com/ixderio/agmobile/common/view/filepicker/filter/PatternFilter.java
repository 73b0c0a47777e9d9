package com.ixderio.agmobile.common.view.filepicker.filter;

import java.io.File;
import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 描述: 通过文件格式设置过滤集
 */
public class PatternFilter implements java.io.FileFilter, Serializable {

  private boolean filterDirectories;

  private Pattern pattern;

  /**
   * Default constructor.
   * @param pattern 需要过滤设置的文件正则表达式
   * @param filterDirectories Whether directories should be filtered or not.
   */
  public PatternFilter(Pattern pattern, boolean filterDirectories) {
    this.pattern = pattern;
    this.filterDirectories = filterDirectories;
  }

  /**
   * 是否通过过滤集
   * @param file 文件路径
   * @return 返回布尔值，判断是否通过过滤集
   */
  @Override
  public boolean accept(File file) {
    // When filterDirectories is false, directories pass whatever their name. Otherwise matches()
    // requires the whole file name, not just a part, to fit the pattern.
    return (file.isDirectory() && !this.filterDirectories) || this.pattern.matcher(file.getName()).matches();
  }

}
