package com.ixderio.agmobile.house.danger.source;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.danger.bean.DangerFarmHouseRelevanceInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerHisListBean;
import com.ixderio.agmobile.house.danger.bean.DangerInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerListBean;
import com.ixderio.agmobile.house.danger.bean.DangerSubmitSuccessBean;
import com.ixderio.agmobile.house.danger.bean.DangerZlHisBean;
import com.ixderio.agmobile.house.danger.bean.ExistingDangerHouseInfoBean;
import com.ixderio.agmobile.house.danger.bean.OrganizationBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 隐患相关的Repository
 */

public interface IDangerRepository {
    /**
     * 隐患房屋分类列表
     *
     * @param page         第几页
     * @param size         每页大小
     * @param classify     分类
     * @param commSolrBean 层级筛选条件
     * @return 列表
     */
    Observable<ApiResult<List<DangerListBean>>> getDangerFacList(int page, int size, int classify, Map<String, String> commSolrBean);


    /**
     * 新增房屋
     *
     * @param villageId  新增危房的小区id
     * @param address    新增危房的地址
     * @param longitude  新增危房的经度
     * @param latitude   新增危房的纬度
     * @param gridId     新增危房的网格id
     * @param occupantId 新增危房的人员id
     * @return 房屋id
     */
    Observable<ApiResult<String>> addNewHouseWithoutProperty(String villageId, String address, String longitude, String latitude, String edition, String gridId, String occupantId, Map<String, Object> files);

    /**
     * 获取隐患房屋指示详情图
     *
     * @return DangerInfoBean
     */
    Observable<ApiResult<DangerInfoBean>> getHouseIndication(ApiResult<DangerInfoBean> preDangerInfoResult, String dangerId, String flag);

    /**
     * 撤回隐患房屋
     *
     * @param userId 用户id
     * @param id     房屋id
     */
    Observable<ApiResult<String>> withdraw(String userId, String id);


    /**
     * 删除隐患房屋
     *
     * @param userId 用户id
     * @param id     房屋id
     */
    Observable<ApiResult<String>> deleteHouse(String userId, String id);

    /**
     * 查询隐患房屋变更记录
     *
     * @param userId      用户id
     * @param userAccount 用户账号
     * @param firstPage   是否第一页
     * @return 历史列表
     */
    Observable<ApiResult<DangerHisListBean>> getDangerHis(String userId, String userAccount, boolean firstPage);

    /**
     * 查询隐患房屋变更记录列表
     *
     * @param userId 用户id
     * @param id     房屋id
     * @return ApiResult
     */
    Observable<ApiResult<List<DangerZlHisBean>>> getDangerHisList(String userId, String id);

    /**
     * 查询隐患房屋变更具体记录
     *
     * @param userId 用户id
     * @param id     记录id
     * @return ApiResult
     */
    Observable<ApiResult<DangerZlHisBean>> getDangerHisDetailed(String userId, String id);

    /**
     * 隐患详情
     *
     * @param bean 查询参数
     * @return ApiResult
     */
    Observable<ApiResult<DangerInfoBean>> getDangerDetail(Map<String, String> bean);

    /**
     * 提交隐患房屋
     *
     * @param DangerInfoBean 表单数据
     * @param map            附件
     */
    Observable<ApiResult<DangerSubmitSuccessBean>> submitDangerHouse(HashMap<String, String> DangerInfoBean, Map<String, List<? extends FileBean>> map, boolean isrx, int jdBtnCanSee);


    /**
     * 模糊查询
     *
     * @param keyword 模糊查询关键字
     */
    Observable<ApiResult<List<OrganizationBean>>> getOrganNameFuzzyQuery(String keyword);

    /**
     * 现有危房查询
     *
     * @param lng   经度
     * @param lat   纬度
     * @param pagia 页码
     * @param key   搜索关键字
     */
    Observable<ApiResult<List<ExistingDangerHouseInfoBean>>> queryExistingDangerHouseList(String lng, String lat, int pagia, String key);

    /**
     * 查询关联e家户
     *
     * @param userId 用户id
     * @param id     隐患id
     */
    Observable<ApiResult<DangerFarmHouseRelevanceInfoBean>> queryRelevanceList(String userId, String flag, String id, String key);

    /**
     * 隐患分户
     *
     * @param userId          用户id
     * @param splitBindHouses 分户数量
     * @param newOwnerName    新户主姓名
     * @param newCardId       新户主身份证号
     * @param newPhone        新户主电话
     * @param picPaths        照片地址
     * @param filedCallName   参数名字
     * @param remark          备注
     */
    Observable<ApiResult<String>> houseSplit(String userId, double splitBindHouses, String newOwnerName, String newCardId, String newPhone, String[] picPaths, String[] filedCallName, String remark, String isCommit);


    /**
     * 隐患分户
     *
     * @param params 请求参数
     */

    Observable<ApiResult<String>> houseSplit(Map<String, Object> params);
}
