/*
 * Holds one page of houses that a danger record can be linked to, as a nested structure. The outer
 * bean wraps a ContentBean, which carries a total and a list of ListBean rows, one per house.
 * Callers reach rows through getContent().getList(). All three levels are Serializable, so a page
 * or a single row can be put in an Intent or Bundle. Rows have only getters, apart from the name
 * and the three address parts, which can also be set.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of rural houses and inspected buildings a danger record can be related to
 * (riskcensuscity/houseInspectorbuildingdanger/queryCountryHouseAndInspectorHouse), read from the
 * whole reply: content holds the total and the rows.
 */
public class DangerFarmHouseRelevanceInfoBean implements Serializable {
    /**
     * Null until the bean is filled, so callers must check it before reading the total or the
     * list.
     */
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        /**
         * Kept as text, so a caller needing a count must parse it; for example, "25" gives 25.
         */
        private String total;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One house. The codes (house type 0 self-built, land type, storeys, build year, structure,
         * transformation type, safety judgement, build mode) are numbers.
         */
        public static class ListBean implements Serializable {
            private String buildName;
            private String addressGroup;
            private String addressRoad;
            private String addressNumber;
            private String propertyOwner;
            private String certNumber;
            /**
             * Primitive int, so a value that is never set reads 0, which is the same as the
             * self-built code.
             */
            private int houseType;
            private String manageHave;
            private int landType;
            private int buildStorey;
            /**
             * A boxed Double, unlike the int codes, so a missing area stays null and must be
             * checked before unboxing.
             */
            private Double buildArea;
            private int buildYear;
            private int structType;
            private int houseTransformType;
            private String houseTransformNum;
            private int houseSafeJudge;
            private String houseSafeDefine;
            private int buildMode;
            private String houseTransformContent;

            public String getBuildName() {
                return buildName;
            }

            /**
             * Only the name and the three address parts have setters, so these four are the only
             * row values that can change after the row is filled.
             */
            public void setBuildName(String buildName) {
                this.buildName = buildName;
            }

            public String getAddressGroup() {
                return addressGroup;
            }

            public void setAddressGroup(String addressGroup) {
                this.addressGroup = addressGroup;
            }

            public String getAddressRoad() {
                return addressRoad;
            }

            public void setAddressRoad(String addressRoad) {
                this.addressRoad = addressRoad;
            }

            public String getAddressNumber() {
                return addressNumber;
            }

            public void setAddressNumber(String addressNumber) {
                this.addressNumber = addressNumber;
            }

            public String getPropertyOwner() {
                return propertyOwner;
            }

            public String getCertNumber() {
                return certNumber;
            }

            public int getHouseType() {
                return houseType;
            }

            public String getManageHave() {
                return manageHave;
            }

            public int getLandType() {
                return landType;
            }

            public int getBuildStorey() {
                return buildStorey;
            }

            public Double getBuildArea() {
                return buildArea;
            }

            public int getBuildYear() {
                return buildYear;
            }

            public int getStructType() {
                return structType;
            }

            public int getHouseTransformType() {
                return houseTransformType;
            }

            public String getHouseTransformNum() {
                return houseTransformNum;
            }

            /**
             * Returns the raw safety-judgement code; any mapping to text is left to the caller.
             */
            public int getHouseSafeJudge() {
                return houseSafeJudge;
            }

            public String getHouseSafeDefine() {
                return houseSafeDefine;
            }

            public int getBuildMode() {
                return buildMode;
            }

            public String getHouseTransformContent() {
                return houseTransformContent;
            }
        }
    }
}
