/*
 * Decides whether a sampling form may be edited, and puts change-history and sample-check marks
 * onto form widgets. Change history comes in as a map from data key to strings shaped like
 * "old<o>time". setChangeHis splits these strings and calls showMarkInfo on each widget that
 * widgetEqualsKey pairs with the entry. setChangeHisAndSampleItemInfo first merges paired interval
 * fields through formartChangeHis, then fills one SampleItemInfoPopUpBean per shown widget and
 * passes it to showSampleInfo. TargetBean lists become popup beans keyed by column key, and can
 * also be grouped by section id. Key matching and code mapping read maps from the shared
 * SampleSingleExample instance, and the edit checks read UserConstant flags.
 */
package com.ixderio.agmobile.house.sample.util;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.form.model.WidgetModel;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.model.TargetBean;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.form.NewAGEditField;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.SampleItemInfoPopUp;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers. Anything they read besides their arguments comes from UserConstant
 * flags, SampleSingleExample's instance and the dictionary repository.
 */
public  class SampleUtils {

    /**
     * Returns true when either bean is null. Otherwise it returns true only when the task's
     * sampPass is not "2", UserConstant.isSurvey is set and the object's pPass contains "2", "3"
     * or "4". For example, sampPass "1" with isSurvey true gives true for pPass "3" and false for
     * pPass "1".
     */
    public static boolean checkSmapFormCanEdit(SampleTaskBean sampleTaskBean, SampleTaskObjectBean taskObjectBean){

        if(sampleTaskBean != null && taskObjectBean != null){
            if(!StringUtil.isTwoStringEqual("2",sampleTaskBean.getSampPass())){
                if(UserConstant.isSurvey){
                    String pPass = taskObjectBean.getpPass();
                    // This check guards the contains calls below. Matching is by substring, so a
                    // pPass of "12" also counts as containing "2".
                    if(StringUtil.isNotNull(taskObjectBean.getpPass())){
                        if(pPass.contains("2") || pPass.contains("3") || pPass.contains("4") ){
                            return  true;
                        }
                    }
                }
            }

        }else {
            // If the task or object data is missing, the result is true, not false.
            return  true;
        }

        return false;

    }



    /**
     * Delegates to the two-argument form with no object bean.
     */
    public static boolean checkSmapCanEdit(SampleTaskBean sampleTaskBean){
        return checkSmapCanEdit(sampleTaskBean,null);
    }

    /**
     * sampleTaskBean must not be null, because getSampPass is called on it without a check. The
     * result is false when sampPass is "2" or "3"; for any other value it is UserConstant.isCheck.
     */
    public static boolean checkSmapCanEdit(SampleTaskBean sampleTaskBean,SampleTaskObjectBean sampleTaskObjectBean){

        // The then-branch is empty, so execution falls through only when sampPass is neither "2"
        // nor "3"; either of those returns false at once.
        if(!StringUtil.isTwoStringEqual(sampleTaskBean.getSampPass(),"2") && !StringUtil.isTwoStringEqual(sampleTaskBean.getSampPass(),"3")){}else {
            return  false;
         }

        if(StringUtil.isTwoStringEqual(sampleTaskBean.getSampPass(),"1")){
            return UserConstant.isCheck;
        }

        return UserConstant.isCheck;

    }



    /**
     * Passes the default captions for the old-value line and the time line.
     */
    public static void setChangeHis(Map<String, Object> _changeHisMap, IFormContract.View view){

        setChangeHis(_changeHisMap,view,"整改前","整改时间");
    }

