/*
 * Supplies Chinese help texts for the fields of several survey forms and attaches them to a form's
 * widgets. The forms are city and rural houses, roads and roadside facilities, bridges, water
 * plants and water pipes. Each getter builds a map from field key to help text, and showHelpMsg
 * walks the view's widget map, pairs each widget key with a help key and passes the text to the
 * widget's view, cast by its widget code. A key present in only one of the two maps is ignored
 * without any error, so the getter must match the form being shown.
 */
package com.ixderio.agmobile.house.utils;

import java.util.HashMap;
import java.util.Map;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.form.NewAGEditField;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TipDivider;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;

/**
 * Holds only static methods and no fields, so the getters and showHelpMsg can be called in any
 * order and from any form.
 */
public class HelpMsgUtils {



    // Help texts for city residence house fields, returned as a map keyed by field code.
    public static Map<String, String> getCityResidenceHouseHelp(){
        // A new HashMap is built on every call, so a caller may add or remove entries without
        // changing what later calls return.
        HashMap<String, String> help = new HashMap<>();



        // The same keys "mc" and "jzmc" carry different texts in the non-residence map, so the two
        // city-house maps are not interchangeable even though most of their keys coincide.
        help.put("mc", "指被调查建筑所在小区的名称。没有小区的填写“无小区”。");
        help.put("jzmc", "指被调查建筑的名称，如某某宿舍、某某教学楼等。");

        help.put("tip_dz", "可通过软件系统移动端在底图上选取定位，软件已有缺省项。");
        help.put("cqdw", "是指房屋产权所有人为单位（或机构）的，称之为产权单位（个人产权不填写）。住宅建筑，对于在我国住房制度改革以前由单位分给职工的、产权单位还存在的房屋按照实际产权单位填写，其余情况可以不填。产权单位有多个的均应逐一填写。");
        // "taoshuQg" appears only in this map; the non-residence map has "fwyt" in its place, and
        // both maps hold 19 entries.
        help.put("taoshuQg", "指调查建筑的住宅总套数。一套住宅指由居住空间和厨房、卫生间等共同组成的基本住宅单位。");
        help.put("sfcqdj", "指调查房屋是否进行产权登记。");
        help.put("dscs", "建筑地上部分和地下部分的主体结构层数，不包括屋面阁楼、电梯间等附属部分，相关信息系统中一般均有登记数据。");
        // The whole text is one value; showHelpInfo receives it unchanged, so any wrapping on
        // screen is left to the widget.
        help.put("gd", "指房屋的总高度，指室外地面到主要屋面板板顶或檐口的高度，半地下室从地下室室内地面算起，全地下室和嵌固条件好的半地下室可从室外地面算起；对带阁楼的坡屋面应算到山尖墙的 1/2 高度处。山地建筑的计算高度的室外地面起算点，对于掉层结构，当大多数竖向抗侧力构件嵌固于上接地端时宜以上接地端起算，否则宜以下接地端起算；对于吊脚结构，当大多数竖向构件仍嵌固于上接地端时，宜以上接地端起算，否则宜以较低接地端起算。");
        help.put("dcmj", "建筑面积是指建筑物各层水平面积的总和，包括使用面积、辅助面积。");
        help.put("buildTime", "指设计建造的时间，填写到年。相关信息系统中一般均有登记数据。");
        help.put("czfwjglx", "结构类型的判断详见技术导则的附录C");
        help.put("sfcyjgz", "请确定是否采用减隔震 ！【减隔震是指消能减震技术或隔震技术，减震是在建筑结构某些部位设置阻尼器等耗能装置；隔震是在建筑基础或下部结构与上部结构之间设置隔震支座】");
        help.put("sfbhxjz", "指所调查的房屋是否为文物保护建筑或历史建筑。");
        help.put("sfzysjjz", "是指该建筑是否是在建设方的统一协调下由具有相应资质的勘察单位、设计单位、建筑施工企业、工程监理单位等建造完成。");
        help.put("ywlfbxqx", "指静载下有无明显可见的裂缝、变形、倾斜等缺陷。");
        help.put("sfszcg", "指从竣工验收后的房屋改造情况，可登录房屋建筑所在地既有房屋安全管理系统，获取房屋改造、抗震加固等相关信息，可现场询问并通过房屋建筑面积、层数和高度等校核改造情况。");
        help.put("gzsj", "房屋建筑竣工验收后再次进行改造的时间，一般指房屋改造设计建造的时间，若多次改造可填写最后改造的时间，填写到年。");
        help.put("sfkzjg", "指房屋建筑竣工验收之后，是否进行过结构抗震加固。");
        help.put("jgsj", "房屋建筑竣工验收后进行抗震加固的时间，一般指房屋抗震加固设计建造的时间，若多次加固可填写最后加固的时间，填写到年。");

        return help;
    }
    /**
     * 城区非住宅类房屋
     */
    public static Map<String, String> getCityUnResidenceHouseHelp() {
        // Shares 18 of its 19 keys with the residence map, but several shared keys such as "mc",
        // "jzmc", "tip_dz", "cqdw" and "buildTime" carry different wording here.
        Map<String, String> msgMap = new HashMap<>();
        msgMap.put("mc", "是指房屋使用单位的名称，如某某公司等。");
        msgMap.put("jzmc", "指被调查建筑的名称，如某某宿舍、某某教学楼等。无建筑名称的，填写文字性描述，如“某某某的住宅”、“某某路北第三排西起第二栋”等。");
        msgMap.put("tip_dz", "可通过软件系统移动端在底图上选取定位，软件已有缺省项，需填写详细。");
        msgMap.put("cqdw", "是指房屋产权所有人为单位（或机构）的，称之为产权单位（个人产权不填写）。非住宅类房屋建筑就填写房屋产权所有单位（或机构）；产权单位有多个的均应逐一填写。");
        msgMap.put("sfcqdj", "指调查房屋是否进行产权登记。");
        msgMap.put("dscs", "建筑地上部分和地下部分的主体结构层数，不包括屋面阁楼、电梯间等附属部分，相关信息系统中一般均有登记数据。");
        msgMap.put("gd", "指房屋的总高度，指室外地面到主要屋面板板顶或檐口的高度，半地下室从地下室室内地面算起，全地下室和嵌固条件好的半地下室可从室外地面算起；对带阁楼的坡屋面应算到山尖墙的 1/2 高度处。山地建筑的计算高度的室外地面起算点，对于掉层结构，当大多数竖向抗侧力构件嵌固于上接地端时宜以上接地端起算，否则宜以下接地端起算；对于吊脚结构，当大多数竖向构件仍嵌固于上接地端时，宜以上接地端起算，否则宜以较低接地端起算。");
        msgMap.put("dcmj", "建筑面积是指建筑物各层水平面积的总和，包括使用面积、辅助面积。");
        msgMap.put("buildTime", "指设计建造的时间，填写到年。");
        msgMap.put("czfwjglx", "结构类型的判断详见技术导则的附录C");
        // "fwyt" is the only key absent from the residence map, so its help appears only on forms
        // that use this map.
        msgMap.put("fwyt", "参考技术导则6.2.6章节");
        msgMap.put("sfcyjgz", "请确定是否采用减隔震 ！【减隔震是指消能减震技术或隔震技术，减震是在建筑结构某些部位设置阻尼器等耗能装置；隔震是在建筑基础或下部结构与上部结构之间设置隔震支座】");
        msgMap.put("sfbhxjz", "指所调查的房屋是否为文物保护建筑或历史建筑。");
        msgMap.put("sfzysjjz", "是指该建筑是否是在建设方的统一协调下由具有相应资质的勘察单位、设计单位、建筑施工企业、工程监理单位等建造完成。");
        msgMap.put("ywlfbxqx", "指静载下有无明显可见的裂缝、变形、倾斜等缺陷。");
        msgMap.put("sfszcg", "指从竣工验收后的房屋改造情况，可登录房屋建筑所在地既有房屋安全管理系统，获取房屋改造、抗震加固等相关信息，可现场询问并通过房屋建筑面积、层数和高度等校核改造情况。");
        msgMap.put("gzsj", "房屋建筑竣工验收后再次进行改造的时间，一般指房屋改造设计建造的时间，若多次改造可填写最后改造的时间，填写到年。");
        msgMap.put("sfkzjg", "指房屋建筑竣工验收之后，是否进行过结构抗震加固。");
        msgMap.put("jgsj", "房屋建筑竣工验收后进行抗震加固的时间，一般指房屋抗震加固设计建造的时间，若多次加固可填写最后加固的时间，填写到年。");
        return msgMap;
    }

