/*
 * Keeps a process-wide count of checked sample targets against a total, mTotol, in one lazily
 * created instance built by getInstent with double-checked locking on a volatile field. addCheck
 * counts a target only when StringUtil.isTwoStringEqual does not match its id with the previous
 * one. checkCanFinish reports whether mCheck has reached mTotol.
 */
package com.ixderio.agmobile.house.sample.manager;

import com.ixderio.agmobile.common.lib.validate.StringUtil;

import java.util.ArrayList;

public class SampleManager {

    private static volatile SampleManager instance;
    public int mTotol = 0;
    public int mCheck = 0;
    private String lastCheckId;
    public ArrayList<String> mFiltrateCoors;
    public String mTaskId;

    private SampleManager(){

    }

    public static SampleManager getInstent(){
        if (instance == null){
            synchronized (SampleManager.class){
                if (instance == null){
                    instance = new SampleManager();
                }
            }
        }
        return instance;
    }

    public void addCheck(String targetId){
        if (StringUtil.isTwoStringEqual(lastCheckId,targetId)){
            return;
        }
        lastCheckId = targetId;
        mCheck ++;
    }

    /**
     * With mTotol left at 0, this returns true before any target is checked, since 0 >= 0.
     */
    public boolean checkCanFinish(){
        if (mCheck >= mTotol){
            return true;
        }else {
            return false;
        }
    }

}
