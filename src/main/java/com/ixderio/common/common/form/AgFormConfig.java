package com.ixderio.common.common.form;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.common.common.manager.HouseUrlManager;

/**
 * Maps a form name to the FormInfo that describes it. getFormInfo recognises only the constants
 * declared below.
 */
public class AgFormConfig {
    protected Context mContext;

    /**
     * Each value equals its constant name and is used as a case label in getFormInfo. It must stay
     * a compile-time constant, and no two constants may share a value, or the switch stops
     * compiling.
     */
    public static final String FROM_ROADFACILITY_INFO = "FROM_ROADFACILITY_INFO";//城区道路设施表单
    public static final String QG_FROM_ROADBASEINFO_INFO = "QG_FROM_ROADBASEINFO_INFO";//城区道路基础巡查表单

    public static final String QG_FORM_WATPIPE_INFO4 = "QG_FORM_WATPIPE_INFO4";//供水传输管
    public static final String QG_FORM_WATPIPE_INFO3 = "QG_FORM_WATPIPE_INFO3";//供水配水管
    public static final String QG_FORM_WATPIPE_INFO5 = "QG_FORM_WATPIPE_INFO5";//供水供水管(大格式)

    public static final String FORM_CITY_HOUSE_INFO_T1 = "FORM_CITY_HOUSE_INFO_T1";//城区楼房基础底层表单信息
    public static final String FORM_CITY_HOUSE_INFO_T2 = "FORM_CITY_HOUSE_INFO_T2";//城区楼房基础非底层表单信息
    public static final String FORM_CITY_HOUSE_INFO_T3 = "FORM_CITY_HOUSE_INFO_T3";//城区楼房基础设施表单信息

    public static final String QG_FORM_CITY_HOUSE_INFO_T1 = "QG_FORM_CITY_HOUSE_INFO_T1";//球馆城区楼房基础底层表单信息
    public static final String QG_FORM_CITY_HOUSE_INFO_T3 = "QG_FORM_CITY_HOUSE_INFO_T3";//球馆城区楼房基础设施表单信息


    public static final String FORM_COUNTRY_HOUSE_INFO_NEW1 = "FORM_COUNTRY_HOUSE_INFO_NEW1";//镇村楼房基础底层表单信息
    public static final String FORM_COUNTRY_HOUSE_INFO_NEW2 = "FORM_COUNTRY_HOUSE_INFO_NEW2";//镇村楼房基础非底层表单信息
    public static final String FORM_COUNTRY_HOUSE_INFO_NEW3 = "FORM_COUNTRY_HOUSE_INFO_NEW3";//镇村楼房基础设施表单信息

    public static final String QG_FORM_COUNTRY_HOUSE_INFO_NEW1 = "QG_FORM_COUNTRY_HOUSE_INFO_NEW1";//球馆镇村楼房基础底层表单信息
    public static final String QG_FORM_COUNTRY_HOUSE_INFO_NEW2 = "QG_FORM_COUNTRY_HOUSE_INFO_NEW2";//球馆镇村楼房基础非底层表单信息
    public static final String QG_FORM_COUNTRY_HOUSE_INFO_NEW3 = "QG_FORM_COUNTRY_HOUSE_INFO_NEW3";//球馆镇村楼房基础设施表单信息

    public static final String FORM_SELFPRO = "FORM_SELFPRO";//自来水厂可视化

    public static final String FORM_AREA_PICK = "FORM_AREA_PICK";

    public static final String FORM_BRIDGE_INFO1 = "FORM_BRIDGE_INFO1";
    public static final String FORM_BRIDGE_INFO2 = "FORM_BRIDGE_INFO2";
    public static final String FORM_BRIDGE_INFO3 = "FORM_BRIDGE_INFO3";

    public static final String QG_FORM_BRIDGE_INFO1 = "QG_FORM_BRIDGE_INFO1";//球馆
    public static final String QG_FORM_BRIDGE_INFO2 = "QG_FORM_BRIDGE_INFO2";
    public static final String QG_FORM_BRIDGE_INFO3 = "QG_FORM_BRIDGE_INFO3";

    public static final String FORM_WATFAC_INFO1 = "FORM_WATFAC_INFO1";//取水构筑物
    public static final String FORM_WATFAC_INFO2 = "FORM_WATFAC_INFO2";//取退水口