    /** 道路普查各字段的填写说明 */
    public static Map<String, String> getRoadHelp() {
        // Keys here, such as "province" and "sjsynx", reuse names that also appear in other
        // getters; the caller must pass the road map so the road wording is the one attached.
        Map<String, String> helpMessages = new HashMap<>();

        helpMessages.put("dlmc", "以地方地名管理部门的命名批复为准。");

        // Help attaches only to a widget whose key is exactly "province" (or "province_unmainroad"
        // when suffix matching is on).
        helpMessages.put("province",
                "可通过移动端调查软件在地图上选取定位。应详细填写省级（直辖市）、市级（县、区）、街道（镇）。");

        // The + only splits one literal across source lines; the map still stores a single string.
        helpMessages.put("gctz",
                "为项目总投资，已竣工项目以工程决算为准，未竣工项目填写概算批复金额。无法查明时，根据当地现阶段建设指标" +
                        "进行估算填写。");


        helpMessages.put("csjzsmx",
                "城市救灾生命线是指维持城市居民生活和生产活动所必不可少的交通、能源、通信、给排水等城市基础设施。当符" +
                        "合国家规范规定的、地方规划确认的、地方应急部门确认的，满足其一时为城市救灾生命线。");

        helpMessages.put("dldj",
                "可查询设计资料、规划未见等相关资料。其他内容包括：城市支路、内部道路、城市救灾生命线等。");

        helpMessages.put("tcrq", "可向管理单位咨询，精确至年。如无法查明时，以最近一次改扩建日期为准。");

        helpMessages.put("lfxs",
                "一幅路，无隔离带；两幅路，有1处隔离带；三幅路，有2处隔离带；四幅路，有3处隔离带；其他，隔离带数量≥4。" +
                        "例：五幅路，有4处隔离带。当道路名称相同时，路幅形式不同，可将该道路进行分段普查。");

        helpMessages.put("ysfllmkd",
                "为车行道的路面宽度（不包括路缘石宽度）。当道路名称相同时，路面宽度不同，可将该道路进行分段普查。");

        helpMessages.put("jdcds",
                "道路路段中允许机动车行驶的车道数，不含交叉口渠化的车道数。例：两上两下，为双向行驶，车道数为 4；一上" +
                        "两下，为双向行驶，车道数为 3。");

        helpMessages.put("zzjdcdkd", "道路路段中最窄的机动车道宽度，不含交叉口渠化段。");

        helpMessages.put("zzrxdkd", "道路路段中允许行人通行的最窄道路宽度，不含交叉口渠化段。");

        // The text covers both the minimum and maximum width, but only the widget keyed "minHxkd"
        // receives it; a separate maximum widget gets no help from this map.
        helpMessages.put("minHxkd",
                "路段处红线宽度，不含交叉口渠化，分别填写最小值和最大值，红线宽度一致时两数值相同。当道路名称相同时，红线" +
                        "宽度不同，可将该道路进行分段普查。");

        helpMessages.put("sjsd",
                "可向当地规划局咨询或查询设计图纸、竣工图纸、规划 文件等相关资料。");

        helpMessages.put("jsdwyw",
                "可通过咨询当地规划局、城管委等相关单位或查询设计图纸、竣工图纸等相关资料。");

        helpMessages.put("sjdwyw",
                "可通过咨询当地规划局、城管委等相关单位或查询设计图纸、竣工图纸等相关资料。");

        helpMessages.put("gldw",
                "可通过咨询当地规划局、城管委等相关单位或查询设计图纸、竣工图纸等相关资料。");

        helpMessages.put("yhdw",
                "可通过咨询当地规划局、城管委等相关单位或查询设计图纸、竣工图纸等相关资料。");

        helpMessages.put("sjjdkzsf", "可根据设计文件查询项目场地抗震设防烈度。");

        helpMessages.put("zjycdzxsj",
                "可通过咨询城管委、管理单位、养护单位获取相应信息。如年代久远无法查询，按能收集到的大中修资料填写；" +
                        "改扩建项目，可填写改扩建建成的信息。");

        return helpMessages;
    }

