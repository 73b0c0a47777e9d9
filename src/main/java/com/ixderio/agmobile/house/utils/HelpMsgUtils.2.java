package com.ixderio.agmobile.house.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Static lookup of help texts, each stored under a short key string.
 */
public class HelpMsgUtils {
    /**
     * 城区非住宅类房屋
     */
    public static Map<String, String> getCityUnResidenceHouseHelp() {
        // A fresh map is built on every call, so a caller may edit or add entries without
        // affecting later calls. HashMap keeps no insertion order, so texts should be fetched by
        // key, not read back in this order.
        Map<String, String> msgMap = new HashMap<>();
        // Every key must stay distinct, because a repeated put silently replaces the earlier text.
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
}
