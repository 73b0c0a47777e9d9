/*
 * Contract for a source of organisation rank data, delivered as an RxJava Observable of ApiResult
 * wrapping OrgRankBean.
 */
package com.ixderio.agmobile.house.screenstatistics.source;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.surveystatistic.model.OrgRankBean;

import io.reactivex.Observable;

public interface IScreenStatisticsRepository {

  Observable<ApiResult<OrgRankBean>> getOrgRankBean();

}
