package com.ixderio.agmobile.house.road.moudle;

import java.util.List;

/**
 * What the map page sends to merge roads or water pipes (parsed from its JSON): the kept record's
 * bh and status, the merged line and its length, and the records merged into it (deleteList).
 */
public class MergeParams {
    private String bh;
    private int status;
    private String coorStr;//合并后坐标
    private double length;
    private List<DeleteListDTO> deleteList;//被合并的记录

    public String getBh() {
        return bh;
    }

    public int getStatus() {
        return status;
    }

    public String getCoorStr() {
        return coorStr;
    }

    public double getLength() {
        return length;
    }

    public List<DeleteListDTO> getDeleteList() {
        return deleteList;
    }

    /**
     * A record merged into the kept one: its bh and its surveyor's id.
     */
    public static class DeleteListDTO {
        private String bh;
        private String dcr_id;

        public String getBh() {
            return bh;
        }

        public void setBh(String bh) {
            this.bh = bh;
        }

        public String getDcr_id() {
            return dcr_id;
        }

        public void setDcr_id(String dcr_id) {
            this.dcr_id = dcr_id;
        }
    }
}
