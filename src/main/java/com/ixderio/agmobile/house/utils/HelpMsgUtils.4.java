package com.ixderio.agmobile.house.utils;

import java.util.HashMap;
import java.util.Map;

public class HelpMsgUtils {

    /**
     * 获取水厂填报助填信息
     */
    public static Map<String, String> getWaterFacHelp() {
        // A new HashMap is built on every call, so a caller may add or remove entries without
        // affecting other callers. Iteration order is not the order of the puts below.
        Map<String, String> helpMaps = new HashMap<>();

        // Lookups must use the exact key, case included. get on a key not put here returns null,
        // so callers need fallback text.
        helpMaps.put("ssmc", "以地方地名管理部门的命名批复为准。");
        helpMaps.put("zfzgbm", "可咨询当地建设局、水务局、市政供水企业等。");
        // Keys that share identical text still each need their own put. A second put with an
        // existing key silently replaces the earlier text.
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
}
