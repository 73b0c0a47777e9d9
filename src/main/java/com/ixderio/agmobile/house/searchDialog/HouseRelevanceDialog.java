/*
 * Bottom-sheet dialog that shows one InspectorbuildingBean row and lets the user associate it with
 * bh or cancel its association. On bind success it shows a toast and calls onRelevanceSuccess but
 * stays open. On cancel success it calls onCancleSuccess and then dismisses itself. Failures show
 * a toast with the server or exception message. compositeDisposable is created in onCreate, so
 * requests can start only after the dialog has been shown.
 */
package com.ixderio.agmobile.house.searchDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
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

/**
 * Row fields are joined with text directly, so a null field prints as "null".
 */
public class HouseRelevanceDialog extends Dialog {

    private TextView item_xqmc_tv;
    private TextView item_address_tv;
    private TextView item_cqrmc_tv;
    private TextView item_lxrxm_tv;
    private TextView item_distance_tv;
    private RoundTextView item_associated_rtv;
    private RoundTextView item_cancle_rtv;
    protected CompositeDisposable compositeDisposable;
    /**
     * The row shown; its id is sent for binding and cancelling, and its bh decides which button
     * appears.
     */
    InspectorbuildingBean.ListBean listBean;
    Context context;
    private String bh;
    private int tabPositon;
    OnRelevanceListener onRelevanceListener;



    public HouseRelevanceDialog(Context context,int tabPositon,String bh, InspectorbuildingBean.ListBean listBean,OnRelevanceListener onRelevanceListener) {
        // BottomDialog style. onCreate then adds bottom gravity, full width and wrap-content
        // height.
        super(context, R.style.BottomDialog);
        this.listBean = listBean;
        this.context = context;
        this.bh = bh;
        this.tabPositon = tabPositon;
        this.onRelevanceListener = onRelevanceListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_house_relevance);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        // Created here rather than in the constructor, so it exists only once the dialog has been
        // created.
        compositeDisposable = new CompositeDisposable();

        initView();
    }

    private void initView() {
        item_xqmc_tv = findViewById(R.id.item_xqmc_tv);
        item_xqmc_tv.setText(listBean.getXqmc()+listBean.getMc());
        item_address_tv =  findViewById(R.id.item_address_tv);
        item_address_tv.setText("" + listBean.getAddress());
        item_cqrmc_tv =  findViewById(R.id.item_cqrmc_tv);
        item_cqrmc_tv.setText("产权人：" + listBean.getCqrmc());
        item_lxrxm_tv =  findViewById(R.id.item_lxrxm_tv);
        item_lxrxm_tv.setText("联系人：" + listBean.getLxrxm());
        item_distance_tv =  findViewById(R.id.item_distance_tv);
        // The distance value is shown with a 米 suffix.
        item_distance_tv.setText(listBean.getDistance() + "米");
        item_associated_rtv =  findViewById(R.id.item_associated_rtv);
        item_associated_rtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binds this dialog's bh with the shown row's id.
                bindFwbhAndId(bh,listBean.getId());
            }
        });
        item_cancle_rtv =  findViewById(R.id.item_cancle_rtv);
        item_cancle_rtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation names the row by xqmc followed by mc. The negative button does
                // nothing.
                DialogUtil.MessageBox(context, "提示", "是否确定取消关联" + listBean.getXqmc()+listBean.getMc(), (dialog, which) -> {
                    cancleBind(listBean.getId());
                }, (dialog, which) -> {
                });
            }
        });

        // A bh that is null, empty or the literal text "null" counts as not associated. As in the
        // list adapter, cancel appears only for a row matching this dialog's bh; other associated
        // rows get no action.
        if (this.listBean.getBh() != null && !this.listBean.getBh().equals("") && !this.listBean.getBh().equals("null")){
            item_cancle_rtv.setVisibility(this.listBean.getBh().equals(this.bh) ? View.VISIBLE : View.GONE);
            item_associated_rtv.setVisibility(View.GONE);
        }else {
            item_associated_rtv.setVisibility(View.VISIBLE);
            item_cancle_rtv.setVisibility(View.GONE);
        }
    }

    /**
     * 取消关联
     */
    final void cancleBind(String id){
        IHouseRepository repository;
        if (HouseUrlManager.OFFLINE) {
            repository = new HouseOfflineRepository();
        } else {
            repository = new HouseRepository();
        }
        ProgressDialogUtil.showProgressDialog(context,false);
        Disposable disposable = repository.cancleBind(id).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{
            ProgressDialogUtil.dismissAll();
            if(result.isSuccess()){
                // The listener is called before dismiss and must not be null.
                onRelevanceListener.onCancleSuccess();
                dismiss();
            }else {
                ToastUtil.shortToast(context, "取消关联失败：" + result.getMessage());
            }
        },throwable ->{
            throwable.printStackTrace();
            ProgressDialogUtil.dismissAll();
            // Unlike the list fragment, a thrown error here also shows its message.
            ToastUtil.shortToast(context, "取消关联失败：" + throwable.getMessage());
        });
        compositeDisposable.add(disposable);
    }

    /**
     * 关联房屋
     */
    private void bindFwbhAndId(String bh,String id){
        IHouseRepository repository;
        if (HouseUrlManager.OFFLINE) {
            repository = new HouseOfflineRepository();
        } else {
            repository = new HouseRepository();
        }
        ProgressDialogUtil.showProgressDialog(context,false);
        Disposable disposable = repository.bindFwbhAndId(bh,id).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{
            ProgressDialogUtil.dismissAll();
            if(result.isSuccess()){
                ToastUtil.shortToast(context, "关联成功");
                // The dialog is left open; dismissing it is up to the listener.
                onRelevanceListener.onRelevanceSuccess();
            }else {
                ToastUtil.shortToast(context, "关联失败：" + result.getMessage());
            }
        },throwable ->{
            throwable.printStackTrace();
            ProgressDialogUtil.dismissAll();
            ToastUtil.shortToast(context, "关联失败：" + throwable.getMessage());
        });
        compositeDisposable.add(disposable);
    }

    /**
     * Callbacks run on the main thread after a successful server result: onCancleSuccess before
     * the dialog dismisses itself, and onRelevanceSuccess after the success toast.
     */
    public interface OnRelevanceListener{
        void onCancleSuccess();
        void onRelevanceSuccess();
    }
}
