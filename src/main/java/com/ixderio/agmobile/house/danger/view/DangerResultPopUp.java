/*
 * Shows a centered popup that lists one record's modification history as a timeline, where each
 * row can expand to show its review entries. The constructor inflates the layout, builds the popup
 * and hands the list to the nested adapter. The adapter binds the time, status, verifier and
 * reason for each row. Expanding a row either reuses review entries already cached on the row's
 * bean or fetches them once through the repository, stores the result back on the bean, and adds
 * one text view per entry. Requests in flight are held by the adapter until onDestroy clears them,
 * so the owner should call onDestroy when the popup is no longer used.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.popup.EasyPopup;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.DangerHisBean;
import com.ixderio.agmobile.house.danger.bean.DangerZlHisBean;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.danger.source.IDangerRepository;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.util.DensityUtils;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DangerResultPopUp {
    private EasyPopup mPopup;
    private Context mContext;

    private DangerHisAdapter hisAdapter;

    /**
     * The popup is 320 by 520 dp, dims the screen behind it to 0.4 and is shown only by show.
     * xzqdm is passed to the adapter, which sends it with every review-detail request. A null list
     * is accepted and shows no rows, because setDatas skips null.
     */
    public DangerResultPopUp(Context context, String xzqdm, List<DangerZlHisBean> list) {
        mContext = context;
        View view = SkinManager.getInstance().inflate(context, R.layout.dialog_check_result, null);
        mPopup = new EasyPopup(context)
                .setContentView(view)
                .setWidth(DensityUtils.dp2px(context, 320))
                .setHeight(DensityUtils.dp2px(context, 520))
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setAnimationStyle(R.style.Base_Theme_AppCompat_Light_Dialog_MinWidth)
                .createPopup();

        RecyclerView recyclerView = view.findViewById(R.id.rv_content);
        View cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("修正记录");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        hisAdapter = new DangerHisAdapter(mContext, xzqdm);
        hisAdapter.setDatas(list);
        recyclerView.setAdapter(hisAdapter);
        // Cancel only hides the popup and does not dispose pending requests; that happens only
        // through onDestroy.
        cancel.setOnClickListener(v -> mPopup.dismiss());
    }

    /**
     * Gravity.CENTER with zero offsets centres the popup in the window that holds the given view;
     * the view only supplies that window.
     */
    public void show(View view) {
        mPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        mPopup.dismiss();
    }


    /**
     * Holds the timeline marker, time label, status, reason, opinion and verifier fields, plus the
     * expandable review area and its arrow icon, so each row's views are looked up once per holder
     * rather than on every bind.
     */
    static class DangerHisViewHolder extends BaseViewListAdapter.BaseDataViewHolder {

        private ImageView pointIcon;
        private View dottedLine;
        private TextView timeView;
        private LinearLayout contentLayout;

        private TextView statusView;
        private TextView reasonView;
        private TextView opinionView;
        private TextView verifierView;

        private RelativeLayout recordLayout;
        private ImageView recordIcon;

        public DangerHisViewHolder(View itemView) {
            super(itemView);

            pointIcon = itemView.findViewById(R.id.iv_point);
            dottedLine = itemView.findViewById(R.id.view_dotted_line);
            timeView = itemView.findViewById(R.id.tv_time);

            recordLayout = itemView.findViewById(R.id.rl_record);
            recordIcon = itemView.findViewById(R.id.iv_record);
            contentLayout = itemView.findViewById(R.id.ll_content);

            pointIcon = itemView.findViewById(R.id.iv_point);
            dottedLine = itemView.findViewById(R.id.view_dotted_line);
            timeView = itemView.findViewById(R.id.tv_time);
            statusView = itemView.findViewById(R.id.tv_status);
            reasonView = itemView.findViewById(R.id.tv_xzyy);
            opinionView = itemView.findViewById(R.id.tv_shsm);
            verifierView = itemView.findViewById(R.id.tv_shr);
            recordLayout = itemView.findViewById(R.id.rl_record);
            recordIcon = itemView.findViewById(R.id.iv_record);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * Binds modification records to rows and loads review entries on demand. The disposable
     * container collects every review request so onDestroy can cancel them all at once.
     */
    static class DangerHisAdapter extends BaseViewListAdapter<DangerZlHisBean> {

        private CompositeDisposable compositeDisposable = new CompositeDisposable();
        private IDangerRepository repository = new DangerRepository();
        private String mXzqdm;

        public DangerHisAdapter(Context context, String xzqdm) {
            super(context);
            mXzqdm = xzqdm;
        }

        @Override
        public BaseViewListAdapter.BaseDataViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dangerhis, viewGroup, false);
            return new DangerHisViewHolder(view);
        }

        /**
         * Copies the elements into the adapter's own list, so later additions to or removals from
         * the caller's list do not change the rows. The beans themselves are shared, so review
         * lists cached on them remain visible to the caller.
         */
        @Override
        public void setDatas(List<DangerZlHisBean> datas) {
            mDatas.clear();
            if (datas != null) {
                for (DangerZlHisBean bean : datas) {
                    mDatas.add(bean);
                }
            }
            super.newNotifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BaseViewListAdapter.BaseDataViewHolder baseDataViewHolder, int i) {
            super.onBindViewHolder(baseDataViewHolder, i);

            // The row's bean is captured as final because the expand listener and the async result
            // both refer back to it after the bind returns.
            final DangerZlHisBean dangerZlHisBean = mDatas.get(i);
            DangerHisViewHolder holder = (DangerHisViewHolder) baseDataViewHolder;

            // 设置左边图标
            if (i == mDatas.size() - 1) {
                // Only the last row ends the timeline: it hides the dotted connector and uses the
                // blue point and primary background. For example, with 3 records, index 2 is blue
                // and indexes 0 and 1 are grey with a line.
                holder.dottedLine.setVisibility(View.GONE);
                holder.pointIcon.setImageResource(R.drawable.ic_point_blue);
                holder.timeView.setBackgroundResource(R.drawable.common_shp_bg_primary);

            } else {
                holder.dottedLine.setVisibility(View.VISIBLE);
                holder.pointIcon.setImageResource(R.drawable.ic_point_grey);
                holder.timeView.setBackgroundResource(R.drawable.common_shp_bg_grey);
            }

            try {
                // getModifyTime is treated as epoch milliseconds. Any exception from building or
                // formatting the date is caught, so the rest of the row still binds.
                holder.timeView.setText(TimeUtil.getStringTimeYMDS(new Date(dangerZlHisBean.getModifyTime())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Holders are recycled, so the review area is emptied, collapsed and its arrow reset
            // on every bind. The tag is set to this bean so that a late network result can tell
            // whether the holder still shows the same record.
            holder.contentLayout.removeAllViews();
            holder.contentLayout.setVisibility(View.GONE);
            holder.contentLayout.setTag(dangerZlHisBean);
            holder.recordIcon.setRotation(0);
            // The listener captures the bind position i, which showReviewList later uses to index
            // mDatas when it caches the fetched review list.
            holder.recordLayout.setOnClickListener(view -> toggleReview(holder, dangerZlHisBean, i, view));

            //设置验证人、验证意见
            holder.verifierView.setText(dangerZlHisBean.getVerifyMan());
            holder.opinionView.setText(dangerZlHisBean.getVerifyOpinion());

            String verifyResult = dangerZlHisBean.getVerifyResult();
            // A verify result of "4" shows the green approved label and "5" shows the red rejected
            // label. Any other value, including null, hides the status view so a recycled row does
            // not keep the previous label.
            if (StringUtil.isTwoStringEqual("4", verifyResult)) {
                holder.statusView.setText("审核通过");
                holder.statusView.setTextColor(Color.GREEN);
                holder.statusView.setVisibility(View.VISIBLE);
            } else if (StringUtil.isTwoStringEqual("5", verifyResult)) {
                holder.statusView.setText("审核不通过");
                holder.statusView.setTextColor(Color.RED);
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }

            //修正原因为数字代码，此处需要转中文
            String modifyReason = dangerZlHisBean.getModifyReason();
            // Code "99" uses the free-text explanation as entered. Every other code, including
            // null, is resolved through the dictionary entries of type yhpc_modify_reason, using a
            // new repository instance on each bind.
            if (StringUtil.isTwoStringEqual(modifyReason, "99")) {
                //代码为99时直接使用输入的说明
                holder.reasonView.setText(dangerZlHisBean.getModifyExplain());
            } else {
                //找到"修正原因"字典对应的文字
                String label = new AgDictRepository().getLabelByParentTypeCodeAndValue("yhpc_modify_reason", modifyReason);
                holder.reasonView.setText(label);
            }

        }

        /**
         * Opens or closes a row's review area. The early return ignores taps while a request for
         * that row is running, because loadReviewList disables the tapped view until the response
         * or error arrives. Closing only hides the views; reopening clears them and rebuilds them
         * from the cached list. A null review list means nothing has been fetched yet and triggers
         * a load. An empty list means a fetch returned no entries, and the placeholder is shown
         * without another request.
         */
        private void toggleReview(DangerHisViewHolder holder, DangerZlHisBean dangerZlHisBean, int position, View view) {
            if (!holder.recordLayout.isEnabled()) {
                return;
            }

            if (holder.contentLayout.getVisibility() == View.VISIBLE) {
                holder.contentLayout.setVisibility(View.GONE);
                holder.recordIcon.setRotation(0);
            } else {
                holder.recordIcon.setRotation(180);
                List<DangerHisBean> reviewList = dangerZlHisBean.getReviewList();
                if (reviewList == null) {
                    loadReviewList(position, dangerZlHisBean.getId(), mXzqdm, holder.contentLayout, holder.recordLayout);
                } else {
                    holder.contentLayout.removeAllViews();
                    addReviewViews(holder.contentLayout, reviewList);
                }
            }
        }

        /**
         * Disables the tapped view so repeated taps cannot start duplicate requests, and shows a
         * progress dialog. The result is observed on the main thread because both callbacks change
         * views. The subscription is added to the container so onDestroy can dispose it.
         */
        private void loadReviewList(int pos, String dangerId, String xzqdm, LinearLayout contentLayout, View view) {
            view.setEnabled(false);
            ProgressDialogUtil.showProgressDialog(mContext, false);
            Disposable disposable = repository.getDangerHisDetailed(dangerId, xzqdm)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResult -> showReviewList(pos, contentLayout, view, apiResult), e -> onLoadError(view, e));
            compositeDisposable.add(disposable);
        }

        /**
         * On success the fetched list is cached on the bean at pos, with an empty list replacing a
         * missing body or missing list, so later expansions skip the network. If the body was
         * null, list stays null and addReviewViews shows the placeholder. On failure nothing is
         * cached, so the next expansion asks again. In every case the tapped view is re-enabled
         * and the progress dialog is closed.
         */
        private void showReviewList(int pos, LinearLayout contentLayout, View view, ApiResult apiResult) throws Exception {
            List<DangerHisBean> list = null;
            if (apiResult != null && apiResult.isSuccess()) {
                DangerZlHisBean data = (DangerZlHisBean) apiResult.getData();
                if (data == null) {
                    mDatas.get(pos).setReviewList(new ArrayList<>());
                } else {
                    list = data.getReviewList();
                    mDatas.get(pos).setReviewList(list != null ? list : new ArrayList<>());
                }

                // Views are added only if the layout still shows this record.
                if (contentLayout.getTag() == mDatas.get(pos)) {
                    addReviewViews(contentLayout, list);
                }
            } else if (apiResult == null || apiResult.getCode() != 666) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取关键指标修正记录失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
            }

            view.setEnabled(true);
            if (ProgressDialogUtil.isShowing()) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        }

        /**
         * Makes the review area visible and appends one full-width, wrap-height text view with a 5
         * dp top margin for each entry. A null or empty list appends a single black "无" entry
         * instead. The method does not clear existing children, so callers remove old views before
         * calling it.
         */
        private void addReviewViews(LinearLayout contentLayout, List<DangerHisBean> list) {
                contentLayout.setVisibility(View.VISIBLE);
                // Each entry is added to contentLayout, which is rebuilt from the stored list when
                // the row is expanded again.
                if (list != null && list.size() > 0) {
                    for (DangerHisBean dataBean : list) {
                        TextView textView = new TextView(mContext);
                        Resources resources = BaseApplication.getHouseApplicationContext().getResources();
                        textView.setTextColor(resources.getColor(R.color.smap_text_gray));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setMaxLines(99);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                        int topMargin = DensityUtils.dp2px(BaseApplication.getHouseApplicationContext(), 5f);
                        params.setMargins(0, topMargin, 0, 0);
                        textView.setLayoutParams(params);

                        String text = dataBean.getZbmczw();
                        String xgh = dataBean.getXgh();
                        xgh = StringUtil.isNull(xgh) ? "" : xgh;
                        // Each entry reads as "name:value", with only the name coloured black
                        // through the span and the rest in grey. For example, name "层数" and a null
                        // value produce "层数:", with a span covering the first two characters. A
                        // null value becomes an empty string so the text does not end in "null".
                        SpannableStringBuilder builder = new SpannableStringBuilder(text + ":" + xgh);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_black));
                        builder.setSpan(foregroundColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(builder);

                        contentLayout.addView(textView);
                    }
                } else {
                    TextView textView = new TextView(mContext);
                    Resources resources = BaseApplication.getHouseApplicationContext().getResources();
                    textView.setTextColor(resources.getColor(R.color.smap_text_black));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setMaxLines(99);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    int topMargin = DensityUtils.dp2px(BaseApplication.getHouseApplicationContext(), 5f);
                    params.setMargins(0, topMargin, 0, 0);
                    textView.setLayoutParams(params);
                    textView.setText("无");
                    contentLayout.addView(textView);
                }
        }

        /**
         * Runs for stream errors, as opposed to failed API results. It re-enables the tapped view
         * and closes the progress dialog just as the success path does, and leaves the bean's
         * review list null so the next expansion retries.
         */
        private static void onLoadError(View view, Throwable e) throws Exception {
            view.setEnabled(true);
            if (ProgressDialogUtil.isShowing()) {
                ProgressDialogUtil.dismissProgressDialog();
            }
            e.printStackTrace();
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取关键指标修正记录失败");
        }


        /**
         * Clearing disposes every tracked request so no callback touches the row views afterwards.
         * The container stays usable for later requests.
         */
        protected void onDestroy() {
            compositeDisposable.clear();
        }
    }

    /**
     * Forwards to the adapter so its pending review requests are disposed; the popup's own dismiss
     * does not do this.
     */
    protected void onDestroy() {
        if (hisAdapter != null) {
            hisAdapter.onDestroy();
        }
    }


}
