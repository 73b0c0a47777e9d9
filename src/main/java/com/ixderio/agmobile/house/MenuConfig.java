/*
 * Builds the home-screen menu lists from the static role flags and org rank in UserConstant, plus
 * a few HouseUrlManager switches. getFpMenu covers the survey categories, getPcMenu covers the
 * danger-investigation entries, and getSimpleShortcutMenus joins them. Each entry carries its
 * target activity and the extras it is launched with. Every call builds new lists, so the result
 * reflects the flags at call time and callers may change it freely. The same settings condition
 * closes both menu methods, and the joining method depends on that shared ending.
 */
package com.ixderio.agmobile.house;

import android.content.Context;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.danger.view.DangerAreaPickActivity;
import com.ixderio.agmobile.house.danger.view.DangerInvestigationMapActivity;
import com.ixderio.agmobile.house.indexstatistics.view.IndexStatisticActivity;
import com.ixderio.agmobile.house.migration.DataMigrationActivity;
import com.ixderio.agmobile.house.migration.MigrationUtils;
import com.ixderio.agmobile.house.offline.input.view.InputActivity;
import com.ixderio.agmobile.house.sample.view.SampleTaskListActivity;
import com.ixderio.agmobile.house.screenstatistics.view.ScreenStatisticActivity;
import com.ixderio.agmobile.house.surveystatistic.view.SurveyStatisticActivity;
import com.ixderio.agmobile.house.task.view.AreaPickActivity;
import com.ixderio.agmobile.house.task.view.MyBaseMapListActivity;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.model.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuConfig {

    /**
     * 获取首页快捷菜单
     */
    public static List<MenuItem> getSimpleShortcutMenus(Context context) {
        List<MenuItem> menus = new ArrayList<>();
        // The Fp list is built fresh on this call, so removing from it affects no other caller.
        List<MenuItem> fpMenus = getFpMenu();
        if (!UserConstant.isAdmin && !UserConstant.isOrdinary) {
            // The Pc menu ends with the settings entry as well, so the Fp copy is dropped.
            fpMenus.remove(fpMenus.size() - 1);
        }
        // Fp entries always come before Pc entries. For example, for a user who is neither admin
        // nor ordinary, Fp [A, B, settings] plus Pc [C, settings] gives [A, B, C, settings], so
        // the settings entry appears once, at the end.
        menus.addAll(fpMenus);
        menus.addAll(getPcMenu());
        return menus;
    }

    /**
     * 获取排查菜单
     */
    public static List<MenuItem> getPcMenu() {
        List<MenuItem> menus = new ArrayList<>();
        //排查管理
        if (UserConstant.isDanger_Admin || UserConstant.isDanger_District || UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDanger_Ordinary) {
            // Org ranks "0", "1" and "2" open the area picker first. Any other rank opens the
            // investigation map directly, with EXTRA_TASKTYPE "5", DANGERTYPE_YHPC and a map
            // refresh flag.
            if (StringUtil.isTwoStringEqual("0", UserConstant.orgRank) ||
                    StringUtil.isTwoStringEqual("1", UserConstant.orgRank) ||
                    StringUtil.isTwoStringEqual("2", UserConstant.orgRank)) {
                menus.add(new MenuItem("自建房安全排查", R.drawable.ic_danger, DangerAreaPickActivity.class)
                        .addParam("EXTRA_TYPE", 5)
                        .addParam("EXTRA_TITLE", "自建房安全排查")
                        .addParam("EXTRA_IS_ADMIN", true));
            } else {
                menus.add(new MenuItem("自建房安全排查", R.drawable.ic_danger, DangerInvestigationMapActivity.class)
                        .addParam("EXTRA_TYPE", 5)
                        .addParam("EXTRA_TASKTYPE", "5")
                        .addParam("EXTRA_TITLE", "自建房安全排查")
                        .addParam("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_YHPC)
                        .addParam("REFRESH_MAP", true)
                        .addParam("EXTRA_IS_ADMIN", true));
            }
            // Both statistics entries are added for every role in this branch, whatever the org
            // rank.
            menus.add(new MenuItem("排查进度统计", R.drawable.ico_screen_statistics, ScreenStatisticActivity.class)
                    .addParam("EXTRA_TITLE", "排查进度统计")
                    .addParam("EXTRA_IS_ADMIN", true));
            menus.add(new MenuItem("排查指标统计", R.drawable.ico_index_statistics, IndexStatisticActivity.class)
                    .addParam("EXTRA_TITLE", "排查指标统计")
                    .addParam("EXTRA_IS_ADMIN", true));

        } else if (UserConstant.isDanger) {
            // This branch is reached only when none of the five roles above is set. A danger user
            // who also has isDanger_Check gets no report entry here, only the sampling entry
            // further down.
            if (!UserConstant.isDanger_Check) {
                //排查上报
                menus.add(new MenuItem("自建房安全排查", R.drawable.ic_danger, DangerInvestigationMapActivity.class)
                        .addParam("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_YHPC)
                        .addParam("EXTRA_ADDTYPES", toIntegerList(new Integer[]{8})));
            }
        }

        //排查质量管理
        if (HouseUrlManager.IS_QUALITYVERIFYENABLED && (UserConstant.isDanger_QC || UserConstant.isDanger_Admin || UserConstant.isDanger_District || UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDanger_Ordinary)) {
            // This uses the same rank split as the block above. Ranks "0", "1" and "2" go through
            // the area picker tagged DANGERTYPE_ZLGL, while other ranks go straight to the map
            // with add types [8].
            if (StringUtil.isTwoStringEqual("0", UserConstant.orgRank) ||
                    StringUtil.isTwoStringEqual("1", UserConstant.orgRank) ||
                    StringUtil.isTwoStringEqual("2", UserConstant.orgRank)) {
                menus.add(new MenuItem("排查质量管理", R.drawable.ic_yhpcqc, DangerAreaPickActivity.class)
                        .addParam("EXTRA_TYPE", 5)
                        .addParam("EXTRA_TITLE", "排查质量管理")
                        .addParam("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_ZLGL)
                        .addParam("EXTRA_IS_ADMIN", true));
            } else {
                //排查质量管理
                menus.add(new MenuItem("排查质量管理", R.drawable.ic_yhpcqc, DangerInvestigationMapActivity.class)
                        .addParam("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_ZLGL)
                        .addParam("EXTRA_ADDTYPES", toIntegerList(new Integer[]{8})));
            }
        }

        //抽样核查
        if (UserConstant.isDanger_Check) {
            // This does not depend on the blocks above, so a user with isDanger_Check can get it
            // alongside other entries.
            menus.add(new MenuItem("自建房抽样核查", R.drawable.ico_inspect, SampleTaskListActivity.class)
                    .addParam("EXTRA_IS_DANGER", true));
        }

        //我的设置
        if (!UserConstant.isAdmin && !UserConstant.isOrdinary) {
            // Admin and ordinary users get no settings entry. getSimpleShortcutMenus relies on
            // this being the last add, under the same condition as in getFpMenu.
            menus.add(new MenuItem("我的设置", R.drawable.ico_wdxx, MineActivity.class));
        }

        return menus;
    }

    /**
     * 获取 房普版 的菜单
     */
    public static List<MenuItem> getFpMenu() {

        List<MenuItem> menus = new ArrayList<>();

        //普通用户（区级以上管理员）
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary) {
            menus.add(new MenuItem("房屋建筑", R.drawable.ico_czfw, AreaPickActivity.class)
                    .addParam("EXTRA_TYPE", 1)
                    .addParam("EXTRA_TITLE", "房屋建筑")
                    .addParam("EXTRA_IS_ADMIN", true));
            menus.add(new MenuItem("市政道路", R.drawable.ico_road, AreaPickActivity.class)
                    .addParam("EXTRA_TYPE", 2)
                    .addParam("EXTRA_TITLE", "市政道路")
                    .addParam("EXTRA_IS_ADMIN", true));
            menus.add(new MenuItem("市政桥梁", R.drawable.ico_bridge, AreaPickActivity.class)
                    .addParam("EXTRA_TYPE", 3)
                    .addParam("EXTRA_TITLE", "市政桥梁")
                    .addParam("EXTRA_IS_ADMIN", true));
            menus.add(new MenuItem("供水设施", R.drawable.ico_gsss, AreaPickActivity.class)
                    .addParam("EXTRA_TYPE", 4)
                    .addParam("EXTRA_TITLE", "供水设施")
                    .addParam("EXTRA_IS_ADMIN", true));
            menus.add(new MenuItem("任务列表", R.drawable.ico_check, MyTaskListActivity.class)
                    .addParam("EXTRA_TITLE", "任务列表"));
            menus.add(new MenuItem("调查统计", R.drawable.ico_statistic, SurveyStatisticActivity.class)
                    .addParam("EXTRA_TITLE", "调查统计"));
        } else if (UserConstant.isSurvey || UserConstant.isQC) {
            //*********调查质检******//
            if (!StringUtil.isTwoStringEqual("1", UserConstant.orgRank) &&
                    !StringUtil.isTwoStringEqual("2", UserConstant.orgRank)) {
                //非一级、二级管理员，才能看到房屋建筑
                menus.add(new MenuItem("房屋调查", R.drawable.ico_czfw, MyTaskListActivity.class)
                        .addParam("EXTRA_TYPE", 1)
                        .addParam("EXTRA_TITLE", "房屋调查"));
            }

            // For example, a survey user with orgRank "2" skips the housing entry, so the list
            // starts here with three category entries instead of four.
            menus.add(new MenuItem("道路调查", R.drawable.ico_road, MyTaskListActivity.class)
                    .addParam("EXTRA_TYPE", 2)
                    .addParam("EXTRA_TITLE", "道路调查"));
            menus.add(new MenuItem("桥梁调查", R.drawable.ico_bridge, MyTaskListActivity.class)
                    .addParam("EXTRA_TYPE", 3)
                    .addParam("EXTRA_TITLE", "桥梁调查"));
            menus.add(new MenuItem("供水调查", R.drawable.ico_gsss, MyTaskListActivity.class)
                    .addParam("EXTRA_TYPE", 4)
                    .addParam("EXTRA_TITLE", "供水调查"));
        }

        //调查员、核查员显示抽样核查
        if (UserConstant.isSurvey || UserConstant.isCheck) {
            // A survey user matches both this and the earlier branch, so they get the categories
            // and sampling. A user whose only flag is isCheck gets sampling, then possibly
            // migration, then settings.
            menus.add(new MenuItem("抽样核查", R.drawable.ico_inspect, SampleTaskListActivity.class));
        }

        // Both offline entries need HouseUrlManager.IS_ALLOW_OFFLINE and are tied to the survey
        // and QC flags, not to the admin-type ones.
        if (HouseUrlManager.IS_ALLOW_OFFLINE && (UserConstant.isSurvey || UserConstant.isQC)) {
            menus.add(new MenuItem("离线底图", R.drawable.ico_download, MyBaseMapListActivity.class));

            menus.add(new MenuItem("本地导入", R.drawable.ic_input, InputActivity.class));
        }

        // This is checked on every call, so the entry stops appearing once both MigrationUtils
        // checks return false.
        if (MigrationUtils.isOriginalMapExists() || MigrationUtils.isOriginalDataExists()) {
            //数据迁移
            menus.add(new MenuItem("数据迁移", R.drawable.ico_data_migration, DataMigrationActivity.class));
        }

        // This must stay the final add in this method, because getSimpleShortcutMenus removes the
        // last element under this same condition.
        if (!UserConstant.isAdmin && !UserConstant.isOrdinary) {
            //我的设置
            menus.add(new MenuItem("我的设置", R.drawable.ico_wdxx, MineActivity.class));
        }

        return menus;
    }

    /**
     * Copies the array into a new mutable ArrayList for use as a menu extra. For example, {8}
     * becomes [8].
     */
    private static ArrayList<Integer> toIntegerList(Integer[] ints) {
        ArrayList<Integer> integers = new ArrayList<>();
        Collections.addAll(integers, ints);
        return integers;
    }
}
