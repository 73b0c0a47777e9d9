/*
 * Keeps bh values in memory for task types 1 to 3 in a lazily created singleton: one "my upload"
 * list and one history list per type, plus a single sample list. Callers either install whole
 * lists with the set methods or grow and shrink them one bh at a time with the add and remove
 * calls, then read them back through the getters. getTaskString instead reads a task's bh values
 * from the offline database through ExpandSynDao. Every add, remove and clear call, and
 * setSampleBhList, returns at once when HouseUrlManager.OPEN_FILTER is false, while
 * setMyUploadBhList and setHisBhList always assign.
 */
package com.ixderio.agmobile.house.uploadfacility.util;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.dict.web.model.UserBridgeTaskBean;
import com.ixderio.common.dict.web.model.UserHouseTaskBean;
import com.ixderio.common.dict.web.model.UserRoadTaskBean;
import com.ixderio.common.offline.model.ExpandSynDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 帮助类：管理 我的上传 图层过滤
 * 单例模式
 */

public class MyUploadLayerRefreshManager {
    /**
     * volatile, so a thread that sees a non-null reference in the unlocked first check of
     * getInstance also sees a fully built object.
     */
    private static volatile MyUploadLayerRefreshManager instance;
    /**
     * 保存当前 "我的上传"的编号list
     */
    private List<String> myUploadBhList1 = new ArrayList<>();
    private List<String> myUploadBhList2 = new ArrayList<>();
    private List<String> myUploadBhList3 = new ArrayList<>();
    /**
     * 保存当前 "历史任务"的编号list
     */
    private List<String> hisBhList1 = new ArrayList<>();
    private List<String> hisBhList2 = new ArrayList<>();
    private List<String> hisBhList3 = new ArrayList<>();
    /**
     * Replaced as a whole by setSampleBhList and only read back by getSampleBhList; no add or
     * remove method touches it.
     */
    private List<String> sampleBhList = new ArrayList<>();
    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops a thread that was waiting on the lock from building a second
     * instance.
     */
    public static MyUploadLayerRefreshManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null)
                    instance = new MyUploadLayerRefreshManager();
            }
        }
        return instance;
    }

    /**
     * When OPEN_FILTER is false the call is ignored, and the previous list stays in place; at
     * first that is an empty ArrayList.
     */
    public void setSampleBhList(List<String> sampleBhList) {
        if (!HouseUrlManager.OPEN_FILTER)
            return;
        this.sampleBhList = sampleBhList;
    }

    public List<String> getSampleBhList() {
        return this.sampleBhList;
    }
    /**
     * 根据任务类型刷新对应的bhString
     *
     * @param bhList
     */
    public void setMyUploadBhList(List<String> bhList, int taskType) {
        // Stores the caller's list object itself, so later add, remove and clear calls change that
        // same list. Unlike the add methods, this is not gated by OPEN_FILTER and does not drop
        // duplicates.
        switch (taskType) {
            case 1:
                myUploadBhList1 = bhList;
                break;
            case 2:
                myUploadBhList2 = bhList;
                break;
            case 3:
                myUploadBhList3 = bhList;
                break;
        }
    }

    public void setHisBhList(List<String> bhList, int taskType) {
        switch (taskType) {
            case 1:
                hisBhList1 = bhList;
                break;
            case 2:
                hisBhList2 = bhList;
                break;
            case 3:
                hisBhList3 = bhList;
                break;
        }

    }

    /**
     * Returns the bh of every record whose taskId equals the given id, read from the road, bridge
     * or house task table for taskType "2", "3" or "1". Any other taskType returns an empty
     * LinkedList without querying. Here the type is matched as a string, whereas the list methods
     * take an int.
     */
    public List<String> getTaskString(String taskId, String taskType) {
        ExpandSynDao dao = new ExpandSynDao<>();
        HashMap<String,String>hashMap = new HashMap<>();
        hashMap.put("taskId",taskId);
        List<String>resultList = new LinkedList<>();
        if (StringUtil.isTwoStringEqual(taskType,"2")){
            List<UserRoadTaskBean>listBeans = dao.query(UserRoadTaskBean.class,hashMap);
            // The DAO is closed right after its single query; the loop after it only reads the
            // beans already returned.
            dao.close();
            for (UserRoadTaskBean bean:listBeans){
                resultList.add(bean.getBh());
            }
        }else if (StringUtil.isTwoStringEqual(taskType,"3")){
            List<UserBridgeTaskBean>listBeans = dao.query(UserBridgeTaskBean.class,hashMap);
            dao.close();
            for (UserBridgeTaskBean bean:listBeans){
                resultList.add(bean.getBh());
            }
        }else if (StringUtil.isTwoStringEqual(taskType,"1")){
            List<UserHouseTaskBean>listBeans = dao.query(UserHouseTaskBean.class,hashMap);
            dao.close();
            for (UserHouseTaskBean bean:listBeans){
                resultList.add(bean.getBh());
            }
        }
        return resultList;
    }

    /**
     * 根据任务类型获取bhString
     *
     * @param taskType
     * @return
     */
    public List<String> getMyUploadBhList(int taskType) {
        switch (taskType) {
            case 1:
                return myUploadBhList1;
            case 2:
                return myUploadBhList2;
            case 3:
                return myUploadBhList3;
        }
        // A type other than 1, 2 or 3 gives null rather than an empty list, so callers must check
        // for null.
        return null;
    }

    public List<String> getHisBhList(int taskType) {
        switch (taskType) {
            case 1:
                return hisBhList1;
            case 2:
                return hisBhList2;
            case 3:
                return hisBhList3;
        }
        return null;
    }

    /**
     * A null or empty bh is skipped, and containsBh keeps each list free of repeats: adding "A"
     * twice to type 1 leaves one "A". A taskType of 4, which StringHandUtil.handTaskType can
     * return, matches no case and adds nothing.
     */
    public void addMyUploadBh(String bh, int taskType) {
        if (!HouseUrlManager.OPEN_FILTER) return;
        if (!TextUtils.isEmpty(bh)) {
            switch (taskType) {
                case 1:
                    if (!containsBh(myUploadBhList1, bh))
                        myUploadBhList1.add(bh);
                    break;
                case 2:
                    if (!containsBh(myUploadBhList2, bh))
                        myUploadBhList2.add(bh);
                    break;
                case 3:
                    if (!containsBh(myUploadBhList3, bh))
                        myUploadBhList3.add(bh);
                    break;
            }
        }
    }

    public void addHisBh(String bh, int taskType) {
        if (!HouseUrlManager.OPEN_FILTER) return;
        if (!TextUtils.isEmpty(bh)) {
            switch (taskType) {

                case 1:
                    if (!containsBh(hisBhList1, bh))
                        hisBhList1.add(bh);
                    break;
                case 2:
                    if (!containsBh(hisBhList2, bh))
                        hisBhList2.add(bh);
                    break;
                case 3:
                    if (!containsBh(hisBhList3, bh))
                        hisBhList3.add(bh);
                    break;
            }
        }
    }

    /**
     * Removes only the first entry equal to bh, then breaks so the index loop never runs on past
     * the shifted elements. bh must be non-null because bh.equals is called on it; there is no
     * emptiness check as in the add methods.
     */
    public void removeUploadBh(String bh, int taskType) {
        if (!HouseUrlManager.OPEN_FILTER) return;
        switch (taskType) {
            case 1:
                for (int i = 0; i < myUploadBhList1.size(); i++) {
                    if (bh.equals(myUploadBhList1.get(i))) {
                        myUploadBhList1.remove(i);
                        break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < myUploadBhList2.size(); i++) {
                    if (bh.equals(myUploadBhList2.get(i))) {
                        myUploadBhList2.remove(i);
                        break;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < myUploadBhList3.size(); i++) {
                    if (bh.equals(myUploadBhList3.get(i))) {
                        myUploadBhList3.remove(i);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Walks the whole list even after a match and compares with s.equals(bh), so only an exact,
     * case-sensitive match counts.
     */
    private boolean containsBh(List<String> list, String bh) {
        boolean contains = false;
        for (String s : list) {
            if (s.equals(bh)) {
                contains = true;
            }
        }
        return contains;
    }

    /**
     * Clears the three upload lists in place, so a list handed in through setMyUploadBhList is
     * emptied for its owner as well.
     */
    public void removeAllUploadBh() {
        if (!HouseUrlManager.OPEN_FILTER) return;
        myUploadBhList1.clear();
        myUploadBhList2.clear();
        myUploadBhList3.clear();
    }

    /**
     * Clears the three history lists in place in the same way; the sample list is left alone.
     */
    public void removeAllHisBh() {
        if (!HouseUrlManager.OPEN_FILTER) return;
        hisBhList1.clear();
        hisBhList2.clear();
        hisBhList3.clear();
    }


}