    /** 道路沿线设施的填写说明（isStructure 为 true 时给出构筑物类说明，否则给出开口类说明） */
    public static Map<String, String> getRoadFacilitlyHelp(boolean isStructure){
        // "wzmc" is put before the branch, so it is present whichever value isStructure has.
        Map<String, String> helpMessages = new HashMap<>();

        helpMessages.put("wzmc", "背对道路起点，面向道路终点。");

        // Both branches write the same two keys, "zycztlb" and "jgxs", so the map always holds
        // three entries and only their texts depend on the flag.
        if(isStructure){
            helpMessages.put("zycztlb",
                    "包含 8m 以上填方路基、10m 以上挖方边坡、6m 以上挡墙、桥梁、隧道、涵洞。");

            helpMessages.put("jgxs",
                    "只针对道路沿线 8m 以上填方路基、10m 以上挖方边坡、 6m 以上挡墙三种形式。结构形式包含全圬工、圬工加" +
                            "植物防护、植物防 护、无防护。圬工是以砖、石材、砂浆或混凝土为建 筑材料所建成的“砖石结构”或“混凝土结构”。");
        }
        else{
            helpMessages.put("zycztlb","含政府部门、医院、学校、避难场所、交通枢纽、部队等其他重要地，需统计普查道路路段中带有开口的沿线设施。");

            // The trailing newline is part of the value and is passed on to showHelpInfo with the
            // rest of the text.
            helpMessages.put("jgxs","开口类别只针对道路沿线设施是否在道路路段中带有开口，开口类别包含人车混行开口、机动车开口、人行开口、消防通道开口等。\n");

        }

        return helpMessages;
    }

