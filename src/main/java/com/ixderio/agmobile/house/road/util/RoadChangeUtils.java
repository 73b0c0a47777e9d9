/*
 * Turns a road section detail bean into a flat map of string values, and parses "x,y" text into a
 * JTS point. The two static helpers share no state and can be called in any order.
 */
package com.ixderio.agmobile.house.road.util;

import android.text.TextUtils;

import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;

public class RoadChangeUtils {
    /**
     * Each field is copied under its own key. A null getter result becomes "", and a non-String
     * value becomes text by string concatenation. The map is a HashMap, so iterating it does not
     * follow the order of these puts.
     */
    public static Map<String, String> generateRoadSectionMap(RoadSectionDetailBean roadSectionDetailBean){
        Map<String, String> roadSectionMap = new HashMap<String, String>();
        roadSectionMap.put("id", roadSectionDetailBean.getId() == null ? "" : roadSectionDetailBean.getId());
        roadSectionMap.put("dlmc", roadSectionDetailBean.getDlmc() == null ? "" : roadSectionDetailBean.getDlmc());
        roadSectionMap.put("dlbh", roadSectionDetailBean.getDlbh() == null ? "" : roadSectionDetailBean.getDlbh());
        roadSectionMap.put("dldj", roadSectionDetailBean.getDldj() == null ? "" : roadSectionDetailBean.getDldj()+"");
        roadSectionMap.put("bhfzdlbs", roadSectionDetailBean.getBhfzdlbs() == null ? "" : roadSectionDetailBean.getBhfzdlbs()+"");
        roadSectionMap.put("qtdldj", roadSectionDetailBean.getQtdldj() == null ? "" : roadSectionDetailBean.getQtdldj()+"");
        roadSectionMap.put("tcrq", roadSectionDetailBean.getTcrq() == null ? "" : roadSectionDetailBean.getTcrq());
        roadSectionMap.put("lfxs", roadSectionDetailBean.getLfxs() == null ? "" : roadSectionDetailBean.getLfxs() + "");
        roadSectionMap.put("qtlfxs", roadSectionDetailBean.getQtlfxs() == null ? "" : roadSectionDetailBean.getQtlfxs() + "");
        roadSectionMap.put("ysfllmkd", roadSectionDetailBean.getYsfllmkd() == null ? "" : roadSectionDetailBean.getYsfllmkd() + "");
        roadSectionMap.put("esflzc", roadSectionDetailBean.getEsflzc() == null ? "" : roadSectionDetailBean.getEsflzc() + "");
        roadSectionMap.put("esflyc", roadSectionDetailBean.getEsflyc() == null ? "" : roadSectionDetailBean.getEsflyc() + "");
        roadSectionMap.put("jdcdsds", roadSectionDetailBean.getJdcdsds() == null ? "" : roadSectionDetailBean.getJdcdsds() + "");
        roadSectionMap.put("jdcds", roadSectionDetailBean.getJdcds() == null ? "" : roadSectionDetailBean.getJdcds() + "");
        roadSectionMap.put("zzjdcdkd", roadSectionDetailBean.getZzjdcdkd() == null ? "" : roadSectionDetailBean.getZzjdcdkd() + "");
        roadSectionMap.put("qtzzjdcdkd", roadSectionDetailBean.getQtzzjdcdkd() == null ? "" : roadSectionDetailBean.getQtzzjdcdkd() + "");
        roadSectionMap.put("sfjfhx", roadSectionDetailBean.getSfjfhx() == null ? "" : roadSectionDetailBean.getSfjfhx() + "");
        roadSectionMap.put("zzfjdcdkd", roadSectionDetailBean.getZzfjdcdkd() == null ? "" : roadSectionDetailBean.getZzfjdcdkd() + "");
        roadSectionMap.put("zzrxdkd", roadSectionDetailBean.getZzrxdkd() == null ? "" : roadSectionDetailBean.getZzrxdkd() + "");
        // The "minHxkd" key holds both bounds joined by a comma. With min 20 and max 40 the value
        // is "20,40". If only the max is null the value is "20,", and if both are null it is ",".
        roadSectionMap.put("minHxkd", (roadSectionDetailBean.getMinHxkd() == null ? "" : roadSectionDetailBean.getMinHxkd())+","+(roadSectionDetailBean.getMaxHxkd() == null ? "" : roadSectionDetailBean.getMaxHxkd()));
        roadSectionMap.put("sjsd", roadSectionDetailBean.getSjsd() == null ? "" : roadSectionDetailBean.getSjsd() + "");
        roadSectionMap.put("jsdw", roadSectionDetailBean.getJsdw() == null ? "" : roadSectionDetailBean.getJsdw());
        roadSectionMap.put("jsdwyw", roadSectionDetailBean.getJsdwyw() == null ? "" : roadSectionDetailBean.getJsdwyw() + "");
        roadSectionMap.put("sjdwyw", roadSectionDetailBean.getSjdwyw() == null ? "" : roadSectionDetailBean.getSjdwyw() + "");
        roadSectionMap.put("sjdw", roadSectionDetailBean.getSjdw() == null ? "" : roadSectionDetailBean.getSjdw());
        roadSectionMap.put("gldw", roadSectionDetailBean.getGldw() == null ? "" : roadSectionDetailBean.getGldw());
        roadSectionMap.put("yhdw", roadSectionDetailBean.getYhdw() == null ? "" : roadSectionDetailBean.getYhdw());
        roadSectionMap.put("sjjdkzsf", roadSectionDetailBean.getSjjdkzsf() == null ? "" : roadSectionDetailBean.getSjjdkzsf());
        roadSectionMap.put("qydzgz", roadSectionDetailBean.getQydzgz() == null ? "" : roadSectionDetailBean.getQydzgz());
        roadSectionMap.put("zjycdzx", roadSectionDetailBean.getZjycdzx() == null ? "" : roadSectionDetailBean.getZjycdzx()+"");
        roadSectionMap.put("zjycdzxsj", roadSectionDetailBean.getZjycdzxsj() == null ? "" : roadSectionDetailBean.getZjycdzxsj());

        // The length is rounded to two decimals with HALF_UP and printed with BigDecimal's
        // toString, which keeps the scale. For example, 12.3456 gives "12.35" and 3 gives "3.00".
        roadSectionMap.put("dcLength", roadSectionDetailBean.getDcLength() == null ? "" : String.valueOf(new BigDecimal(roadSectionDetailBean.getDcLength().doubleValue()).setScale(2, RoundingMode.HALF_UP)));

        return roadSectionMap;
    }




    /**
     * Text such as "113.2,23.1" becomes POINT(113.2 23.1). Parts after the second comma are
     * ignored. A non-numeric part makes Double.parseDouble throw NumberFormatException, which is
     * not caught here.
     */
    public static Point handlePointStr(String pointStr) {
        // TextUtils.isEmpty is true for both null and "". Either case yields an empty point built
        // by the no-argument createPoint, not a point at the origin.
        if (TextUtils.isEmpty(pointStr)) {
            return new GeometryFactory().createPoint();
        }
        String[] strArray = pointStr.split(",");
        // Text with no comma splits into a single part, so it also falls back to an empty point.
        if (strArray == null || strArray.length < 2) {
            return new GeometryFactory().createPoint();
        }
        return new GeometryFactory().createPoint(new Coordinate(Double.parseDouble(strArray[0]), Double.parseDouble(strArray[1])));
    }
}
