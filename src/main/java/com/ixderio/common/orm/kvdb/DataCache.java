/*
 * Key-value cache contract: save, update and delete by key, and query by an SQL string.
 */
package com.ixderio.common.orm.kvdb;

import java.util.List;

/**
 * 数据缓存
 */
public interface DataCache<K, V> {

    Object delete(K k);

    List<V> query(String sql);

    Object save(K k, V v);

    Object update(K k, V v);
}