    /**
     * 农村房屋（独立住宅）各字段的填写说明，键为 QG_FORM_COUNTRY_HOUSE_INFO_NEW1~3 的字段。
     */
    public static Map<String, String> getCountryDLZZHouseHelp() {
        // Starts from the 12 shared rural entries and adds 10 keys that none of them use, so the
        // result holds 22 entries and no shared text is replaced; a put with a shared key would
        // overwrite it.
        Map<String, String> help = getCountryHouseCommonHelp();
        help.put("hzxm", "填写房屋户主的姓名。");
        help.put("hzlxQg", "（单选）按户主的实际情况选择户主类型。");
        // Uses "dcmj_independent" rather than the "dcmj" key of the other two rural maps, so the
        // help reaches only a widget with that exact key.
        help.put("dcmj_independent", "建筑面积是指建筑物各层水平面积的总和，包括使用面积、辅助面积。");
        help.put("jzfsQg", "（单选）指房屋的建造方式，选“其他”时需填写具体方式。");
        help.put("sfjgaqjd", "（单选）指房屋是否经过安全鉴定或评定。");
        help.put("aqjdnf", "指最近一次安全鉴定或评定的时间，填写到年。");
        help.put("aqjdjl", "（单选）按鉴定或评定报告的结论选择。");
        help.put("fwsjfs", "是指该建筑是否是在建设方的统一协调下由具有相应资质的勘察单位、设计单位、建筑施工企业、工程监理单位等建造完成。");
        help.put("sfkzQg", "（单选）指房屋建造时是否采取了抗震构造措施。");
        help.put("kzgzcsQg", "（可多选）勾选房屋已采取的抗震构造措施，并上传抗震构造措施照片。");
        return help;
    }

    /**
     * 农村房屋（集合住宅）各字段的填写说明。
     */
    public static Map<String, String> getCountryJHZZHouseHelp() {
        // The 12 shared entries plus 4 own keys give 16 entries.
        Map<String, String> help = getCountryHouseCommonHelp();
        help.put("jzmc", "指被调查建筑（小区）的名称，没有名称的填写文字性描述。");
        help.put("ldhQg", "填写楼栋号或楼栋名称。");
        help.put("azhs", "指调查建筑的住宅总套数。一套住宅指由居住空间和厨房、卫生间等共同组成的基本住宅单位。");
        help.put("dcmj", "建筑面积是指建筑物各层水平面积的总和，包括使用面积、辅助面积。");
        return help;
    }

    /**
     * 农村房屋（非住宅）各字段的填写说明。
     */
    public static Map<String, String> getCountryFZZHouseHelp() {
        // The 12 shared entries plus 12 own keys give 24 entries; eight of the own texts are the
        // same as in the independent-house map.
        Map<String, String> help = getCountryHouseCommonHelp();
        help.put("jzmc", "指被调查建筑的名称，如某某村委会、某某小学教学楼等。");
        help.put("dcmj", "建筑面积是指建筑物各层水平面积的总和，包括使用面积、辅助面积。");
        help.put("jzytQg", "（可多选）按房屋的实际用途选择，选“其他”时需填写其他用途。");
        help.put("jyssQg", "（单选）指房屋是否用作中小学幼儿园教学用房及学生宿舍、食堂。");
        help.put("ylssQg", "（单选）指房屋是否用作具有外科手术室或急诊科的乡镇卫生院医疗用房。");
        help.put("jzfsQg", "（单选）指房屋的建造方式，选“其他”时需填写具体方式。");
        help.put("sfjgaqjd", "（单选）指房屋是否经过安全鉴定或评定。");
        help.put("aqjdnf", "指最近一次安全鉴定或评定的时间，填写到年。");
        help.put("aqjdjl", "（单选）按鉴定或评定报告的结论选择。");
        help.put("fwsjfs", "是指该建筑是否是在建设方的统一协调下由具有相应资质的勘察单位、设计单位、建筑施工企业、工程监理单位等建造完成。");
        help.put("sfkzQg", "（单选）指房屋建造时是否采取了抗震构造措施。");
        help.put("kzgzcsQg", "（可多选）勾选房屋已采取的抗震构造措施，并上传抗震构造措施照片。");
        return help;
    }

