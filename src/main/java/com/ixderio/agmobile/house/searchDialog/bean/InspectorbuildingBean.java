package com.ixderio.agmobile.house.searchDialog.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of building-danger inspection records near a point or matching a keyword: the total
 * count and the records of the page.
 */
public class InspectorbuildingBean implements Serializable {

    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One inspection record: its id, the surveyed house number it is linked to (bh, empty when
     * unlinked), estate and building name, address, owner, contact, distance in metres and point.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String bh;
        private String xqmc;
        private String mc;
        private String address;
        private String cqrmc;
        private String lxrxm;
        private String distance;
        private String longitude;
        private String latitude;

        public String getId() {
            return id;
        }

        public String getBh() {
            return bh;
        }

        public String getXqmc() {
            return xqmc;
        }

        public String getMc() {
            return mc;
        }

        public String getAddress() {
            return address;
        }

        public String getCqrmc() {
            return cqrmc;
        }

        public String getLxrxm() {
            return lxrxm;
        }

        public String getDistance() {
            return distance;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }
    }
}
