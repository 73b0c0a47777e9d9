/*
 * Lists the child areas of the city picked in the host's filter and opens a task screen for the
 * area the user taps. loadDatas queries the dictionary repository for the city's next level, and a
 * tap passes through loadNextPage. That method may save the area locally. For admin, district or
 * check users it also first updates the web map environment and resets the map URL. jumpOrError
 * then starts either the water task screen (type 4) or the web map screen, whose parameters travel
 * through the shared IntentLike holder. With a count above 2 from the host, the same path runs on
 * its own for the area taken from the user's account.
 */
package com.ixderio.agmobile.house.task.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.progressdialog.DefaultProgressDialogMaker;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.view.adapter.AreaListAdapter;
import com.ixderio.agmobile.house.utils.IntentLike;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.AgDictRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 行政区划列表界面
 */
public class AreaListFragment extends BaseViewListFragment<CommonAreaBean> {
    /**
     * Holds the environment-update subscriptions so onDestroy can dispose of any still pending.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Task type from the arguments; 4 leads to the water screen, 2 and 3 select their own add
     * types, and any other value uses types 0 and 1.
     */
    private int mType = 1;
    private int mPage = 0;
    private AgDictRepository mAgDictRepository;
    private Dialog mProgressDialog;
    /**
     * Set when the screen opens an area by itself, without a tap.
     */
    private boolean mAutoOpen;

    public static AreaListFragment newInstance(int type, int page, int count) {
        AreaListFragment fragment = new AreaListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("page", page);
        bundle.putInt("count", count);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The repository field is assigned here, and loadDatas and the tap path depend on it.
        mAgDictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
        DefaultProgressDialogMaker progressDialogMaker = new DefaultProgressDialogMaker();
        progressDialogMaker.setContent(getActivity().getResources().getString(R.string.progressdialog_please_wait));
        mProgressDialog = progressDialogMaker.makeDialog(getActivity());
        return view;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        mType = getArguments().getInt("type", 1);
        mPage = getArguments().getInt("page", 0);
        // Org path depth counted by the host; it is 0 when no count was passed.
        int count = getArguments().getInt("count", 0);
        String account = LoginManager.getInstance().getCurrentUser().getUserEmail();
        // Needs a depth above 2 and an account value of at least six characters; its first six
        // characters are looked up as an area code.
        if(count>2 && StringUtil.isNotNull(account) && account.length()>=6){
            // The host is closed as the next screen opens (jumpOrError), so that leaving it does
            // not return to an unused list.
            mAutoOpen = true;
            loadNextPage(account.substring(0,6));
        }


    }

    @Override
    protected void initView() {
        super.initView();
        // Pull to refresh and load more are both off, so the list shows only the single level that
        // loadDatas returns.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setEnableLoadMore(false);
    }

