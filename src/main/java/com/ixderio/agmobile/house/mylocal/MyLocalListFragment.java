/*
 * Lists the current user's locally saved records and lets each be reopened or deleted. Loading
 * asks an offline repository for the entries saved under the user ID captured in initView, then
 * parses each entry's stored JSON by its type code into a display row. Tapping a row opens the
 * form activity for that row's type with request code 1010, and an OK result reloads the list.
 * Long-pressing asks for confirmation, deletes through the repository and reloads on success, with
 * delete subscriptions held in one composite disposable that onDestroy clears.
 */
package com.ixderio.agmobile.house.mylocal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListAdapter;
import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListFragment;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.source.IOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.OfflineDataRepository;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacTableActivity;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyLocalListFragment extends BaseViewListFragment<ListShowBean> {

    /**
     * Created in initView, so loadDatas and the delete handler both rely on initView having run
     * first.
     */
    private IOfflineRepository offlineRepository;
    /**
     * Read once in initView from the logged-in user; every list query uses this stored value.
     */
    private String userId;
    /**
     * Collects delete subscriptions so onDestroy can clear them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static MyLocalListFragment newInstance() {
        return new MyLocalListFragment();
    }

    @Override
    protected void initView() {
        super.initView();
        // Set after super.initView, so nothing the base class does during its own initView can use
        // the repository or user ID yet.
        offlineRepository = new OfflineDataRepository();
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
    }

    @Override
    protected BaseViewListAdapter<ListShowBean> initAdapter() {
        return new MyLocalListAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<ListShowBean>>> loadDatas(int pageIndex, int pageSize, Map<String, String> params) {
        // The page index, page size and params are not used; the whole list comes from one
        // repository call for userId and is mapped to rows.
        return offlineRepository.getListBeans(userId)
                .map(this::convertToListItems);
    }

    /**
     * A failed repository result becomes a failed model with no data; otherwise each saved entry
     * becomes one row, in the order the repository returned them.
     */
    private ApiResult<List<ListShowBean>> convertToListItems(ApiResult<List<SubmitBean>> result) {
        //保存了json的bean

        ApiResult<List<ListShowBean>> model = new ApiResult<>();
        if (!result.isSuccess()) {
            model.setSuccess(false);
        } else {
            List<SubmitBean> jsonBeanList = result.getData();
            List<ListShowBean> listShowBeanList = new ArrayList<>();
            for (SubmitBean bean : jsonBeanList) {
                String json = bean.getJson();

                //根据code知道具体类型
                String code = bean.getType();


                ListShowBean listShowBean = null;
                // Codes "0" and "1" both parse a HouseDetailBean, and the code is passed on as the
                // item type that later chooses town or rural labels and the form opened on click.
                if(TextUtils.equals("0", code)){
                    HouseDetailBean data = (HouseDetailBean) GsonUtils.getObject(json , new TypeToken<HouseDetailBean>() {}.getType());
                    // The entry's save time replaces the dcsj value, which the builders format as
                    // the row's date.
                    data.setDcsj(bean.getSaveTime());
                    // For newly added records the bh value is replaced by the local entry ID, so
                    // the row ID taken from getBh matches the ID later used to reopen or delete
                    // the entry.
                    if (bean.isAdd()) {
                        data.setBh(bean.getId());
                    }
                    int type = 0;
                    listShowBean = buildHouseItem(data, type, bean.isAdd());
                }

                if(TextUtils.equals("1", code)){
                    HouseDetailBean data = (HouseDetailBean) GsonUtils.getObject(json , new TypeToken<HouseDetailBean>() {}.getType());
                    data.setDcsj(bean.getSaveTime());
                    if (bean.isAdd()) {
                        data.setBh(bean.getId());
                    }
                    int type = 1;
                    listShowBean = buildHouseItem(data, type, bean.isAdd());
                }

                // Code "2" is parsed as a road record and becomes item type 2.
                if(TextUtils.equals("2", code)){

                    RoadRealBean data;
                    data= (RoadRealBean) GsonUtils.getObject(json , new TypeToken<RoadRealBean>() {}.getType());
                    data.setDcsj(bean.getSaveTime());
                    if (bean.isAdd()) {
                        data.setBh(bean.getId());
                    }

                    int item_type = 2;
                    listShowBean = buildRoadItem(data, item_type, bean.isAdd());

                }
                // Code "3" is parsed as a bridge record and becomes item type 3.
                if(TextUtils.equals("3", code)){

                    BridgeDetailBean data;
                    data= (BridgeDetailBean) GsonUtils.getObject(json , new TypeToken<BridgeDetailBean>() {}.getType());
                    data.setDcsj(bean.getSaveTime());
                    int item_type = 3;
                    if (bean.isAdd()) {
                        data.setBh(bean.getId());
                    }
                    listShowBean = buildBridgeItem(data, item_type, bean.isAdd());
                }
                listShowBeanList.add(listShowBean);
            }
            model.setSuccess(true);
            model.setData(listShowBeanList);

        }
        return model;
    }

    /**
     * Item type 0 is treated as a town house and any other value as a rural house; the row ID,
     * address, save date and house number are filled the same way for both.
     */
    private ListShowBean buildHouseItem(HouseDetailBean itemBean, int item_type, boolean isAdd) {
        ListShowBean listShowBean = new ListShowBean();
        listShowBean.setId(itemBean.getBh());

        // 设置类型，是农村还是城镇是居民还是非居民
        String strtype ="";
        // For example, a town record with fwlb "0120" is labelled non-residential with type_more
        // 1, which onItemClick maps back to fwlb "0120"; any other fwlb keeps the residential
        // label with type_more 0, mapped back to "0110".
        if (item_type == 0) {
            strtype = "城镇住宅";
            listShowBean.setType_more(0);
            if (TextUtils.equals("0120", itemBean.getFwlb())) {
                strtype = "城镇非住宅";
                listShowBean.setType_more(1);
            }
            listShowBean.setStrtype(strtype);
        } else {
            // Rural rows set no type_more; the label is non-residential only when houseType equals
            // "2".
            strtype = "2".equals(itemBean.getHouseType()) ? "农村非住宅" : "农村住宅";
            listShowBean.setStrtype(strtype);
        }

        listShowBean.setAdd(isAdd);
        listShowBean.setLeftDownTv(itemBean.getAddress());
        listShowBean.setType(item_type);
        // dcsj holds the save time in epoch milliseconds, which the Date constructor expects.
        listShowBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(itemBean.getDcsj())));
        listShowBean.setMarkTv("房屋编号:" + StringUtil.getNotNullString(itemBean.getFwbh(), ""));


        // 设置左上角
        String name = StringUtil.getNotNullString(itemBean.getJzmc(), "");
        // Rural rows show the house number at top left, other rows the jzmc value.
        if (item_type == 1) {
            name = StringUtil.getNotNullString(itemBean.getFwbh(), "");
            listShowBean.setLeftUpTv(name);
        } else
            listShowBean.setLeftUpTv(name);

        //0:城镇 1:农村
        listShowBean.setRightUpTv(item_type == 0 ? "城镇房屋" : "农村房屋");

        return listShowBean;
    }

    /**
     * Builds a road row labelled as a municipal road, with the road number as the mark text.
     */
    private ListShowBean buildRoadItem(RoadRealBean itemBean, int item_type,boolean isAdd) {
        ListShowBean listShowBean = new ListShowBean();
        listShowBean.setId(itemBean.getBh());

        // 设置名称部分
        listShowBean.setLeftDownTv(itemBean.getAddress());

        listShowBean.setAdd(isAdd);
        listShowBean.setType(item_type);
        listShowBean.setStrtype("市政道路");
        // Here getDcsj returns a boxed number, so it is unboxed with longValue before building the
        // Date.
        listShowBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(itemBean.getDcsj().longValue())));


        listShowBean.setMarkTv("道路编号:" + itemBean.getDlbh());
        // 设置左上角
        String name = StringUtil.getNotNullString(itemBean.getDlmc(), "");
        // An empty dlmc value shows "无" at top left instead of a blank.
        if (TextUtils.isEmpty(name)) {
            listShowBean.setLeftUpTv("无");
        } else {
            listShowBean.setLeftUpTv(name);
        }

        return listShowBean;
    }

    /**
     * Builds a bridge row and also records dcrId as the row's userid, which onItemClick sends as
     * EXTRA_APPEAR_DCR_ID.
     */
    private ListShowBean buildBridgeItem(BridgeDetailBean itemBean, int item_type,boolean isAdd) {
        ListShowBean listShowBean = new ListShowBean();
        listShowBean.setId(itemBean.getBh());

        // 设置名称部分
        listShowBean.setLeftDownTv(itemBean.getAddress());
        listShowBean.setType(item_type);
        listShowBean.setAdd(isAdd);
        listShowBean.setStrtype("市政桥梁");

        listShowBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(itemBean.getDcsj())));


        listShowBean.setMarkTv("桥梁编号:" + StringUtil.getNotNullString(itemBean.getQlbh(), ""));
        // 设置左上角
        listShowBean.setUserid(itemBean.getDcrId());
        String name = StringUtil.getNotNullString(itemBean.getQlmc(), "");
        // The top-left name falls back from qlmc to sjmc, and to qlbh when sjmc is missing.
        if (TextUtils.isEmpty(name)) {
            name = StringUtil.getNotNullString(itemBean.getSjmc(), itemBean.getQlbh());
            listShowBean.setLeftUpTv(name);
        } else
            listShowBean.setLeftUpTv(name);

        return listShowBean;
    }


    /**
     * Chooses the form activity by the row's item type; every branch passes 3 and true along with
     * the row ID so the form opens the locally saved entry.
     */
    @Override
    public void onItemClick(View view, int position, final ListShowBean bean) {
        Intent intent = null;
        switch (bean.getType()) {
            case 0: //城镇房屋表
                // Restores fwlb from type_more: 1 gives "0120", anything else "0110".
                String fwlb = bean.getType_more() == 1 ? "0120" : "0110";
                intent = HouseTableActivity.getIntent(getActivity(), bean.getId(), fwlb, 3, true, bean.getXzqdm());
                break;

            case 1: //农村住房表
                intent = HouseTableActivity.getIntent(getActivity(), bean.getId(), "0130", 3, true, bean.getXzqdm());
                break;

            case 2: //市政道路表
            intent = RoadFormActivity.getIntent(getActivity(), bean.getId(), 3, true, bean.getUserid(), bean.getXzqdm());
                // Road forms also receive isAdd through the IntentLike holder, in addition to the
                // intent extra added below.
                IntentLike.getIntentLike().putExtra("EXTRA_APPEAR_ISADD", bean.isAdd());
                break;

            case 3: //市政桥梁表
             intent = BridgeTableActivity.getIntent(getActivity(), bean.getId(), "", 3, true, bean.getXzqdm());
                intent.putExtra("EXTRA_APPEAR_DCR_ID", bean.getUserid());
                break;

            case 4: //水设施表
                // This call must come before IS_COUNTRY_FORM is read, because it sets that flag
                // from the row's region code, which picks the national or the regular water
                // facility form.
                HouseUrlManager.setIsCountryFormByXZQDM(bean.getXzqdm());
                if( HouseUrlManager.IS_COUNTRY_FORM){
                    //国家版水设施表
                    intent = QG_WatFacTableActivity.getIntent(getActivity(), bean.getId(), bean.getUserid(), bean.getType_more(), 3, true);
                }else {
                    intent = WatFacTableActivity.getIntent(getActivity(), bean.getId(), bean.getUserid(), bean.getType_more(), 3, true);
                }



                break;

            case 5: //水管线表
                intent = WatPipeTableActivity.getIntent(getActivity(), bean.getId(), bean.getUserid(), bean.getType_more() + "", 3, true, bean.getXzqdm());
                break;

        }
        // The isAdd flag is added after the switch so every opened form learns whether the record
        // is new.
        intent.putExtra("EXTRA_APPEAR_ISADD", bean.isAdd());
        startActivityForResult(intent, 1010);
    }

    @Override
    public boolean onItemLongClick(View view, int position, final ListShowBean bean) {
        // The confirm listener performs the delete; the cancel listener does nothing, so
        // dismissing keeps the record.
        DialogUtil.MessageBox(getContext(),
                "提示", "是否删除本条记录?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = bean.getId();
                        // The item type is sent as a string with the row ID to identify the saved
                        // entry; results are observed on the main thread so the toast and reload
                        // run on the UI thread.
                        Disposable disposable = offlineRepository.deleteBean(bean.getType() + "", id)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::onDeleteResult, this::onDeleteError);
                        // Kept so onDestroy can dispose the delete if the fragment goes away
                        // before it finishes.
                        compositeDisposable.add(disposable);
                    }

                    // A successful delete reloads the list from the repository; a failed result
                    // only shows a toast and leaves the list as it is.
                    private void onDeleteResult(ApiResult result) throws Exception {
                        if (result.isSuccess()) {
                            loadDatas(true);
                        } else {
                            ToastUtil.shortToast(getContext(), "删除失败");
                        }
                    }

                    // Errors are caught here so a failed delete shows the same toast rather than
                    // reaching RxJava's default error handling.
                    private void onDeleteError(Throwable throwable) throws Exception {
                        ToastUtil.shortToast(getContext(), "删除失败");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with an OK result reloads, so the list reflects edits saved in the
        // opened form.
        if (resultCode == Activity.RESULT_OK) {
            loadDatas(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending deletes, so their callbacks cannot reload or toast after the
        // fragment is destroyed.
        compositeDisposable.clear();
    }
}
