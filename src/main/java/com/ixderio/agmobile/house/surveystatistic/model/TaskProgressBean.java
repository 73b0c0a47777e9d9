/*
 * Holds one set of progress figures as a plain serializable bean: every field is read and written
 * through its own getter and setter, and nothing is computed inside the class. Most fields fall
 * into three groups by prefix, done, undo and doing. Each group holds int counts and float dcmj
 * values, split into city and country and into zz and fzz. The unsplit totals done, undo and doing
 * sit at the end of the class next to donepercent. Until a setter runs, ints read 0, floats 0.0
 * and hz null.
 */
package com.ixderio.agmobile.house.surveystatistic.model;

import java.io.Serializable;

/**
 * Java serialization covers every field here. Because the class declares no serialVersionUID, the
 * stream id is computed from the class's shape, so adding, removing or retyping members changes
 * it.
 */
public class TaskProgressBean implements Serializable {

    /**
     * The only String and the only reference-typed field; it stays null until setHz is called.
     */
    private String hz;

    /**
     * Counts for the done group, one int for each city/country and zz/fzz pairing.
     */
    private int donecityzzcount;
    private int donecountryzzcount;
    private int donecityfzzcount;
    private int donecountryfzzcount;
    /**
     * donedcmj is kept separately from the four split done dcmj values and is never summed from
     * them here, so any total relationship depends on the caller. As a float it holds about seven
     * significant digits, so large values lose their low digits.
     */
    private float donedcmj;
    private float donecityzzdcmj;
    private float donecountryzzdcmj;
    private float donecityfzzdcmj;
    private float donecountryfzzdcmj;
    /**
     * Counts for the undo group, in the same four splits as the done counts.
     */
    private int undocityzzcount;
    private int undocountryzzcount;
    private int undocityfzzcount;
    private int undocountryfzzcount;
    /**
     * The undo dcmj fields are not contiguous: undocountryfzzdcmj is declared further down, after
     * the doing group.
     */
    private float undodcmj;
    private float undocityzzdcmj;
    private float undocityfzzdcmj;
    private float undocountryzzdcmj;
    /**
     * Counts for the doing group, in the same four splits.
     */
    private int doingcityzzcount;
    private int doingcountryzzcount;
    private int doingcityfzzcount;
    private int doingcountryfzzcount;
    private float doingdcmj;
    private float doingcityzzdcmj;
    private float doingcityfzzdcmj;
    private float doingcountryzzdcmj;
    private float doingcountryfzzdcmj;
    /**
     * Belongs to the undo group though declared here. Only the undo group also has the
     * country-wide undocountrycount and undocountrydcmj that follow, with no city or done/doing
     * counterparts.
     */
    private float undocountryfzzdcmj;
    private int undocountrycount;
    private float undocountrydcmj;

    /**
     * Stored exactly as given and never derived from done, undo or doing in this class. Nothing
     * here limits its range.
     */
    private float donepercent;



    public void setUndocountrydcmj(float undocountrydcmj) {
        this.undocountrydcmj = undocountrydcmj;
    }

    public float getUndocountrydcmj() {
        return undocountrydcmj;
    }

    public void setUndocountryfzzdcmj(float undocountryfzzdcmj) {
        this.undocountryfzzdcmj = undocountryfzzdcmj;
    }

    public float getUndocountryfzzdcmj() {
        return undocountryfzzdcmj;
    }

    /**
     * setDoing, setUndo and setDone write fields declared near the end of the class, which Java
     * permits anywhere in a class body.
     */
    public void setDoing(int doing) {
        this.doing = doing;
    }

    public int getDoing() {
        return doing;
    }

    public void setDonecountryfzzdcmj(float donecountryfzzdcmj) {
        this.donecountryfzzdcmj = donecountryfzzdcmj;
    }

    public float getDonecountryfzzdcmj() {
        return donecountryfzzdcmj;
    }

    public void setUndodcmj(float undodcmj) {
        this.undodcmj = undodcmj;
    }

    public float getUndodcmj() {
        return undodcmj;
    }

    public void setDoingcityzzcount(int doingcityzzcount) {
        this.doingcityzzcount = doingcityzzcount;
    }

    public int getDoingcityzzcount() {
        return doingcityzzcount;
    }

    public void setDoingdcmj(float doingdcmj) {
        this.doingdcmj = doingdcmj;
    }

    public float getDoingdcmj() {
        return doingdcmj;
    }

    public void setDoingcityfzzcount(int doingcityfzzcount) {
        this.doingcityfzzcount = doingcityfzzcount;
    }

    public int getDoingcityfzzcount() {
        return doingcityfzzcount;
    }

    public void setUndocityfzzdcmj(float undocityfzzdcmj) {
        this.undocityfzzdcmj = undocityfzzdcmj;
    }

    public float getUndocityfzzdcmj() {
        return undocityfzzdcmj;
    }

    public void setDoingcountryzzcount(int doingcountryzzcount) {
        this.doingcountryzzcount = doingcountryzzcount;
    }

    public int getDoingcountryzzcount() {
        return doingcountryzzcount;
    }

