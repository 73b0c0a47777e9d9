/*
 * Shows a modal single-choice picker of object types and hands the chosen type's integer value to
 * a listener. Callers set it up through the chained setters, setAddChangeListent and
 * setFragmentManager, then call showDialog. onCreateView reads that setup only once, while it
 * builds the view, so changes made after showing do not reach the list or texts. The spinner's
 * click listener keeps the current choice in mValue, and the confirm button passes mValue to
 * IAddChangeListent before closing. The close icon and cancel button both dismiss the dialog and
 * then notify the optional IAddChangeDialogDismiss.
 */
package com.ixderio.agmobile.house.uploadfacility.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.loadinglayout.ProgressLinearLayout;
import com.ixderio.agmobile.common.view.multispinner.AMMultiSpinner;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.view.NewAGMultiSpinner;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddChangeDialog extends DialogFragment {
    protected ProgressLinearLayout loading;
    private NewAGMultiSpinner multiSpinner;
    private TextView tvTitle;
    private TextView tvMsg;
    //待选择的类型
    private Map<String, Object> objectTypes;
    /**
     * Holds the selected type value. -1 means nothing is selected, and confirm rejects
     * it. The value stays -1 until an item is clicked.
     */
    private int mValue = -1;
    private IAddChangeListent addChangeListener;
    protected FragmentManager manager;
    private IAddChangeDialogDismiss dismissListener;
    /**
     * Allowed type values: when non-null and non-empty, only entries of objectTypes whose value
     * appears here are offered.
     */
    private ArrayList<Integer> mAddTypes;
    public void setDismissLis(IAddChangeDialogDismiss dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    
    public AddChangeDialog setShowType(ArrayList<Integer> mAddTypes){
        this.mAddTypes = mAddTypes;
        return this;
    }

    /**
     * When no map is set, onCreateView falls back to LocalDictConfig.getObjectType().
     */
    public AddChangeDialog setObjecType(Map<String, Object> objectTypes) {
        this.objectTypes = objectTypes;
        return this;
    }
    
    public AddChangeDialog setTitle(String title) {
        mTitle = title;
        return this;
    }
    
    public AddChangeDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public void setAddChangeListent(IAddChangeListent addChangeListener) {
        this.addChangeListener = addChangeListener;
    }

    public void setFragmentManager(FragmentManager fm) {
        this.manager = fm;
    }

    public interface IAddChangeListent {
        void onSure(int value);
    }

    public interface IAddChangeDialogDismiss {
        void dismiss();
    }

    
    private String mTitle;
    private String msg;
    private TextView tvSure;
    private TextView tvCancel;
    private ImageView ivMarkCloseLegend;
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled by an outside touch or by the back key, which the key
        // listener below consumes. Only the close icon, cancel or a successful confirm close it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    return true;
                } else {

                    return false;
                }
            }
        });
        View view = inflater.inflate(R.layout.addchange_dialog, container);
        tvTitle = ((TextView) view.findViewById(R.id.tv_title));
        tvMsg = ((TextView) view.findViewById(R.id.tv_msg));
        ivMarkCloseLegend = ((ImageView) view.findViewById(R.id.iv_mark_closeLegend));
        multiSpinner = ((NewAGMultiSpinner) view.findViewById(R.id.as_change));
        tvCancel = ((TextView) view.findViewById(R.id.tv_cancel));
        tvSure = ((TextView) view.findViewById(R.id.tv_sure));
        // Only a title or message that has been set replaces the layout's own text.
        if (StringUtil.isNotNull(mTitle)) {
            tvTitle.setText(mTitle);
        }
        if (StringUtil.isNotNull(msg)) {
            tvMsg.setText(msg);
        }
        
        ivMarkCloseLegend.setOnClickListener(v -> {
            AddChangeDialog.this.dismiss();
            // The dismiss callback runs after the dialog is dismissed, and only on the close and
            // cancel paths, never on confirm.
            if (dismissListener != null) {
                dismissListener.dismiss();
            }
        });
        tvCancel.setOnClickListener(v -> {
            AddChangeDialog.this.dismiss();
            if (dismissListener != null) {
                dismissListener.dismiss();
            }
        });
        if (objectTypes == null) {
            objectTypes = LocalDictConfig.getObjectType();
        }
        // Filtering keeps objectTypes' iteration order, e.g. {"A":1,"B":2,"C":3} with mAddTypes
        // [3,1] gives {"A":1,"C":3}.
        if (mAddTypes != null && mAddTypes.size() > 0) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : objectTypes.entrySet()) {
                // Each map value is cast to Integer here and again when it is selected, so
                // objectTypes must hold Integer values.
                if (mAddTypes.contains((Integer) entry.getValue())) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            multiSpinner.setItemsMap(map);
        } else {
            multiSpinner.setItemsMap(objectTypes);
        }
        // One selection at most, so only the first element of selects is read below.
        multiSpinner.setAllowSelectCount(1);
        multiSpinner.setOnItemClickListener(new AMMultiSpinner.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<Object> selects, Object obj, boolean selected) {
                // When the user deselects the only item, the value resets to -1, so confirm
                // rejects it again.
                if (selects == null || selects.size() == 0) {
                    mValue = -1;
                    return;
                }
                mValue = (Integer) selects.get(0);
            }
        });
        
        tvSure.setOnClickListener(v -> confirmSelection(v));
        return view;
    }

    private void confirmSelection(View view) {
        // With no listener set, a tap on confirm does not validate and does not close the dialog.
        if (addChangeListener != null) {
            if (mValue < 0) {
                ToastUtil.shortToast(getContext(), "选择类型不能为空。");
                return;
            }
            // The listener is notified before the dialog closes.
            addChangeListener.onSure(mValue);
            dismiss();
        }
    }

    public void showDialog() {
        // manager must be set through setFragmentManager first. The dialog is shown under an empty
        // tag.
        show(manager, "");
    }
    

}
