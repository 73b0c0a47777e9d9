package com.ixderio.common.common.form;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.web.model.ProvinceBean;

import java.util.List;

// Builds form definitions: a water pipe form, a self-profile form, and an area picker form.
public class AgFormConfig {
    /**
     * Builds the water pipe form. The length fields' regexes accept empty input, so emptiness is
     * left to isRequired. Worked ranges: dcgxcd takes 0.01 to 99.99 with at most two decimals, so
     * 0, 0.00 and 100 fail. gxgs takes a single digit 1 to 9. gj takes 0.01 to 4999.99. dmccc and
     * dmcck take 1 to 49.99 and 0.01 to 0.99.
     */
    protected FormInfo getFormWatPipeInfo5() {
        // gxcd is hidden and disabled, so no user types it. qtgc is hidden yet required, and gc
        // allows one pick from the water_pipe_gc dictionary. The photo picker caps at 10 images;
        // the 2 in its title is not set by any property here.
        return new FormBuilder("FORM_WATFAC_INFO2")

                .addElement(new ElementBuilder("gxcd").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("自动计算管道长度(km)")
                        .isVisible(false)
                        .isEnable(false)
                        .build()).build())

                .addElement(new ElementBuilder("dcgxcd").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        // 单根管道长度(公里)
                        .title("单根管道长度(km)")
                        .regex("(^$)|^[1-9](\\d{0,1})?(\\.\\d{1,2})?$|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)")
                        .regexRemark("请输入正确的数字，0<管线长度(公里)<100，保留2位小数")
                        .hint("请填写")
                        .isRequired(true)
                        .build()).build())

                .addElement(new ElementBuilder("gxgs").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "管道根数(根)")
                        .regex("(^$)|(^[1-9]?$)")
                        .regexRemark("请输入正确的数字，0<根数<10")
                        .hint("请填写")
                        .isRequired(true)
                        .build()).build())

                .addElement(new ElementBuilder("gj").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "管径(DN)(mm)")
                        .hint("请填写")
                        .regex("(^$)|(^[1-9](\\d{0,2})?(\\.\\d{1,2})?$)|(^[1-4]\\d{3}(\\.\\d{1,2})?$)|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)")
                        .regexRemark("请输入正确的数字，0<管线长度(公里)<5000，保留2位小数")
                        .textInputType("numberDecimal")
                        .isRequired(true)
                        .build()).build())

                .addElement(new ElementBuilder("dmccc").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "断面尺寸(长)(m)")
                        .isRequired(true)
                        .textInputType("numberDecimal")
                        .hint("请填写")
                        .regex("(^$)|^[1-9]?(\\.\\d{1,2})?$|^[1-4][0-9]?(\\.\\d{1,2})?$|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)")
                        .regexRemark("请输入正确的数字，0<断面尺寸(长)<50，保留2位小数")
                        .build()).build())

                .addElement(new ElementBuilder("dmcck").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "断面尺寸(宽)(m)")
                        .isRequired(true)
                        .textInputType("numberDecimal")
                        .hint("请填写")
                        .regex("(^$)|^[1-9]?(\\.\\d{1,2})?$|^[1-4][0-9]?(\\.\\d{1,2})?$|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)")
                        .regexRemark("请输入正确的数字，0<断面尺寸(宽)<50，保留2位小数")
                        .build()).build())


                .addElement(new ElementBuilder("gc")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "管材")
                                .maxLimit(1)
                                .isRequired(true)
                                .dictTypeCode("water_pipe_gc")
                                .build()).build())
                .addElement(new ElementBuilder("qtgc")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "其他管材")
                                .isRequired(true)
                                .hint("请填写")
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("photosfile").widget(new WidgetBuilder("NOMARK_IMAGEPICKER")
                        .addProperty("title", "现场照片(2-10张)")
                        .isRequired(true)
                        .addProperty("maxLimit", "10")
                        .build()).build())
                .addDivider()
                .build();
    }

    /**
     * Builds the self-profile form. loginName, orgAllPath and orgRole are shown read-only. Several
     * fields are required and also carry PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE, so how the
     * save path reads that key decides whether they are enforced on save.
     */
    protected FormInfo getFormSelfPro() {
        // The userName regex accepts only characters in U+4E00 to U+9FA5, and also an empty
        // string. The phone regex accepts empty or 11 digits starting with 1. Of the three
        // password fields only wechat is required. Nothing in this form checks that wechatId and
        // wechatId2 match.
        return new FormBuilder("FORM_SELFPRO")
                .addElement(new ElementBuilder("loginName").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "用户名")
                        .isEnable(false)
                        .build()).build())
                .addElement(new ElementBuilder("orgAllPath").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "所属机构")
                        .isEnable(false)
                        .build()).build())
                .addElement(new ElementBuilder("orgRole").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "角色")
                        .isEnable(false)
                        .build()).build())
                .addElement(new ElementBuilder("userName").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "姓名")
                        .isRequired(true)
                        .addProperty("PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE", true)
                        .regex("^[\\u4E00-\\u9FA5]{0,}$")
                        .regexRemark("请输入真实姓名")
                        .hint("请填写")
                        .build()).build())
                .addElement(new ElementBuilder("userDescribe").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "所属单位")
                        .isRequired(true)
                        .addProperty("PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE", true)
                        .hint("请填写")
                        .build()).build())
                .addElement(new ElementBuilder("dingtalkId").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "身份证")
                        .isRequired(true)
                        .addProperty("PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE", true)
                        .hint("请填写")
                        .build()).build())
                .addElement(new ElementBuilder("dingtalkAccount").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "手机号码")
                        .regex("(^$)|(^1[3|4|5|6|7|8|9][0-9]{9}$)")
                        .regexRemark("请输入正确手机号码")
                        .isRequired(true)
                        .addProperty("PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE", true)
                        .hint("请填写")
                        .build()).build())
                .addElement(new ElementBuilder("wechat").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "原密码")
                        .textInputType("textPassword")
                        .isRequired(true)
                        .addProperty("PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE", true)
                        .build()).build())
                .addElement(new ElementBuilder("wechatId").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "修改密码")
                        .textInputType("textPassword")
                        .build()).build())
                .addElement(new ElementBuilder("wechatId2").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "确认密码")
                        .textInputType("textPassword")
                        .build()).build())

                .build();
    }

    /**
     * Builds a province, city, county (xzqdm), town and village picker. Only the province list is
     * loaded here, and it is read from the local dictionary store. Province and city are disabled
     * and default to index 0, so they show the first entry without user choice. Town and village
     * are required but start hidden.
     */
    protected FormInfo getAreaPick() {
        List list = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);
        // Province names city in relativeElements, while city gets no initData of its own. If the
        // local province list is empty, defaultSelection(0) has no entry to point at.
        return new FormBuilder("FORM_AREA_PICK")
                .addElement(new ElementBuilder("province").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属省")
                        .maxLimit(1)
                        .isRequired(true)
                        .isEnable(false)
                        .defaultSelection(0)
                        .initData(list)
                        .relativeElements("city")
                        .build()).build())
                .addElement(new ElementBuilder("city").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属市")
                        .maxLimit(1)
                        .defaultSelection(0)
                        .isRequired(true)
                        .isEnable(false)
                        .build()).build())
                .addElement(new ElementBuilder("xzqdm").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属区县")
                        .isRequired(true).maxLimit(1)
                        .build()).build())

                .addElement(new ElementBuilder("town").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属街镇")
                        .isRequired(true)
                        .isVisible(false)
                        .maxLimit(1)
                        .build()).build())

                .addElement(new ElementBuilder("village").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属村居")
                        .isRequired(true)
                        .isVisible(false)
                        .maxLimit(1)
                        .build()).build())
                .build();
    }
}
