/*
 * Holds static task state (two tag lists, a coordinate string and the selected task parameter),
 * which other code sets, and offers helpers on it. The tag helpers turn a tag list into dictionary
 * items or find a tag by name; type 1 picks tagList_cou and any other value picks tagList. The map
 * helpers draw the task geometry on an osmdroid MapView and test whether a geometry intersects it.
 */
package com.ixderio.agmobile.house.offline.utils;

import android.graphics.DashPathEffect;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.dict.web.model.TagBean;
import com.ixderio.common.osm.AGPolygon;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Polygon;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

public class TaskUtil {

    public static List<TagBean> tagList;

    public static List<TagBean> tagList_cou;

    public static String taskCoor;

    public static AGSelectParam taskParam;

    public static List<DictItem> getTagBeanDic() {
        return getTagBeanDic(0);
    }

    /**
     * Returns a new list each call, empty when the chosen list is null or empty; the tag name
     * serves as both label and value.
     */
    public static List<DictItem> getTagBeanDic(int type) {
        List<DictItem> dictItems = new ArrayList<>();
        List<TagBean> tagBeans = type == 1 ? tagList_cou : tagList;
        if (tagBeans == null || tagBeans.size() == 0) {
            return dictItems;
        }
        for (TagBean bean : tagBeans) {
            DictItem dictItem = new DictItem();
            dictItem.setId(bean.getId());
            dictItem.setLabel(bean.getName());
            dictItem.setValue(bean.getName());
            dictItems.add(dictItem);
        }
        return dictItems;
    }

    /**
     * Returns the first tag whose name matches under StringUtil.isTwoStringEqual, or null when
     * none does or the list is empty.
     */
    public static TagBean findTagBeanForName(int type, String name) {
        List<TagBean> tagBeans = type == 1 ? tagList_cou : tagList;
        if (tagBeans != null && tagBeans.size() > 0) {
            for (TagBean bean : tagBeans) {
                if (StringUtil.isTwoStringEqual(bean.getName(), name)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Each call adds new overlays and does not remove earlier ones, so calling it twice draws the
     * area twice.
     */
    public static void drawTaskArea(MapView mapView) {
        if (taskParam == null || taskParam.getAgFindResult() == null || mapView == null) {
            return;
        }
        // A null find result or geometry draws nothing, as it passes in
        // checkGeometryInsideTaskArea.
        Geometry geometry = taskParam.getAgFindResult().getGeometry();
        if (geometry == null) {
            return;
        }
        //划虚线
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{20, 20}, 1);
        switch (geometry.getGeometryType()) {
            case "MultiPolygon":
                for (org.osmdroid.views.overlay.Polygon polygon : JTSGeometryUtil.toMultiPolygon((MultiPolygon) geometry, mapView).getPolygons()) {
                    polygon.getFillPaint().setColor(mapView.getContext().getResources().getColor(R.color.agmobile_blue));
                    // Sets the alpha after the color, so the fill is about 50/255 opaque whatever
                    // alpha the color resource has.
                    polygon.getFillPaint().setAlpha(50);
                    polygon.getOutlinePaint().setPathEffect(dashPathEffect);
                    polygon.getOutlinePaint().setColor(OverlayStyleUtils.getPolyLineColor(mapView.getContext()));
                    polygon.getOutlinePaint().setStrokeWidth(5f);
                    // No info window is attached, so tapping the area shows no popup.
                    polygon.setInfoWindow(null);
                    mapView.getOverlayManager().add(polygon);
                }
                return;
            case "Polygon":
                AGPolygon agPolygon = JTSGeometryUtil.toAGPolygon((Polygon) geometry, mapView);
                agPolygon.setPaint(OverlayStyleUtils.getPolygonStyle(mapView.getContext()));
                agPolygon.getOutlinePaint().setPathEffect(dashPathEffect);
                agPolygon.getOutlinePaint().setColor(OverlayStyleUtils.getPolyLineColor(mapView.getContext()));
                agPolygon.getOutlinePaint().setStrokeWidth(5f);
                agPolygon.setInfoWindow(null);
                mapView.getOverlayManager().add(agPolygon);
                return;
            // A line gets the converter's default style without the dash; any other type, such as
            // a point, draws nothing.
            case "LineString":
                Polyline polyline = JTSGeometryUtil.toOSMPolyline((LineString) geometry, mapView);
                mapView.getOverlayManager().add(polyline);
                return;
        }
    }

    public static boolean checkGeometryInsideTaskArea(Overlay overlay) {
        // Converts the osmdroid overlay to a JTS geometry and applies the same test.
        return checkGeometryInsideTaskArea(JTSGeometryUtil.fromOSMOverlay(overlay));
    }

    /**
     * True when no task area is set or the geometry is null; otherwise JTS intersects also counts
     * shared edges, so a polygon touching the area's border passes and a separate one fails.
     */
    public static boolean checkGeometryInsideTaskArea(Geometry geometry) {
        return taskParam == null
                || taskParam.getAgFindResult() == null
                || taskParam.getAgFindResult().getGeometry() == null
                || geometry == null
                || taskParam.getAgFindResult().getGeometry().intersects(geometry);
    }
}