    public static final String FORM_WATPIPE_INFO1 = "FORM_WATPIPE_INFO1";

    public static final String FORM_WATPIPE_INFO2 = "FORM_WATPIPE_INFO2";

    public static final String QG_FORM_REMEDIATION = "QG_FORM_REMEDIATION";//黑臭水体综合整治

    public static final String QG_FORM_MONOMER_INFO = "QG_FORM_MONOMER_INFO";

    /**
     * =========================== 强体强需 ↓↓↓============================
     */


    public static final String FORM_CQR = "FORM_CQR";

    public static final String QG_FORM_YH_HOUSE1 = "QG_FORM_YH_HOUSE1";
    public static final String QG_FORM_YH_HOUSE2 = "QG_FORM_YH_HOUSE2";
    public static final String QG_FORM_YH_HOUSE3 = "QG_FORM_YH_HOUSE3";
    public static final String QG_FORM_YH_HOUSE4 = "QG_FORM_YH_HOUSE4";
    public static final String QG_FORM_YH_HOUSE5 = "QG_FORM_YH_HOUSE5";
    public static final String QG_FORM_YH_NON_HOUSE1 = "QG_FORM_YH_NON_HOUSE1";
    public static final String QG_FORM_YH_NON_HOUSE2 = "QG_FORM_YH_NON_HOUSE2";
    public static final String QG_FORM_YH_NON_HOUSE3 = "QG_FORM_YH_NON_HOUSE3";
    public static final String QG_FORM_YH_NON_HOUSE4 = "QG_FORM_YH_NON_HOUSE4";
    public static final String QG_FORM_YH_NON_HOUSE5 = "QG_FORM_YH_NON_HOUSE5";

    /**
     * =========================== 强体强需 ↑============================
     */
    public static final String FROM_ROAD_SECTION_FRAGMENT_INFO = "FROM_ROAD_SECTION_FRAGMENT_INFO";//城区道路,道路断面属性
    public static final String FROM_ROADSECTION_INFO = "FROM_ROADSECTION_INFO";//镇队道路,道路断面属性
    public static final String FROM_ROADBASEINFO_INFO = "FROM_ROADBASEINFO_INFO";
    public static final String FROM_ADDROADFACILITY_INFO = "FROM_ADDROADFACILITY_INFO";//道路巡查S1(新建) 市政设施大类
    /**
     * The context is kept for the form builders, and subclasses can reach it through mContext.
     */
    public AgFormConfig(Context context) {
        this.mContext = context;
    }

    /**
     * 根据表单名称配置具体的表单
     */
    public FormInfo getFormInfo(String formName) {
        // A String switch calls hashCode on formName, so a null name throws NullPointerException
        // instead of reaching the default branch. Matching is exact and case-sensitive.
        switch (formName) {
            case FORM_CITY_HOUSE_INFO_T1://城区楼房底层表单
                return getFormCityHouseInfoT1();
            case FORM_CITY_HOUSE_INFO_T2:
                return getFormCityHouseInfoT2();
            case FORM_CITY_HOUSE_INFO_T3://城区楼房设施表单
                return getFormCityHouseInfoT3();

            // Only T1 and T3 have QG_ keys; there is no QG_ key for T2.
            case QG_FORM_CITY_HOUSE_INFO_T1://城区楼房底层表单球馆
                return getQG_FormCityHouseInfoT1();
            case QG_FORM_CITY_HOUSE_INFO_T3:
                return getQG_FormCityHouseInfoT3();


            case QG_FORM_COUNTRY_HOUSE_INFO_NEW1:
                return getQG_FormCountryHouseInfoNew1();
            case QG_FORM_COUNTRY_HOUSE_INFO_NEW2:
                return getQG_FormCountryHouseInfoNew2();
            case QG_FORM_COUNTRY_HOUSE_INFO_NEW3:
                return getQG_FormCountryHouseInfoNew3();
            case FORM_COUNTRY_HOUSE_INFO_NEW1:
                return getFormCountryHouseInfoNew1();
            case FORM_COUNTRY_HOUSE_INFO_NEW2:
                return getFormCountryHouseInfoNew2();
            case FORM_COUNTRY_HOUSE_INFO_NEW3:
                return getFormCountryHouseInfoNew3();


            case FORM_BRIDGE_INFO1:
                return getFormBridgeInfo1();
            case FORM_BRIDGE_INFO2:
                return getFormBridgeInfo2();
            case FORM_BRIDGE_INFO3:
                return getFormBridgeInfo3();

            case QG_FORM_BRIDGE_INFO1:
                return getQG_FormBridgeInfo1();
            case QG_FORM_BRIDGE_INFO2:
                return getQG_FormBridgeInfo2();
            case QG_FORM_BRIDGE_INFO3:
                return getQG_FormBridgeInfo3();

            case FORM_WATFAC_INFO1:
                // HouseUrlManager.IS_COUNTRY_FORM is read on every call, so the same name yields
                // the QG_ builder or the plain one depending on the flag at that moment. Set the
                // flag before asking for the form.
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    return getQG_FormWatFacInfo1();
                } else {
                    return getFormWatFacInfo1();
                }

            case FORM_WATFAC_INFO2:
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    return getQG_FormWatFacInfo2();
                } else {
                    return getFormWatFacInfo2();
                }

