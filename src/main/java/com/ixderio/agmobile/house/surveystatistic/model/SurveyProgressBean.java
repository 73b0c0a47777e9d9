/*
 * Holds one row of progress figures exactly as the server sends them, split by survey state (undo,
 * doing, done, donexcdcqk0), by city or country, and by zz or fzz, with counts as int and sizes as
 * float. Only areaName, undo, doing, done and donepercent have setters, so these are the only
 * values code can change after parsing. Serializable lets a whole row be passed on in one piece.
 */
package com.ixderio.agmobile.house.surveystatistic.model;

import java.io.Serializable;

/**
 * 调查进度统计的一行（taskProg/getProgressData 的一个区域，或 taskProg/taskProgList 的一个任务）。
 * 字段名即服务端返回的键。
 */
public class SurveyProgressBean implements Serializable {

    // 区域或任务：areacode 是分组的行政区代码，id 是任务 id（taskProg/taskProgList 的行）
    private String id;
    /**
     * Field names must match the server's keys exactly; renaming a field stops it from matching
     * its key.
     */
    private String areacode;
    private String areaName;

    // 数量：未调查 / 调查中 / 已调查（已调查含不需要调查的，donexcdcqk0 是其中现场调查情况为“不需要调查”的）
    private int undo;
    private int doing;
    private int done;
    /**
     * donexcdcqk0 is part of done, not added to it: done 120 with donexcdcqk0 20 leaves 100
     * finished with some other field status.
     */
    private int donexcdcqk0;

    // 房屋：城镇 / 农村，住宅（zz）/ 非住宅（fzz）
    private int citydoing;
    /**
     * The city and country split has no undo pair here; undo figures appear only in the per-type
     * fields below.
     */
    private int citydone;
    private int countrydoing;
    private int countrydone;
    /**
     * Names read as state, then city or country, then zz or fzz, then count; not-surveyed country
     * houses have one combined figure, undocountrycount, with no zz/fzz split.
     */
    private int undocityzzcount;
    private int undocityfzzcount;
    private int undocountrycount;
    private int doingcityzzcount;
    private int doingcityfzzcount;
    private int doingcountryzzcount;
    private int doingcountryfzzcount;
    private int donecityzzcount;
    private int donecityfzzcount;
    private int donecountryzzcount;
    private int donecountryfzzcount;
    /**
     * These four split donexcdcqk0 the same way as the done fields above them.
     */
    private int donexcdcqk0cityzzcount;
    private int donexcdcqk0cityfzzcount;
    private int donexcdcqk0countryzzcount;
    private int donexcdcqk0countryfzzcount;

    // 房屋调查面积（平方米）
    private float undodcmj;
    /**
     * Area names follow the count names with dcmj in place of count, and undocountrydcmj likewise
     * has no zz/fzz split.
     */
    private float doingdcmj;
    private float donedcmj;
    private float donexcdcqk0dcmj;
    private float citydoingdcmj;
    private float citydonedcmj;
    private float countrydoingdcmj;
    private float countrydonedcmj;
    /**
     * A float keeps about seven significant digits, so an area of 12345678.9 reads back as
     * 12345679.
     */
    private float undocityzzdcmj;
    private float undocityfzzdcmj;
    private float undocountrydcmj;
    private float doingcityzzdcmj;
    private float doingcityfzzdcmj;
    private float doingcountryzzdcmj;
    private float doingcountryfzzdcmj;
    private float donecityzzdcmj;
    private float donecityfzzdcmj;
    private float donecountryzzdcmj;
    private float donecountryfzzdcmj;
    private float donexcdcqk0cityzzdcmj;
    private float donexcdcqk0cityfzzdcmj;
    private float donexcdcqk0countryzzdcmj;
    private float donexcdcqk0countryfzzdcmj;

    // 道路（千米）、桥梁（米）的调查总长
    private float undodczc;
    private float doingdczc;
    private float donedczc;
    /**
     * The xcdcqk0 part comes after dczc here, the reverse of the area names, so a search for
     * donexcdcqk0 misses this field.
     */
    private float donedczcxcdcqk0;

    // 供水：厂站 / 管线的数量，管线长度（千米）
    private int facilitydoing;
    /**
     * Facility and pipe counts have only doing and done; there is no undo figure for them.
     */
    private int facilitydone;
    private int pipedoing;
    private int pipedone;
    private float doingdcgxcd;
    private float donedcgxcd;

    // 完成率，由界面算出后存入
    private float donepercent;

    public String getId() {
        return id;
    }

