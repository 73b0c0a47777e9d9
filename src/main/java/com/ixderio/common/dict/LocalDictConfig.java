/*
 * Holds fixed code tables as static factory methods. Each method chains label/value pairs, or
 * labels alone, into a new DictBuilder and returns its built List<DictItem>. A few methods instead
 * return LinkedHashMaps from label to code. getLocalDic is the one entry point that picks a list
 * by an int constant: it routes the thirteen constants to thirteen factory methods and falls back
 * to the 1/0 yes/no list. Beyond those constants there is no shared state, so the methods can be
 * called in any order, and each call starts from a fresh builder.
 */
package com.ixderio.common.dict;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.util.DictBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：本地字典
 **/

public class LocalDictConfig {
    /**
     * Type codes accepted by getLocalDic. The values 101 to 113 are all distinct, as switch case
     * labels must be, and each one matches exactly one case there. YESORNOOTHER takes 113 although
     * it is declared third, so the numbers do not follow declaration order.
     */
    public static final int ISHASN = 102;
    public static final int ISUSFL = 101;
    public static final int YESORNOOTHER = 113;
    public static final int YESORNON = 103;
    public static final int GETBUILDTYPE = 104;
    public static final int GETCBJL = 105;
    public static final int ISCITYLIFE = 106;
    public static final int GETCITYBUILDTYPE = 107;
    public static final int GETCOUNBUILDTYPE = 108;
    public static final int GETSZQK = 109;
    public static final int ISCHECK = 110;
    public static final int BUILDTYPECOUNNEW = 111;
    public static final int YESORNO = 112;
    /**
     * 按类型常量取本地字典，未知类型返回是/否
     */
    public static List<DictItem> getLocalDic(int type){
        // Resolves the constant to the factory method in its case. For example, getLocalDic(110)
        // matches ISCHECK and returns currentCheck(), whose values are 0 and 1.
        switch (type){
            case ISUSFL:
                return isUsfl();
            case ISHASN:
                return isHasN();
            case YESORNO:
                return yesOrNo();
            case YESORNOOTHER:
                return yesOrNoOther();
            case YESORNON:
                return yesOrNoN();
            case GETBUILDTYPE:
                return getBuildType();
            case GETCITYBUILDTYPE:
                return getBuildTypeCity();
            case GETCOUNBUILDTYPE:
                return getBuildTypeCoun();
            case GETCBJL:
                return getCbjl();
            case GETSZQK:
                return szqk();
            case ISCHECK:
                return currentCheck();
            case ISCITYLIFE:
                return isLifeLine();
            case BUILDTYPECOUNNEW:
                return getBuildTypeCounNew();
            // Any int outside the thirteen constants, such as 0 or 999, lands here and yields the
            // same pairs as YESORNON, so callers get a yes/no list rather than null or an
            // exception.
            default:
                return yesOrNoN();
        }
    }
    /**
     * 存在或不存在
     *
     * @return
     */
    public static List<DictItem> isUsfl() {
        // A new DictBuilder is created on every call, so no builder is shared between calls. The
        // 1/0 pair matches the one yesOrNoN uses.
        return new DictBuilder().item("存在", "1").item("不存在", "0").build();
    }

    /**
     * 有或者无
     */
    public static List<DictItem> isHasN() {
        return new DictBuilder().item("有", "1").item("无", "0").build();
    }

    /**
     * 是否 有或无结构变形损伤
     */
    public static List<DictItem> isHasNJgzk() {
        // Same 1/0 values as isHasN; only the labels name deformation damage.
        return new DictBuilder().item("有变形损伤", "1").item("无变形损伤", "0").build();
    }

    /**
     * 是否 是或否
     */
    public static List<DictItem> yesOrNoN() {
        // Also the fallback of getLocalDic, so changing these values changes the result for every
        // unknown type code as well as for YESORNON.
        return new DictBuilder().item("是", "1").item("否", "0").build();
    }

    /**
     * 有或无
     */
    public static List<DictItem> you1Orwu0() {
        // Produces the same label/value pairs as isHasN.
        return new DictBuilder().item("有", "1").item("无", "0").build();
    }

    /**
     * 是或否
     */
    public static List<DictItem> yesOrNo() {
        // Reached through getLocalDic with YESORNO (112). Its pairs equal those of yesOrNoN, but
        // the two are separate methods, so editing one does not change the other.
        return new DictBuilder().item("是", "1").item("否", "0").build();
    }
    /**
     * 是 或者否 开关
     */
    public static List<DictItem> yesOrNoString() {
        // Unlike the numeric yes/no lists, the values here are the strings no and yes, and the 否
        // entry comes first.
        return new DictBuilder().item("否", "no").item("是", "yes").build();
    }

