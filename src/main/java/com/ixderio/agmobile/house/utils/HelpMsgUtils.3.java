package com.ixderio.agmobile.house.utils;

import java.util.HashMap;
import java.util.Map;

public class HelpMsgUtils {

    /** 道路普查各字段的填写说明 */
    public static Map<String, String> getRoadHelp() {
        // A new map is built on every call, so a caller that edits the result does not change what
        // later calls return.
        Map<String, String> helpMessages = new HashMap<>();

        helpMessages.put("dlmc", "以地方地名管理部门的命名批复为准。");

        helpMessages.put("province",
                "可通过移动端调查软件在地图上选取定位。应详细填写省级（直辖市）、市级（县、区）、街道（镇）。");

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

        // Only minHxkd gets this entry, though the text covers both the minimum and maximum width.
        helpMessages.put("minHxkd",
                "路段处红线宽度，不含交叉口渠化，分别填写最小值和最大值，红线宽度一致时两数值相同。当道路名称相同时，红线" +
                        "宽度不同，可将该道路进行分段普查。");

        helpMessages.put("sjsd",
                "可向当地规划局咨询或查询设计图纸、竣工图纸、规划 文件等相关资料。");

        // These four keys hold the same text, and each needs its own entry because lookups are by
        // exact key.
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
        Map<String, String> helpMessages = new HashMap<>();

        // This entry is added before the branch, so it is present for both facility kinds.
        helpMessages.put("wzmc", "背对道路起点，面向道路终点。");

        // Both branches fill the same two keys, zycztlb and jgxs, so callers look them up the same
        // way and only the text changes with isStructure.
        if(isStructure){
            helpMessages.put("zycztlb",
                    "包含 8m 以上填方路基、10m 以上挖方边坡、6m 以上挡墙、桥梁、隧道、涵洞。");

            helpMessages.put("jgxs",
                    "只针对道路沿线 8m 以上填方路基、10m 以上挖方边坡、 6m 以上挡墙三种形式。结构形式包含全圬工、圬工加" +
                            "植物防护、植物防 护、无防护。圬工是以砖、石材、砂浆或混凝土为建 筑材料所建成的“砖石结构”或“混凝土结构”。");
        }
        else{
            helpMessages.put("zycztlb","含政府部门、医院、学校、避难场所、交通枢纽、部队等其他重要地，需统计普查道路路段中带有开口的沿线设施。");

            helpMessages.put("jgxs","开口类别只针对道路沿线设施是否在道路路段中带有开口，开口类别包含人车混行开口、机动车开口、人行开口、消防通道开口等。\n");

        }

        return helpMessages;
    }
}
