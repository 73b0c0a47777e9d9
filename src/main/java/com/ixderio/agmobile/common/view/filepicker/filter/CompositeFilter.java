/*
 * Combines several file filters with logical AND: accept returns false at the first filter that
 * rejects the file, and true when all accept, including when the list is empty.
 */
package com.ixderio.agmobile.common.view.filepicker.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述: 通过集合的方式处理复合过滤器
 */
public class CompositeFilter implements FileFilter, Serializable {

  private ArrayList<FileFilter> filters;

  /**
   * Composite filter
   * @param filters List of filters for filtering.
   */
  public CompositeFilter(ArrayList<FileFilter> filters) {
    this.filters = filters;
  }

  /** {@inheritDoc} */
  @Override
  public boolean accept(File file) {
    for (FileFilter filter : filters) {
      if (!filter.accept(file)) {
        return false;
      }
    }

    return true;
  }
}