    /**
     * 只有是
     * @return
     */
    public static List<DictItem> onlyYse() {
        // Single-entry list that reuses the value 1, which the two-entry yes/no lists give to 是.
        return new DictBuilder().item("是", "1").build();
    }

    /**
     * 只有否
     * @return
     */
    public static List<DictItem> onlyNo() {
        // Single-entry list holding only the value 0, which the two-entry yes/no lists give to 否.
        return new DictBuilder().item("否", "0").build();
    }

    /**
     * 否、是
     * @return
     */
    public static List<DictItem> noOrYes() {
        // Same pairs as yesOrNo in reverse order, with 否 first, so only the order of the entries
        // differs.
        return new DictBuilder().item("否", "0").item("是", "1").build();
    }

    /**
     * 否（值为空）、是（值为0）
     * @return
     */
    public static List<DictItem> noOrYesElse() {
        // The coding differs from the other yes/no lists: 是 carries 0, which in yesOrNo denotes 否.
        return new DictBuilder().item("否","").item("是", "0").build();
    }

    /**
     * 是（值为99999）或否
     * @return
     */
    public static List<DictItem> yesOrNo4() {
        // Keeps 0 for 否 like yesOrNo, while 是 takes 99999, the same value yesOrNoOther gives to
        // its third entry.
        return new DictBuilder().item("是","99999").item("否", "0").build();
    }

    /**
     * 是 否；或者无法查明
     * @return
     */
    public static List<DictItem> yesOrNoOther() {
        // Reached via getLocalDic with YESORNOOTHER (113). Extends the 1/0 yes/no pairs with a
        // third, cannot-be-determined entry.
        return new DictBuilder().item("是","1").item("否", "0").item("无法查明", "99999").build();
    }


    /**
     * 有或者没有开关
     */
    public static List<DictItem> youOrwu() {
        // The coding is inverted relative to isHasN. Here 有 is 0 and 无 is 1, so a stored 0 means 有
        // under this list but 无 under isHasN.
        return new DictBuilder().item("有", "0").item("无", "1").build();
    }

    /**
     * 有或者无法查明
     */
    public static List<DictItem> yesOrUndefined() {
        // 有 shares the value 0 with youOrwu, but here 1 means cannot be determined rather than 无.
        return new DictBuilder().item("有", "0").item("无法查明", "1").build();
    }


    /**
     * 安全或不安全
     */
    public static List<DictItem> isSafeOrNo() {
        // Follows the 1-for-positive, 0-for-negative coding of isHasN and yesOrNo.
        return new DictBuilder().item("安全", "1").item("不安全", "0").build();
    }

    /**
     * 是否
     */
    public static List<DictItem> yesOrNo2() {
        // Identical pairs to yesOrNo and yesOrNoN.
        return new DictBuilder().item("是", "1").item("否", "0").build();
    }


    /**
     * 是或否（否的值为2）
     */
    public static List<DictItem> yesOrNo3() {
        // The negative answer is coded 2 instead of 0, so values from this list do not line up
        // with the 1/0 lists.
        return new DictBuilder().item("是", "1").item("否", "2").build();
    }

    /**
     * 不需要调查
     */
    public static List<DictItem> QG_investigation() {
        // Single-option list. Its 0 is the same value that QG_investigation_danger and both QG
        // list variants use for their not-needed entry.
        return new DictBuilder().item("不需要调查", "0").build();
    }

    /**
     * 不需要排查
     */
    public static List<DictItem> QG_investigation_danger() {
        // Same single value 0 as QG_investigation; only the label wording differs.
        return new DictBuilder().item("不需要排查", "0").build();
    }
    /**
     * 校验状态
     */
    public static List<DictItem> XG_Status() {
        // The status codes here start at 1, not 0.
        return new DictBuilder().item("未校验", "1").item("已校验", "2").build();
    }
    /**
     * 不需要排查或去除不需要排查
     */
    public static List<DictItem> QG_investigation_danger_list() {
        // Pairs the not-needed entry 0 with an entry coded 1 that covers everything else.
        return new DictBuilder().item("不需要排查", "0").item("去除不需要排查", "1").build();
    }

    /**
     * 不需要调查或除不需要调查外
     */
    public static List<DictItem> QG_List_investigation() {
        // Here the everything-else entry is coded 2, whereas QG_investigation_danger_list codes
        // its equivalent entry 1.
        return new DictBuilder().item("不需要调查", "0").item("除不需要调查外", "2").build();
    }

