/*
 * Drives the shared water-supply facility form: it copies a record's key/value map into form
 * widgets and shows or hides dependent widgets according to facility type and chosen options.
 * setFormType stores mType from 1 to 4, loads the matching process ("gylc") dictionary, and sets
 * the flood-standard label and visibility. setData fills widgets, applies region codes after its
 * loop, then reveals sub-widgets for chosen process steps and for options containing "99999".
 * onValueChange saves visibility for process sub-widgets as the user toggles items. The
 * water-source branch of setData runs only when setFormType has already set mType to 1.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.common.view.UnEnableAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 供水设施通用表单
 */

public class FormCommonWatFacFragment extends WatFacBaseFragment implements WidgetListener {
    /**
     * Writes the form state into the caller's bundle, which must be non-null, and uses that same
     * bundle as the fragment's arguments.
     */
    public static FormCommonWatFacFragment newInstance(int formState, Bundle bundle) {
        FormCommonWatFacFragment formCommonFragment = new FormCommonWatFacFragment();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        formCommonFragment.setArguments(bundle);
        return formCommonFragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The form code is fixed after the base arguments are read, and a new empty record is
        // tagged with it.
        mFormCode = "FORM_WATFAC_INFO1";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // The listener is registered only once the form has loaded, so widget changes after that
        // point reach onValueChange.
        mFormPresenter.addWidgetListener(this);
        FragmentActivity mActivity = getActivity();
        // Only a host of type WatFacTableActivity is told the form is ready; any other host gets
        // no notice.
        if (mActivity instanceof WatFacTableActivity) {
            ((WatFacTableActivity) mActivity).formReadly();
        }
    }


    @Override
    public FormRecord generateFormRecord() {
        // Returns the base class record with no fields added.
        FormRecord record = super.generateFormRecord();
        record.getValues();

        return record;
    }

    /**
     * Rebuilt by setPic from the ids of the given attachments.
     */
    private ArrayList<String> picIds;
    ArrayList<String> cachedIds = new ArrayList<>();
    /**
     * 获取照片
     */
    @Override
    public void setPic(ArrayList<FileBean> attachments) {
        // Each call replaces the previous list; attachments must be non-null.
        picIds = new ArrayList<>();
        for (FileBean bean : attachments) {
            picIds.add(bean.getId());
        }
    }


    /**
     * Stays -1 until setFormType runs; it is the only method that changes it.
     */
    private int mType=-1;//1是水源，2是净水厂，3是加压泵站，4是调压站


