/*
 * A two-option yes/no selector that stores its choice as -1 for none, 1 for yes and 0 for no. Taps
 * on either half and calls to setValue go through checkYes, checkNo or checkDef, which update the
 * icons and text colours. checkYes and checkNo first ask the registered listener and keep the old
 * state when it returns false. Only the attribute-set constructor inflates the layout and binds
 * the child views these methods use.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.common.R;
import com.ixderio.common.common.BaseApplication;

//yes 为是，no为否
public class SampleYesOrNoCheckBox extends RelativeLayout {



    //没有选择是-1，选择是1，选择否为0
    private int mResult = -1;
    /**
     * Gates only taps. setValue and the check methods still change the state while it is false.
     */
    private boolean isEnable = true;
    private ISampleCheckChangeListent mListent;
    public SampleYesOrNoCheckBox(Context context) {
        super(context);

    }

    public SampleYesOrNoCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);


        LayoutInflater.from(context).inflate(R.layout.view_sample_yes_or_no_checkbox, this);

        iv_yes = findViewById(R.id.iv_yes);
        tv_yes = findViewById(R.id.tv_yes);
        iv_no = findViewById(R.id.iv_no);
        tv_no = findViewById(R.id.tv_no);
        ll_yes = findViewById(R.id.ll_yes);
        ll_no = findViewById(R.id.ll_no);


        ll_yes.setOnClickListener(view -> {
            if (isEnable) {
                checkYes();
            }


        });

        ll_no.setOnClickListener(view -> {
            if (isEnable) {
                checkNo();
            }


        });

    }


    private ImageView iv_yes;
    private TextView tv_yes;
    private ImageView iv_no;
    private TextView tv_no;
    private LinearLayout ll_yes;
    private LinearLayout ll_no;


    public void setISampleCheckChangeListent(ISampleCheckChangeListent result) {
        mListent = result;
    }

    public interface ISampleCheckChangeListent {
        //result为0时为否，为1时为是，其他则为默认,eg：并且返回值，如果为true，则变更，false，则不变更
        boolean clickChange(int result, String value);
    }


    public void setYesText(String msg){

        tv_yes.setText(msg);
    }

    public void setNoText(String msg){
        tv_no.setText(msg);
    }

    public void checkYes() {


        if (mListent != null) {

            // The label text is passed with the result, so the listener gets the displayed
            // wording. A false return vetoes the change before any state or view is touched.
            if (!mListent.clickChange(1, tv_yes.getText().toString())) {
                return;
            }
        }

        mResult = 1;
        iv_yes.setImageResource(R.drawable.ic_check_yes);
        iv_no.setImageResource(R.drawable.ic_check_defal);
        tv_yes.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_yes));
        tv_no.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_defal));
    }


    public void checkNo() {
        if (mListent != null) {

            if (!mListent.clickChange(0, tv_no.getText().toString())) {
                return;
            }
        }
        mResult = 0;
        iv_yes.setImageResource(R.drawable.ic_check_defal);
        iv_no.setImageResource(R.drawable.ic_check_no);
        tv_yes.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_defal));
        tv_no.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_no));
    }


    /**
     * Unlike checkYes and checkNo, this updates first and then notifies with an empty value,
     * ignoring the listener's return.
     */
    public void checkDef() {
        mResult = -1;
        iv_yes.setImageResource(R.drawable.ic_check_defal);
        iv_no.setImageResource(R.drawable.ic_check_defal);
        tv_yes.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_defal));
        tv_no.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_defal));
        if (mListent != null) {
            mListent.clickChange(mResult, "");
        }
    }


    public int getValue() {
        return mResult;
    }

    /**
     * Null or unparsable text leaves temp at -1. For example, "abc" clears the selection through
     * checkDef.
     */
    public void setValue(String result) {
        int temp = -1;
        try {
            temp = Integer.parseInt(result);
        } catch (Exception e) {
        }

        setValue(temp);
    }

    /**
     * Any value other than 0 or 1 clears the selection.
     */
    public void setValue(int result) {


        switch (result) {
            case 0:
                checkNo();
                break;
            case 1:
                checkYes();
                break;
            default:
                checkDef();
                break;
        }

    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

}