    /**
     * 不需要调查或需补充调查
     */
    public static List<DictItem> investigation() {
        // Shares codes 0 and 2 with QG_List_investigation; only the second label differs.
        return new DictBuilder().item("不需要调查", "0").item("需补充调查", "2").build();
    }

    /**
     * 调查情况
     */
    public static List<DictItem> surveyCase() {
        // Codes run 1, 2 and then 999 for 其他, not 3.
        return new DictBuilder().item("无人", "1").item("需进一步协调", "2").item("其他", "999").build();
    }

    /**
     * 是否受灾
     */
    public static List<DictItem> szqk() {
        // Reached via getLocalDic with GETSZQK (109). 0 is not affected; 1 is affected or at
        // potential risk.
        return new DictBuilder().item("未受灾", "0").item("曾受灾(或有潜在危险)", "1").build();
    }


    /**
     * 建筑类型
     */
    public static List<DictItem> getBuildType() {
        // Reached via getLocalDic with GETBUILDTYPE (104). Codes 1 to 4 cover two town and two
        // rural building kinds in one list.
        return new DictBuilder().item("城镇住宅", "1").item("城镇非住宅", "2").item("农村居住房屋", "3").item("农村辅助用房", "4").build();
    }

    /**
     * Survey task kinds coded 1 to 4.
     */
    public static List<DictItem> getSurveyTaskType() {
        return new DictBuilder().item("房屋调查", "1").item("道路调查", "2").item("桥梁调查", "3").item("供水调查", "4").build();
    }
    /**
     * Sampling task kinds coded from 0. The codes jump from 3 to 5, with no 4.
     */
    public static List<DictItem> getSampleTaskType() {
        return new DictBuilder().item("城镇房屋核查", "0").item("农村房屋核查", "1").item("道路核查", "2").item("桥梁核查", "3").item("供水厂站核查", "5").item("供水管线核查", "6").build();
    }

    /**
     * Codes these four object kinds 1 to 4, whereas getObjectTypeDic codes the same kinds 0 to 3.
     */
    public static List<DictItem> getSampleType() {
        return new DictBuilder().item("城镇房屋", "1").item("农村房屋", "2").item("市政道路", "3").item("市政桥梁", "4").build();
    }
    /**
     * 城镇建筑类型
     */
    public static List<DictItem> getBuildTypeCity() {
        // Reached via getLocalDic with GETCITYBUILDTYPE (107). The codes are four-character
        // strings, so their leading zero is preserved.
        return new DictBuilder().item("城镇住宅", "0110").item("城镇非住宅", "0120").build();
    }

    /**
     * 城镇、农村建筑类型
     */
    public static List<DictItem> getBuildTypeForDanger() {
        // The values are the words country and city rather than numeric codes, and the rural entry
        // comes first.
        return new DictBuilder().item("农村房屋", "country").item("城镇房屋", "city").build();
    }

    /**
     * 房屋功能类别
     */
    public static List<DictItem> getFwlbForDanger() {
        // Codes 1 and 2 for residential and non-residential use.
        return new DictBuilder().item("住宅", "1").item("非住宅", "2").build();
    }
    /**
     * 建筑类型 建筑物
     */
    public static List<DictItem> getBuildTypeCityForDanger() {
        // Extends getBuildTypeCity with two rural codes, 0130 and 0140. The first two pairs are
        // identical to that method's.
        return new DictBuilder().item("城镇住宅", "0110").item("城镇非住宅", "0120").item("农村住宅", "0130").item("农村非住宅", "0140").build();
    }
    /**
     * 建筑物类型
     *
     * @return
     */
    public static List<DictItem> getHouseType() {
        // Same labels and codes as getBuildTypeCounNew.
        return new DictBuilder().item("农村住宅", "1").item("农村非住宅", "2").build();
    }

    /**
     * 房屋类型
     */
    public static List<DictItem> getHouseFWLXType() {
        // Codes 1, 2 and 4, with no 3.
        return new DictBuilder().item("独立住宅", "1").item("集合住宅", "2").item("辅助用房", "4").build();
    }

    /**
     * 农村建筑类型
     */
    public static List<DictItem> getBuildTypeCoun() {
        // Reached via getLocalDic with GETCOUNBUILDTYPE (108). Codes 1 to 3.
        return new DictBuilder().item("农村居住房屋", "1").item("农村辅助用房", "2").item("农村公共建筑", "3").build();
    }

    /**
     * 农村建筑类型New
     */
    public static List<DictItem> getBuildTypeCounNew() {
        // Reached via getLocalDic with BUILDTYPECOUNNEW (111).
        return new DictBuilder().item("农村住宅", "1").item("农村非住宅", "2").build();
    }