    public void setUndocityzzdcmj(float undocityzzdcmj) {
        this.undocityzzdcmj = undocityzzdcmj;
    }

    public float getUndocityzzdcmj() {
        return undocityzzdcmj;
    }

    public void setUndocountryfzzcount(int undocountryfzzcount) {
        this.undocountryfzzcount = undocountryfzzcount;
    }

    public int getUndocountryfzzcount() {
        return undocountryfzzcount;
    }

    public void setDoingcityfzzdcmj(float doingcityfzzdcmj) {
        this.doingcityfzzdcmj = doingcityfzzdcmj;
    }

    public float getDoingcityfzzdcmj() {
        return doingcityfzzdcmj;
    }

    public void setDonecityzzcount(int donecityzzcount) {
        this.donecityzzcount = donecityzzcount;
    }

    public int getDonecityzzcount() {
        return donecityzzcount;
    }

    public void setUndo(int undo) {
        this.undo = undo;
    }

    public int getUndo() {
        return undo;
    }

    public void setDonecountryzzcount(int donecountryzzcount) {
        this.donecountryzzcount = donecountryzzcount;
    }

    public int getDonecountryzzcount() {
        return donecountryzzcount;
    }

    public void setUndocountryzzcount(int undocountryzzcount) {
        this.undocountryzzcount = undocountryzzcount;
    }

    public int getUndocountryzzcount() {
        return undocountryzzcount;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public String getHz() {
        return hz;
    }

    public void setDonecityfzzcount(int donecityfzzcount) {
        this.donecityfzzcount = donecityfzzcount;
    }

    public int getDonecityfzzcount() {
        return donecityfzzcount;
    }

    public void setDoingcountryfzzdcmj(float doingcountryfzzdcmj) {
        this.doingcountryfzzdcmj = doingcountryfzzdcmj;
    }

    public float getDoingcountryfzzdcmj() {
        return doingcountryfzzdcmj;
    }

    public void setDoingcityzzdcmj(float doingcityzzdcmj) {
        this.doingcityzzdcmj = doingcityzzdcmj;
    }

    public float getDoingcityzzdcmj() {
        return doingcityzzdcmj;
    }

    public void setDonecityfzzdcmj(float donecityfzzdcmj) {
        this.donecityfzzdcmj = donecityfzzdcmj;
    }

    public float getDonecityfzzdcmj() {
        return donecityfzzdcmj;
    }

    public void setDonedcmj(float donedcmj) {
        this.donedcmj = donedcmj;
    }

    public float getDonedcmj() {
        return donedcmj;
    }

    public void setDonecityzzdcmj(float donecityzzdcmj) {
        this.donecityzzdcmj = donecityzzdcmj;
    }

    public float getDonecityzzdcmj() {
        return donecityzzdcmj;
    }

    public void setDoingcountryfzzcount(int doingcountryfzzcount) {
        this.doingcountryfzzcount = doingcountryfzzcount;
    }

    public int getDoingcountryfzzcount() {
        return doingcountryfzzcount;
    }

    public void setDonecountryzzdcmj(float donecountryzzdcmj) {
        this.donecountryzzdcmj = donecountryzzdcmj;
    }

    public float getDonecountryzzdcmj() {
        return donecountryzzdcmj;
    }

    public void setDoingcountryzzdcmj(float doingcountryzzdcmj) {
        this.doingcountryzzdcmj = doingcountryzzdcmj;
    }

    public float getDoingcountryzzdcmj() {
        return doingcountryzzdcmj;
    }

    public void setUndocountryzzdcmj(float undocountryzzdcmj) {
        this.undocountryzzdcmj = undocountryzzdcmj;
    }

    public float getUndocountryzzdcmj() {
        return undocountryzzdcmj;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getDone() {
        return done;
    }

    public void setUndocityfzzcount(int undocityfzzcount) {
        this.undocityfzzcount = undocityfzzcount;
    }

    public int getUndocityfzzcount() {
        return undocityfzzcount;
    }

    public void setUndocountrycount(int undocountrycount) {
        this.undocountrycount = undocountrycount;
    }

    public int getUndocountrycount() {
        return undocountrycount;
    }

    public void setDonecountryfzzcount(int donecountryfzzcount) {
        this.donecountryfzzcount = donecountryfzzcount;
    }

    public int getDonecountryfzzcount() {
        return donecountryfzzcount;
    }

    public void setUndocityzzcount(int undocityzzcount) {
        this.undocityzzcount = undocityzzcount;
    }

    public int getUndocityzzcount() {
        return undocityzzcount;
    }

    /**
     * These three totals have no city/country or zz/fzz split, and nothing here ties them to the
     * split counts above.
     */
    private int done;           //已完成
    private int undo;           //未分配
    private int doing;          //进行中


    /**
     * Returns the stored value unchanged; before any setDonepercent call it reads 0.0.
     */
    public float getDonepercent() {
        return donepercent;
    }

    public void setDonepercent(float donepercent) {
        this.donepercent = donepercent;
    }
}
