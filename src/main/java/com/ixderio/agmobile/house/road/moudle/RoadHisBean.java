/*
 * Jackson bean for the history data shown after a map query. It holds the auxiliary locating road
 * segment for this record, a points string, and the names and coordinates of the start and end
 * points, all kept as strings. Unknown JSON fields are ignored, and no value is parsed or checked.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

// 地图查询后显示的数据
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadHisBean implements Serializable{

    private String bhfzdlbs; // 本次辅助定位路段
    /**
     * Coordinates stay in their raw string form, and turning them into points is left to callers.
     */
    private String points;
    private String qdmc; // 起点名称
    private String qdzb; // 起点坐标
    private String zdmc; // 止点名称
    private String zdzb; // 止点坐标

    public String getPoints() {
        return points;
    }
    public String getBhfzdlbs() {
        return bhfzdlbs;
    }

    public void setBhfzdlbs(String bhfzdlbs) {
        this.bhfzdlbs = bhfzdlbs;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getQdmc() {
        return qdmc;
    }

    public void setQdmc(String qdmc) {
        this.qdmc = qdmc;
    }

    public String getQdzb() {
        return qdzb;
    }

    public void setQdzb(String qdzb) {
        this.qdzb = qdzb;
    }

    public String getZdmc() {
        return zdmc;
    }

    public void setZdmc(String zdmc) {
        this.zdmc = zdmc;
    }

    public String getZdzb() {
        return zdzb;
    }

    public void setZdzb(String zdzb) {
        this.zdzb = zdzb;
    }
}
