package com.ixderio.agmobile.busi.common.map;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能描述：MapQueryMode
 */
@Retention(RetentionPolicy.SOURCE)

public @interface MapQueryMode {

    //查询指定图层
    String QUERY_LAYER_LIST = "QUERY_LAYER_LIST";

    //查询可见且可查询的所有图层
    String VISIBLE_QUERYABLE_LAYERS= "VISIBLE_QUERYABLE_LAYERS";

    //可见图层与指定图层列表的并集
    String VISIBLE_QUERY_LAYER_LIST = "VISIBLE_QUERY_LAYER_LIST";

}