    /**
     * 新增 is coded 0 and 校核 is coded 1. getIsAddDic codes 新增 as 1 instead.
     */
    public static List<DictItem> getXzJh() {
        return new DictBuilder().item("新增", "0").item("校核", "1").build();
    }

    /**
     * 抗震设防结论
     */
    public static List<DictItem> getCbjl() {
        // Reached via getLocalDic with GETCBJL (105). Codes 1 to 3.
        return new DictBuilder().item("未抗震设防", "1").item("抗震设防能力不足", "2").item("基本符合抗震设防要求", "3").build();
    }

    /**
     * 构件类别
     *
     * @return
     */
    public static List<DictItem> getBxyssDict() {
        // Component categories coded 1 to 4.
        return new DictBuilder().item("墙体", "1").item("木结构及连结", "2").item("混凝土构件", "3").item("楼屋盖", "4").build();
    }

    /**
     * 对象类型
     *
     * @return
     */
    public static List<DictItem> getObjectTypeDic() {
        // Codes 0 to 5 match the Integer values in getObjectType and the list in the default
        // branch of getTaskObjectTypeDic.
        return new DictBuilder().item("城镇房屋", "0").item("农村房屋", "1").item("市政道路", "2").item("市政桥梁", "3").item("供水设施", "4").item("供水管线", "5").build();
    }

    /**
     * 任务对象类型，任务类型为0或1时只含房屋
     *
     * @return
     */
    public static List<DictItem> getTaskObjectTypeDic(int taskType) {
        // Task types 0 and 1 share one branch and yield the two housing entries. Any other value,
        // for example 2 or -1, yields all six object types coded 0 to 5.
        switch (taskType) {
            case 0:
            case 1:
                return new DictBuilder().item("城镇房屋", "0").item("农村房屋", "1").build();
            default:
                return new DictBuilder().item("城镇房屋", "0").item("农村房屋", "1").item("市政道路", "2").item("市政桥梁", "3").item("供水设施", "4").item("供水管线", "5").build();
        }
    }

    /**
     * 核查对象类型，任务类型为0或1时只含房屋，其余为空
     *
     * @return
     */
    public static List<DictItem> getSampleObjectTypeDic(int taskType) {
        // Task types 0 and 1 yield the two housing entries coded 0 and 1. Every other task type
        // falls to the default branch.
        switch (taskType) {
            case 0:
            case 1:
                return new DictBuilder().item("城镇房屋", "0").item("农村房屋", "1").build();
            default:
                // No item calls are made here, so the builder is built with no entries added,
                // unlike the full six-entry list in getTaskObjectTypeDic.
                return new DictBuilder().build();
        }
    }

    /**
     * 供水设施类别
     *
     * @return
     */
    public static List<DictItem> getSslbTypeDic() {
        // Facility categories coded 1 to 4.
        return new DictBuilder().item("取水设施", "1").item("净水厂设施", "2").item("加压泵站", "3").item("调压站", "4").build();
    }

    /**
     * 供水管线类型
     *
     * @return
     */
    public static List<DictItem> getGxlxTypeDic() {
        return new DictBuilder().item("输水管线", "1").item("配水干管（单根）", "2").build();
    }

    /**
     * 是否新增
     *
     * @return
     */
    public static List<DictItem> getIsAddDic() {
        // 新增 is 1 and 调查 is 0, the reverse of getXzJh, which codes 新增 as 0.
        return new DictBuilder().item("新增", "1").item("调查", "0").build();
    }

    /**
     * 调查中/已调查
     *
     * @return
     */
    public static List<DictItem> getSurveyStatus() {
        return new DictBuilder().item("调查中", "1").item("已调查", "2").build();
    }


    /**
     * 对象类型
     *
     * @return
     */
    public static Map<String, Object> getObjectType() {
        // Returns a label-to-code map instead of a DictItem list. LinkedHashMap keeps insertion
        // order, so iteration yields codes 0 to 5 in sequence. The codes are Integers, and the
        // labels for 4 and 5 are worded differently from getObjectTypeDic.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("城镇房屋", 0);
        map.put("农村房屋", 1);
        map.put("市政道路", 2);
        map.put("市政桥梁", 3);
        map.put("市政供水厂站", 4);
        map.put("市政供水管线", 5);
        return map;
    }

    /**
     * 房屋对象类型
     *
     * @return
     */
    public static Map<String, Object> getHouseObjectType() {
        // Same first two entries as getObjectType, in the same order and with the same Integer
        // codes.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("城镇房屋", 0);
        map.put("农村房屋", 1);
        return map;
    }