    @Override
    public void setData(Map<String, Object> mHashMap) {
        //获取行政区数据
        String xzqdm="";
        // Region codes are collected here and applied after the loop in the fixed order province,
        // city, xzqdm, town, whatever order the map iterates in; an empty string means the key was
        // absent or null.
        String cityxzqdm="";
        String xianxzqdm="";
        String townxzqdm="";
        String jgxs="";
        //设置值

        for (Map.Entry<String,Object > entry:mHashMap.entrySet()){
          // Each region key is captured, then skipped by continue so the generic widget assignment
          // below never sees it.
          if(  TextUtils.equals("province",entry.getKey())&&entry.getValue()!=null){
              xzqdm=entry.getValue().toString();
              continue;
          }

            if(  TextUtils.equals("city",entry.getKey())&&entry.getValue()!=null){
                cityxzqdm=entry.getValue().toString();
                continue;
            }
            if(  TextUtils.equals("xzqdm",entry.getKey())&&entry.getValue()!=null){
                xianxzqdm=entry.getValue().toString();
                continue;
            }
            if(  TextUtils.equals("town",entry.getKey())&&entry.getValue()!=null){
                townxzqdm=entry.getValue().toString();
                continue;
            }
            // && binds tighter than ||, so this matches either key when its value is non-null.
            if(  TextUtils.equals("jzwzdmj",entry.getKey())&&entry.getValue()!=null||TextUtils.equals("jzwzgd",entry.getKey())&&entry.getValue()!=null){

                if(entry.getValue().toString().contains(".00")){
                    // The map entry is rewritten in place, so "12.00" becomes "12" before it falls
                    // through to the widget assignment below.
                    entry.setValue(entry.getValue().toString().replace(".00",""));//去除长度零字符

                }

            } else if(  TextUtils.equals("dcsj",entry.getKey())&&entry.getValue()!=null){

                // The value is read as an epoch timestamp; a value that is not numeric makes
                // parseLong throw, and s stays "".
                String nullString = StringUtil.getNotNullString(entry.getValue(), "");

                String s = "";
                try {
                    s = TimeUtil.parseTimeStamp(Long.parseLong(nullString));
                } catch (Exception e) {
                }
                // Replaces the value of the key being visited, so dcsj is stored as the formatted
                // time or as "".
                mHashMap.put("dcsj", s);
            } else if(  TextUtils.equals("jgxs",entry.getKey())&&entry.getValue()!=null){
                //建构筑
                jgxs=entry.getValue().toString();
                // jgxs is not copied into a widget; it is only used after the loop to decide
                // whether jzwzgd is hidden.
                continue;
            }


          // Keys without a widget are ignored, and null values are skipped. String.valueOf turns
          // an Integer 3 into "3".
          BaseFormWidget  widget = mFormPresenter.getWidget(entry.getKey());
              if(widget!=null){

                  if(entry.getValue()==null){
                      continue;
                  }

                  widget.setValue(String.valueOf(entry.getValue()));//如果是integer的话强转为string
              }



        }



        // Only non-empty codes are applied, and only to widgets that exist.
        if(StringUtil.isNotNull(xzqdm)){
            BaseFormWidget  widget= mFormPresenter.getWidget("province");
            if(widget!=null) {
                widget.setValue(xzqdm);//设置行政区划
            }
        }

        if(StringUtil.isNotNull(cityxzqdm)){
            BaseFormWidget  widget= mFormPresenter.getWidget("city");
            if(widget!=null) {
                widget.setValue(cityxzqdm);//设置行政区划
            }
        }
        if(StringUtil.isNotNull(xianxzqdm)){
            BaseFormWidget  widget= mFormPresenter.getWidget("xzqdm");
            if(widget!=null) {
                widget.setValue(xianxzqdm);//设置行政区划
            }

        }
        if(StringUtil.isNotNull(townxzqdm)){
            BaseFormWidget  widget= mFormPresenter.getWidget("town");
            if(widget!=null) {
                widget.setValue(townxzqdm);//设置行政区划
            }

        }




        //先判断工艺流程
        AGMultiCheck gylc= (AGMultiCheck) mFormPresenter.getWidget("gylc").getView();

        // The value holds the selected dictionary codes, so each test is a substring match.
        // Sub-widgets are only shown here, never hidden.
        String gylcValue = gylc.getValue();
        if(gylcValue.contains("water_plant_gylchh")){
            setWidgetVisible("gylchh",true);
        }
        if(gylcValue.contains("water_plant_gylcxn")){
            setWidgetVisible("gylcxn",true);
        }
        // "water_plant_gylcsd" is a prefix of "water_plant_gylcsdcl", so the longer code is
        // removed first. A value holding only "water_plant_gylcsdcl" then does not reveal gylcsd.
        if(gylcValue.replace("water_plant_gylcsdcl","").contains("water_plant_gylcsd")){

            setWidgetVisible("gylcsd",true);
        }
        if(gylcValue.contains("water_plant_gylccq")){
            setWidgetVisible("gylccq",true);
        }
        if(gylcValue.contains("water_plant_gylcgl")){

            setWidgetVisible("gylcgl",true);
        }
        if(gylcValue.contains("water_plant_gylcxd")){
            setWidgetVisible("gylcxd",true);
        }
        if(gylcValue.contains("water_plant_gylccxdj")){
            setWidgetVisible("gylccxdj",true);
        }
        if(gylcValue.contains("water_plant_gylcsdcl")){
            setWidgetVisible("gylcsdcl",true);
        }
        // These two tests use short fragments ("yjtj", "gylcbl"), so any code that contains them
        // matches.
        if(gylcValue.contains("yjtj")){
            setWidgetVisible("gylcyjtj",true);
        }
        if(gylcValue.contains("water_pump_gylcqsc")){

            setWidgetVisible("gylcqsc",true);
        }
        if(gylcValue.contains("water_pump_gylcxdfs")){

            setWidgetVisible("gylcxdfs",true);
        }
        if(gylcValue.contains("gylcbl")){

            setWidgetVisible("gylcbl",true);
        }

        //判断取水形势，
        if (mType==1){

            //判断是否显示防洪标准
            AGMultiCheck mQssr = (AGMultiCheck) mFormPresenter.getWidget("qsxs").getView();
            String qsxs= mQssr.getValue();
            // Empty hides both fields. A value containing "1" shows fhbz, and otherwise one
            // containing "2" shows fhbzyz. "1" is tested first, so "1,2" shows only fhbz.
            if(StringUtil.isNull(qsxs)){
                setWidgetVisible("fhbz",false);
                setWidgetVisible("fhbzyz",false);
            }else{
                if(qsxs.contains("1")){
                    setWidgetVisible("fhbz",true);
                    setWidgetVisible("fhbzyz",false);

                }else if (qsxs.contains("2")){
                    setWidgetVisible("fhbz",false);
                    setWidgetVisible("fhbzyz",true);

                }else{
                    setWidgetVisible("fhbz",false);
                    setWidgetVisible("fhbzyz",false);
                }

            }



        }


        // Each of these options reveals a matching "Dt" widget when its value contains "99999";
        // nothing here hides those widgets again.
        AGMultiCheck mHxnx = (AGMultiCheck) mFormPresenter.getWidget("sjsynx").getView();
        String hxnx= mHxnx.getValue();
        AGMultiCheck mJzwa= (AGMultiCheck) mFormPresenter.getWidget("jgsjaqdj").getView();
        String jzwa= mJzwa.getValue();//建筑物安全等级
        AGMultiCheck mSchjm=(AGMultiCheck) mFormPresenter.getWidget("kzsfld").getView();
        String schjm = mSchjm.getValue();
        AGMultiCheck mZclb=(AGMultiCheck) mFormPresenter.getWidget("kzsflb").getView();
        String zclb = mZclb.getValue();
        AGMultiCheck mDzdld=(AGMultiCheck) mFormPresenter.getWidget("dzdld").getView();
        String dzdld = mDzdld.getValue();
        AGMultiCheck mSfczbldz=(AGMultiCheck) mFormPresenter.getWidget("sfczbldz").getView();
        String ZbldzValue = mSfczbldz.getValue();
        AGMultiCheck mSfcyqsc=(AGMultiCheck) mFormPresenter.getWidget("sfcyqsc").getView();
        String sfcyqsc = mSfcyqsc.getValue();

        AGMultiCheck mSjzwf=(AGMultiCheck) mFormPresenter.getWidget("sjfzwfcm").getView();
        String sjzwf = mSjzwf.getValue();
        AGMultiCheck mSjzwXZ=(AGMultiCheck) mFormPresenter.getWidget("sjxzwfcm").getView();
        String sjzwfXZ = mSjzwXZ.getValue();


        // For example, a sjsynx value of "99999" makes sjsynxDt visible.
        if(hxnx.contains("99999")){

            setWidgetVisible("sjsynxDt",true);

        }
        if(jzwa.contains("99999")){
            setWidgetVisible("jgsjaqdjDt",true);
        }
        if(schjm.contains("99999")){
            setWidgetVisible("kzsfldDt",true);
        }
        if(zclb.contains("99999")){
            setWidgetVisible("kzsflbDt",true);
        }
        if(dzdld.contains("99999")){
            setWidgetVisible("dzdldDt",true);
        }

        if(ZbldzValue.contains("99999")){
            setWidgetVisible("sfczbldzDt",true);
        }
        if(sfcyqsc.contains("99999")){
            setWidgetVisible("sfcyqscDt",true);
        }



        if(sjzwf.contains("99999")){
            setWidgetVisible("sjfzDt",true);
        }

        if(sjzwfXZ.contains("99999")){
            setWidgetVisible("sjxzDt",true);
        }

        if(StringUtil.isNotNull(jgxs)){
            BaseFormWidget widget= mFormPresenter.getWidget("jzwzgd");
            // jzwzgd is hidden only when jgxs equals "2" and the widget exists; no other value
            // shows or hides it here.
            if(StringUtil.isTwoStringEqual(jgxs,"2")&&widget!=null){
                widget.setVisible(false);

            }
        }

        // Runs last, after every value and visibility change above.
        judgmentReviewState(mHashMap);

    }

