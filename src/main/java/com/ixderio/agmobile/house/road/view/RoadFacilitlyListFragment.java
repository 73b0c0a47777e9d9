/*
 * Shows a list of a road's attached facility records and opens a detail screen for a tapped
 * record. Callers create it through newInstance, which attaches a BundleLike holder. initArguments
 * then reads the selection parameter, sample flag, sample task and "bh" value from that holder, so
 * the holder must be in place before it runs. The host can push edit settings through
 * saveSampleTargetCanEdit and supplies the AddBtnOnClickListener that the floating add button
 * calls. Pull gestures are off, and onItemClick loads the stored values into a cleared IntentLike
 * before starting the detail activity.
 */
package com.ixderio.agmobile.house.road.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListAdapter;
import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListFragment;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.utils.BundleLike;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.IntentLike;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 道路附属设施列表页
 */

public class RoadFacilitlyListFragment extends BaseViewListFragment<RoadFacilitlyBean> {

    /**
     * Called directly by the floating button's click handler, so it must be set through
     * setAddBtnOnClickListener before the button can be tapped.
     */
    private AddBtnOnClickListener addBtnOnClickListener;
    /**
     * Read from the "startDetailAddress" entry and handed to the detail screen under the same key.
     */
    private AGSelectParam selectParam;
    private SampleTaskBean sampleTaskBean;
    /**
     * Stays false when the holder has no EXTRA_TASK_ISSAMPLE entry.
     */
    private boolean isSample;
    /**
     * The "bh" value, forwarded under the same key on each row tap.
     */
    private String mNumber;
    /**
     * Used in place of fragment arguments. Neither newInstance overload leaves it null.
     */
    private BundleLike bundleLike;

    /**
     * Only affects what initArguments reads if it is called before initArguments runs.
     */
    public void setBundleLike(BundleLike bundleLike) {
        this.bundleLike = bundleLike;
    }

    /**
     * Starts from an empty holder, so every read in initArguments falls back to false or null.
     */
    public static RoadFacilitlyListFragment newInstance() {
        BundleLike bundleLike = new BundleLike();
        return newInstance(bundleLike);
    }


    /**
     * A null holder is replaced with an empty one, so initArguments can read from it without a
     * null check.
     */
    public static RoadFacilitlyListFragment newInstance(BundleLike bundleLike) {
        if (bundleLike == null) bundleLike = new BundleLike();
        RoadFacilitlyListFragment fragment = new RoadFacilitlyListFragment();
        fragment.setBundleLike(bundleLike);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Both serializable reads are cast. The holder must therefore carry an AGSelectParam under
     * "startDetailAddress" and a SampleTaskBean under "EXTRA_SAMP_LISTBEAN", or nothing at all; a
     * value of another type throws ClassCastException.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        selectParam = (AGSelectParam) bundleLike.getSerializableExtra("startDetailAddress");
        isSample = bundleLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        sampleTaskBean = (SampleTaskBean) bundleLike.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
        mNumber = bundleLike.getStringExtra("bh");
    }

    /**
     * Takes mFormState from a RoadFormActivity host. Any other host, or no host (getActivity()
     * null fails instanceof), yields 1.
     */
    private int getFormState() {
        FragmentActivity activity = getActivity();
        if (activity instanceof RoadFormActivity) {
            RoadFormActivity formActivity = ((RoadFormActivity) activity);
            return formActivity.mFormState;
        }
        return 1;
    }

    /**
     * These three values stay false and empty until the host calls saveSampleTargetCanEdit; each
     * row tap forwards whatever was saved last.
     */
    public boolean  targetCanEdit=false;//是否可编辑
    public String mPPass="";
    public String mDcsj="";
    public void saveSampleTargetCanEdit( boolean targetCanEdit, String pPass,String mDcsj){
        this.targetCanEdit=targetCanEdit;
        mPPass=pPass;
        this.mDcsj=mDcsj;
    }