    /**
     * 调查结果
     *
     * @return
     */
    public static LinkedHashMap<String, Object> getResultType() {
        // The values mix Integer and String. Single results are the Integers 1 to 3, while the
        // combined result is the String 2,3, which joins the two mismatch codes. Code reading the
        // Object values must therefore handle both types.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("通过", 1);
        map.put("图形不一致", 2);
        map.put("属性不一致", 3);
        map.put("图形、属性不一致", "2,3");
        return map;
    }


    /**
     * 供水调查结果
     *
     * @return
     */
    public static LinkedHashMap<String, Object> getWatResultType() {
        // A subset of getResultType that keeps 通过 as 1 and 属性不一致 as 3, with no graphic-mismatch
        // entries.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("通过", 1);
        map.put("属性不一致", 3);
        return map;
    }


    /**
     * 抽样核查结果
     *
     * @return
     */
    public static LinkedHashMap<String, Object> getSampleTaskResultType() {
        // Integer values 1 and 2.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("通过", 1);
        map.put("不通过", 2);
        return map;
    }


    /**
     * 调查结果
     *
     * @return
     */
    public static List<DictItem> getTypePpass() {
        // Codes 1, 2 and 4; 3 is not used here.
        return new DictBuilder().item("通过", "1").item("不通过", "2").item("待复核", "4").build();
    }

    /**
     * 整改状态
     *
     * @return
     */
    public static List<DictItem> getTypeStatus() {
        // Uses the same 1, 2 and 4 codes as getTypePpass.
        return new DictBuilder().item("无需整改", "1").item("待整改", "2").item("已整改", "4").build();
    }


    /**
     * 核查结果
     *
     * @return
     */
    public static List<DictItem> getTypeStatusNoO() {
        // Reuses the getResultType codes as strings, including the combined 2,3 entry, which joins
        // the two error codes with a comma.
        return new DictBuilder().item("通过", "1").item("图形绘制错误", "2").item("属性数据错误", "3").item("图形、属性数据错误", "2,3").build();
    }