    @Override
    protected BaseViewListAdapter<CommonAreaBean> initAdapter() {
        return new AreaListAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<CommonAreaBean>>> loadDatas(int page, int pageSize, Map<String, String> queryParams) {
        Map<String, String> params = parseFilterParams(queryParams);
        // An empty ApiResult is returned when there are no filter parameters or no city, so the
        // list stays empty instead of querying.
        if (params == null)
            return Observable.just(new ApiResult<List<CommonAreaBean>>()).subscribeOn(AndroidSchedulers.mainThread());
        else {
            String selectedCity = params.get("city");
            if (StringUtil.isNull(selectedCity))
                return Observable.just(new ApiResult<List<CommonAreaBean>>()).subscribeOn(AndroidSchedulers.mainThread());
            else
                return mAgDictRepository.getNextLevelAreaDic(selectedCity);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onItemClick(View view, int position, CommonAreaBean area) {
        loadNextPage(area);
    }

    private void loadNextPage(String areaId){
        if(StringUtil.isNotNull(areaId)){

            AgDictRepository mAgDictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
            // Looks up the id and label for the code in a repository instance made here rather
            // than in the field; a blank code does nothing.
            String id = mAgDictRepository.getXzqdmIdByValue(areaId);
            String name = mAgDictRepository.getXzqdmLabelByValue(areaId);

            CommonAreaBean commonAreaBean = new CommonAreaBean();
            commonAreaBean.setId(id);
            commonAreaBean.setLabel(name);
            commonAreaBean.setValue(areaId);
            loadNextPage(commonAreaBean);
        }
    }

    @SuppressLint("CheckResult")
    private void loadNextPage(CommonAreaBean area) {
        if (area == null)
            return ;
        // The area is saved to the local dictionary unless its value equals the user's email
        // value; the outcome of the save is not waited for.
        if (!StringUtil.isTwoStringEqual(area.getValue(), LoginManager.getInstance().getCurrentUser().getUserEmail())) {

            //保存区县到本地
            mAgDictRepository.saveAreaDicFromAreaId(area).subscribe(s -> {
                //保存成功，什么也不要做
            }, throwable -> {
                //保存失败，也什么都不要做
                throwable.printStackTrace();
            }) ;
        }


        // For these roles the next screen opens only after updateEnvironment succeeds with
        // non-null data; on an error a toast is shown and nothing opens.
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isCheck) {
            //更新开发环境
            compositeDisposable.add(new WebLayerRepository().updateEnvironment(area.getValue(), getContext()).subscribe(iResult -> {
                //如果接口调用成功，则根据返回的省市编号更新地图链接
                if (iResult.isSuccess() && iResult.getData() != null) {
                    // The data is parsed as JSON, and its "province" and "city" strings set the
                    // map URL before the jump.
                    JSONObject jsonObject = new JSONObject(iResult.getData());
                    HouseUrlManager.resetMapUrl(jsonObject.getString("province"), jsonObject.getString("city"));
                    jumpOrError(area);
                }
            }, e -> {
                ToastUtil.shortToast(getContext(), "获取行政区编号错误");
                e.printStackTrace();
            }));
        } else {
            jumpOrError(area);
        }
    }

    private void jumpOrError(CommonAreaBean obj) {
        // Dismisses the progress dialog if it is still showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mAutoOpen) {
            getActivity().finish();
        }

        Intent i = new Intent(getActivity(), MainMapWebMapActivity.class);
        Map<String, String> params = new HashMap<>();
        // The area value is wrapped in single quotes, so "440100" becomes "'440100'" in the filter
        // map.
        params.put("xzqdm", "'" + obj.getValue() + "'");
        // Type 4 passes its extras on a real Intent with add type 7 and returns, so no IntentLike
        // values are written.
        if (mType == 4) {
            Intent intent = new Intent(getActivity(), WaterTaskObjectChangeActivity.class);
            intent.putExtra("EXTRA_TYPE", mType);
            intent.putExtra("EXTRA_TITLE", obj.getLabel());

            ArrayList<Integer> addTypes = getAddTypes(new Integer[] {7});
            intent.putExtra("EXTRA_ADDTYPES", addTypes);
            intent.putExtra("EXTRA_AREA_ID",obj.getValue());
            intent.putExtra("EXTRA_ISLEADER", false);
            startActivity(intent);
            return;
        }

        // 参数写入 IntentLike，由地图界面读取
        IntentLike intentLike = IntentLike.getClearIntentLike();
        // For example, type 2 gives [2], type 3 gives [3], and type 1 or an unknown type gives [0,
        // 1].
        switch (mType) {
            case 2:
                intentLike.putExtra("EXTRA_ADDTYPES", getAddTypes(new Integer[] {2}));
                break;
            case 3:
                intentLike.putExtra("EXTRA_ADDTYPES", getAddTypes(new Integer[] {3}));
                break;
            default:
                intentLike.putExtra("EXTRA_ADDTYPES", getAddTypes(new Integer[] {0, 1}));
                break;

        }
        intentLike.putExtra("EXTRA_TITLE", obj.getLabel());
        intentLike.putExtra("EXTRA_FILTER_PARAMS", params);
        intentLike.putExtra("EXTRA_TASKTYPE", mType);
        intentLike.putExtra("EXTRA_AREA_ID", obj.getValue());
        // The intent carries no extras; the map screen reads its parameters from the IntentLike
        // filled above.
        getActivity().startActivity(i);
    }


    /**
     * Copies the array into a new ArrayList in the same order, since the extras take an ArrayList.
     */
    private static ArrayList<Integer> getAddTypes(Integer[] strings) {
        ArrayList<Integer> addTypes = new ArrayList<>();
        Collections.addAll(addTypes, strings);
        return addTypes;
    }

    @Override
    public boolean onItemLongClick(View view, int position, CommonAreaBean obj) {
        // Returning false means the long press is not consumed.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result refreshes the adapter; other result codes leave the list as it
        // is.
        if (resultCode == Activity.RESULT_OK)
            mAdapter.newNotifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes any pending environment update, so its callbacks do not run after the
        // fragment is gone.
        compositeDisposable.clear();
    }

    /**
     * Returns the filter values as given; loadDatas takes the selected city from the "city" key.
     */
    protected Map<String, String> parseFilterParams(Map<String, String> queryParams) {
        return queryParams;
    }
}
