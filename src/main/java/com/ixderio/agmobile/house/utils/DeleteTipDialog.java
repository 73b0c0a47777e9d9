/*
 * Shows a delete-confirmation dialog that cannot be dismissed by back press or outside touch,
 * offers reason options loaded from the dictionary items under a given type code, and hands the
 * chosen reason code and description to a caller's callback. showTipDialog wraps each item in a
 * DeleteDictItem held in one shared list, which DeleteTipAdapter binds through
 * DeleteItemViewHolder (a check icon and a label per row). Row clicks keep at most one item
 * selected in that list, and the delete button's listener reads the same list to decide whether to
 * close. Choosing the item valued "999" reveals a free-text field that must then be filled.
 */
package com.ixderio.agmobile.house.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.utils.model.DeleteDictItem;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除提示框
 */
public class DeleteTipDialog {

    /**
     * The callback runs only after the dialog has been closed by the delete button; pressing
     * cancel closes it without any callback.
     */
    public static void showTipDialog(Context context, String dictTypeCode, DeleteCallback callback) {
        View rootView = View.inflate(context, R.layout.dialog_delete_tip, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_content);
        TextView tv_tip = rootView.findViewById(R.id.tv_delete_tip);
        EditText et_other = rootView.findViewById(R.id.et_other);

        // 获取数据
        List<DictItem> dictItemByParentTypeCode = BpmInjection.provideDictRepository(context).getDictItemByParentTypeCode(dictTypeCode);
        final List<DeleteDictItem> data = new ArrayList<>();
        // With no dictionary items the list stays empty, the tip becomes a plain confirmation, and
        // the delete button later skips reason selection entirely.
        if (dictItemByParentTypeCode == null || dictItemByParentTypeCode.isEmpty()) {
            tv_tip.setText("确定要删除吗？");
        } else {
            for (DictItem item : dictItemByParentTypeCode) {
                data.add(new DeleteDictItem(item));
            }
        }

        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);

        // 创建适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DeleteTipAdapter adapter = new DeleteTipAdapter(context);
        adapter.setDatas(data);
        // Clearing every flag before setting the clicked one keeps a single selection; e.g.
        // tapping row 2 after row 0 leaves only row 2 selected.
        adapter.setOnItemClickListener((view, itemType, item) -> {
            for (DeleteDictItem dictItem : data) {
                dictItem.setSelect(false);
            }
            item.setSelect(true);

            // 如果选择“ 其他”选项，则显示输入框，否则隐藏输入框
            if ("999".equals(item.getDictItem().getValue())) {
                et_other.setVisibility(View.VISIBLE);
            } else {
                et_other.setVisibility(View.GONE);
            }
            // Rows must be rebound so onBindViewHolder shows the changed flags on every check
            // icon.
            adapter.newNotifyDataSetChanged();
        });

        recyclerView.setAdapter(adapter);
        builder.setView(rootView);

        // 确定按钮后面处理
        builder.setPositiveButton("删除", null);
        builder.setNegativeButton("取消", (dialogInterface, i) -> {

        });

        AlertDialog dialog = builder.show();

        // 重写确定按钮的事件
        Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(view -> {
            // 如果没有加载出字典选项，可以删除
            if (data.isEmpty()) {
                dialog.cancel();
                callback.delete("999", "未加载出删除原因字典");
                return;
            }
            // 获取用户选择的选项
            for (int index = 0; index < data.size(); index++) {
                DeleteDictItem deleteDictItem = data.get(index);
                if (deleteDictItem.isSelect()) {
                    // 删除原因是：其他
                    if ("999".equals(deleteDictItem.getDictItem().getValue())) {
                        String otherDes = et_other.getText().toString();
                        if (TextUtils.isEmpty(otherDes)) {
                            // Empty text keeps the dialog open with a toast so the user can type
                            // and press again.
                            ToastUtil.shortToast(context, "请输入删除原因");
                        } else {
                            dialog.cancel();
                            callback.delete(deleteDictItem.getDictItem().getValue(), otherDes);
                        }
                    } else {
                        dialog.cancel();
                        callback.delete(deleteDictItem.getDictItem().getValue(), "");
                    }
                    return;
                }
            }
            // 全部没有选择
            ToastUtil.shortToast(context, "请选择删除原因");
        });
    }

    public interface DeleteCallback {

        /**
         * 删除回调
         *
         * @param value       删除原因编码
         * @param description 自定义描述
         */
        void delete(String value, String description);

    }

    /**
     * 删除提示框 RecyclerView 适配器
     */
    static class DeleteTipAdapter extends BaseViewListAdapter<DeleteDictItem> {

        public DeleteTipAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_delete_tip, parent, false);
            return new DeleteItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BaseDataViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            DeleteDictItem item = mDatas.get(position);
            DeleteItemViewHolder viewHolder = (DeleteItemViewHolder) holder;

            // The selected state is set on every bind so a recycled row never keeps the previous
            // item's check state.
            viewHolder.checkIcon.setSelected(item.isSelect());
            viewHolder.contentView.setText(item.getDictItem().getLabel());
        }
    }

    /**
     * 删除提示框 RecyclerView ViewHolder
     */
    static class DeleteItemViewHolder extends BaseViewListAdapter.BaseDataViewHolder {

        private final ImageView checkIcon;
        private final TextView contentView;

        public DeleteItemViewHolder(View itemView) {
            super(itemView);
            this.checkIcon = itemView.findViewById(R.id.iv_check);
            this.contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