            case FORM_WATPIPE_INFO1:
                return getFormWatPipeInfo1();
            case FORM_WATPIPE_INFO2:
                return getFormWatPipeInfo2();
            // These three keys carry the QG_ prefix but have no flag check. They always go to the
            // getFormWatPipeInfo builders.
            case QG_FORM_WATPIPE_INFO3:
                return getFormWatPipeInfo3();
            case QG_FORM_WATPIPE_INFO4:
                return getFormWatPipeInfo4();
            case QG_FORM_WATPIPE_INFO5:
                return getFormWatPipeInfo5();

            case FROM_ADDROADFACILITY_INFO:
                // This uses the same flag choice as the water facility keys, switching between the
                // QG_ and plain road facility builders.
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    return getQG_FormAddRoadFacilitlyInfo();
                } else {
                    return getFormAddRoadFacilitlyInfo();
                }
            case FROM_ROADFACILITY_INFO:
                return getFormRoadFacilitlyInfo();

            case FROM_ROADBASEINFO_INFO:
                return getFormRoadBaseInfo();

            case QG_FROM_ROADBASEINFO_INFO:
                return getQG_FormRoadBaseInfo();

            // This key and FROM_ROADSECTION_INFO both depend on the flag, and each chooses between
            // its own pair of builders.
            case FROM_ROAD_SECTION_FRAGMENT_INFO:
                //道路巡查
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    return buildRoadSectionForm();
                } else {
                    return buildRoadSectionFormInfo();
                }
            case FROM_ROADSECTION_INFO:
                //道路断面属性
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    return getQG_FormRoadSectionInfo();
                } else {
                    return getFormRoadSectionInfo();
                }
            case FORM_SELFPRO:
                return getFormSelfPro();
            case QG_FORM_MONOMER_INFO:
                return buildMonomerInfo();

            case FORM_AREA_PICK:
                return getAreaPick();


            /**
             * 强体 强需***************************************************************************************************************************************************************
             */
            case QG_FORM_YH_HOUSE1:
                return getFormYhHouse1();
            case QG_FORM_YH_HOUSE2:
                return getFormYhHouse2();
            case QG_FORM_YH_HOUSE3:
                return getFormYhHouse3();
            case QG_FORM_YH_HOUSE4:
                return getFormYhHouse4();
            case QG_FORM_YH_HOUSE5:
                return getFormYhHouse5();
            case FORM_CQR:
                return getFormCQR();
            case QG_FORM_YH_NON_HOUSE1:
                return getFormYhNonHouse1();
            case QG_FORM_YH_NON_HOUSE2:
                return getFormYhNonHouse2();
            case QG_FORM_YH_NON_HOUSE3:
                return getFormYhNonHouse3();
            case QG_FORM_YH_NON_HOUSE4:
                return getFormYhNonHouse4();
            case QG_FORM_YH_NON_HOUSE5:
                return getFormYhNonHouse5();
            case QG_FORM_REMEDIATION:
                return getRemediationForm();
            // Unknown names return null, as does any constant added above without a case here, so
            // callers must check the result before using it.
            default:
                return null;
        }
    }


}
