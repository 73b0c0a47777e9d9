/*
 * Shows one building record from the list as a bottom sheet and lets the user bind it to fwbh or
 * cancel its existing binding. The constructor only stores its inputs. onCreate sizes the window,
 * creates the CompositeDisposable and calls initView, which fills the text views and wires the two
 * buttons. Each button runs a repository call, chosen by HouseUrlManager.OFFLINE, behind a
 * progress dialog and reports success through OnRelevanceListener. Pending subscriptions are
 * gathered in the CompositeDisposable and cleared in onStop.
 */
package com.ixderio.agmobile.house.searchDialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.searchDialog.bean.InspectorbuildingBean;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.flyco.roundview.RoundTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class HouseRelevanceDialog extends Dialog {
    private Context context;
    private InspectorbuildingBean.ListBean listBean;
    private String fwbh;
    private int mode;
    protected CompositeDisposable compositeDisposable;
    private TextView xqmcTv;
    private TextView addressTv;
    private TextView cqrmcTv;
    private TextView lxrxmTv;
    private TextView distanceTv;
    private RoundTextView associatedRtv;
    private RoundTextView cancleRtv;
    OnRelevanceListener listener;


    /**
     * listBean must be non-null because initView reads it straight away. listener must be non-null
     * because both success paths call it without a check.
     */
    public HouseRelevanceDialog(Context context, int mode, String fwbh, InspectorbuildingBean.ListBean listBean, OnRelevanceListener listener) {
        super(context, R.style.BottomDialog);
        this.listBean = listBean;
        this.context = context;
        this.fwbh = fwbh;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_house_relevance);
        // These window settings come after setContentView. With bottom gravity and MATCH_PARENT
        // width, the sheet spans the full screen width and is only as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        // The CompositeDisposable is created before initView, so both button handlers can add
        // their subscriptions to it.
        compositeDisposable = new CompositeDisposable();
        initView();

    }

    private void initView() {
        xqmcTv = findViewById(R.id.item_xqmc_tv);
        // The two fields are joined with no separator. A null field shows as the text "null",
        // because Java string concatenation turns null into "null".
        xqmcTv.setText(listBean.getXqmc()+listBean.getMc());
        addressTv = findViewById(R.id.item_address_tv);
        // Concatenating with an empty string turns a null address into the visible text "null".
        addressTv.setText(""+listBean.getAddress());
        cqrmcTv = findViewById(R.id.item_cqrmc_tv);
        cqrmcTv.setText("产权人："+listBean.getCqrmc());
        lxrxmTv = findViewById(R.id.item_lxrxm_tv);
        lxrxmTv.setText("联系人："+listBean.getLxrxm());
        distanceTv = findViewById(R.id.item_distance_tv);
        // The raw distance value is shown with a 米 (metre) suffix and is not formatted.
        distanceTv.setText(listBean.getDistance()+"米");
        associatedRtv = findViewById(R.id.item_associated_rtv);
        associatedRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Binds fwbh to this record's id. On success the sheet stays open, unlike after a
                // cancel.
                bindRelevance(fwbh,listBean.getId());
            }
        });
        cancleRtv = findViewById(R.id.item_cancle_rtv);
        cancleRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button cancels the binding. The negative handler is empty.
                DialogUtil.MessageBox(context, "提示", "是否确定取消关联" + listBean.getXqmc() + listBean.getMc(),
                        (dialog, which) -> {
                            cancelRelevance(listBean.getId());
                        },
                        (dialog, which) -> {

                        });
            }
        });
        // A Bh that is null, empty or the literal text "null" counts as unbound and shows only the
        // associate button. As in the list adapter, only a Bh equal to fwbh shows the cancel
        // button.
        if (listBean.getBh()==null|| listBean.getBh().equals("")||listBean.getBh().equals("null")) {
            associatedRtv.setVisibility(View.VISIBLE);
            cancleRtv.setVisibility(View.GONE);
        }else {
            cancleRtv.setVisibility(listBean.getBh().equals(fwbh) ? View.VISIBLE : View.GONE);
            associatedRtv.setVisibility(View.GONE);

        }


    }

    private void cancelRelevance(String id) {
        // The repository is picked again on every call, so a change to OFFLINE takes effect on the
        // next click.
        IHouseRepository iHouseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        ProgressDialogUtil.showProgressDialog(context, false);
        // Results are observed on the main thread because the handlers touch the progress dialog,
        // toasts and this dialog.
        Disposable disposable = iHouseRepository.cancleBind(id).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            ProgressDialogUtil.dismissAll();
            // On success the listener is told and then the sheet closes. A failed result or an
            // error keeps the sheet open with a toast.
            if (result.isSuccess()) {
                listener.onCancleSuccess();
                dismiss();
            } else {
                ToastUtil.shortToast(context, "取消关联失败：" + result.getMessage());
            }
        }, throwable -> {
            throwable.printStackTrace();
            ProgressDialogUtil.dismissAll();
            ToastUtil.shortToast(context, "取消关联失败：" + throwable.getMessage());
        });
        // Adding the subscription lets onStop dispose it if the sheet closes while the request is
        // still in flight.
        compositeDisposable.add(disposable);
    }

    private void bindRelevance(String fwbh, String id) {
        IHouseRepository iHouseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        ProgressDialogUtil.showProgressDialog(context, false);
        Disposable disposable = iHouseRepository.bindFwbhAndId(fwbh, id).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            ProgressDialogUtil.dismissAll();
            // A successful bind shows a toast and tells the listener, but it does not dismiss the
            // sheet.
            if (result.isSuccess()) {
                ToastUtil.shortToast(context, "关联成功");
                listener.onRelevanceSuccess();
            } else {
                ToastUtil.shortToast(context, "关联失败：" + result.getMessage());
            }
        }, throwable -> {
            throwable.printStackTrace();
            ProgressDialogUtil.dismissAll();
            ToastUtil.shortToast(context, "关联失败：" + throwable.getMessage());
        });
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear disposes pending requests, so their handlers never run and never close the
        // progress dialog. That is why the progress dialog is closed here.
        if (compositeDisposable != null && compositeDisposable.size() > 0) {
            compositeDisposable.clear();
            ProgressDialogUtil.dismissAll();
        }
    }

    /**
     * onRelevanceSuccess is called after a successful bind. onCancleSuccess is called after a
     * successful cancel, just before the sheet is dismissed.
     */
    public interface OnRelevanceListener{
        void onRelevanceSuccess();
        void onCancleSuccess();
    }
}