    /**
     * Unlike the other maps, the values are the Strings 1 and 2, not Integers.
     */
    public static LinkedHashMap<String, Object> getPassOrNo() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("正确", "1");
        map.put("错误", "2");
        return map;
    }

    /**
     * 供水调查——调查状态。
     *
     * @return
     */
    public static List<DictItem> getWatTypeStatus() {
        // Adds 未核查, coded 0, to the two codes getWatResultType uses, 1 and 3.
        return new DictBuilder().item("未核查", "0").item("通过", "1").item("属性不一致", "3").build();
    }


    /**
     * 样本状态：当前、历史。
     *
     * @return
     */
    public static List<DictItem> getSampleTaskTypeStatus() {
        return new DictBuilder().item("当前", "013").item("历史", "2").build();
    }

    /**
     * 整改状态。
     *
     * @return
     */
    public static List<DictItem> getSampleTaskTypeStatus_Survey() {
        // Codes 1 and 2; the same codes appear in getSampleTaskTypeStatus_Check.
        return new DictBuilder().item("待整改", "1").item("已整改", "2").build();
    }

    /**
     * 核查状态。
     *
     * @return
     */
    public static List<DictItem> getSampleTaskTypeStatus_Check() {
        return new DictBuilder().item("待核查", "1").item("已核查", "2").build();
    }

    /**
     * 快速路。
     *
     * @return
     */
    public static List<DictItem> t1() {
        // Label-only entry. Here and in t2 to t8, item is called without a value argument.
        return new DictBuilder().item("快速路").build();
    }

    /**
     * 三幅路。
     *
     * @return
     */
    public static List<DictItem> t2() {
        return new DictBuilder().item("三幅路").build();
    }

    /**
     * 单向行驶。
     *
     * @return
     */
    public static List<DictItem> t3() {
        return new DictBuilder().item("单向行驶").build();
    }

    /**
     * 3.75m。
     *
     * @return
     */
    public static List<DictItem> t4() {
        return new DictBuilder().item("3.75m").build();
    }

    /**
     * 沥青路面。
     *
     * @return
     */
    public static List<DictItem> t5() {
        return new DictBuilder().item("沥青路面").build();
    }

    /**
     * 道路左侧、道路右侧。
     *
     * @return
     */
    public static List<DictItem> t6() {
        // Two label-only entries in one list.
        return new DictBuilder().item("道路左侧").item("道路右侧").build();
    }

    /**
     * 特大桥。
     *
     * @return
     */
    public static List<DictItem> t7() {
        return new DictBuilder().item("特大桥").build();
    }

    /**
     * 厂站、管道。
     *
     * @return
     */
    public static List<DictItem> t8() {
        return new DictBuilder().item("厂站").item("管道").build();
    }

    /**
     * 道路等级。
     *
     * @return
     */
    public static List<DictItem> roadLevel() {
        // Label-only entries in chain order. 快速路 is also the single entry of t1.
        return new DictBuilder().item("快速路").item("主干路").item("次干路").item("其他").build();

    }


    /**
     * 道路面型，一幅路、二幅路、三幅路、四幅路、其他。
     *
     * @return
     */
    public static List<DictItem> roadFaceType() {
        // t2's single entry, 三幅路, appears here as the third option.
        return new DictBuilder().item("一幅路").item("二幅路").item("三幅路").item("四幅路").item("其他").build();
    }


    /**
     * 行驶方向，单向行驶、双向行驶。
     *
     * @return
     */
    public static List<DictItem> carLines() {
        // Contains t3's single entry, 单向行驶, plus the two-way option.
        return new DictBuilder().item("单向行驶").item("双向行驶").build();
    }

    /**
     * 机动车道宽度3.75m\3.5m\3.25m。
     *
     * @return
     */
    public static List<DictItem> zzjdcWidth() {
        // Contains t4's 3.75m entry, the narrower widths and a final 其他.
        return new DictBuilder().item("3.75m").item("3.5m").item("3.25m").item("其他").build();
    }

    /**
     * 市政道路路面类型
     *
     * @return
     */
    public static List<DictItem> roadType() {
        // Contains t5's 沥青路面 entry.
        return new DictBuilder().item("沥青路面").item("水泥混凝土路面").item("其他").build();
    }


    /**
     * 是否生命线工程。
     *
     * @return
     */
    public static List<DictItem> isLifeLine() {
        // Reached via getLocalDic with ISCITYLIFE (106). Its pairs match yesOrNoN.
        return new DictBuilder().item("是", "1").item("否", "0").build();
    }

    /**
     * 高速公路路线类型，主路、辅路。
     *
     * @return
     */
    public static List<DictItem> highWayRoad() {
        // Codes 1 and 2.
        return new DictBuilder().item("主路", "1").item("辅路", "2").build();
    }


    /**
     * 净水厂工艺流程
     *
     * @return
     */
    public static List<DictItem> technologicalProcess() {
        // Codes start at 0.
        return new DictBuilder().item("预沉", "0").item("生物预处理", "1").item("药剂投放", "2").build();
    }

    /**
     * 净水厂药剂投放类型。
     *
     * @return
     */
    public static List<DictItem> reagentDosing() {
        // Codes 0 to 6, with 其他 last.
        return new DictBuilder().item("氯", "0").item("高锰酸钾", "1").item("粉末炭", "2").item("pH调节", "3").item("铁盐+酸", "4").item("硫化物", "5").item("其他", "6").build();
    }

    /**
     * 设防烈度。
     *
     * @return
     */
    public static List<DictItem> seismicDegree() {
        // 0 means not fortified, 1 to 4 are the intensities 6 to 9 degrees, and 5 means cannot be
        // determined. For example, 8度 is stored as 3, not 8.
        return new DictBuilder().item("未设防", "0").item("6度", "1").item("7度", "2").item("8度", "3").item("9度", "4").item("无法查明", "5").build();
    }

    /**
     * 是、否或无法查明。
     *
     * @return
     */
    public static List<DictItem> isLearies() {
        // Uses 0 for 是 and 1 for 否, the reverse of yesOrNoN. Here 2 means cannot be determined,
        // unlike the 99999 that yesOrNoOther uses.
        return new DictBuilder().item("是", "0").item("否", "1").item("无法查明", "2").build();
    }


    /**
     * 厂站所处的地质灾害段，无明显异常、河道、山体、坡地建组建筑、低洼地带。
     *
     * @return
     */
    public static List<DictItem> geologicalHazards() {
        return new DictBuilder().item("无明显异常", "0").item("河道", "1").item("山体", "2").item("坡地建组建筑", "3").item("低洼地带", "4").build();
    }

    /**
     * 所属地区-广东省（广州、东莞）、浙江省（杭州、宁波、温州）。
     *
     * @return
     */
    public static List<DictItem> getRegion() {
        // Provinces are added with item and cities with childItem, with each city call chained
        // directly after its province. None of these calls passes a value argument.
        return new DictBuilder().item("广东省").childItem("广州").childItem("东莞").item("浙江省").childItem("杭州").childItem("宁波").childItem("温州").build();
    }

    /**
     * 取水方式-江河湖泊、水库、地下。
     *
     * @return
     */
    public static List<DictItem> waterIntake() {
        // Codes 0 to 2.
        return new DictBuilder().item("江河湖泊", "0").item("水库", "1").item("地下", "2").build();
    }

    /**
     * 是或否。
     *
     * @return
     */
    public static List<DictItem> isFit() {
        // Same coding as isLearies, 0 for 是 and 1 for 否, without its third entry.
        return new DictBuilder().item("是", "0").item("否", "1").build();
    }

    /**
     * 供电情况 一二三供电负荷    1级2级3级
     */
    public static List<DictItem> powerSupply() {
        // First-level load is coded 0, so each code is one less than the level number; for
        // example, 三级负荷 is 2.
        return new DictBuilder().item("一级负荷", "0").item("二级负荷", "1").item("三级负荷", "2").build();
    }

    /**
     * 有没有。
     *
     * @return
     */
    public static List<DictItem> isHave() {
        // Same 0/1 coding as youOrwu.
        return new DictBuilder().item("有", "0").item("无", "1").build();
    }

    /**
     * 不良地质路基类型。
     *
     * @return
     */
    public static List<DictItem> badLandType() {
        // Label-only list that ends with the 无 entry.
        return new DictBuilder().item("滑坡地段路基").item("崩塌地段路基").item("岩堆地段路基").item("泥石流地段路基").item("岩溶地区路基").item("软土地区路基").item("膨胀土地区路基").item("红黏土与高液限土地区路基").item("盐渍土地区路基").item("多年冻土地区路基").item("风沙地区路基").item("雪害地段路基").item("涎流冰地段路基").item("采空区路基").item("滨海路基").item("水库地段路基").item("季节性冻土地区路基").item("黄土地区路基").item("无").build();
    }

    /**
     * 高速公路-路面改建类型: 大修、中修、改扩建
     *
     * @return
     */
    public static List<DictItem> reBuildType() {
        return new DictBuilder().item("大修").item("中修").item("改扩建").build();
    }

    /**
     * 设施类型。
     *
     * @return
     */
    public static List<DictItem> FacilityType() {
        // Label-only list mixing size thresholds and site kinds, with 其他重要地 last.
        return new DictBuilder().item("8m以上填方路基").item("10m以上挖方边坡").item("6m以上挡墙").item("政府部门").item("医院").item("学校").item("避难场所").item("交通枢纽").item("水厂").item("部队").item("桥梁").item("隧道").item("高架").item("立交").item("环岛").item("交叉口").item("其他重要地").build();
    }

    /**
     * 防护形式：全圬工、圬工加植物防护、植物防护、无防护。
     *
     * @return
     */
    public static List<DictItem> ft1() {
        // Label-only list.
        return new DictBuilder().item("全圬工").item("圬工加植物防护").item("植物防护").item("无防护").build();
    }

    /**
     * 通道开口类型。
     *
     * @return
     */
    public static List<DictItem> ft2() {
        return new DictBuilder().item("主开口").item("机动车开口").item("人行开口").item("消防通道开口").build();
    }

    /**
     * 隧道结构形式。
     *
     * @return
     */
    public static List<DictItem> ft3() {
        return new DictBuilder().item("闭合框架").item("盾构式").item("暗挖式").item("沉管式").build();
    }

    /**
     * 辅路类型。
     *
     * @return
     */
    public static List<DictItem> ft4() {
        return new DictBuilder().item("辅路").item("无辅路").build();
    }

    /**
     * 立交形式。
     *
     * @return
     */
    public static List<DictItem> ft5() {
        return new DictBuilder().item("全分离式立交").item("半分离式立交").item("全互通式立交").item("半互通式立交").build();
    }

    /**
     * 交叉口形式。
     *
     * @return
     */
    public static List<DictItem> ft6() {
        // The third entry, 全互通式立交, is also an entry in ft5.
        return new DictBuilder().item("十字交叉口").item("丁字交叉口").item("全互通式立交").item("异型交叉口").build();
    }

    /**
     * 灾害类型。
     *
     * @return
     */
    public static List<DictItem> dangerType() {
        return new DictBuilder().item("裂缝").item("破损").item("不均匀沉降").build();
    }

    /**
     * 当前状态的核查情况
     *
     * @return
     */
    public static List<DictItem> currentCheck() {
        // Reached via getLocalDic with ISCHECK (110).
        return new DictBuilder().item("资料无误", "0").item("现场不符,需修改", "1").build();
    }

    /**
     * 审核结果。
     *
     * @return
     */
    public static List<DictItem> reviewStatus() {
        // Codes 3 and 4, matching the 检核通过 and 检核不通过 codes in reviewStatusFilter.
        return new DictBuilder().item("通过", "3").item("不通过", "4").build();
    }

    /**
     * 检核状态筛选
     *
     * @return
     */
    public static List<DictItem> reviewStatusFilter() {
        // Entries are chained in the code order 1, 4, 3, 2 rather than by ascending code.
        return new DictBuilder().item("待检核", "1").item("检核不通过", "4").item("检核通过", "3")
                .item("待复核", "2")
                .build();
    }

    /**
     * 完成状态
     *
     * @return
     */
    public static List<DictItem> finishStatus() {
        return new DictBuilder().item("未完成", "1").item("已完成", "2").build();
    }

    /**
     * 跨越类别。
     *
     * @return
     */
    public static List<DictItem> getAcrossCategories() {
        // Codes 0 to 6.
        return new DictBuilder().item("道路", "0").item("河流", "1").item("湖泊", "2").item("铁路", "3").item("隧道", "4").item("管线", "5").item("其他", "6").build();
    }

    /**
     * 调查状态。
     *
     * @return
     */
    public static List<DictItem> getDangerSurveyStatus() {
        // Chained from the highest code down: 2, 1, 0.
        return new DictBuilder().item("已调查", "2").item("调查中", "1").item("未调查", "0").build();
    }

    /**
     * 距离选项，值为所示距离的一半。
     *
     * @return
     */
    public static List<DictItem> getDistanceList() {
        // Each value is the label's distance in metres, halved. For example, 5km is 5000 m, which
        // halves to 2500, and 20km gives 10000.
        return new DictBuilder().item("500m", "250").item("1km", "500").item("2km", "1000").item("5km", "2500").item("10km", "5000").item("20km", "10000").build();
    }

    /**
     * 所在区域	城乡建成区	1
     * 建制镇	2
     * 集镇(乡镇政府所在地)	3
     * 其他	99
     *
     * @return
     */
    public static List<DictItem> getIndexStatisticSzqy() {
        // Ends with the value all, alongside the numeric codes. 其他 is coded 99, not 4.
        return new DictBuilder().item("城乡建成区", "1").item("建制镇", "2").item("集镇(乡镇政府所在地)", "3").item("其他", "99").item("全部区域", "all").build();
    }

    /**
     * 土地性质	国有土地	1
     * 集体土地	2
     *
     * @return
     */
    public static List<DictItem> getIndexStatisticTdxz() {
        // Numeric codes 1 and 2, plus all for the whole set.
        return new DictBuilder().item("国有土地", "1").item("集体土地", "2").item("全部", "all").build();
    }

    /**
     * 房屋使用情况	经营性自建房	1
     * 其他自建房	2
     *
     * @return
     */
    public static List<DictItem> getIndexStatisticFwyt() {
        // Numeric codes 1 and 2, plus all for every self-built house.
        return new DictBuilder().item("经营性自建房", "1").item("其他自建房", "2").item("全部自建房", "all").build();
    }

    /**
     * 回头看情况。
     *
     * @return
     */
    public static List<DictItem> getIndexHTK() {
        return new DictBuilder().item("回头看后情况", "1").item("初步排查情况", "2").build();
    }

    /**
     * 安全隐患情况	13	存在严重或一定安全隐患
     * 1	存在严重安全隐患
     * 3	存在一定安全隐患
     * 2	未发现安全隐患
     *
     * @return
     */
    public static List<DictItem> getIndexStatisticCbpd() {
        // The first entry's code is 13, and its label covers the two entries coded 1 and 3 that
        // follow it.
        return new DictBuilder().item("存在严重或一定安全隐患", "13").item("存在严重安全隐患", "1").item("存在一定安全隐患", "3").item("未发现安全隐患", "2").build();
    }

    /**
     * 异常原因	管理措施指标填写异常	1
     * 工程措施指标填写异常	2
     * 违法建设查处指标填写异常	3
     * 建成时间指标填写异常	4
     * 初步判定指标填写异常	5
     * 已取得的行政许可指标填写异常	6
     *
     * @return
     */
    public static List<DictItem> getAbnormal() {
        // Codes 1 to 6, in chain order.
        return new DictBuilder().item("管理措施指标填写异常", "1").item("工程措施指标填写异常", "2").item("违法建设查处指标填写异常", "3").item("建成时间指标填写异常", "4").item("初步判定指标填写异常", "5").item("已取得的行政许可指标填写异常", "6").build();
    }


    /**
     * 审核状态	未修正	1
     * 待提交	2
     * 待审核	3
     * 审核通过	4
     * 审核不通过	5
     *
     * @return
     */
    public static List<DictItem> getShzt() {
        // Codes 1 to 5, in chain order.
        return new DictBuilder().item("未修正", "1").item("待提交", "2").item("待审核", "3").item("审核通过", "4").item("审核不通过", "5").build();
    }

}
