package com.ixderio.common.orm.kvdb;

/**
 * 有文件缓存的数据缓存类
 */
public interface FileDataCahe {
}