    /**
     * Does nothing when the map is null; otherwise view must not be null. For each widget with a
     * non-empty key, it finds the matching history entry, builds the text caption + ":" + old
     * value, with a placeholder literal for an empty value, adds an optional time line, and shows
     * the text on the widget's view. The view is cast according to the widget code.
     */
    public static void setChangeHis(Map<String, Object> _changeHisMap, IFormContract.View view,String changeCol,String changeTimeCol){

        if (_changeHisMap != null) {
            Map<String, BaseFormWidget> data = view.getWidgetMap();
            for (Map.Entry<String, BaseFormWidget> entry : data.entrySet()) {
                BaseFormWidget baseFormWidget = entry.getValue();
                if(StringUtil.isNull(entry.getKey())){
                    continue;
                }
                // The minHxkd widget pairs with both the minHxkd and maxHxkd history entries and
                // merges them into one mark. The match goes through widgetEqualsKey, so an aliased
                // widget key also takes this path.
                if (widgetEqualsKey(entry.getKey(),"minHxkd")) { //针对道路缓冲带宽 特殊操作
                    if(!_changeHisMap.containsKey("minHxkd") && !_changeHisMap.containsKey("maxHxkd")){
                        continue;
                    }

                    String showStr = changeCol+":";
                    // When both entries exist, the mark holds a min line, an optional time line, a
                    // max line and an optional time line. For example, min "5<o>T" and max "<o>"
                    // give the caption, then "5", then "T", then the placeholder for the empty
                    // max.
                    if (_changeHisMap.containsKey("minHxkd") && _changeHisMap.containsKey("maxHxkd")) {
                        String changMsg = String.valueOf(_changeHisMap.get("minHxkd"));
                        if (StringUtil.isNull(changMsg) || !changMsg.contains("<o>")) {
                            continue;
                        }
                        // A limit of -1 keeps trailing empty parts. Since "<o>" is present, vs has
                        // at least two elements, so "5<o>" gives ["5",""] and reading vs[1] is in
                        // range.
                        String[] vs = changMsg.split("<o>", -1);
                        showStr += "最小宽度:"+(StringUtil.isNull(vs[0])?"空":vs[0]) + "\n";
                        if (StringUtil.isNotNull(vs[1])){
                            showStr += changeTimeCol+":"+vs[1]+"\n";
                        }

                        changMsg = String.valueOf(_changeHisMap.get("maxHxkd"));
                        // If the max entry has no separator, the whole widget is skipped, and the
                        // min text already built is dropped.
                        if (StringUtil.isNull(changMsg) || !changMsg.contains("<o>")) {
                            continue;
                        }
                        vs = changMsg.split("<o>", -1);
                        showStr += "最大宽度:"+(StringUtil.isNull(vs[0])?"空":vs[0]) + "\n";
                        if (StringUtil.isNotNull(vs[1])){
                            showStr += changeTimeCol +":"+vs[1];
                        }
                    } else if (_changeHisMap.containsKey("maxHxkd")) {
                        String changMsg = String.valueOf(_changeHisMap.get("maxHxkd"));
                        if (StringUtil.isNull(changMsg) || !changMsg.contains("<o>")) {
                            continue;
                        }
                        String[] vs = changMsg.split("<o>", -1);
                        showStr += "最大宽度:"+(StringUtil.isNull(vs[0])?"空":vs[0]) + "\n";
                        if (StringUtil.isNotNull(vs[1])){
                            showStr += changeTimeCol+":"+vs[1];
                        }
                    } else {
                        String changMsg = String.valueOf(_changeHisMap.get("minHxkd"));
                        if (StringUtil.isNull(changMsg) || !changMsg.contains("<o>")) {
                            continue;
                        }
                        String[] vs = changMsg.split("<o>", -1);
                        showStr += "最小宽度:"+(StringUtil.isNull(vs[0])?"空":vs[0]) + "\n";
                        if (StringUtil.isNotNull(vs[1])){
                            showStr += changeTimeCol+":"+vs[1];
                        }
                    }
                    ((NewAGHelpInfoTextInterval)baseFormWidget.getView()).showMarkInfo(true,showStr ,false);
                }else {
                    // Scans the history entries for the first key that widgetEqualsKey pairs with
                    // this widget. Every path through the match ends the scan, so later entries
                    // are never tried for this widget.
                    for (Map.Entry<String, Object> changeEntry : _changeHisMap.entrySet()) {
                       if (widgetEqualsKey(entry.getKey(),changeEntry.getKey())) {
                            String changeStr = String.valueOf(changeEntry.getValue());
                            if (StringUtil.isNull(changeStr) || !changeStr.contains("<o>")) {
                                // A matching entry without the separator stops the scan, and no
                                // mark is shown for this widget.
                                break;
                            }
                            //text1<o>text2
                            String[] v = changeStr.split("<o>", -1);
                           WidgetModel widgetModel = baseFormWidget.getElement().getWidget();
                           String type = widgetModel.getWidgetCode();
                           // Despite its name, changeTime collects the whole mark text: caption,
                           // old value and an optional time line.
                           String changeTime = changeCol +":";
                            //如果是时间戳转时间
                            if(StringUtil.isNotEmpty(v[1]) && !v[1].contains("-") ){
                                try {
                                    v[1] = TimeUtil.parseTimeStamp(Long.parseLong(v[1]));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                            // For checkbox widgets, the stored codes are turned into labels. Area
                            // keys go through findAreaLable first. If there is no initData, the
                            // lookup uses the dictionary type named by dictTypeCode; otherwise it
                            // uses the initData list.
                            if (StringUtil.isTwoStringEqual(type, "NEW_CHECK_BOX") || StringUtil.isTwoStringEqual(type, "CLASSIFICATION_CHECK_BOX")) {

                               if(StringUtil.isNotNull(v[0])){
                                   Object obj = widgetModel.getObjectProperty("initData",null);
                                   String name = findAreaLable(changeEntry.getKey(),v[0]);
                                   if (name != null) {
                                       changeTime += name;
                                   } else if (obj == null) {
                                       // An empty dictTypeCode adds nothing, so the mark shows
                                       // only the caption before the time line.
                                       String groupKey = widgetModel.getStringProperty("dictTypeCode", "");
                                       if (StringUtil.isNotNull(groupKey)) {
                                           AgDictRepository dictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
                                           changeTime += dictRepository.getLabelByParentTypeCodeAndValue(groupKey, v[0]);
                                       }
                                   } else {
                                       try {
                                           // This is an unchecked cast. A wrong element type
                                           // surfaces during the loop as a ClassCastException,
                                           // which the catch below prints.
                                           List<DictItem> dicData = (List<DictItem>)obj;
                                           StringBuilder valueBuilder = new StringBuilder();
                                           String[] value = v[0].split(",");
                                           for(int j = 0; j < value.length; ++j) {
                                               // Removing ".0" lets numeric-looking codes such as
                                               // "1.0" match an item valued "1". Every occurrence
                                               // is removed, so "10.05" becomes "105".
                                               String selectValue = value[j].replace(".0", "");

                                               for (DictItem dictItem : dicData) {
                                                   // Each code takes the label of the first item with
                                                   // an equal value. Codes with no match are dropped
                                                   // without a placeholder.
                                                   if (dictItem.getValue().equals(selectValue)) {
                                                       if (valueBuilder.length() > 0) {
                                                           valueBuilder.append(",");
                                                       }

                                                       valueBuilder.append(dictItem.getLabel());
                                                       break;
                                                   }
                                               }
                                           }

                                           // If no code matched, the mark keeps only the caption
                                           // and gets no placeholder.
                                           if (!TextUtils.isEmpty(valueBuilder.toString())) {
                                               changeTime += valueBuilder.toString();
                                           }
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                   }

                               }else {
                                   changeTime += "空";
                               }
                                if(StringUtil.isNotNull(v[1])){
                                    changeTime += "\n"+changeTimeCol +":"+v[1];
                                }
                                ((NewAGMultiCheck)baseFormWidget.getView()).showMarkInfo(true,changeTime ,false);

                                //多选
                            } else if (StringUtil.isTwoStringEqual(type, "YEAR_TIME_PICKER")) {
                                if(StringUtil.isNotNull(v[0])){
                                    // Only a 13-digit value without '-' is treated as an
                                    // epoch-millisecond timestamp; other values are shown as they
                                    // are.
                                    if(!v[0].contains("-") && v[0].length() == 13){
                                        try {
                                            v[0] = TimeUtil.parseTimeStamp(Long.parseLong(v[0]));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    changeTime += (v[0]);
                                }else {
                                    changeTime += "空";
                                }
                                if(StringUtil.isNotNull(v[1])){
                                    changeTime += "\n"+changeTimeCol +":"+v[1];
                                }
                                ((YearTimePicker)baseFormWidget.getView()).showMarkInfo(true,changeTime ,false);
                                break;
                            }else {

                                if(StringUtil.isNotNull(v[0])){
                                    changeTime += v[0];
                                }else {
                                    changeTime += "空";
                                }
                                if(StringUtil.isNotNull(v[1])){
                                    changeTime += "\n"+changeTimeCol +":"+v[1];
                                }
                                // Only three widget codes get a mark on this path. For any other
                                // code, the text is built but nothing is shown.
                                if (StringUtil.isTwoStringEqual(type, "TAG_EDIT_TEXT")) {
                                    ((TagAGEditText)baseFormWidget.getView()).showMarkInfo(true,changeTime ,false);
                                }else if (StringUtil.isTwoStringEqual(type, "HELPINFO_TEXTINTERVAL")) {
                                    ((NewAGHelpInfoTextInterval)baseFormWidget.getView()).showMarkInfo(true,changeTime ,false);
                                }

                                else if (StringUtil.isTwoStringEqual(type, "textarea")) {
                                    ((NewAGEditField)baseFormWidget.getView()).showMarkInfo(true,changeTime ,false);
                                }

                            }

                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Maps the five area keys (province, city, xzqdm, town, village) to their repository label
     * lookups, comparing keys exactly. Any other key returns null, and setChangeHis uses that null
     * to fall back to the dictionary or initData.
     */
    public static String findAreaLable(String key,String value){
        AgDictRepository dictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
         if(StringUtil.isTwoStringEqual(key,"province")){
           return dictRepository.getProvinceLabelByValue(value);
        }else if(StringUtil.isTwoStringEqual(key,"city")){
             return dictRepository.getCityLabelByValue(value);
         }else if(StringUtil.isTwoStringEqual(key,"xzqdm")){
             return dictRepository.getXzqdmLabelByValue(value);
         }else if(StringUtil.isTwoStringEqual(key,"town")){
             return dictRepository.getTownLabelByValue(value);
         }else if(StringUtil.isTwoStringEqual(key,"village")){
             return dictRepository.getVillageLabelByValue(value);
         }else {
            return null;
         }

    }


    /**
     * A null target gives a default bean with an empty key. Otherwise the bean is keyed by column
     * key and carries the verification result, id, wrong reason and verification time.
     */
    public static SampleItemInfoPopUpBean targetBeanToSampleItemInfoPopUpBean(TargetBean targetBean) {
        if (targetBean == null) {
            return SampleItemInfoPopUpBean.getDefInstans("");
        }
        SampleItemInfoPopUpBean sampleItemInfoPopUpBean = SampleItemInfoPopUpBean.getDefInstans(targetBean.getColumnKey());
        sampleItemInfoPopUpBean.setResult(targetBean.getVerificationResults());
        sampleItemInfoPopUpBean.setId(targetBean.getId());
        sampleItemInfoPopUpBean.setErrorMsg(targetBean.getWrongReason());
        sampleItemInfoPopUpBean.setSampleTime(targetBean.getVerificationTime()); //采样时间
        return sampleItemInfoPopUpBean;
    }

    /**
     * The map is keyed by each bean's key. Duplicate column keys keep the later target, and null
     * or empty input gives an empty map.
     */
    public static Map<String, SampleItemInfoPopUpBean> targetBeanToSampleItemInfoPopUpBeans(List<TargetBean> targetBeans) {
        Map<String, SampleItemInfoPopUpBean> result = new HashMap<>();
        if (targetBeans != null && targetBeans.size() > 0) {
            SampleItemInfoPopUpBean sampleItemInfoPopUpBean = null;
            for (TargetBean target : targetBeans) {
                sampleItemInfoPopUpBean = targetBeanToSampleItemInfoPopUpBean(target);
                result.put(sampleItemInfoPopUpBean.getKey(), sampleItemInfoPopUpBean);
            }
        }
        return result;
    }

    /**
     * Groups popup beans by section id. The "-1" bucket exists even for empty input and holds
     * targets whose section id is empty. For example, A(no section), B("s1") and C("s1") give
     * {"-1":{A}, "s1":{B,C}}.
     */
    public static Map<String, Map<String, SampleItemInfoPopUpBean>> targetBeanToSampleItemInfoPopUpBeans_Road(List<TargetBean> targetBeans) {
        Map<String, Map<String, SampleItemInfoPopUpBean>> result = new HashMap<>();
        result.put("-1", new HashMap<String, SampleItemInfoPopUpBean>());
        if (targetBeans != null && targetBeans.size() > 0) {
            Map<String, SampleItemInfoPopUpBean> beanMaps = null;
            SampleItemInfoPopUpBean sampleItemInfoPopUpBean = null;
            for (TargetBean target : targetBeans) {
                String sectionId = target.getSectionId();

                if(StringUtil.isNull(sectionId)){
                    sectionId = "-1";
                    sampleItemInfoPopUpBean = targetBeanToSampleItemInfoPopUpBean(target);
                    result.get(sectionId).put(sampleItemInfoPopUpBean.getKey(),sampleItemInfoPopUpBean);
                }else {
                    beanMaps = result.get(sectionId);
                    if (beanMaps == null) {
                        beanMaps = new HashMap<>();
                    }
                    sampleItemInfoPopUpBean = targetBeanToSampleItemInfoPopUpBean(target);
                    beanMaps.put(sampleItemInfoPopUpBean.getKey(), sampleItemInfoPopUpBean);
                    // The put is needed when the bucket was just created; for an existing bucket
                    // it stores the same map again.
                    result.put(sectionId, beanMaps);
                }

            }
        }
        return result;
    }

    /**
     * Null maps are replaced with empty ones. The history is merged through formartChangeHis, and
     * invisible widgets and excluded keys are skipped. Each remaining widget gets its matched
     * popup bean, or a default one, filled with its change text, change time, review flag and
     * dcsj, then shown according to isAllShow. view must not be null.
     */
    public static void setChangeHisAndSampleItemInfo(ObjectType currentObjectType ,boolean isReset,boolean isAllShow,Map<String, Object> _changeHisMap,Map<String, SampleItemInfoPopUpBean> sampleItemInfoPopUpBeans, IFormContract.View view,String defDataYear,SampleItemInfoPopUp.ISampleItemInfoPopUpClick iSampleItemInfoPopUpClick) {

        if(_changeHisMap == null){
            _changeHisMap = new HashMap<>();
        }

        if(sampleItemInfoPopUpBeans == null){
            sampleItemInfoPopUpBeans = new HashMap<>();
        }

        Map<String, BaseFormWidget> data = view.getWidgetMap();
        // formartChangeHis writes into the map it receives and returns it, so a non-null caller
        // map comes back with the merged interval entries and tags.
        Map<String, Object> changeHisMap = formartChangeHis(_changeHisMap);

        SampleItemInfoPopUpBean sampleItemInfoPopUpBean = null;
        for (Map.Entry<String, BaseFormWidget> entry : data.entrySet()) {
            BaseFormWidget baseFormWidget = entry.getValue();

            if(!baseFormWidget.isVisible() ||StringUtil.isNull(entry.getKey())){
                continue;
            }

            boolean isContinue = false;
            // A key mapped to ALL is always excluded. A key mapped to another type is excluded
            // only when that type differs from currentObjectType. For example, key "x" mapped to
            // type A is shown when the current type is A and skipped when it is B.
            for(Map.Entry<String,ObjectType> types:SampleSingleExample.getInstant().getUnTargetItem().entrySet()){
                String key = types.getKey();
                    ObjectType objectType = types.getValue();
                    if(objectType == ObjectType.ALL){
                        if(StringUtil.isTwoStringEqual(key , entry.getKey())){
                            isContinue = true;
                            break;
                        }

                    }else{
                        if(objectType != currentObjectType){
                            if(StringUtil.isTwoStringEqual(key , entry.getKey())){
                                isContinue = true;
                                break;
                            }

                        }
                    }

            }

            if(isContinue){
                continue;
            }

            // Applies the same exclusion rule, but a key is excluded when the widget key contains
            // it rather than equals it.
            for(Map.Entry<String,ObjectType> types:SampleSingleExample.getInstant().getUnTargetItemContains().entrySet()){
                String key = types.getKey();
                ObjectType objectType = types.getValue();
                if(objectType == ObjectType.ALL){
                    if(StringUtil.isNotEmpty(entry.getKey()) && entry.getKey().contains(key)){
                        isContinue = true;
                        break;

                    }

                }else{
                    if(objectType != currentObjectType){
                         if(StringUtil.isNotEmpty(entry.getKey()) && entry.getKey().contains(key)){
                            isContinue = true;
                            break;
                        }

                    }
                }

            }

            if(isContinue){
                continue;
            }


            sampleItemInfoPopUpBean = null;
            for(Map.Entry<String, SampleItemInfoPopUpBean> sampleItem: sampleItemInfoPopUpBeans.entrySet()){
                if(widgetEqualsKey(entry.getKey() ,sampleItem.getKey())){
                    sampleItemInfoPopUpBean = sampleItem.getValue();
                    // The bean is re-keyed in place to the widget key, so the caller's bean object
                    // now carries that key while the map entry keeps its old key.
                    sampleItemInfoPopUpBean.setKey(entry.getKey());
                    break;
                }
            }
            if(sampleItemInfoPopUpBean == null) {
                sampleItemInfoPopUpBean = SampleItemInfoPopUpBean.getDefInstans(entry.getKey());
            }

            for (Map.Entry<String, Object> changeEntry : changeHisMap.entrySet()) {
                if (widgetEqualsKey(entry.getKey(),changeEntry.getKey())) {
                    String changeStr = String.valueOf(changeEntry.getValue());

                    if (StringUtil.isNull(changeStr) || !changeStr.contains("<o>")) {
                        break;
                    }
                    //text1<o>text2
                    String[] v = changeStr.replace("(textInterval_tag)","").split("<o>");
                    if(v.length == 0){
                        break ;
                    }

                    WidgetModel widgetModel = baseFormWidget.getElement().getWidget();
                    String type = widgetModel.getWidgetCode();
                    String changeTime = "";
                    // Only NEW_CHECK_BOX codes are turned into labels here. The view's dictionary
                    // is tried first, and widget initData is the fallback when that dictionary is
                    // empty.
                    if (StringUtil.isTwoStringEqual(type, "NEW_CHECK_BOX")) {

                        if(StringUtil.isNotNull(v[0])){
                            List dicData = ((NewAGMultiCheck) baseFormWidget.getView()).getDicData();
                            try {
                                List<IDictItem> dicData_ = dicData;
                                if (dicData_ == null || dicData_.size() == 0) {
                                    // If both sources are null, the loop throws, the catch prints
                                    // the trace, and the change text stays empty.
                                    dicData_ = (List<IDictItem>) widgetModel.getObjectProperty("initData", null);
                                }
                                StringBuilder valueBuilder = new StringBuilder();
                                String[] value = v[0].split(",");
                                for (int j = 0; j < value.length; j++) {
                                    String selectValue = value[j].replace(".0", "");
                                    for (IDictItem dictItem : dicData_) {
                                        if (dictItem.getValue().equals(selectValue)) {
                                            if (valueBuilder.length() > 0) {
                                                valueBuilder.append(",");
                                            }
                                            valueBuilder.append(dictItem.getLabel());
                                            break;
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(valueBuilder.toString())) {
                                    changeTime += valueBuilder.toString();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else {
                            changeTime += "空";
                        }

                        //多选
                    } else {

                        if(StringUtil.isNotNull(v[0])){
                            changeTime += v[0];
                        }else {
                            changeTime += "空";
                        }
                    }

                    sampleItemInfoPopUpBean.setChangeMsg(changeTime);
                    // The time part is stored raw, with no timestamp conversion; it is empty when
                    // the value had nothing after the separator.
                    sampleItemInfoPopUpBean.setChangeTime(v.length > 1 ? v[1] : "");

                    break;
                }
            }


            // The review flag and dcsj are set on every widget that gets this far, including those
            // with no history or result.
            sampleItemInfoPopUpBean.setReview(isReset);
            long time = 0;
            try {
                // defDataYear is parsed as a long. An empty or unparseable value leaves dcsj at 0.
                if(StringUtil.isNull(defDataYear)){
                    time = 0;
                }else {
                    time = Long.parseLong(defDataYear) ;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            sampleItemInfoPopUpBean.setDcsj(time);




            // With isAllShow, every remaining widget is shown. Otherwise only beans with result
            // "0", or with non-empty change text or change time, are shown.
            if(isAllShow){
                baseFormWidget.showSampleInfo(true,true,sampleItemInfoPopUpBean,iSampleItemInfoPopUpClick);
            }else {
                if(StringUtil.isNotNull(sampleItemInfoPopUpBean.getResult()) && StringUtil.isTwoStringEqual("0",sampleItemInfoPopUpBean.getResult())){ //不合格
                    baseFormWidget.showSampleInfo(true,false,sampleItemInfoPopUpBean,iSampleItemInfoPopUpClick);

                }else if(StringUtil.isNotNull(sampleItemInfoPopUpBean.getChangeMsg()) || StringUtil.isNotNull(sampleItemInfoPopUpBean.getChangeTime())){
                    baseFormWidget.showSampleInfo(true,false,sampleItemInfoPopUpBean,iSampleItemInfoPopUpClick);
                }




            }
        }
    }

    /**
     * Matching is one-way. widgetKey is the widget key and dataKey the data key, and only widgetKey
     * gets the suffix check and the code map lookup. An empty key on either side never matches.
     */
    public static boolean widgetEqualsKey(String widgetKey,String dataKey){

        if(StringUtil.isEmpty(widgetKey) || StringUtil.isEmpty(dataKey)){
            return  false;
        }


        if(StringUtil.isTwoStringEqual(widgetKey ,dataKey)){

            return true;
        }else if(widgetKey.contains("_unmainroad") && StringUtil.isTwoStringEqual(widgetKey ,dataKey+"_unmainroad")){

            return true;
        }

        // This is the alias match through the view-name-to-code map. An entry {w1: c1} makes
        // widgetEqualsKey("w1","c1") true but leaves ("c1","w1") false.
        Map<String, String> codeMap = SampleSingleExample.getInstant().getViewNameToUpCodeMap();
        if(codeMap.containsKey(widgetKey)){ //拿现有的widgetKey去codeMap找，如果widgetKey获得的value值和当前dataKey相同
            if(StringUtil.isTwoStringEqual(codeMap.get(widgetKey) ,dataKey)){
                return true;
            }
        }

        return false;

    }

    /**
     * 合并区间字段的修改历史，结果存回第一个key下
     */
    public  static Map<String, Object> formartChangeHis(Map<String, Object> _changeHisMap){

        // The pairs come from getTextIntervalKey, each mapping a first key to a second key.
        Map<String,String> mapKey = SampleSingleExample.getInstant().getTextIntervalKey();
        for(Map.Entry<String,String> mm:mapKey.entrySet()){
            String key1 = mm.getKey();
            String key2 = mm.getValue();

            String value1 = String.valueOf(_changeHisMap.get(key1));
            String value2 = String.valueOf(_changeHisMap.get(key2));


            if(StringUtil.isNull(value1) && StringUtil.isNull(value2)){
                continue;
            }

            StringBuilder value1Builder = new StringBuilder();
            StringBuilder value2Builder = new StringBuilder();

            if(StringUtil.isNotNull(value1) && value1.contains("<o>")){

                // A value that already carries the tag has been merged, so it is skipped to avoid
                // merging it twice on a repeated call.
                if(value1.contains("(textInterval_tag)")){
                    continue;
                }

                String[] v1 = value1.split("<o>", -1);
                value1Builder.append(v1[0]);
                value2Builder.append(v1[1]);
            }

            // Both parts get a newline only when both keys have values. For example, key1 "1<o>t1"
            // and key2 "9<o>t2" store "1\n9<o>t1\nt2(textInterval_tag)" under key1.
            if(StringUtil.isNotNull(value1) && StringUtil.isNotNull(value2)){
                value1Builder.append("\n");
                value2Builder.append("\n");
            }


            if(StringUtil.isNotNull(value2) && value2.contains("<o>")){
                String[] v2 = value2.split("<o>", -1);
                value1Builder.append(v2[0]);
                value2Builder.append(v2[1]);
            }

            // key1's entry is overwritten in the given map and key2's entry is left as it was. The
            // added tag is what the skip check above detects.
            _changeHisMap.put(key1,value1Builder.toString()+"<o>"+value2Builder.toString()+"(textInterval_tag)");

        }

        return _changeHisMap;

    }

    /**
     * 把viewName转成对应的上报code，没有对应时原样返回
     */
    public  static  String viewNameToUpCode(String viewName){

        // Null or empty input returns an empty string rather than null.
        if(StringUtil.isNull(viewName)){
            return "";
        }

        // Reads the same map that widgetEqualsKey uses for alias matches, so a name mapped there
        // is reported by its code.
        Map<String,String> codeMap = SampleSingleExample.getInstant().getViewNameToUpCodeMap();
        if(codeMap.containsKey(viewName)){
            return codeMap.get(viewName);
        }else {
          return viewName;
        }

    }




}
