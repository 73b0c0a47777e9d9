/*
 * Orders road sections into a chain by matching coordinates. The first section is one whose first
 * point is not the last point of any section. After that, each step appends either a section with
 * geometry text identical to the previous one, or a section not marked "2" whose first point
 * equals the previous section's last point. Points come from converting WKT through
 * SelectParamUtil.wktToCoor, splitting on ';' and treating each piece as "x,y". They are compared
 * within 1e-7. If no first section is found, or the chain cannot take in every section, the input
 * order is returned unchanged.
 */
package com.ixderio.agmobile.house.road.util;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoadUtils {
    /**
     * A null input gives a new empty list, and a list of zero or one sections is returned as is.
     * The input list is never modified. For example, with A running (1,1)→(2,2) and B running
     * (2,2)→(3,3), A's start matches no end, so A goes first, and B's start equals A's end, so B
     * follows. A closed loop has no first section and keeps its original order.
     */
    public static List<RoadSectionInfoBean> sortRoadSectionInfoBean
            (List<RoadSectionInfoBean> roadSectionInfoBeans) {
        if (roadSectionInfoBeans == null) {
            return new ArrayList<>();
        }
        if (roadSectionInfoBeans.size() <= 1) {
            return roadSectionInfoBeans;
        }
        // This working copy loses each section as it is placed, so no section can be matched
        // twice.
        List<RoadSectionInfoBean> tempRoadSectionList = new ArrayList<>(roadSectionInfoBeans);
        int count = roadSectionInfoBeans.size();
        List<RoadSectionInfoBean> sortListResult = new ArrayList<>();
        // Each pass places at most one section. Once a pass finds nothing, every later pass starts
        // from the same last section and also finds nothing. The size check at the end then falls
        // back to the input order.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                //先找出第一个
                for (int j = 0; j < tempRoadSectionList.size(); j++) {
                    RoadSectionInfoBean infoBean = tempRoadSectionList.get(j);
                    // Sections marked "2" are never picked as the start and never joined by
                    // endpoint. They enter the chain only through the identical-geometry check.
                    if (StringUtil.isTwoStringEqual("2", infoBean.getIsMain())) {
                        //说明是两侧 跳过
                        continue;
                    }
                    String startPoint = getPoinsFromRoadSectionInfoBean(infoBean).get(0);
                    boolean isFirst = true;
                    //判断这个起点是否能在其他的终点找到
                    for (RoadSectionInfoBean compareInfoBean : tempRoadSectionList) {
                        List<String> poins = getPoinsFromRoadSectionInfoBean(compareInfoBean);
                        String endPoint = poins.get(poins.size() - 1);
                        if (isPointEqual(startPoint, endPoint)) {
                            isFirst = false;
                            break;
                        }
                    }
                    if (isFirst) {
                        sortListResult.add(infoBean);
                        tempRoadSectionList.remove(infoBean);
                        break;
                    }

                }
                //找不到第一个 返回原顺序
                if (sortListResult.isEmpty()) {
                    return roadSectionInfoBeans;
                }
            } else {
                RoadSectionInfoBean baseInfoBean = sortListResult.get(sortListResult.size() - 1);
                //先判断中间有没有两侧的 有的话 先排着两侧 若没有 在找下一个
                boolean hasBothSide = false;
                for (int i1 = 0; i1 < tempRoadSectionList.size(); i1++) {
                    RoadSectionInfoBean compareInfoBean = tempRoadSectionList.get(i1);
                    // This is an exact string comparison with no tolerance and no isMain check. A
                    // section whose geometry text matches the previous one is placed directly
                    // after it.
                    String baseInfoBeanPoint = baseInfoBean.getPoints();
                    if (StringUtil.isTwoStringEqual(baseInfoBeanPoint,
                            compareInfoBean.getPoints())) {
                        hasBothSide = true;
                        sortListResult.add(compareInfoBean);
                        tempRoadSectionList.remove(compareInfoBean);
                        break;
                    }
                }
                if (!hasBothSide) {
                    List<String> poins = getPoinsFromRoadSectionInfoBean(baseInfoBean);
                    //找出基准的终点作为下一个段的起点
                    String compareStartPoint = poins.get(poins.size() - 1);
                    //和剩下的起点作比较
                    for (int j = 0; j < tempRoadSectionList.size(); j++) {
                        RoadSectionInfoBean compareRoadItem = tempRoadSectionList.get(j);
                        if (StringUtil.isTwoStringEqual("2", compareRoadItem.getIsMain())) {
                            //说明是两侧 跳过
                            continue;
                        }
                        String compareEndPoint = getPoinsFromRoadSectionInfoBean(compareRoadItem).get(0);
                        if (isPointEqual(compareStartPoint, compareEndPoint)) {
                            sortListResult.add(compareRoadItem);
                            tempRoadSectionList.remove(compareRoadItem);
                            break;
                        }
                    }
                }
            }
        }
        // A shorter chain means some sections could not be linked, so the caller gets the original
        // order instead.
        if (sortListResult.size() == count) {
            return sortListResult;
        }
        return roadSectionInfoBeans;
    }

    /**
     * 判断坐标点是否相同
     */
    public static boolean isPointEqual(String point1, String point2) {
        try {
            String[] point1Arr = point1.trim().split(",");
            String[] point2Arr = point2.trim().split(",");

            double x1 = Double.parseDouble(point1Arr[0].trim());
            double x2 = Double.parseDouble(point2Arr[0].trim());

            double y1 = Double.parseDouble(point1Arr[1].trim());
            double y2 = Double.parseDouble(point2Arr[1].trim());


            double xDis = Math.abs(x1 - x2);
            double yDis = Math.abs(y1 - y2);
            if (xDis > 0.0000001) {
                return false;
            } else if (yDis > 0.0000001) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * If the conversion succeeds, the result is a fixed-size list backed by the split array, so
     * callers cannot add to it or remove from it. If any exception occurs, the stack trace is
     * printed and an empty ArrayList is returned.
     */
    public static List<String> getPoinsFromRoadSectionInfoBean(RoadSectionInfoBean roadSectionInfoBean) {
        List<String> pointsLists = null;
        String roadLinepArr = roadSectionInfoBean.getPoints();
        try {
            pointsLists = Arrays.asList(SelectParamUtil.wktToCoor(roadLinepArr).split(";"));

        } catch (Exception e) {
            e.printStackTrace();
            pointsLists = new ArrayList<>();
        }
        return pointsLists;
    }

}
