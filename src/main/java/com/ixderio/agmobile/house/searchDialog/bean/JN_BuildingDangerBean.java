/*
 * Holds one page of records as plain fields with getters only; with no constructor or setter,
 * values arrive only through reflection or deserialization, and a key the source omits leaves its
 * field null, or 0 for total.
 */
package com.ixderio.agmobile.house.searchDialog.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of JiangNing (320115) house-safety records: the total count and the records of the page.
 */
public class JN_BuildingDangerBean implements Serializable {

    private int total;
    /**
     * Serializing the page also serializes this list, which works because ListBean is Serializable
     * too.
     */
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    /**
     * May be null when the source sends no list, so callers check before iterating.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * One JiangNing record, with the fields the house form takes over when it is picked.
     */
    public static class ListBean implements Serializable {

        /**
         * Every value is kept as text, so numbers and codes reach the form unparsed. Compared with
         * WJ_BuildingDangerBean.ListBean, this record adds xzqName and cqxz and lacks that class's
         * eleven extra fields; the other thirteen names match.
         */
        private String fwlb;
        private String cityName;
        private String xzqName;
        private String townName;
        private String communityName;
        private String jzdz;
        private String jzzm;
        private String jzlm;
        private String jzhm;
        private String cqrxm;
        private String cqxz;
        private String jzyt;
        private String jcnd;
        private String jzmj;
        private String jglx;

        public String getFwlb() {
            return fwlb;
        }

        public String getCityName() {
            return cityName;
        }

        public String getXzqName() {
            return xzqName;
        }

        public String getTownName() {
            return townName;
        }

        public String getCommunityName() {
            return communityName;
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

        public String getCqxz() {
            return cqxz;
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
    }
}