    @Override
    protected void setFormType(int type) {
        // Exactly one flag is true for types 1 to 4. Any other type leaves all four false, does
        // not reload gylc, and gives an empty flood-standard label.
        boolean isWater=false;
        if(type==1){
            isWater=true;
        }
        boolean isWaterPlant=false;
        if(type==2){
            isWaterPlant=true;
        }

        boolean isPumpStation=false;
        if(type==3){
            isPumpStation=true;
        }

        boolean isRegulatingStation =false;
        if(type==4){
            isRegulatingStation =true;
        }
        mType=type;
        // The process widget is reloaded with the type's dictionary; types 3 and 4 share
        // "water_pump_gylc".
        BaseFormWidget gylc= mFormPresenter.getWidget("gylc");

        if(mType==1){
            gylc.initData(mFormPresenter.getDictItemsOrTreeItems("water_gylc"));

        }

        if(mType==2){
            gylc.initData(mFormPresenter.getDictItemsOrTreeItems("water_plant_gylc"));
        }
        if(mType==3){
            gylc.initData(mFormPresenter.getDictItemsOrTreeItems("water_pump_gylc"));
        }

        if(mType==4){//调压站
            gylc.initData(mFormPresenter.getDictItemsOrTreeItems("water_pump_gylc"));

        }

        // Because of the || condition, qsxs is visible for types 1 and 2 only.
        setWidgetVisible("qsxs",isWater||isWaterPlant);//取水形势仅与源与水厂相关
        //水源
        if(isWater) {
            // For a water source, gylcyjtj gets the "water_gylc_yjtj" items.
            UnEnableAGMultiCheck gylcyjtj = (UnEnableAGMultiCheck) mFormPresenter.getWidget("gylcyjtj").getView();
            gylcyjtj.initData((List) mFormPresenter.getDictItemsOrTreeItems("water_gylc_yjtj"));
        }

        if(isWaterPlant){//如果是净水厂，那么设置提示信息

            // For a water plant, qsxs gets a hint tag, and gylcyjtj is renamed and loaded from
            // "water_plant_gylcyjtj".
            UnEnableAGMultiCheck mQssr = (UnEnableAGMultiCheck) mFormPresenter.getWidget("qsxs").getView();

            mQssr.setTvTag("(水源类别同净水厂配套取水设施)",   true);

            UnEnableAGMultiCheck gylcyjtj = (UnEnableAGMultiCheck) mFormPresenter.getWidget("gylcyjtj").getView();
            gylcyjtj.setTextViewName("药剂投加");
            gylcyjtj.initData((List) mFormPresenter.getDictItemsOrTreeItems("water_plant_gylcyjtj"));

        }

        if(!isWater){
            // The fhdiv element is removed for every type except 1.
            mFormPresenter.removeElements("fhdiv");//移除防洪标准

        }

        AGEditText fhbz=(AGEditText) mFormPresenter.getWidget("fhbz").getView();
        // The same label is set on the shown text view and on the element's first property, so
        // both carry the type's flood-standard title.
        fhbz.setTextViewName(getFhbzLabel(isWater,isWaterPlant,isPumpStation,isRegulatingStation));

        Property property = (Property) mFormPresenter.getWidget("fhbz").getElement().getWidget().getProperties().get(0);
        property.setValue(getFhbzLabel(isWater,isWaterPlant,isPumpStation,isRegulatingStation));
        // fhbzyz is visible only for type 1.
        setWidgetVisible("fhbzyz",isWater);

    }

