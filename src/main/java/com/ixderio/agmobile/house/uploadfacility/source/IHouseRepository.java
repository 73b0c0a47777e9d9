/*
 * Declares the data operations behind house collection. These cover paging a user's collected
 * houses, loading details and photos, submitting, deleting, merging and binding houses, searching
 * related buildings, reading survey forms, editing or restoring a house outline and fetching
 * SfldBean data. Every method returns an RxJava Observable, and all but getHouseDetailString wrap
 * their result in ApiResult. The search methods take page numbers and sizes as strings, while
 * getMyHouseList and getInformationAcquistionList take ints.
 */
package com.ixderio.agmobile.house.uploadfacility.source;

import android.content.Context;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.searchDialog.bean.InspectorbuildingBean;
import com.ixderio.agmobile.house.searchDialog.bean.JN_BuildingDangerBean;
import com.ixderio.agmobile.house.searchDialog.bean.WJ_BuildingDangerBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInspectorbuildingDangerBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.InformationListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.SfldBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.views.overlay.Overlay;

/**
 * houseMerge takes an Android Context and editHouseShape an osmdroid Overlay. Implementations
 * therefore depend on Android and the map view types, not only on network models.
 */
public interface IHouseRepository {

    /**
     * 获取我的房屋采集列表
     *
     * @param pageIndex 页码
     * @param pageSize  分页大小
     */
    Observable<ApiResult<List<HouseListBean>>> getMyHouseList(int status, int pageIndex, int pageSize, Map<String, String> extra);

    /**
     * 获取房屋采集详情
     *
     * @param id   房屋 id
     * @param tbbh 图斑编号
     * @return HousePointBean
     */
    Observable<ApiResult<HouseInfoBean>> getHouseDetail(String id, String tbbh);

    /**
     * 获取房屋采集详情
     *
     * @param id   房屋 id
     * @param tbbh 图斑编号
     * @return String
     */
    Observable<String> getHouseDetailString(String id, String tbbh);

    /**
     * 获取图片
     *
     * @param house 房屋模型
     * @return HousePointBean
     */
    Observable<ApiResult<HouseInfoBean>> getListPhotos(HouseInfoBean house);

    /**
     * 提交房屋
     *
     * @param params 值
     * @param needSubmitPhotos 待提交图片
     * @return ApiResult<Void>
     */
    Observable<ApiResult<String>> submitHouse(HashMap<String,String> params,  Map<String, List<? extends FileBean>> needSubmitPhotos, boolean needDeletePhoto, boolean isDraft, int shapeType);


    /**
     * Map-based delete in which the caller packs the identifiers into the HashMap. This interface
     * fixes no keys, so they must match what the implementation reads.
     */
    Observable<ApiResult<String>> deleteHouse(HashMap<String,String> houseInfo);

    /**
     * 删除房屋
     * @param houseId
     * @param fwbh
     * @param tbbh
     * @return
     */
    Observable<ApiResult<String>> deleteHouse(String houseId,String fwbh,String tbbh,String reason);
    /**
     * Takes the same three identifiers as the four-argument deleteHouse, but no reason string.
     */
    Observable<ApiResult<String>> deleteHouseQG(String houseId,String fwbh,String tbbh);

    /**
     * 通过图斑编号、地址、出租户查找其他采集了的房屋
     * @param fwbh
     * @param tbbh
     * @return
     */
    Observable<ApiResult<InspectorbuildingBean>> queryFwrelationByPage(String fwbh, String tbbh, String com_Address, String hid_LZ,
                                                                       String hid_LJ,String name_LZ,String pageIndex,String pageSize);

    /**
     * 通过图斑编号、地址、出租户查找其他采集了的房屋
     * @param fwbh
     * @param tbbh
     * @return
     */
    Observable<ApiResult<InspectorbuildingBean>> queryFwrelationDistanceByPage(String fwbh, String tbbh, String com_Address, String hid_LZ,
                                                                               String hid_LJ, String name_LZ, String distance, String pageIndex, String pageSize);
    /**
     * Same filter arguments as queryFwrelationByPage, with no distance or paging arguments.
     */
    Observable<ApiResult<InspectorbuildingBean>> queryFwrelationAppByPage(String fwbh, String tbbh, String com_Address, String hid_LZ, String hid_LJ, String name_LZ);

    /**
     * Looks up by tbbh alone and returns a HouseInspectorbuildingDangerBean, not the
     * InspectorbuildingBean of the searches above.
     */
    Observable<ApiResult<HouseInspectorbuildingDangerBean>> queryHouseByTbbh(String tbbh);

    /**
     * Page arguments come as pageSize then indexPage, the reverse of queryFwrelationByPage's
     * pageIndex, pageSize. Both are String, so swapped arguments still compile.
     */
    Observable<ApiResult<WJ_BuildingDangerBean>> queryWuJiangBuildingDangerAndFileDirsByPage(String ysId,String fwbh,String pageSize,String indexPage);

    /**
     * Keyed by jn_fwbh and jn_fwmph, with the same size-then-index page order as the method above.
     */
    Observable<ApiResult<JN_BuildingDangerBean>> queryJiangNingBuildingDangerAndFileDirsByPage(String jn_fwbh, String jn_fwmph, String pageSize, String indexPage
    );


    /**
     * 房屋合幢
     *
     * @param mergeType 合幢类型
     * @param concurrantCount 提交的房屋个数
     * @return
     */
    Observable<ApiResult<String>> houseMerge(Context context, String mergeType, int concurrantCount, String shape, int shapeType, double totalArea,String roadName,String number, String name,String finishYear,String storey);

    /**
     * 绑定房屋
     */
    Observable<ApiResult<String>> bindFwbhAndId(String fwbh, String id);

    /**
     * 取消绑定
     */
    Observable<ApiResult<String>> cancleBind(String id);


    /**
     * 调查表查阅
     */
    Observable<ApiResult<List<InformationListBean>>> getInformationAcquistionList(int start, int rows, String keyword, String queryType, boolean other);

    /**
     * 调查表查阅详情
     */
    Observable<ApiResult<Map<String, Object>>> getInformationAcquisitionDetail(String id);


    /**
     * 修改房屋范围
     *
     * @param turf 多边形
     * @param userInfo 提交者信息
     * @return
     */
    Observable<ApiResult<String>> editHouseShape(Overlay turf, HashMap<String, String> userInfo);

    /**
     * 撤销删除房屋
     *
     * @param userInfo 提交者信息
     * @return
     */
    Observable<ApiResult<String>> revertDeletedHouse(HashMap<String, String> userInfo);

    /**
     * 获取减免税费信息
     * @param fwbh
     * @param cqid
     * @return
     */
    Observable<ApiResult<SfldBean>> getSfld(String fwbh, String cqid);
}
