/*
 * Holds one page of records as plain fields with getters only; nothing here can set them, so they
 * are filled only through reflection or deserialization, and an omitted key leaves its field null,
 * or 0 for total.
 */
package com.ixderio.agmobile.house.searchDialog.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of WuJiang (320509) house-safety records: the total count and the records of the page.
 */
public class WJ_BuildingDangerBean implements Serializable {

    private int total;
    /**
     * The page serializes together with its list, which works only because ListBean also
     * implements Serializable.
     */
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One WuJiang record, with the fields the house form takes over when it is picked.
     */
    public static class ListBean implements Serializable {

        /**
         * All twenty-four values are text. Thirteen names match JN_BuildingDangerBean.ListBean;
         * this record lacks xzqName and cqxz, and it adds mc, jzmc and the nine fields from dscs
         * to sfcqdj.
         */
        private String fwlb;
        private String cityName;
        private String townName;
        private String communityName;
        private String mc;
        private String jzmc;
        private String jzdz;
        private String jzzm;
        private String jzlm;
        private String jzhm;
        private String cqrxm;
        private String jzyt;
        private String jcnd;
        private String jzmj;
        private String jglx;
        private String dscs;
        private String dxcs;
        private String taoshu;
        private String sfcyjgz;
        private String sfkzjg;
        private String sfszcg;
        private String jgsj;
        private String ywwygl;
        private String sfcqdj;

        /**
         * Getters return the stored String as is, with no trimming or default, so an empty or null
         * value reaches the caller unchanged.
         */
        public String getFwlb() {
            return fwlb;
        }

        public String getCityName() {
            return cityName;
        }

        public String getTownName() {
            return townName;
        }

        public String getCommunityName() {
            return communityName;
        }

        public String getMc() {
            return mc;
        }

        public String getJzmc() {
            return jzmc;
        }

        public String getJzdz() {
            return jzdz;
        }

        public String getJzzm() {
            return jzzm;
        }

        public String getJzlm() {
            return jzlm;
        }

        public String getJzhm() {
            return jzhm;
        }

        public String getCqrxm() {
            return cqrxm;
        }

        public String getJzyt() {
            return jzyt;
        }

        public String getJcnd() {
            return jcnd;
        }

        public String getJzmj() {
            return jzmj;
        }

        public String getJglx() {
            return jglx;
        }

        public String getDscs() {
            return dscs;
        }

        public String getDxcs() {
            return dxcs;
        }

        public String getTaoshu() {
            return taoshu;
        }

        public String getSfcyjgz() {
            return sfcyjgz;
        }

        public String getSfkzjg() {
            return sfkzjg;
        }

        public String getSfszcg() {
            return sfszcg;
        }

        public String getJgsj() {
            return jgsj;
        }

        public String getYwwygl() {
            return ywwygl;
        }

        public String getSfcqdj() {
            return sfcqdj;
        }
    }
}
