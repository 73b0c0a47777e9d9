/*
 * Builds the list of field keys that show an icon on a house form. The keys depend on the module
 * type in HouseEnum and on whether HouseUrlManager.checkIsCountryFormByXZQDM treats the region
 * code as rural. getInstant creates one instance lazily and always returns it. getShowIconKey
 * refills a single list owned by that instance on every call, so callers share the returned list
 * and a later call clears and rewrites what an earlier caller received.
 */
package com.ixderio.agmobile.house.danger.utils;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.uploadfacility.util.HouseEnum;
import com.ixderio.common.common.manager.HouseUrlManager;

import java.util.ArrayList;
import java.util.List;

public class DangerSingleExample {
    private DangerSingleExample(){}
    private static DangerSingleExample instance;
    public static DangerSingleExample getInstant(){
        if (instance == null){
            synchronized (DangerSingleExample.class){
                if (instance == null){
                    instance = new DangerSingleExample();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first use, then cleared and refilled by each getShowIconKey call.
     */
    private List<String> showIconKeys;

    /**
     * Shortcut that never forces the full set, so the key list depends on houseEnum and xzqdm.
     */
    public List<String> getShowIconKey(HouseEnum houseEnum,String xzqdm) {
        return getShowIconKey(houseEnum, xzqdm, false);
    }

    /**
     * 显示的布局
     * @param houseEnum     当前是什么模块
     * @param xzqdm         行政区代码
     * @param forceShowAll  是否显示该模块下所有控件
     */
    public List<String> getShowIconKey(HouseEnum houseEnum, String xzqdm, boolean forceShowAll){
        if (showIconKeys == null)
            showIconKeys = new ArrayList<>();
        showIconKeys.clear();
        // Both forceShowAll and a null houseEnum yield an empty list, not a full one.
        if (forceShowAll || houseEnum == null)
            return showIconKeys;

        // 公共部分可以完成展示
        showIconKeys.add("province");
        showIconKeys.add("city");
        showIconKeys.add("xzqdm");
        // UNKNOWN stops after the three region keys, without town and village.
        if (houseEnum == HouseEnum.UNKNOWN){
            return showIconKeys;
        }
        showIconKeys.add("town");
        showIconKeys.add("village");

        // 判断是否是农村
        if (StringUtil.isNotNull(xzqdm) && HouseUrlManager.checkIsCountryFormByXZQDM(xzqdm)){
            // In a rural region COUNTRY_FZYF keeps only the five region keys.
            if (houseEnum == HouseEnum.COUNTRY_FZYF) {
                return showIconKeys;
            }
            if (houseEnum == HouseEnum.CITY_ZZ || houseEnum == HouseEnum.CITY_FZZ){
                showIconKeys.add("luQg");
                showIconKeys.add("haoQg");
                showIconKeys.add("dongQg");
                showIconKeys.add("dcmj");
                showIconKeys.add("cqr");
                showIconKeys.add("cs");
                showIconKeys.add("buildTime");
                showIconKeys.add("sjfs");
                showIconKeys.add("jglx");
                showIconKeys.add("qtjglx");
                showIconKeys.add("sfgkj");
                return showIconKeys;
            } else {
                // Rural types other than the two city ones get a shared block of 18 keys after
                // their own extras; for example COUNTRY_FZZ collects the 5 region keys, jzgn and
                // qtjzgn, the 4 keys of the DLZZ/FZZ block and the 18 shared ones, 29 in all.
                if (houseEnum == HouseEnum.COUNTRY_FZZ) {
                    showIconKeys.add("jzgn");
                    showIconKeys.add("qtjzgn");
                }
                if (houseEnum == HouseEnum.COUNTRY_DLZZ || houseEnum == HouseEnum.COUNTRY_FZZ) {
                    showIconKeys.add("cqr");
                    showIconKeys.add("sjfs");
                    showIconKeys.add("sgdw");
                    showIconKeys.add("qtsgdw");
                }
                showIconKeys.add("sfzh");
                showIconKeys.add("fwyt");  //用途
                //土地性质
                showIconKeys.add("tdxz");
                showIconKeys.add("sfgkj");
                showIconKeys.add("gkjcs");
                showIconKeys.add("gkjnr");

                showIconKeys.add("sfaqjd");
                showIconKeys.add("fwaqdj");
                showIconKeys.add("aqyhcp");
                showIconKeys.add("zuQg");
                showIconKeys.add("luQg");
                showIconKeys.add("haoQg");

                showIconKeys.add("dcmj");
                showIconKeys.add("jglx");
                showIconKeys.add("subJglx");
                showIconKeys.add("qtjglx");
                showIconKeys.add("cs");
                showIconKeys.add("jznd");
            }
        }
        else { //城市
            // Every type reaching the city branch gets dcmj and jglx; for example COUNTRY_JHZZ
            // matches only the third condition below, giving the 5 region keys plus dcmj, jglx,
            // cs, sfgkj, buildTime, subJglx and qtjglx, 12 keys.
            showIconKeys.add("dcmj");
            showIconKeys.add("jglx");
            if(houseEnum == HouseEnum.CITY_ZZ || houseEnum == HouseEnum.CITY_FZZ){ //城市模块展示的字段
                showIconKeys.add("cqr");
                showIconKeys.add("cs");
                showIconKeys.add("buildTime");
                showIconKeys.add("sjfs");
                showIconKeys.add("qtjglx");
                showIconKeys.add("sfgkj");
            } else {

                if (houseEnum == HouseEnum.COUNTRY_DLZZ || houseEnum == HouseEnum.COUNTRY_FZYF){
                    showIconKeys.add("cqr");
                    showIconKeys.add("sfzh");
                }
                if (houseEnum == HouseEnum.COUNTRY_DLZZ || houseEnum == HouseEnum.COUNTRY_FZZ){
                    showIconKeys.add("sjfs");
                }
                if (houseEnum == HouseEnum.COUNTRY_DLZZ || houseEnum == HouseEnum.COUNTRY_JHZZ || houseEnum == HouseEnum.COUNTRY_FZZ){
                    showIconKeys.add("cs");
                    showIconKeys.add("sfgkj");
                    showIconKeys.add("buildTime");
                    showIconKeys.add("subJglx");
                }
                showIconKeys.add("qtjglx");
            }
        }


        return showIconKeys;
    }
}