    /**
     * 三类农村房屋共有字段的填写说明；每次调用都返回新的 map。
     */
    private static Map<String, String> getCountryHouseCommonHelp() {
        // Callers add to the returned map directly, so building a new map on each call keeps one
        // rural getter's additions out of the others.
        Map<String, String> help = new HashMap<>();
        help.put("tip_dz", "可通过软件系统移动端在底图上选取定位，软件已有缺省项，需填写组、路(街、巷)、号。");
        help.put("cs", "建筑地上部分的主体结构层数，不包括屋面阁楼、电梯间等附属部分。");
        help.put("jzndQg", "（单选）指房屋设计建造的年代，按竣工时间选择。");
        help.put("jglxQg", "（单选）按房屋承重结构的材料选择结构类型，选“其他”时需填写具体类型。");
        help.put("tmjgQg", "（单选）结构类型为土木结构时，选择其二级分类。");
        help.put("czqtQg", "（单选）指房屋承重墙体的材料。");
        help.put("lwgQg", "（可多选）指房屋楼盖、屋盖的类型。");
        help.put("dbkjqtQg", "（单选）指房屋底层是否为框架结构、上部为砌体结构。");
        help.put("sfkzjg", "指房屋建筑竣工验收之后，是否进行过结构抗震加固。");
        help.put("jgsj", "房屋建筑竣工验收后进行抗震加固的时间，一般指房屋抗震加固设计建造的时间，若多次加固可填写最后加固的时间，填写到年。");
        help.put("ywlfbxqx", "指静载下有无明显可见的墙体裂缝、屋面塌陷、墙柱倾斜、地基沉降等缺陷，有的需上传变形损伤照片。");
        // "photosfile" also appears in the bridge and water-pipe maps with a different photo count
        // or rule, so the text shown depends on which getter was used.
        help.put("photosfile", "上传1-3张能反映房屋整体外观的现场照片。");
        return help;
    }

    /**
     * 桥梁调查各字段的填写说明，键为 QG_FORM_BRIDGE_INFO1~3 的字段。
     */
    public static Map<String, String> getBridgeHelp() {
        // Twenty independent entries with no shared base map; "sjsynx" and "photosfile" reuse keys
        // found in other getters with bridge-specific wording.
        Map<String, String> help = new HashMap<>();
        help.put("qlmc", "以地方地名管理部门的命名批复为准。");
        help.put("sjmc", "填写桥梁设计时的名称或曾用名。");
        help.put("szlm", "填写桥梁起点所在道路(线路)的名称。");
        help.put("endszlm", "填写桥梁终点所在道路(线路)的名称。");
        help.put("jcny", "可向管理单位咨询，以竣工日期为准。");
        help.put("gjrq", "指最近一次改扩建完成的日期，未改建的可不填。");
        help.put("kylbQg", "（可多选）按桥梁跨越的对象选择，如河流、道路、铁路等。");
        help.put("sjsynx", "（单选）查阅设计文件（设计说明）。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”。");
        help.put("kzld", "（单选）查阅设计文件（结构设计说明文件）。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”。");
        help.put("jsfy", "为项目总投资，已竣工项目以工程决算为准，未竣工项目填写概算批复金额。");
        help.put("dczc", "指桥梁两端桥台侧墙或八字墙尾端之间的距离，单位为米。");
        help.put("qlzk", "指桥梁横断面的总宽度，单位为米。");
        help.put("qmjk", "指桥面车行道与人行道宽度之和，不含栏杆、护栏，单位为米。");
        help.put("fsfhlx", "（可多选）按桥梁现有的防护设施选择防护类型。");
        help.put("fsfhdj", "（单选）按设计文件或现场防护设施选择防护等级。");
        help.put("fsjszkdj", "（单选）以最近一次桥梁检测或评定的结论为准。");
        help.put("jclbQg", "（单选）指最近一次桥梁检测的类别。");
        help.put("cztqqbldz", "（可多选）桥区范围内存在的不良地质，无则选“无”。");
        help.put("cztnjxhjzy", "（可多选）桥梁所处环境中最严重的耐久性环境作用。");
        help.put("photosfile", "上传2-4张能反映桥梁整体及主要构件状况的典型照片。");
        return help;
    }

