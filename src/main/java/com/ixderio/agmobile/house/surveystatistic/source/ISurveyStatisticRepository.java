/*
 * Declares four asynchronous statistics queries, each an RxJava Observable emitting an ApiResult
 * that wraps the parsed payload.
 */
package com.ixderio.agmobile.house.surveystatistic.source;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.surveystatistic.model.OrgRankBean;
import com.ixderio.agmobile.house.surveystatistic.model.RegionBean;
import com.ixderio.agmobile.house.surveystatistic.model.SurveyProgressBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface ISurveyStatisticRepository {

    Observable<ApiResult<List<RegionBean>>> getParentRegionList(Map<String, String> params);

    Observable<ApiResult<List<SurveyProgressBean>>> getSurveyProgressData(Map<String, String> params);

    /**
     * Takes no parameters, so callers cannot narrow this query.
     */
    Observable<ApiResult<OrgRankBean>> getOrgRankBean();

    Observable<ApiResult<List<SurveyProgressBean>>> getTaskProgressData(Map<String, String> params);

}