    /**
     * The button is shown only when UserConstant.isSurvey or UserConstant.isQC is true, but its
     * click handler is attached in both cases.
     */
    @Override
    protected void initView() {
        super.initView();
        if (!UserConstant.isSurvey && !UserConstant.isQC) {
            //消掉悬浮按钮
            btn_add_floating.setVisibility(View.GONE);
        } else {
            btn_add_floating.setVisibility(View.VISIBLE);
        }
        btn_add_floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBtnOnClickListener.onItemClick();
            }
        });

        //设置不能下拉与上拉
        refresh_layout.setEnableRefresh(false);
        // With both gestures disabled, the user cannot trigger a reload from this list.
        refresh_layout.setEnableLoadMore(false);
        //判断当前列表是否为空，如果没有数据，显示空布局
        if (mDatas.size() == 0) {
            // Checked once, during view setup. Rows added later do not pass through this check.
            mask_layout.showEmpty("当前道路无附属设施信息", null);
        }

    }

    @Override
    protected BaseViewListAdapter<RoadFacilitlyBean> initAdapter() {
        return new RoadFacilitlyListAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<RoadFacilitlyBean>>> loadDatas(int page, int pageSize, Map<String, String> params) {
        return null;
    }

    /**
     * The task status comes from MyTaskManager. Status 2 marks the detail as not editable and
     * forces form state 3. Any other status passes getFormState(): for example, status 1 under a
     * RoadFormActivity with mFormState 2 passes 2, and under any other host it passes 1.
     */
    @Override
    public void onItemClick(View view, int position, RoadFacilitlyBean data) {
        Intent intent = new Intent(getContext(), AddNewRoadFacilitlyInfoActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("data", data);
        intentLike.putExtra("bh", mNumber);
        int status = MyTaskManager.getInstance().getStatus();
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        intentLike.putExtra("EXTRA_SAMP_LISTBEAN", sampleTaskBean);
        intentLike.putExtra("EXTRA_TARGETCANEDIT", targetCanEdit);
        intentLike.putExtra("EXTRA_PPAS", mPPass);
        intentLike.putExtra("EXTRA_DCSJ", mDcsj);
        // The host must be a RoadFormActivity here; for any other activity the cast throws
        // ClassCastException.
        intentLike.putExtra("EXTRA_TASKID", ((RoadFormActivity) getActivity()).mSampTaskId);
        //任务状态为2时，详情页不可编辑
        if (status == 2) {
            intentLike.putExtra("isCanEdit", false);
        }
        if (status == 2) {
            intentLike.putExtra("EXTRA_FORM_STATE", 3);
        } else {
            intentLike.putExtra("EXTRA_FORM_STATE", getFormState());
        }
        intentLike.putExtra("startDetailAddress", selectParam);
        // Request code 103 tags the result returned by the detail screen.
        startActivityForResult(intent, 103);
    }

    @Override
    public boolean onItemLongClick(View view, int position, RoadFacilitlyBean data) {
        return false;
    }

    /**
     * getData() must be non-null. An empty list shows the empty-road message and leaves the
     * current rows in place. A non-empty list first clears mDatas, so the earlier rows are dropped
     * before the new ones are handed to the base class.
     */
    @Override
    protected void showDatas(ApiResult<List<RoadFacilitlyBean>> apiResult) {
        if (apiResult.getData().size() == 0) {
            mask_layout.showEmpty("当前道路无附属设施信息", null);
        } else {
            mDatas.clear();
            super.showDatas(apiResult);
        }
    }

    public void setAddBtnOnClickListener(AddBtnOnClickListener addBtnOnClickListener) {
        this.addBtnOnClickListener = addBtnOnClickListener;
    }

    /**
     * A single callback with no arguments; the host decides what adding a facility means.
     */
    public interface AddBtnOnClickListener {
        void onItemClick();
    }

    public AddBtnOnClickListener getAddBtnOnClickListener() {
        return addBtnOnClickListener;
    }

}
