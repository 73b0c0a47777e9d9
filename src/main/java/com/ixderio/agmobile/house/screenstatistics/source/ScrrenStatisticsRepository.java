/*
 * Implements IScreenStatisticsRepository, whose only method supplies organisation rank data as an
 * RxJava Observable of ApiResult.
 */
package com.ixderio.agmobile.house.screenstatistics.source;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.surveystatistic.model.OrgRankBean;

import io.reactivex.Observable;

public class ScrrenStatisticsRepository implements IScreenStatisticsRepository{
    @Override
    public Observable<ApiResult<OrgRankBean>> getOrgRankBean() {
        return null;
    }
}
