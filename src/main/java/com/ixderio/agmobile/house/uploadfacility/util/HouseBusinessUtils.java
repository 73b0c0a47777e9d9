/*
 * Narrows the dictionary options on the house form according to answers already given, and derives
 * the house category. Option lists come from an AgDictRepository created anew on each call, and
 * they are filtered by comparing item labels with fixed label strings. Structure type and floor
 * type together choose the seismic measure options, the build year limits the structure types, and
 * the area code and class codes map to a HouseEnum value.
 */
package com.ixderio.agmobile.house.uploadfacility.util;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.dict.AgDictRepository;

import java.util.ArrayList;
import java.util.List;

public class HouseBusinessUtils {

  /**
   * With no structure type, all options are returned. For the two structure labels below, options
   * are limited to those tied to the selected floor types. Any other structure type returns null,
   * so callers must handle a null list.
   */
  public static List<? extends IDictItem> getKzgzcsDictForJglx(String jglx, String kzgzcs){
      AgDictRepository dictRepository = new AgDictRepository();
        List<DictItem> all = dictRepository.getDictItemByParentTypeCode("house_kzgzcs_qg");
        if (StringUtil.isNull(jglx)){
            return all;
        }
        if (StringUtil.isTwoStringEqual("砖石结构",jglx) || StringUtil.isTwoStringEqual("土木结构",jglx)){
            if (StringUtil.isNull(kzgzcs)){
                return all;
            }
            String[] split = kzgzcs.split(",");
            // Reached for input such as ",", which split turns into an empty array because
            // trailing empty strings are dropped.
            if (split.length == 0){
                return all;
            }
            // May hold duplicates when several floor types share a measure; floor types not listed
            // below add nothing.
            List<String> targetStrList = new ArrayList<>();
            for (String s : split){
                if (StringUtil.isTwoStringEqual("现浇板",s)){
                    targetStrList.add("圈梁");
                    targetStrList.add("构造柱");
                    targetStrList.add("基础地圈梁");
                    targetStrList.add("现浇钢筋混凝土楼、屋盖");
                    targetStrList.add("门窗间墙宽度不小于900mm");
                }else if (StringUtil.isTwoStringEqual("预制板",s)){
                    targetStrList.add("圈梁");
                    targetStrList.add("构造柱");
                    targetStrList.add("基础地圈梁");
                    targetStrList.add("门窗间墙宽度不小于900mm");
                }else if (StringUtil.isTwoStringEqual("木或轻钢楼屋盖",s)){
                    targetStrList.add("圈梁");
                    targetStrList.add("构造柱");
                    targetStrList.add("基础地圈梁");
                    targetStrList.add("木楼、屋盖房屋横墙间距不大于三开间");
                    targetStrList.add("门窗间墙宽度不小于900mm");
                    targetStrList.add("木屋盖设有剪刀撑");
                    targetStrList.add("木屋盖与墙体有拉结措施");
                }else if (StringUtil.isTwoStringEqual("石板或石条",s)){
                    targetStrList.add("圈梁");
                    targetStrList.add("构造柱");
                    targetStrList.add("基础地圈梁");
                    targetStrList.add("门窗间墙宽度不小于900mm");
                }else if (StringUtil.isTwoStringEqual("生土结构",s)){
                    targetStrList.add("木楼、屋盖房屋横墙间距不大于三开间");
                    targetStrList.add("门窗间墙宽度不小于900mm");
                    targetStrList.add("木屋盖设有剪刀撑");
                    targetStrList.add("木屋盖与墙体有拉结措施");
                }else if (StringUtil.isTwoStringEqual("木（竹）结构",s)){
                    targetStrList.add("木楼、屋盖房屋横墙间距不大于三开间");
                    targetStrList.add("木屋盖设有剪刀撑");
                    targetStrList.add("木屋盖与墙体有拉结措施");
                }
            }

            List<DictItem> targetDict = new ArrayList<>();
            // Keeps dictionary order, and the break adds each item at most once. For example, 现浇板
            // and 预制板 together keep only the items labelled with the five measures of 现浇板. If no
            // floor type is recognised, the list is empty.
            for (DictItem item : all){
                for (String target : targetStrList){
                    if (StringUtil.isTwoStringEqual(target,item.getLabel())){
                        targetDict.add(item);
                        break;
                    }
                }
            }

            return targetDict;
        }else {
            return null;
        }
    }

    /**
     * Returns true only when the structure type is 砖石结构 and one of the comma-separated floor types
     * is exactly 现浇板; every other case, including null input, gives false.
     */
    public static boolean kzgzcsIsOnlyYes(String jglx, String kzgzcs){
        if (StringUtil.isNull(jglx)){
            return false;
        }
        if (StringUtil.isTwoStringEqual("砖石结构",jglx)) {
            if (StringUtil.isNull(kzgzcs)){
                return false;
            }
            String[] split = kzgzcs.split(",");
            if (split.length == 0){
                return false;
            }
            for (String s : split){
                if (StringUtil.isTwoStringEqual("现浇板",s)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static List<DictItem> getJGLXforBuildTime(String buildTime, String dictCode){
        int year;
        try {
            // An empty build time leaves 9999, so no year filter applies; a non-numeric value such
            // as 198x returns an empty list.
            year = 9999;
            if (!TextUtils.isEmpty(buildTime)){
                year = Integer.valueOf(buildTime);
            }
        }catch (Exception e){
            return new ArrayList<DictItem>();
        }
        AgDictRepository dictRepository = new AgDictRepository();
        List<DictItem> all = dictRepository.getDictItemByParentTypeCode(dictCode);
        // Before 1990 the 钢筋混凝土结构 and 钢结构 labels are removed, so 1985 drops them while 1990 keeps
        // the full list.
        if (year < 1990){
            List<DictItem> target = new ArrayList<DictItem>();
            for (DictItem item : all){
                if (StringUtil.isTwoStringEqual("钢筋混凝土结构",item.getLabel()) || StringUtil.isTwoStringEqual("钢结构",item.getLabel())){
                    continue;
                }
                target.add(item);
            }
            return target;
        }else {
            return all;
        }
    }

    public static HouseEnum getHouseTyep(String areaCode, String buildClass, String otherClass){
        // Returns UNKNOWN when the area code is missing, when it is 0130 with no build class, or
        // when it is 0130 with build class 1 but no other class.
        if (StringUtil.isNull(areaCode)
                || (StringUtil.isTwoStringEqual("0130", areaCode) && StringUtil.isNull(buildClass))
                || (StringUtil.isTwoStringEqual("0130", areaCode) && StringUtil.isTwoStringEqual("1", buildClass) && StringUtil.isNull(otherClass))){
            return HouseEnum.UNKNOWN;
        }
        if (StringUtil.isTwoStringEqual("0110", areaCode)){
            return HouseEnum.CITY_ZZ;
        }else if (StringUtil.isTwoStringEqual("0120", areaCode)){
            return HouseEnum.CITY_FZZ;
        }else {
            // Build class 2 takes priority over the other class. A missing other class here also
            // gives COUNTRY_FZZ, for example an unlisted area code with neither class set.
            if (StringUtil.isTwoStringEqual(buildClass,"2") || StringUtil.isNull(otherClass)){
                return HouseEnum.COUNTRY_FZZ;
            }
            if (StringUtil.isTwoStringEqual("2", otherClass)){
                return HouseEnum.COUNTRY_JHZZ;
            }
            if (StringUtil.isTwoStringEqual("4", otherClass)){
                return HouseEnum.COUNTRY_FZYF;
            }
            return HouseEnum.COUNTRY_DLZZ;
        }
    }

}
