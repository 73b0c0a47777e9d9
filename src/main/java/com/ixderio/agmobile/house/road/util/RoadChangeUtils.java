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

/**
 * Converts road section data between the bean, string map and point forms used by the road
 * screens.
 */
public class RoadChangeUtils {
    /**
     * Every key below is always present. A null field becomes "" and is never left out, and
     * non-string fields are turned into text by string concatenation.
     */
    public static Map<String, String> generateRoadSectionMap(RoadSectionDetailBean RoadSectionDetailBean){
        Map<String, String> roadSectionMap = new HashMap<String, String>();
        roadSectionMap.put("id", RoadSectionDetailBean.getId() == null ? "" : RoadSectionDetailBean.getId());
        roadSectionMap.put("dlmc", RoadSectionDetailBean.getDlmc() == null ? "" : RoadSectionDetailBean.getDlmc());
        roadSectionMap.put("dlbh", RoadSectionDetailBean.getDlbh() == null ? "" : RoadSectionDetailBean.getDlbh());
        roadSectionMap.put("dldj", RoadSectionDetailBean.getDldj() == null ? "" : RoadSectionDetailBean.getDldj()+"");
        roadSectionMap.put("bhfzdlbs", RoadSectionDetailBean.getBhfzdlbs() == null ? "" : RoadSectionDetailBean.getBhfzdlbs()+"");
        roadSectionMap.put("qtdldj", RoadSectionDetailBean.getQtdldj() == null ? "" : RoadSectionDetailBean.getQtdldj()+"");
        roadSectionMap.put("tcrq", RoadSectionDetailBean.getTcrq() == null ? "" : RoadSectionDetailBean.getTcrq());
        roadSectionMap.put("lfxs", RoadSectionDetailBean.getLfxs() == null ? "" : RoadSectionDetailBean.getLfxs() + "");
        roadSectionMap.put("qtlfxs", RoadSectionDetailBean.getQtlfxs() == null ? "" : RoadSectionDetailBean.getQtlfxs() + "");
        roadSectionMap.put("ysfllmkd", RoadSectionDetailBean.getYsfllmkd() == null ? "" : RoadSectionDetailBean.getYsfllmkd() + "");
        roadSectionMap.put("esflzc", RoadSectionDetailBean.getEsflzc() == null ? "" : RoadSectionDetailBean.getEsflzc() + "");
        roadSectionMap.put("esflyc", RoadSectionDetailBean.getEsflyc() == null ? "" : RoadSectionDetailBean.getEsflyc() + "");
        roadSectionMap.put("jdcdsds", RoadSectionDetailBean.getJdcdsds() == null ? "" : RoadSectionDetailBean.getJdcdsds() + "");
        roadSectionMap.put("jdcds", RoadSectionDetailBean.getJdcds() == null ? "" : RoadSectionDetailBean.getJdcds() + "");
        roadSectionMap.put("zzjdcdkd", RoadSectionDetailBean.getZzjdcdkd() == null ? "" : RoadSectionDetailBean.getZzjdcdkd() + "");
        roadSectionMap.put("qtzzjdcdkd", RoadSectionDetailBean.getQtzzjdcdkd() == null ? "" : RoadSectionDetailBean.getQtzzjdcdkd() + "");
        roadSectionMap.put("sfjfhx", RoadSectionDetailBean.getSfjfhx() == null ? "" : RoadSectionDetailBean.getSfjfhx() + "");
        roadSectionMap.put("zzfjdcdkd", RoadSectionDetailBean.getZzfjdcdkd() == null ? "" : RoadSectionDetailBean.getZzfjdcdkd() + "");
        roadSectionMap.put("zzrxdkd", RoadSectionDetailBean.getZzrxdkd() == null ? "" : RoadSectionDetailBean.getZzrxdkd() + "");
        // The "minHxkd" entry holds both bounds as "min,max". A null side stays empty, so min 30
        // and max null gives "30,", and both null gives ",".
        roadSectionMap.put("minHxkd", (RoadSectionDetailBean.getMinHxkd() == null ? "" : RoadSectionDetailBean.getMinHxkd())+","+(RoadSectionDetailBean.getMaxHxkd() == null ? "" : RoadSectionDetailBean.getMaxHxkd()));
        roadSectionMap.put("sjsd", RoadSectionDetailBean.getSjsd() == null ? "" : RoadSectionDetailBean.getSjsd() + "");
        roadSectionMap.put("jsdw", RoadSectionDetailBean.getJsdw() == null ? "" : RoadSectionDetailBean.getJsdw());
        roadSectionMap.put("jsdwyw", RoadSectionDetailBean.getJsdwyw() == null ? "" : RoadSectionDetailBean.getJsdwyw() + "");
        roadSectionMap.put("sjdwyw", RoadSectionDetailBean.getSjdwyw() == null ? "" : RoadSectionDetailBean.getSjdwyw() + "");
        roadSectionMap.put("sjdw", RoadSectionDetailBean.getSjdw() == null ? "" : RoadSectionDetailBean.getSjdw());
        roadSectionMap.put("gldw", RoadSectionDetailBean.getGldw() == null ? "" : RoadSectionDetailBean.getGldw());
        roadSectionMap.put("yhdw", RoadSectionDetailBean.getYhdw() == null ? "" : RoadSectionDetailBean.getYhdw());
        roadSectionMap.put("sjjdkzsf", RoadSectionDetailBean.getSjjdkzsf() == null ? "" : RoadSectionDetailBean.getSjjdkzsf());
        roadSectionMap.put("qydzgz", RoadSectionDetailBean.getQydzgz() == null ? "" : RoadSectionDetailBean.getQydzgz());
        roadSectionMap.put("zjycdzx", RoadSectionDetailBean.getZjycdzx() == null ? "" : RoadSectionDetailBean.getZjycdzx()+"");
        roadSectionMap.put("zjycdzxsj", RoadSectionDetailBean.getZjycdzxsj() == null ? "" : RoadSectionDetailBean.getZjycdzxsj());

        // Rounds to two decimals, half-up, on the exact binary value of the double. For example,
        // 0.125 gives "0.13" and 3.14159 gives "3.14".
        roadSectionMap.put("dcLength", RoadSectionDetailBean.getDcLength() == null ? "" : String.valueOf(new BigDecimal(RoadSectionDetailBean.getDcLength().doubleValue()).setScale(2, RoundingMode.HALF_UP)));

        return roadSectionMap;
    }




    /**
     * Expects "x,y". Empty input, or input without a comma, gives an empty Point, never null.
     * Parts after the second are ignored, and a non-numeric x or y throws NumberFormatException.
     */
    public static Point handlePointStr(String pointStr) {
        if (TextUtils.isEmpty(pointStr)) {
            return new GeometryFactory().createPoint();
        }
        String[] strArray = pointStr.split(",");
        if (strArray == null || strArray.length < 2) {
            return new GeometryFactory().createPoint();
        }
        return new GeometryFactory().createPoint(new Coordinate(Double.parseDouble(strArray[0]), Double.parseDouble(strArray[1])));
    }
}