    /**
     * The first true flag wins in the order water, plant, pump station, regulating station; with
     * none true the result is "".
     */
    private String getFhbzLabel(boolean isWater,boolean isWaterPlant,boolean isPumpStation,boolean isRegulatingStation){
        String result="";
        if(isWater){
            result="江河湖泊取水构筑物防洪标准(年)";
        }else if(isWaterPlant){
            result="净水厂防洪标准(年)";
        }else if(isPumpStation){
            result="加压泵站防洪标准(年)";
        }else if(isRegulatingStation){
            result="调压站防洪标准(年)";
        }

        return result;

    }


    @Override
    public void onValueChange(BaseFormWidget widget, Object oldValue, @Nullable Object newValue, boolean silent) {


        // Only changes to the process widget are handled. newValue is cast to IDictItem, so it
        // must be a non-null IDictItem there.
        if ("gylc".equals(widget.getElement().getElementCode())) {//关键字段修改

            // For a water plant, seven codes are handled by exact match, so "water_plant_gylcsd"
            // and "water_plant_gylcsdcl" cannot be confused here. A silent change saves true and a
            // non-silent one saves false.
            if(mType==2){//净水

                IDictItem result = (IDictItem)newValue;

              if(TextUtils.equals(result.getValue(),"water_plant_gylchh")&&silent){
                  saveWidgetVisible("gylchh",true);
              }else if(TextUtils.equals(result.getValue(),"water_plant_gylchh")&&!silent){
                  saveWidgetVisible("gylchh",false);

              }



                if(TextUtils.equals(result.getValue(),"water_plant_gylcxn")&&silent){
                    saveWidgetVisible("gylcxn",true);
                }else if(TextUtils.equals(result.getValue(),"water_plant_gylcxn")&&!silent){
                    saveWidgetVisible("gylcxn",false);

                }

                if(TextUtils.equals(result.getValue(),"water_plant_gylcsd")&&silent){
                    saveWidgetVisible("gylcsd",true);
                }else if(TextUtils.equals(result.getValue(),"water_plant_gylcsd")&&!silent){
                    saveWidgetVisible("gylcsd",false);

                }

                if(TextUtils.equals(result.getValue(),"water_plant_gylccq")&&silent){
                    saveWidgetVisible("gylccq",true);
                }else if(TextUtils.equals(result.getValue(),"water_plant_gylccq")&&!silent){
                    saveWidgetVisible("gylccq",false);

                }

                if(TextUtils.equals(result.getValue(),"water_plant_gylcgl")&&silent){
                    saveWidgetVisible("gylcgl",true);
                }else if(TextUtils.equals(result.getValue(),"water_plant_gylcgl")&&!silent){
                    saveWidgetVisible("gylcgl",false);

                }
                if(TextUtils.equals(result.getValue(),"water_plant_gylcxd")&&silent){
                    saveWidgetVisible("gylcxd",true);
                }else if(TextUtils.equals(result.getValue(),"water_plant_gylcxd")&&!silent){
                    saveWidgetVisible("gylcxd",false);

                }
                if(TextUtils.equals(result.getValue(),"water_plant_gylcsdcl")&&silent){
                    saveWidgetVisible("gylcsdcl",true);
                }else if(TextUtils.equals(result.getValue(),"water_plant_gylcsdcl")&&!silent){
                    saveWidgetVisible("gylcsdcl",false);

                }




            }

            // For a pump station, only the clear-water tank and disinfection codes are handled,
            // with the same silent-to-visibility rule. Types 1 and 4 save nothing.
            if(mType==3){//加泵站

                IDictItem result = (IDictItem)newValue;

                if(TextUtils.equals(result.getValue(),"water_pump_gylcqsc")&&silent){
                    saveWidgetVisible("gylcqsc",true);
                }else if(TextUtils.equals(result.getValue(),"water_pump_gylcqsc")&&!silent){
                    saveWidgetVisible("gylcqsc",false);

                }

                if(TextUtils.equals(result.getValue(),"water_pump_gylcxdfs")&&silent){
                    saveWidgetVisible("gylcxdfs",true);
                }else if(TextUtils.equals(result.getValue(),"water_pump_gylcxdfs")&&!silent){
                    saveWidgetVisible("gylcxdfs",false);

                }

            }



        }



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds no handling; results reach the base class unchanged.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroyView() {
        // Only delegates to the base class.
        super.onDestroyView();
    }



}