    public String getAreacode() {
        return areacode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getUndo() {
        return undo;
    }

    /**
     * setUndo, setDoing and setDone change only the totals; the city, country and per-type
     * breakdowns keep their parsed values.
     */
    public void setUndo(int undo) {
        this.undo = undo;
    }

    public int getDoing() {
        return doing;
    }

    public void setDoing(int doing) {
        this.doing = doing;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getDonexcdcqk0() {
        return donexcdcqk0;
    }

    public int getCitydoing() {
        return citydoing;
    }

    public int getCitydone() {
        return citydone;
    }

    public int getCountrydoing() {
        return countrydoing;
    }

    public int getCountrydone() {
        return countrydone;
    }

    public int getUndocityzzcount() {
        return undocityzzcount;
    }

    public int getUndocityfzzcount() {
        return undocityfzzcount;
    }

    public int getUndocountrycount() {
        return undocountrycount;
    }

    public int getDoingcityzzcount() {
        return doingcityzzcount;
    }

    public int getDoingcityfzzcount() {
        return doingcityfzzcount;
    }

    public int getDoingcountryzzcount() {
        return doingcountryzzcount;
    }

    public int getDoingcountryfzzcount() {
        return doingcountryfzzcount;
    }

    public int getDonecityzzcount() {
        return donecityzzcount;
    }

    public int getDonecityfzzcount() {
        return donecityfzzcount;
    }

    public int getDonecountryzzcount() {
        return donecountryzzcount;
    }

    public int getDonecountryfzzcount() {
        return donecountryfzzcount;
    }

    public int getDonexcdcqk0cityzzcount() {
        return donexcdcqk0cityzzcount;
    }

    public int getDonexcdcqk0cityfzzcount() {
        return donexcdcqk0cityfzzcount;
    }

    public int getDonexcdcqk0countryzzcount() {
        return donexcdcqk0countryzzcount;
    }

    public int getDonexcdcqk0countryfzzcount() {
        return donexcdcqk0countryfzzcount;
    }

    public float getUndodcmj() {
        return undodcmj;
    }

    public float getDoingdcmj() {
        return doingdcmj;
    }

    public float getDonedcmj() {
        return donedcmj;
    }

    public float getDonexcdcqk0dcmj() {
        return donexcdcqk0dcmj;
    }

    public float getCitydoingdcmj() {
        return citydoingdcmj;
    }

    public float getCitydonedcmj() {
        return citydonedcmj;
    }

    public float getCountrydoingdcmj() {
        return countrydoingdcmj;
    }

    public float getCountrydonedcmj() {
        return countrydonedcmj;
    }

    public float getUndocityzzdcmj() {
        return undocityzzdcmj;
    }

    public float getUndocityfzzdcmj() {
        return undocityfzzdcmj;
    }

    public float getUndocountrydcmj() {
        return undocountrydcmj;
    }

    public float getDoingcityzzdcmj() {
        return doingcityzzdcmj;
    }

    public float getDoingcityfzzdcmj() {
        return doingcityfzzdcmj;
    }

    public float getDoingcountryzzdcmj() {
        return doingcountryzzdcmj;
    }

    public float getDoingcountryfzzdcmj() {
        return doingcountryfzzdcmj;
    }

    public float getDonecityzzdcmj() {
        return donecityzzdcmj;
    }

    public float getDonecityfzzdcmj() {
        return donecityfzzdcmj;
    }

    public float getDonecountryzzdcmj() {
        return donecountryzzdcmj;
    }

    public float getDonecountryfzzdcmj() {
        return donecountryfzzdcmj;
    }

    public float getDonexcdcqk0cityzzdcmj() {
        return donexcdcqk0cityzzdcmj;
    }

    public float getDonexcdcqk0cityfzzdcmj() {
        return donexcdcqk0cityfzzdcmj;
    }

    public float getDonexcdcqk0countryzzdcmj() {
        return donexcdcqk0countryzzdcmj;
    }

    public float getDonexcdcqk0countryfzzdcmj() {
        return donexcdcqk0countryfzzdcmj;
    }

    public float getUndodczc() {
        return undodczc;
    }

    public float getDoingdczc() {
        return doingdczc;
    }

    public float getDonedczc() {
        return donedczc;
    }

    public float getDonedczcxcdcqk0() {
        return donedczcxcdcqk0;
    }

    public int getFacilitydoing() {
        return facilitydoing;
    }

    public int getFacilitydone() {
        return facilitydone;
    }

    public int getPipedoing() {
        return pipedoing;
    }

    public int getPipedone() {
        return pipedone;
    }

    public float getDoingdcgxcd() {
        return doingdcgxcd;
    }

    public float getDonedcgxcd() {
        return donedcgxcd;
    }

    /**
     * Returns 0 until a value is stored, because float fields start at 0.
     */
    public float getDonepercent() {
        return donepercent;
    }

    /**
     * Stores whatever the UI computed; nothing here recomputes it when undo, doing or done change,
     * so set those first and this last.
     */
    public void setDonepercent(float donepercent) {
        this.donepercent = donepercent;
    }
}
