/*
 * Contract for fetching one filtered page of statistics rows as an Rx stream of ApiResult.
 */
package com.ixderio.agmobile.house.indexstatistics.source;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.indexstatistics.model.IndexStatisticsBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public interface IIndexStatisticsRepository {

    /**
     * Implementations may add paging entries to filterMap itself.
     */
    Observable<ApiResult<ArrayList<IndexStatisticsBean>>> getIndexStatisticsList(Map<String, String> filterMap, int pageNum, int pageSize);
}