    /**
     * 获取水厂填报助填信息
     */
    public static Map<String, String> getWaterFacHelp() {
        // Several keys here, such as "zfzgbm", "ywgldw", "sjsynx", "kzsfld", "sfczbldz",
        // "sfcyqsc", "dzzhyh" and "wgjc", also appear in the water-pipe map, in some cases with
        // different text.
        Map<String, String> helpMaps = new HashMap<>();

        helpMaps.put("ssmc", "以地方地名管理部门的命名批复为准。");
        helpMaps.put("zfzgbm", "可咨询当地建设局、水务局、市政供水企业等。");
        // "province" is the same key the road map uses, with water-plant wording.
        helpMaps.put("ywgldw","可咨询当地建设局、水务局、市政供水企业等。");

        helpMaps.put("province", "所在位置区域名称、与相邻村镇或道路的方位关系。可咨询当地规划局、"
                +"建设局、水务局、市政供水企业或查阅档案馆相关资料和图纸获取信息。");
        helpMaps.put("gylc", "可在现场咨询设施运维管理单位或查阅档案馆相关资料和图纸，勾选表格中的工艺类型。");

        helpMaps.put("dzdld", "（单选）查阅设计文件（设计说明文件、地勘文件）。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        helpMaps.put("dzckq",   "（单选）普查管道沿线是否存在煤矿、铁矿、油井等可能导致地质采空区的安全隐患。如内业调查阶段在地勘报告中无对地质采空区的描述，且外业调查也无法明确了解周边情况，可选“无法查明”，并注明原因。");
        helpMaps.put("dzzhyh", "（可多选）靠近山体的厂区存在山体滑坡、崩落隐患；靠近河道、低洼地带修建的厂区存在洪水冲刷隐患；修建于边坡上的厂区存在边坡垮塌的隐患；若无以上隐患，可选“无明显异常”。");
        helpMaps.put("fhbz", "通过查阅档案馆相关设计资料获取。水库取水构筑物防洪标准与大坝防洪标准一致勾选“是”，不一致勾选“否”。江河湖泊取水设施、净水厂设施、加压泵站防洪标准填写具体年数。水库取水构筑物防洪标准，低于大坝防洪标准。");
        helpMaps.put("gm", "单位为万 m3/日，可在现场咨询设施运维管理单位或查阅档案馆相关资料和图纸。");
        helpMaps.put("qscyxrj", "可咨询设施运维管理单位或查阅档案馆相关资料和图纸，填写清水池有效容积数据。");
        helpMaps.put("bfgm", "可咨询设施运维管理单位或查阅档案馆相关资料和图纸，填写泵房规模数值。");
        helpMaps.put("dygdfh", "可咨询设施运维管理单位或查阅档案馆相关资料和图纸，勾选供水设施的供电负荷以及有无备用发电机。");
        helpMaps.put("jcrq", "以竣工年月为准，可咨询当地建设局、水务局、市政供水企业等。");
        helpMaps.put("jgxs", "（单选），机修间、加药间等无地下室的生产用房勾选地 上式，半埋于地下的水池勾选半地下式，全埋于地下的水池勾选地下式。");

        helpMaps.put("jzwzdmj", "查阅设计文件（设计说明）。占地面积是指建筑物所占有或使用的土地水平投影面积。");
        helpMaps.put("jzwzgd", "总高度为室外地坪至建（构）筑物结构顶的高度。对地下式构筑物，不必填写高度");
        helpMaps.put("sjsynx", "（单选）查阅设计文件（设计说明）。普通房屋和构筑物设计使用年限为50年，标志性建筑和特别重要的建筑结构设计使用年限为100年。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        helpMaps.put("jgsjaqdj", "（单选）查阅设计文件（设计说明）。破坏后果严重的工程结构安全等级为二级，破坏后果很严重的工程结构安全等级为一级，净水厂建、构筑物的设计安全等级不应低于二级。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        helpMaps.put("kzsfld",  "（单选）查阅设计文件（地勘文件、结构设计说明文 件）。抗震设防烈度共分 甲、乙、丙、丁 四个等级。如设计文件中未注 明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        helpMaps.put("sjfzwfcm",  "查阅设计文件（结构设计说明文件）。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        helpMaps.put("sjxzwfcm",  "查阅设计文件（结构设计说明文件）。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。对于勾选了钢结构选项的建筑物，此项为严重隐患项目。对于未勾选钢结构选项的建筑物。");
        helpMaps.put("sfczbldz",  "（单选）查阅设计文件（地勘文件）。地勘文件中会对是否有不良地质进行描述，不良地质包括滑坡地区、崩塌地区、泥石流、溶洞地区、地震液化、湿陷性黄土等。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        helpMaps.put("sfcyqsc", "（单选）查阅设计文件（地勘文件、结构设计说明文件）。地勘文件或结构设计说明文件会对基础所在土层进行描述，可以查阅是否处于浅部砂层中。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        helpMaps.put("sfmxsj", "（单选）检查建（构）筑物周围是否出现肉眼可见的建筑物沉降、倾斜等情况。");
        helpMaps.put("wgjc", "（可多选），检查建（构）物外露部分是否存在钢筋外露、明显裂缝或其他不良的情况，若无以上情况可选“无明显异常”。");
        helpMaps.put("gjgcf", "（可多选）若发现钢结构厂房构件出现扭曲及变形，主刚架及螺栓出现明显锈蚀状况，勾选对应选项。若无以上情况，可选“无明显异常”。");


        return helpMaps;
    }

    /**
     * Help texts for the water-pipe form, built as a new map on each call with no shared base; it
     * holds 17 entries.
     */
    public static Map<String, String> getWaterPipeHelp() {
        // "photosfile" here holds upload rules rather than a photo count, unlike the house and
        // bridge maps.
        Map<String, String> map = new HashMap<>();
        map.put("gxlx", "供水管线分为输水管道和配水干管，其中输水管道指从水源地（取水设施）到净水厂设施或当净水厂距供水区较远时从净水厂到配水管网的管（渠）；配水干管指的是从净水厂到用户小区或公共建筑的管线（不包括建筑物内的管线），请根据管线实际情况正确填报管线类型。");
        map.put("zfzgbm", "可咨询当地建设局、水务局、市政供水企业等。");
        map.put("ywgldw", "可咨询当地建设局、水务局、市政供水企业等。");
        map.put("gxgl", "填写管线使用年数，可查阅档案馆相关竣工资料。");
        map.put("gdwz", "所在路段名称/与相邻村镇或道路的方位关系，可咨询运维管理单位或查阅档案馆相关设计图纸或竣工图纸。");
        map.put("fsfs", "（单选）敷设方式分为直埋和明装，直接埋于地下的管线 属于直埋管线，架空管线和地下管廊中的管线均属于明装管线。");
        map.put("sjsynx", "（单选）查阅设计文件（结构设计说明文件）。 城镇给水排水设施中的主要构筑物的主体结构和地下干管，其结构设 计使用年限不应低于 50 年。如设计文件中未注明或因年代久远无设计 文件，可选“无法查明”，并注明原因。");
        map.put("sjaqdj", "（单选）破坏后果严重的工程结构安全等级为二 级，破坏后果很严重的工程结构安全等级为一级，供水管线的设计安 全等级不应低于二级。如设计文件中未注明或因年代久远无设计文件， 可选“无法查明”，并注明原因。");
        map.put("kzsfld", "（单选）查阅设计文件（地勘文件、结构设计说明文件）。抗震设防烈度共分 6、7、8、9 四个等级。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        map.put("kzsflb", "（单选）查阅设计文件（结构设计说明文件）。抗震设防类别共分四类，对应关系为：特殊设防类——甲类；重点设防类——乙类；标准设防类——丙类；适度设防类——丁类。查看设计文件说明时，应注意其对应关系，例如：某工程设计文件说明中标明本工程为“标准设防类”，普查表中应勾选“丙类”。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        map.put("sfdzdld", "（单选）查阅设计文件（设计说明文件、地勘 文件）。如设计文件中未注明或因年代久远无设计文件，可选“无法 查明”，并注明原因。");
        map.put("sfczbldz", "（单选）查阅设计文件（地勘文件）。地勘文件中会对是否有不良地质进行描述，不良地质包括滑坡地区、崩塌地区、 泥石流、溶洞地区、地震液化、湿陷性黄土等。如设计文件中未注明 或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        map.put("sfcyqsc", "（单选）查阅设计文件（地勘文件、结构设计 说明文件）。地勘文件或结构设计说明文件会对管道基础所在土层进 行描述，可以查阅是否处于浅部砂层中。如设计文件中未注明或因年 代久远无设计文件，可选“无法查明”，并注明原因。");
        map.put("dzzhyh", "（可多选）管道沿线如有灾害隐患的，应相应勾选。");
        map.put("wgjc", "（可多选）明装管线应沿线进行外观检查，勾选 相应选项即可。");
        map.put("gj", "断面为圆形的管道以管道公称直径表示；断面为矩形的管道以长×宽表示。单位均为毫米，具体数值可查阅档案馆相关设计图纸或竣工图纸。");
        map.put("gc", "输配水管道主干管管材，可咨询设施运维管理单位或查阅档案馆相关设计图纸或竣工图纸，从而勾选内容。");
        map.put("photosfile", "1、禁止上传图纸、说明书等相关设计文件的图片；2、严禁上传含有暴露设施位置信息的图片，如门牌号、特殊地标、建筑等。");
        return map;
    }

    /**
     * Convenience overload that passes false, so only widgets whose key equals a help key exactly
     * receive text.
     */
    public static void showHelpMsg(IFormContract.View view, Map<String, String> helpMsg) {
        showHelpMsg(view, helpMsg, false);
    }

    // 显示填报帮助提示信息
    // isIndependence 为 true 时，也匹配带“_unmainroad”后缀的控件
    public static void showHelpMsg(IFormContract.View view, Map<String, String> helpMsg, boolean isIndependence) {
        // Only widgets already present in the view's map can receive help, so this must run after
        // the form has built its widgets.
        Map<String, BaseFormWidget> widgetMap = view.getWidgetMap();
        // The outer loop is over widgets, so each widget is shown at most one text; the cost is
        // the number of widgets times the number of help entries.
        for (Map.Entry<String, BaseFormWidget> widget : widgetMap.entrySet()) {
            // HashMap iteration order is not fixed, which matters only when more than one help key
            // can match the same widget.
            for (Map.Entry<String, String> helpMsgWidget : helpMsg.entrySet()) {
                // Example with help key "gd": widget "gd" always matches, widget "gd_unmainroad"
                // matches only when isIndependence is true, and "gd_x" never matches; a key
                // rejected by StringUtil.isNotNull is skipped before equals is called.
                if (StringUtil.isNotNull(widget.getKey()) &&
                        (widget.getKey().equals(helpMsgWidget.getKey()) ||
                                (widget.getKey().equals(helpMsgWidget.getKey() + "_unmainroad") && isIndependence))) {
                    //对应提示
                    String helpMsgItemText = helpMsgWidget.getValue();
                    // The widget code read from the element's widget descriptor, not the view's
                    // class, selects the cast below; the view must really be the class that code
                    // implies, or the cast throws ClassCastException.
                    String widgetCode = widget.getValue().getElement().getWidget().getWidgetCode();
                    // Codes are compared exactly as written, including the lower-case "textarea"
                    // and "imagepicker"; every supported branch calls showHelpInfo with the same
                    // true, text, true arguments.
                    if (StringUtil.isTwoStringEqual(widgetCode, "TAG_EDIT_TEXT")) {
                        ((TagAGEditText) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        // Breaking the inner loop moves on to the next widget. If help holds both
                        // "a_unmainroad" and "a" and the flag is on, widget "a_unmainroad" gets
                        // whichever entry the HashMap yields first.
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "YEAR_TIME_PICKER")) {
                        ((YearTimePicker) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "HELPINFO_TEXTINTERVAL")) {
                        ((NewAGHelpInfoTextInterval) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "textarea")) {
                        ((NewAGEditField) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "NEW_CHECK_BOX") ||
                            StringUtil.isTwoStringEqual(widgetCode, "UNENABLE_CHECK_BOX")) {
                        ((NewAGMultiCheck) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        // "NEW_CHECK_BOX" and "UNENABLE_CHECK_BOX" share the NewAGMultiCheck cast,
                        // just as the two image-picker codes below share NewAGImagePicker.
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "DIVIDER_TIP_GROUP")) {
                        ((TipDivider) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "imagepicker") ||
                            StringUtil.isTwoStringEqual(widgetCode, "NOMARK_IMAGEPICKER")) {
                        ((NewAGImagePicker) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        // Every branch, including the unsupported-type one that follows, breaks,
                        // so a matched widget with an unknown code receives no help and raises no
                        // error.
                        break;
                    } else {
                        // 匹配到的控件类型不支持显示帮助信息
                        break;
                    }
                }
            }
        }
    }


}
