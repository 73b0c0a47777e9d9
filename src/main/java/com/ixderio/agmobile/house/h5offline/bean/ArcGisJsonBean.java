/*
 * Builds empty ArcGIS-style feature-set beans (display field, field aliases, geometry type,
 * spatial reference, ordered field schema and an empty feature array), chosen by a gisType label
 * and a nodeDepth string. getInstance switches on the label and tests the depth by string
 * equality. It then passes the chosen JSON template text with this class to GsonUtils.getObject
 * and returns the bean that call gives back. Some cases have no break after their depth tests, so
 * unmatched depths run into the next case's template, while other house depths and househis leave
 * the switch for the template after it. Unknown labels yield null, and the accessors pass
 * references straight through, so callers add features to the returned bean themselves.
 */
package com.ixderio.agmobile.house.h5offline.bean;

import com.ixderio.agmobile.house.utils.GsonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * ArcGis的json数据模板
 */
public class ArcGisJsonBean implements Serializable {

    /**
     * Filled from the template's displayFieldName key. In every template it names one of that
     * template's own fields: xzqdm for all house results; bh for road roots, bridge children,
     * bridgehis and water; road_name for road children and roadhis; start_point_name for line and
     * point results; and br_name for bridge roots. The setter does not check that a later value
     * still names an entry in fields, so keeping the two in agreement is left to the caller.
     */
    private String displayFieldName;
    /**
     * Every template in getInstance sets both wkid and latestWkid to 4326, the WGS 84 code in the
     * well-known EPSG registry. Geometry placed into features is therefore labelled with that
     * system whatever coordinates it really holds, because nothing in this class converts or
     * checks coordinates against the reference.
     */
    private SpatialReferenceEntity spatialReference;
    /**
     * Maps each field name to its display alias and mirrors the alias stored inside the matching
     * fields entry. Most aliases equal the name. The exceptions are objectid to FID or OBJECTID,
     * dsfbh to DSFBH, bh to main_bh in line and point results, and an escaped status alias in
     * those same results. It is declared as HashMap, so iterating it does not follow the JSON
     * order; read fields when order matters.
     */
    private HashMap<String, Object> fieldAliases;
    /**
     * Holds an Esri geometry name taken straight from the template. It is esriGeometryPolygon for
     * every house result, esriGeometryPoint for road depth "3" and roadpoint, and
     * esriGeometryPolyline for all other returned templates. No code in this class reads it back
     * or compares it with the geometry maps inside features.
     */
    private String geometryType;
    /**
     * Ordered schema list, one FieldsEntity per template entry, receiving name, type and alias.
     * Entry counts per template: 16 for the house root, 25 for the house child and the fallback
     * after the switch, 13 for the road root, 34 for the road child and roadhis, 27 for line
     * results, 26 for point results, 11 for the bridge root, 29 for the bridge child and
     * bridgehis, and 7 for water. In every template, index 0 is objectid typed esriFieldTypeOID.
     */
    private List<FieldsEntity> fields;
    /**
     * Every template writes an empty features array, so a freshly built bean carries no rows. Rows
     * arrive later through setFeatures or through the list that getFeatures returns. Nothing in
     * this class ties a row's attribute keys to the names in fields, or checks its geometry map
     * against geometryType.
     */
    private List<FeaturesEntity> features;

    /**
     * @param gisType   图层类型
     * @param nodeDepth 树的深度 属于第几层
     * @return 对应的空模板，未知类型返回 null
     */
    public static ArcGisJsonBean getInstance(String gisType, String nodeDepth) {
        // A switch on a String compares labels with equals, so matching is case-sensitive: "House"
        // reaches default and returns null. A null gisType throws NullPointerException here before
        // any case is tried. Each case ends in one of three ways: it returns from inside a depth
        // branch, it breaks to the house fallback after the switch, or it runs on into the
        // following case when none of its depth tests match.
        switch (gisType) {
            // Only depths "0" and "1" have their own branches here. Any other nodeDepth, including
            // null, "2" or "00", reaches the break below and leaves the switch. For example,
            // getInstance("house", "2") skips both tests, breaks out, and returns the 25-field
            // polygon template built after the switch, whose objectid alias is FID.
            case "house":
                // 房屋 根节点
                if ("0".equals(nodeDepth)) {
                    // Root house schema of 16 fields, every alias equal to its field name. status
                    // is typed SmallInteger and a dcmj Double field is included; neither matches
                    // the child template, which drops dcmj and types status as Integer. The bz
                    // length here differs from the child's 100. The whole concatenation uses only
                    // literals, so it is a Java constant expression and costs nothing to rebuild
                    // on each call; the per-call work is the parse.
                    String json_house_root="{\n" +
                            "\t\"displayFieldName\": \"xzqdm\",\n" +
                            "\t\"fieldAliases\": {\n" +
                            "\t\t\"objectid\": \"objectid\",\n" +
                            "\t\t\"xzqdm\": \"xzqdm\",\n" +
                            "\t\t\"xmc\": \"xmc\",\n" +
                            "\t\t\"fwbh\": \"fwbh\",\n" +
                            "\t\t\"fwlb\": \"fwlb\",\n" +
                            "\t\t\"lzb\": \"lzb\",\n" +
                            "\t\t\"bzb\": \"bzb\",\n" +
                            "\t\t\"fwmj\": \"fwmj\",\n" +
                            "\t\t\"bz\": \"bz\",\n" +
                            "\t\t\"bh\": \"bh\",\n" +
                            "\t\t\"usfl\": \"usfl\",\n" +
                            "\t\t\"dcmj\": \"dcmj\",\n" +
                            "\t\t\"status\": \"status\",\n" +
                            "\t\t\"task_id\": \"task_id\",\n" +
                            "\t\t\"st_area(shape)\": \"st_area(shape)\",\n" +
                            "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                            "\t},\n" +
                            "\t\"geometryType\": \"esriGeometryPolygon\",\n" +
                            "\t\"spatialReference\": {\n" +
                            "\t\t\"wkid\": 4326,\n" +
                            "\t\t\"latestWkid\": 4326\n" +
                            "\t},\n" +
                            "\t\"fields\": [{\n" +
                            "\t\t\"name\": \"objectid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                            "\t\t\"alias\": \"objectid\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzqdm\",\n" +
                            "\t\t\"length\": 6\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xmc\",\n" +
                            "\t\t\"length\": 30\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"fwbh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"fwbh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"fwlb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"fwlb\",\n" +
                            "\t\t\"length\": 4\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"lzb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"lzb\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bzb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"bzb\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"fwmj\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"fwmj\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bz\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bz\",\n" +
                            "\t\t\"length\": 1073741822\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"usfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"usfl\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dcmj\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"dcmj\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"status\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"status\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"task_id\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"task_id\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_area(shape)\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_area(shape)\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_length(shape)\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_length(shape)\"\n" +
                            "\t}],\n" +
                            "\t\"features\": [\n" +
                            "\n" +
                            "\t]\n" +
                            "}";
                    // Parses the root template text into a bean through GsonUtils.getObject.
                    // Whatever that helper returns, including on any parse problem, goes straight
                    // back to the caller, because no check follows this call. The features text
                    // here holds blank lines inside the brackets, which is still an empty JSON
                    // array.
                    ArcGisJsonBean arcGisJsonBean = GsonUtils.getObject(json_house_root,
                            ArcGisJsonBean.class);
                    // Returning here keeps depth "0" away from the fallback after the switch,
                    // which would otherwise replace this 16-field root schema with the 25-field
                    // child schema.
                    return arcGisJsonBean;
                }
                // 房屋 子节点
                else if ("1".equals(nodeDepth)) {
                    // Child house schema of 25 fields. objectid carries the alias FID and dsfbh
                    // the alias DSFBH. status becomes esriFieldTypeInteger, bz length drops to
                    // 100, and imp_date is an esriFieldTypeDate. The fields st, task_id, imp_user,
                    // imp_userid, province, city, town, xzxzqdm and xzmc appear, while dcmj from
                    // the root is absent. The text after the switch repeats this schema exactly,
                    // so an edit here must be copied there for depth "1" and other depths to stay
                    // alike.
                    String json_house_root = "{\n" +
                            "\t\"displayFieldName\": \"xzqdm\",\n" +
                            "\t\"fieldAliases\": {\n" +
                            "\t\t\"objectid\": \"FID\",\n" +
                            "\t\t\"xzqdm\": \"xzqdm\",\n" +
                            "\t\t\"xmc\": \"xmc\",\n" +
                            "\t\t\"fwbh\": \"fwbh\",\n" +
                            "\t\t\"fwlb\": \"fwlb\",\n" +
                            "\t\t\"lzb\": \"lzb\",\n" +
                            "\t\t\"bzb\": \"bzb\",\n" +
                            "\t\t\"fwmj\": \"fwmj\",\n" +
                            "\t\t\"bz\": \"bz\",\n" +
                            "\t\t\"status\": \"status\",\n" +
                            "\t\t\"bh\": \"bh\",\n" +
                            "\t\t\"usfl\": \"usfl\",\n" +
                            "\t\t\"st\": \"st\",\n" +
                            "\t\t\"dsfbh\": \"DSFBH\",\n" +
                            "\t\t\"task_id\": \"task_id\",\n" +
                            "\t\t\"imp_user\": \"imp_user\",\n" +
                            "\t\t\"imp_userid\": \"imp_userid\",\n" +
                            "\t\t\"imp_date\": \"imp_date\",\n" +
                            "\t\t\"province\": \"province\",\n" +
                            "\t\t\"city\": \"city\",\n" +
                            "\t\t\"town\": \"town\",\n" +
                            "\t\t\"xzxzqdm\": \"xzxzqdm\",\n" +
                            "\t\t\"xzmc\": \"xzmc\",\n" +
                            "\t\t\"st_area(shape)\": \"st_area(shape)\",\n" +
                            "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                            "\t},\n" +
                            "\t\"geometryType\": \"esriGeometryPolygon\",\n" +
                            "\t\"spatialReference\": {\n" +
                            "\t\t\"wkid\": 4326,\n" +
                            "\t\t\"latestWkid\": 4326\n" +
                            "\t},\n" +
                            "\t\"fields\": [{\n" +
                            "\t\t\"name\": \"objectid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                            "\t\t\"alias\": \"FID\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzqdm\",\n" +
                            "\t\t\"length\": 6\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xmc\",\n" +
                            "\t\t\"length\": 30\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"fwbh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"fwbh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"fwlb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"fwlb\",\n" +
                            "\t\t\"length\": 4\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"lzb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"lzb\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bzb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"bzb\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"fwmj\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"fwmj\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bz\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bz\",\n" +
                            "\t\t\"length\": 100\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"status\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"status\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"usfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"usfl\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"st\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dsfbh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"DSFBH\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"task_id\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"task_id\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"imp_user\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"imp_user\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"imp_userid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"imp_userid\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"imp_date\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDate\",\n" +
                            "\t\t\"alias\": \"imp_date\",\n" +
                            "\t\t\"length\": 8\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"province\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"province\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"city\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"city\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"town\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"town\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzxzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzxzqdm\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzmc\",\n" +
                            "\t\t\"length\": 30\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_area(shape)\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_area(shape)\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_length(shape)\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_length(shape)\"\n" +
                            "\t}],\n" +
                            "\t\"features\": []\n" +
                            "}";
                    // Same parse step as the root branch; only the template text differs. A change
                    // made to one house template does not reach any other, because each branch
                    // holds its own full text rather than sharing a base.
                    ArcGisJsonBean arcGisJsonBean = GsonUtils.getObject(json_house_root,
                            ArcGisJsonBean.class);
                    // Returns before the break, so the fallback after the switch never runs for
                    // depth "1", even though it would produce the same schema.
                    return arcGisJsonBean;
                }
                // Leaves the switch instead of running into the househis label. Both paths end at
                // the fallback template after the switch, but this break also prevents any case
                // later placed between here and househis from running for unmatched house depths.
                break;
            // Has no template of its own and ignores nodeDepth entirely. getInstance("househis",
            // anything) breaks out and receives the 25-field house child schema from the code
            // after the switch, with FID as the objectid alias and esriGeometryPolygon geometry.
            case "househis":
                // Sends househis to the same fallback that unmatched house depths reach; without
                // it, control would run into the road case and return road templates for a
                // house-history request.
                break;
            // Recognises four depths: "0" root, "1" child, "2" line and "3" point. There is no
            // break after the last test, so any other depth, such as "4", "" or null, runs into
            // the roadline case below. For example, getInstance("road", "7") returns the 27-field
            // polyline line template displayed by start_point_name.
            case "road":
                // 道路 根节点
                if ("0".equals(nodeDepth)) {
                    // Road root schema of 13 polyline fields, displayed by bh. Unlike the road
                    // child it keeps dcr_id, and its xzqdm length is 50 where the house templates
                    // use 6. It has none of the import, region or measurement fields that appear
                    // one level down, and objectid keeps its own name as alias.
                    String json_road_root = "{\n" +
                            "\t\"displayFieldName\": \"bh\",\n" +
                            "\t\"fieldAliases\": {\n" +
                            "\t\t\"objectid\": \"objectid\",\n" +
                            "\t\t\"bh\": \"bh\",\n" +
                            "\t\t\"xzqdm\": \"xzqdm\",\n" +
                            "\t\t\"road_name\": \"road_name\",\n" +
                            "\t\t\"road_type\": \"road_type\",\n" +
                            "\t\t\"start_point_name\": \"start_point_name\",\n" +
                            "\t\t\"start_point\": \"start_point\",\n" +
                            "\t\t\"end_point_name\": \"end_point_name\",\n" +
                            "\t\t\"end_point\": \"end_point\",\n" +
                            "\t\t\"dcr_id\": \"dcr_id\",\n" +
                            "\t\t\"st_length(shape)\": \"st_length(shape)\",\n" +
                            "\t\t\"status\": \"status\",\n" +
                            "\t\t\"usfl\": \"usfl\"\n" +
                            "\t},\n" +
                            "\t\"geometryType\": \"esriGeometryPolyline\",\n" +
                            "\t\"spatialReference\": {\n" +
                            "\t\t\"wkid\": 4326,\n" +
                            "\t\t\"latestWkid\": 4326\n" +
                            "\t},\n" +
                            "\t\"fields\": [{\n" +
                            "\t\t\"name\": \"objectid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                            "\t\t\"alias\": \"objectid\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzqdm\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"road_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"road_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"road_type\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"road_type\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"start_point_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"start_point_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"start_point\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"start_point\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"end_point_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"end_point_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"end_point\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"end_point\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dcr_id\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"dcr_id\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_length(shape)\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_length(shape)\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"status\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"status\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"usfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"usfl\"\n" +
                            "\t}],\n" +
                            "\t\"features\": []\n" +
                            "}";
                    // Parses the 13-field root text. No state is kept between calls, so each
                    // request for the root re-parses this text instead of reusing an earlier bean.
                    ArcGisJsonBean arcGisJsonBean = GsonUtils.getObject(json_road_root,
                            ArcGisJsonBean.class);
                    // Returns so that depth "0" never reaches the roadline fall-through further
                    // down.
                    return arcGisJsonBean;
                }
                // 道路 子节点
                else if ("1".equals(nodeDepth)) {
                    // Road child schema of 34 fields, displayed by road_name, with objectid
                    // aliased to FID. It adds bz, dlbm, dlbh, the Double measures cd, kd, dj, zdj,
                    // bw and zbw, flm of length 6, the SmallInteger codes zhxt_dldj and cds, the
                    // import fields, and the region fields province, city, town of length 20, xmc,
                    // xzxzqdm and dlmc. It has no dcr_id. The roadhis case holds the same field
                    // list as separate text.
                    String json_road_root = "{\n" +
                            "\t\"displayFieldName\": \"road_name\",\n" +
                            "\t\"fieldAliases\": {\n" +
                            "\t\t\"objectid\": \"FID\",\n" +
                            "\t\t\"bh\": \"bh\",\n" +
                            "\t\t\"xzqdm\": \"xzqdm\",\n" +
                            "\t\t\"road_name\": \"road_name\",\n" +
                            "\t\t\"road_type\": \"road_type\",\n" +
                            "\t\t\"start_point_name\": \"start_point_name\",\n" +
                            "\t\t\"start_point\": \"start_point\",\n" +
                            "\t\t\"end_point_name\": \"end_point_name\",\n" +
                            "\t\t\"end_point\": \"end_point\",\n" +
                            "\t\t\"status\": \"status\",\n" +
                            "\t\t\"usfl\": \"usfl\",\n" +
                            "\t\t\"bz\": \"bz\",\n" +
                            "\t\t\"dlbm\": \"dlbm\",\n" +
                            "\t\t\"dlbh\": \"dlbh\",\n" +
                            "\t\t\"cd\": \"cd\",\n" +
                            "\t\t\"xzmc\": \"xzmc\",\n" +
                            "\t\t\"kd\": \"kd\",\n" +
                            "\t\t\"dj\": \"dj\",\n" +
                            "\t\t\"zdj\": \"zdj\",\n" +
                            "\t\t\"bw\": \"bw\",\n" +
                            "\t\t\"zbw\": \"zbw\",\n" +
                            "\t\t\"flm\": \"flm\",\n" +
                            "\t\t\"zhxt_dldj\": \"zhxt_dldj\",\n" +
                            "\t\t\"imp_user\": \"imp_user\",\n" +
                            "\t\t\"imp_userid\": \"imp_userid\",\n" +
                            "\t\t\"imp_date\": \"imp_date\",\n" +
                            "\t\t\"province\": \"province\",\n" +
                            "\t\t\"city\": \"city\",\n" +
                            "\t\t\"town\": \"town\",\n" +
                            "\t\t\"xmc\": \"xmc\",\n" +
                            "\t\t\"xzxzqdm\": \"xzxzqdm\",\n" +
                            "\t\t\"dlmc\": \"dlmc\",\n" +
                            "\t\t\"cds\": \"cds\",\n" +
                            "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                            "\t},\n" +
                            "\t\"geometryType\": \"esriGeometryPolyline\",\n" +
                            "\t\"spatialReference\": {\n" +
                            "\t\t\"wkid\": 4326,\n" +
                            "\t\t\"latestWkid\": 4326\n" +
                            "\t},\n" +
                            "\t\"fields\": [{\n" +
                            "\t\t\"name\": \"objectid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                            "\t\t\"alias\": \"FID\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzqdm\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"road_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"road_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"road_type\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"road_type\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"start_point_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"start_point_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"start_point\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"start_point\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"end_point_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"end_point_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"end_point\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"end_point\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"status\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"status\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"usfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"usfl\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bz\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bz\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dlbm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"dlbm\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dlbh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"dlbh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"cd\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"cd\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzmc\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"kd\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"kd\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dj\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"dj\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"zdj\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"zdj\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bw\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"bw\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"zbw\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"zbw\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"flm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"flm\",\n" +
                            "\t\t\"length\": 6\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"zhxt_dldj\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"zhxt_dldj\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"imp_user\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"imp_user\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"imp_userid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"imp_userid\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"imp_date\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDate\",\n" +
                            "\t\t\"alias\": \"imp_date\",\n" +
                            "\t\t\"length\": 8\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"province\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"province\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"city\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"city\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"town\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"town\",\n" +
                            "\t\t\"length\": 20\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xmc\",\n" +
                            "\t\t\"length\": 30\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzxzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzxzqdm\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dlmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"dlmc\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"cds\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"cds\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_length(shape)\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_length(shape)\"\n" +
                            "\t}],\n" +
                            "\t\"features\": []\n" +
                            "}";
                    // Parses the 34-field child text; the roadhis template is a separate copy, so
                    // the two can drift apart if only one is edited.
                    ArcGisJsonBean arcGisJsonBean = GsonUtils.getObject(json_road_root,
                            ArcGisJsonBean.class);
                    // Returns before the depth "2" and "3" tests are reached.
                    return arcGisJsonBean;
                }
                // 道路 线
                else if ("2".equals(nodeDepth)) {
                    String json_road_line = "{\n" +
                            "\t\"displayFieldName\": \"start_point_name\",\n" +
                            "\t\"fieldAliases\": {\n" +
                            "\t\t\"objectid\": \"objectid\",\n" +
                            "\t\t\"bh\": \"main_bh\",\n" +
                            "\t\t\"start_point_name\": \"start_point_name\",\n" +
                            "\t\t\"start_point\": \"start_point\",\n" +
                            "\t\t\"end_point_name\": \"end_point_name\",\n" +
                            "\t\t\"end_point\": \"end_point\",\n" +
                            "\t\t\"wzmc\": \"wzmc\",\n" +
                            "\t\t\"zycztlb\": \"zycztlb\",\n" +
                            "\t\t\"qtzycztlb\": \"qtzycztlb\",\n" +
                            "\t\t\"jgxs\": \"jgxs\",\n" +
                            "\t\t\"yh\": \"yh\",\n" +
                            "\t\t\"photo\": \"photo\",\n" +
                            "\t\t\"qlhgjbh\": \"qlhgjbh\",\n" +
                            "\t\t\"hdhcdsl\": \"hdhcdsl\",\n" +
                            "\t\t\"id\": \"id\",\n" +
                            "\t\t\"length\": \"length\",\n" +
                            "\t\t\"name\": \"name\",\n" +
                            "\t\t\"dcr_id\": \"dcr_id\",\n" +
                            "\t\t\"sscd\": \"sscd\",\n" +
                            "\t\t\"sslx\": \"sslx\",\n" +
                            "\t\t\"yxsslb\": \"yxsslb\",\n" +
                            "\t\t\"isfl\": \"isfl\",\n" +
                            "\t\t\"dc_length\": \"dc_length\",\n" +
                            "\t\t\"status\": \"1\u8c03\u67e5\u4e2d2\u5df2\u8c03\u67e5\",\n" +
                            "\t\t\"usfl\": \"usfl\",\n" +
                            "\t\t\"xzqdm\": \"xzqdm\",\n" +
                            "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                            "\t},\n" +
                            "\t\"geometryType\": \"esriGeometryPolyline\",\n" +
                            "\t\"spatialReference\": {\n" +
                            "\t\t\"wkid\": 4326,\n" +
                            "\t\t\"latestWkid\": 4326\n" +
                            "\t},\n" +
                            "\t\"fields\": [{\n" +
                            "\t\t\"name\": \"objectid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                            "\t\t\"alias\": \"objectid\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"main_bh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"start_point_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"start_point_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"start_point\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"start_point\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"end_point_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"end_point_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"end_point\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"end_point\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"wzmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"wzmc\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"zycztlb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"zycztlb\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"qtzycztlb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"qtzycztlb\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"jgxs\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"jgxs\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"yh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"yh\",\n" +
                            "\t\t\"length\": 100\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"photo\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"photo\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"qlhgjbh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"qlhgjbh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"hdhcdsl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"hdhcdsl\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"id\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"id\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"length\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"length\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dcr_id\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"dcr_id\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"sscd\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"sscd\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"sslx\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"sslx\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"yxsslb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"yxsslb\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"isfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"isfl\",\n" +
                            "\t\t\"length\": 20\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dc_length\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"dc_length\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"status\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"1\u8c03\u67e5\u4e2d2\u5df2\u8c03\u67e5\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"usfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"usfl\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzqdm\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_length(shape)\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_length(shape)\"\n" +
                            "\t}],\n" +
                            "\t\"features\": []\n" +
                            "}";
                    // Parses the depth "2" text. The roadline case below carries its own copy of
                    // the same 27-field layout, so a schema change has to be made in both places
                    // for road trees and roadline requests to agree.
                    ArcGisJsonBean arcGisJsonBean = GsonUtils.getObject(json_road_line,
                            ArcGisJsonBean.class);
                    // Returning here is what separates depth "2" from the fall-through; the result
                    // matches what roadline would give, but it comes from this branch's own text.
                    return arcGisJsonBean;
                }
                // 道路 点
                else if ("3".equals(nodeDepth)) {
                    // Point schema of 26 fields, and the only road depth with esriGeometryPoint.
                    // Compared with the line template it has no st_length(shape), bh moves from
                    // second place to just after hdhcdsl, and the lengths of jgxs and yh swap to
                    // 100 and 50. Code that reads fields by index therefore cannot treat a line
                    // result and a point result as interchangeable.
                    String json_road_point = "{\n" +
                            "\t\"displayFieldName\": \"start_point_name\",\n" +
                            "\t\"fieldAliases\": {\n" +
                            "\t\t\"objectid\": \"objectid\",\n" +
                            "\t\t\"start_point_name\": \"start_point_name\",\n" +
                            "\t\t\"start_point\": \"start_point\",\n" +
                            "\t\t\"end_point_name\": \"end_point_name\",\n" +
                            "\t\t\"end_point\": \"end_point\",\n" +
                            "\t\t\"wzmc\": \"wzmc\",\n" +
                            "\t\t\"zycztlb\": \"zycztlb\",\n" +
                            "\t\t\"qtzycztlb\": \"qtzycztlb\",\n" +
                            "\t\t\"jgxs\": \"jgxs\",\n" +
                            "\t\t\"yh\": \"yh\",\n" +
                            "\t\t\"photo\": \"photo\",\n" +
                            "\t\t\"qlhgjbh\": \"qlhgjbh\",\n" +
                            "\t\t\"hdhcdsl\": \"hdhcdsl\",\n" +
                            "\t\t\"bh\": \"main_bh\",\n" +
                            "\t\t\"id\": \"id\",\n" +
                            "\t\t\"length\": \"length\",\n" +
                            "\t\t\"name\": \"name\",\n" +
                            "\t\t\"dcr_id\": \"dcr_id\",\n" +
                            "\t\t\"sscd\": \"sscd\",\n" +
                            "\t\t\"sslx\": \"sslx\",\n" +
                            "\t\t\"yxsslb\": \"yxsslb\",\n" +
                            "\t\t\"isfl\": \"isfl\",\n" +
                            "\t\t\"dc_length\": \"dc_length\",\n" +
                            "\t\t\"status\": \"1\u8c03\u67e5\u4e2d2\u5df2\u8c03\u67e5\",\n" +
                            "\t\t\"usfl\": \"usfl\",\n" +
                            "\t\t\"xzqdm\": \"xzqdm\"\n" +
                            "\t},\n" +
                            "\t\"geometryType\": \"esriGeometryPoint\",\n" +
                            "\t\"spatialReference\": {\n" +
                            "\t\t\"wkid\": 4326,\n" +
                            "\t\t\"latestWkid\": 4326\n" +
                            "\t},\n" +
                            "\t\"fields\": [{\n" +
                            "\t\t\"name\": \"objectid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                            "\t\t\"alias\": \"objectid\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"start_point_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"start_point_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"start_point\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"start_point\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"end_point_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"end_point_name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"end_point\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"end_point\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"wzmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"wzmc\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"zycztlb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"zycztlb\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"qtzycztlb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"qtzycztlb\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"jgxs\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"jgxs\",\n" +
                            "\t\t\"length\": 100\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"yh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"yh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"photo\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"photo\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"qlhgjbh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"qlhgjbh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"hdhcdsl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"hdhcdsl\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"main_bh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"id\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"id\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"length\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"length\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"name\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dcr_id\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"dcr_id\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"sscd\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"sscd\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"sslx\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"sslx\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"yxsslb\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"yxsslb\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"isfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"isfl\",\n" +
                            "\t\t\"length\": 20\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dc_length\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"dc_length\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"status\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"1\u8c03\u67e5\u4e2d2\u5df2\u8c03\u67e5\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"usfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"usfl\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzqdm\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}],\n" +
                            "\t\"features\": []\n" +
                            "}";
                    // Parses the depth "3" point text. The roadpoint case holds the same 26-field
                    // layout in its own string, so the two must be edited together.
                    ArcGisJsonBean arcGisJsonBean = GsonUtils.getObject(json_road_point,
                            ArcGisJsonBean.class);
                    // Last return inside the road case. When all four depth tests fail, control
                    // runs on to the roadline label, because no break sits between them.
                    return arcGisJsonBean;
                }
                // 其余层级按道路线模板处理
            case "roadline":
                // Reached both by the label "roadline" and by road depths other than "0" to "3".
                // The layout matches road depth "2": 27 fields, with bh aliased main_bh, the
                // escaped status alias, photo and hdhcdsl typed Integer, and isfl limited to 20.
                // nodeDepth plays no part here, so getInstance("roadline", null) and
                // getInstance("roadline", "3") both return this line schema.
                String jsonRoadLine = "{\n" +
                        "\t\"displayFieldName\": \"start_point_name\",\n" +
                        "\t\"fieldAliases\": {\n" +
                        "\t\t\"objectid\": \"objectid\",\n" +
                        "\t\t\"bh\": \"main_bh\",\n" +
                        "\t\t\"start_point_name\": \"start_point_name\",\n" +
                        "\t\t\"start_point\": \"start_point\",\n" +
                        "\t\t\"end_point_name\": \"end_point_name\",\n" +
                        "\t\t\"end_point\": \"end_point\",\n" +
                        "\t\t\"wzmc\": \"wzmc\",\n" +
                        "\t\t\"zycztlb\": \"zycztlb\",\n" +
                        "\t\t\"qtzycztlb\": \"qtzycztlb\",\n" +
                        "\t\t\"jgxs\": \"jgxs\",\n" +
                        "\t\t\"yh\": \"yh\",\n" +
                        "\t\t\"photo\": \"photo\",\n" +
                        "\t\t\"qlhgjbh\": \"qlhgjbh\",\n" +
                        "\t\t\"hdhcdsl\": \"hdhcdsl\",\n" +
                        "\t\t\"id\": \"id\",\n" +
                        "\t\t\"length\": \"length\",\n" +
                        "\t\t\"name\": \"name\",\n" +
                        "\t\t\"dcr_id\": \"dcr_id\",\n" +
                        "\t\t\"sscd\": \"sscd\",\n" +
                        "\t\t\"sslx\": \"sslx\",\n" +
                        "\t\t\"yxsslb\": \"yxsslb\",\n" +
                        "\t\t\"isfl\": \"isfl\",\n" +
                        "\t\t\"dc_length\": \"dc_length\",\n" +
                        "\t\t\"status\": \"1\u8c03\u67e5\u4e2d2\u5df2\u8c03\u67e5\",\n" +
                        "\t\t\"usfl\": \"usfl\",\n" +
                        "\t\t\"xzqdm\": \"xzqdm\",\n" +
                        "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                        "\t},\n" +
                        "\t\"geometryType\": \"esriGeometryPolyline\",\n" +
                        "\t\"spatialReference\": {\n" +
                        "\t\t\"wkid\": 4326,\n" +
                        "\t\t\"latestWkid\": 4326\n" +
                        "\t},\n" +
                        "\t\"fields\": [{\n" +
                        "\t\t\"name\": \"objectid\",\n" +
                        "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                        "\t\t\"alias\": \"objectid\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"bh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"main_bh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"start_point_name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"start_point_name\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"start_point\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"start_point\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"end_point_name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"end_point_name\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"end_point\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"end_point\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"wzmc\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"wzmc\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"zycztlb\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"zycztlb\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"qtzycztlb\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"qtzycztlb\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"jgxs\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"jgxs\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"yh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"yh\",\n" +
                        "\t\t\"length\": 100\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"photo\",\n" +
                        "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                        "\t\t\"alias\": \"photo\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"qlhgjbh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"qlhgjbh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"hdhcdsl\",\n" +
                        "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                        "\t\t\"alias\": \"hdhcdsl\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"id\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"id\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"length\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"length\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"name\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dcr_id\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"dcr_id\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"sscd\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"sscd\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"sslx\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"sslx\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"yxsslb\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"yxsslb\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"isfl\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"isfl\",\n" +
                        "\t\t\"length\": 20\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dc_length\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"dc_length\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"status\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"1\u8c03\u67e5\u4e2d2\u5df2\u8c03\u67e5\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"usfl\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"usfl\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xzqdm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xzqdm\",\n" +
                        "\t\t\"length\": 12\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"st_length(shape)\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"st_length(shape)\"\n" +
                        "\t}],\n" +
                        "\t\"features\": []\n" +
                        "}";
                // One parse serves both entry paths into this case, the roadline label and the
                // road fall-through; the variable name differs from the depth-branch ones only
                // because both sit in the same switch scope.
                ArcGisJsonBean arcGisJsonBeanRoadLine = GsonUtils.getObject(jsonRoadLine,
                        ArcGisJsonBean.class);
                // Returns, so control never runs on into roadpoint; without this return, a
                // roadline request would still get this line bean, because the return comes before
                // the roadpoint code.
                return arcGisJsonBeanRoadLine;
            // No case runs into this one, so only the exact label "roadpoint" reaches it, and
            // nodeDepth is ignored. Road depth "3" gets the same schema from its own branch
            // instead.
            case "roadpoint":
                // Same 26-field point layout as road depth "3": no st_length(shape), bh placed
                // after hdhcdsl, jgxs 100 and yh 50, and geometry esriGeometryPoint. It is a
                // separate copy, so a change here does not reach road trees.
                String jsonRoadPoint = "{\n" +
                        "\t\"displayFieldName\": \"start_point_name\",\n" +
                        "\t\"fieldAliases\": {\n" +
                        "\t\t\"objectid\": \"objectid\",\n" +
                        "\t\t\"start_point_name\": \"start_point_name\",\n" +
                        "\t\t\"start_point\": \"start_point\",\n" +
                        "\t\t\"end_point_name\": \"end_point_name\",\n" +
                        "\t\t\"end_point\": \"end_point\",\n" +
                        "\t\t\"wzmc\": \"wzmc\",\n" +
                        "\t\t\"zycztlb\": \"zycztlb\",\n" +
                        "\t\t\"qtzycztlb\": \"qtzycztlb\",\n" +
                        "\t\t\"jgxs\": \"jgxs\",\n" +
                        "\t\t\"yh\": \"yh\",\n" +
                        "\t\t\"photo\": \"photo\",\n" +
                        "\t\t\"qlhgjbh\": \"qlhgjbh\",\n" +
                        "\t\t\"hdhcdsl\": \"hdhcdsl\",\n" +
                        "\t\t\"bh\": \"main_bh\",\n" +
                        "\t\t\"id\": \"id\",\n" +
                        "\t\t\"length\": \"length\",\n" +
                        "\t\t\"name\": \"name\",\n" +
                        "\t\t\"dcr_id\": \"dcr_id\",\n" +
                        "\t\t\"sscd\": \"sscd\",\n" +
                        "\t\t\"sslx\": \"sslx\",\n" +
                        "\t\t\"yxsslb\": \"yxsslb\",\n" +
                        "\t\t\"isfl\": \"isfl\",\n" +
                        "\t\t\"dc_length\": \"dc_length\",\n" +
                        "\t\t\"status\": \"1\u8c03\u67e5\u4e2d2\u5df2\u8c03\u67e5\",\n" +
                        "\t\t\"usfl\": \"usfl\",\n" +
                        "\t\t\"xzqdm\": \"xzqdm\"\n" +
                        "\t},\n" +
                        "\t\"geometryType\": \"esriGeometryPoint\",\n" +
                        "\t\"spatialReference\": {\n" +
                        "\t\t\"wkid\": 4326,\n" +
                        "\t\t\"latestWkid\": 4326\n" +
                        "\t},\n" +
                        "\t\"fields\": [{\n" +
                        "\t\t\"name\": \"objectid\",\n" +
                        "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                        "\t\t\"alias\": \"objectid\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"start_point_name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"start_point_name\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"start_point\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"start_point\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"end_point_name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"end_point_name\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"end_point\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"end_point\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"wzmc\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"wzmc\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"zycztlb\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"zycztlb\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"qtzycztlb\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"qtzycztlb\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"jgxs\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"jgxs\",\n" +
                        "\t\t\"length\": 100\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"yh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"yh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"photo\",\n" +
                        "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                        "\t\t\"alias\": \"photo\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"qlhgjbh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"qlhgjbh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"hdhcdsl\",\n" +
                        "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                        "\t\t\"alias\": \"hdhcdsl\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"bh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"main_bh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"id\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"id\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"length\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"length\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"name\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dcr_id\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"dcr_id\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"sscd\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"sscd\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"sslx\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"sslx\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"yxsslb\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"yxsslb\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"isfl\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"isfl\",\n" +
                        "\t\t\"length\": 20\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dc_length\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"dc_length\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"status\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"1\u8c03\u67e5\u4e2d2\u5df2\u8c03\u67e5\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"usfl\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"usfl\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xzqdm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xzqdm\",\n" +
                        "\t\t\"length\": 12\n" +
                        "\t}],\n" +
                        "\t\"features\": []\n" +
                        "}";
                // Parses the point text; each call builds from the text again rather than caching
                // a point bean between calls.
                ArcGisJsonBean arcGisJsonBeanRoadPoint = GsonUtils.getObject(jsonRoadPoint,
                        ArcGisJsonBean.class);
                // Ends the roadpoint case before the roadhis label.
                return arcGisJsonBeanRoadPoint;
            // Ignores nodeDepth. Every depth gets the road child schema, displayed by road_name
            // with objectid aliased to FID, so getInstance("roadhis", "0") returns 34 fields and
            // not the 13-field road root.
            case "roadhis":
                // Matches road depth "1" field for field, including town of length 20, the Date
                // type on imp_date, cds and zhxt_dldj as SmallInteger, and no dcr_id. Because it
                // is separate text, a history result and a live road child only stay alike while
                // both copies are edited together.
                String jsonRoadHis = "{\n" +
                        "\t\"displayFieldName\": \"road_name\",\n" +
                        "\t\"fieldAliases\": {\n" +
                        "\t\t\"objectid\": \"FID\",\n" +
                        "\t\t\"bh\": \"bh\",\n" +
                        "\t\t\"xzqdm\": \"xzqdm\",\n" +
                        "\t\t\"road_name\": \"road_name\",\n" +
                        "\t\t\"road_type\": \"road_type\",\n" +
                        "\t\t\"start_point_name\": \"start_point_name\",\n" +
                        "\t\t\"start_point\": \"start_point\",\n" +
                        "\t\t\"end_point_name\": \"end_point_name\",\n" +
                        "\t\t\"end_point\": \"end_point\",\n" +
                        "\t\t\"status\": \"status\",\n" +
                        "\t\t\"usfl\": \"usfl\",\n" +
                        "\t\t\"bz\": \"bz\",\n" +
                        "\t\t\"dlbm\": \"dlbm\",\n" +
                        "\t\t\"dlbh\": \"dlbh\",\n" +
                        "\t\t\"cd\": \"cd\",\n" +
                        "\t\t\"xzmc\": \"xzmc\",\n" +
                        "\t\t\"kd\": \"kd\",\n" +
                        "\t\t\"dj\": \"dj\",\n" +
                        "\t\t\"zdj\": \"zdj\",\n" +
                        "\t\t\"bw\": \"bw\",\n" +
                        "\t\t\"zbw\": \"zbw\",\n" +
                        "\t\t\"flm\": \"flm\",\n" +
                        "\t\t\"zhxt_dldj\": \"zhxt_dldj\",\n" +
                        "\t\t\"imp_user\": \"imp_user\",\n" +
                        "\t\t\"imp_userid\": \"imp_userid\",\n" +
                        "\t\t\"imp_date\": \"imp_date\",\n" +
                        "\t\t\"province\": \"province\",\n" +
                        "\t\t\"city\": \"city\",\n" +
                        "\t\t\"town\": \"town\",\n" +
                        "\t\t\"xmc\": \"xmc\",\n" +
                        "\t\t\"xzxzqdm\": \"xzxzqdm\",\n" +
                        "\t\t\"dlmc\": \"dlmc\",\n" +
                        "\t\t\"cds\": \"cds\",\n" +
                        "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                        "\t},\n" +
                        "\t\"geometryType\": \"esriGeometryPolyline\",\n" +
                        "\t\"spatialReference\": {\n" +
                        "\t\t\"wkid\": 4326,\n" +
                        "\t\t\"latestWkid\": 4326\n" +
                        "\t},\n" +
                        "\t\"fields\": [{\n" +
                        "\t\t\"name\": \"objectid\",\n" +
                        "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                        "\t\t\"alias\": \"FID\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"bh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"bh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xzqdm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xzqdm\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"road_name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"road_name\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"road_type\",\n" +
                        "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                        "\t\t\"alias\": \"road_type\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"start_point_name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"start_point_name\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"start_point\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"start_point\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"end_point_name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"end_point_name\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"end_point\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"end_point\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"status\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"status\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"usfl\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"usfl\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"bz\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"bz\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dlbm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"dlbm\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dlbh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"dlbh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"cd\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"cd\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xzmc\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xzmc\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"kd\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"kd\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dj\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"dj\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"zdj\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"zdj\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"bw\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"bw\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"zbw\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"zbw\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"flm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"flm\",\n" +
                        "\t\t\"length\": 6\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"zhxt_dldj\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"zhxt_dldj\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"imp_user\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"imp_user\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"imp_userid\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"imp_userid\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"imp_date\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDate\",\n" +
                        "\t\t\"alias\": \"imp_date\",\n" +
                        "\t\t\"length\": 8\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"province\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"province\",\n" +
                        "\t\t\"length\": 12\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"city\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"city\",\n" +
                        "\t\t\"length\": 12\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"town\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"town\",\n" +
                        "\t\t\"length\": 20\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xmc\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xmc\",\n" +
                        "\t\t\"length\": 30\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xzxzqdm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xzxzqdm\",\n" +
                        "\t\t\"length\": 12\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dlmc\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"dlmc\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"cds\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"cds\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"st_length(shape)\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"st_length(shape)\"\n" +
                        "\t}],\n" +
                        "\t\"features\": []\n" +
                        "}";
                // Parses the history road text. Nothing marks the result as history; it differs
                // from a road child bean only by where it came from.
                ArcGisJsonBean arcGisJsonBeanRoadHis = GsonUtils.getObject(jsonRoadHis,
                        ArcGisJsonBean.class);
                // Returns before the bridgehis label.
                return arcGisJsonBeanRoadHis;
            // Like roadhis, it does not consult nodeDepth and returns the bridge child schema for
            // any depth, including null.
            case "bridgehis":
                // Bridge history schema of 29 polyline fields, displayed by bh, with objectid
                // aliased to OBJECTID. Both st_length_ and st_length(shape) are present as
                // separate Double fields; they are distinct keys, so code reading one never sees
                // the other. br_name allows 100 characters, and zhxt_gnlx joins status and usfl as
                // a SmallInteger code. It matches the bridge depth "1" template field for field.
                String jsonBridgeHis = "{\n" +
                        "\t\"displayFieldName\": \"bh\",\n" +
                        "\t\"fieldAliases\": {\n" +
                        "\t\t\"objectid\": \"OBJECTID\",\n" +
                        "\t\t\"bh\": \"bh\",\n" +
                        "\t\t\"br_name\": \"br_name\",\n" +
                        "\t\t\"br_type\": \"br_type\",\n" +
                        "\t\t\"xzqdm\": \"xzqdm\",\n" +
                        "\t\t\"qlbh\": \"qlbh\",\n" +
                        "\t\t\"st_length_\": \"st_length_\",\n" +
                        "\t\t\"status\": \"status\",\n" +
                        "\t\t\"usfl\": \"usfl\",\n" +
                        "\t\t\"bz\": \"bz\",\n" +
                        "\t\t\"qlbm\": \"qlbm\",\n" +
                        "\t\t\"cd\": \"cd\",\n" +
                        "\t\t\"xzmc\": \"xzmc\",\n" +
                        "\t\t\"kd\": \"kd\",\n" +
                        "\t\t\"dj\": \"dj\",\n" +
                        "\t\t\"zdj\": \"zdj\",\n" +
                        "\t\t\"bw\": \"bw\",\n" +
                        "\t\t\"zbw\": \"zbw\",\n" +
                        "\t\t\"flm\": \"flm\",\n" +
                        "\t\t\"imp_user\": \"imp_user\",\n" +
                        "\t\t\"imp_userid\": \"imp_userid\",\n" +
                        "\t\t\"imp_date\": \"imp_date\",\n" +
                        "\t\t\"province\": \"province\",\n" +
                        "\t\t\"city\": \"city\",\n" +
                        "\t\t\"town\": \"town\",\n" +
                        "\t\t\"xmc\": \"xmc\",\n" +
                        "\t\t\"xzxzqdm\": \"xzxzqdm\",\n" +
                        "\t\t\"zhxt_gnlx\": \"zhxt_gnlx\",\n" +
                        "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                        "\t},\n" +
                        "\t\"geometryType\": \"esriGeometryPolyline\",\n" +
                        "\t\"spatialReference\": {\n" +
                        "\t\t\"wkid\": 4326,\n" +
                        "\t\t\"latestWkid\": 4326\n" +
                        "\t},\n" +
                        "\t\"fields\": [{\n" +
                        "\t\t\"name\": \"objectid\",\n" +
                        "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                        "\t\t\"alias\": \"OBJECTID\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"bh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"bh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"br_name\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"br_name\",\n" +
                        "\t\t\"length\": 100\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"br_type\",\n" +
                        "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                        "\t\t\"alias\": \"br_type\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xzqdm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xzqdm\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"qlbh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"qlbh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"st_length_\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"st_length_\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"status\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"status\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"usfl\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"usfl\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"bz\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"bz\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"qlbm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"qlbm\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"cd\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"cd\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xzmc\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xzmc\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"kd\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"kd\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dj\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"dj\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"zdj\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"zdj\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"bw\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"bw\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"zbw\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"zbw\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"flm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"flm\",\n" +
                        "\t\t\"length\": 6\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"imp_user\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"imp_user\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"imp_userid\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"imp_userid\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"imp_date\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDate\",\n" +
                        "\t\t\"alias\": \"imp_date\",\n" +
                        "\t\t\"length\": 8\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"province\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"province\",\n" +
                        "\t\t\"length\": 12\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"city\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"city\",\n" +
                        "\t\t\"length\": 12\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"town\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"town\",\n" +
                        "\t\t\"length\": 20\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xmc\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xmc\",\n" +
                        "\t\t\"length\": 30\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xzxzqdm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xzxzqdm\",\n" +
                        "\t\t\"length\": 12\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"zhxt_gnlx\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"zhxt_gnlx\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"st_length(shape)\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"st_length(shape)\"\n" +
                        "\t}],\n" +
                        "\t\"features\": []\n" +
                        "}";
                // Parses the bridge history text; as with the other history labels, the depth
                // argument has no effect on the result.
                ArcGisJsonBean arcGisJsonBeanBridgeHis = GsonUtils.getObject(jsonBridgeHis,
                        ArcGisJsonBean.class);
                // Returns before the bridge label, so this case never reaches the water
                // fall-through that follows bridge.
                return arcGisJsonBeanBridgeHis;
            // Depths "0" and "1" return bridge templates. Any other depth, null included, runs
            // past the waterpipe label into the water case, so getInstance("bridge", "2") yields
            // the 7-field water schema, displayed by bh, rather than a bridge one.
            case "bridge":
                // 桥梁 根节点
                if ("0".equals(nodeDepth)) {
                    // Bridge root schema of 11 polyline fields, displayed by br_name. Like the
                    // road and water roots it holds dcr_id, but it has none of the measurement,
                    // import or region fields of the bridge child. Both st_length_ and
                    // st_length(shape) appear here too, and objectid uses the alias OBJECTID.
                    String json_bridge_root = "{\n" +
                            "\t\"displayFieldName\": \"br_name\",\n" +
                            "\t\"fieldAliases\": {\n" +
                            "\t\t\"objectid\": \"OBJECTID\",\n" +
                            "\t\t\"bh\": \"bh\",\n" +
                            "\t\t\"br_name\": \"br_name\",\n" +
                            "\t\t\"br_type\": \"br_type\",\n" +
                            "\t\t\"xzqdm\": \"xzqdm\",\n" +
                            "\t\t\"qlbh\": \"qlbh\",\n" +
                            "\t\t\"st_length_\": \"st_length_\",\n" +
                            "\t\t\"dcr_id\": \"dcr_id\",\n" +
                            "\t\t\"usfl\": \"usfl\",\n" +
                            "\t\t\"status\": \"status\",\n" +
                            "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                            "\t},\n" +
                            "\t\"geometryType\": \"esriGeometryPolyline\",\n" +
                            "\t\"spatialReference\": {\n" +
                            "\t\t\"wkid\": 4326,\n" +
                            "\t\t\"latestWkid\": 4326\n" +
                            "\t},\n" +
                            "\t\"fields\": [{\n" +
                            "\t\t\"name\": \"objectid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                            "\t\t\"alias\": \"OBJECTID\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"br_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"br_name\",\n" +
                            "\t\t\"length\": 100\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"br_type\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"br_type\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzqdm\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"qlbh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"qlbh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_length_\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_length_\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dcr_id\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"dcr_id\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"usfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"usfl\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"status\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"status\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_length(shape)\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_length(shape)\"\n" +
                            "\t}],\n" +
                            "\t\"features\": []\n" +
                            "}";
                    // Parses the 11-field root text into a bean.
                    ArcGisJsonBean arcGisJsonBean = GsonUtils.getObject(json_bridge_root,
                            ArcGisJsonBean.class);
                    // Returns so that depth "0" never reaches the water template below.
                    return arcGisJsonBean;
                }
                // 桥梁 子节点
                else if ("1".equals(nodeDepth)) {
                    // Bridge child schema of 29 fields, displayed by bh rather than the root's
                    // br_name. It adds bz, qlbm, the Double measures cd, kd, dj, zdj, bw and zbw,
                    // flm, the import fields, the region fields and zhxt_gnlx, and it drops
                    // dcr_id. bridgehis holds the same list in its own text.
                    String json_bridge_root = "{\n" +
                            "\t\"displayFieldName\": \"bh\",\n" +
                            "\t\"fieldAliases\": {\n" +
                            "\t\t\"objectid\": \"OBJECTID\",\n" +
                            "\t\t\"bh\": \"bh\",\n" +
                            "\t\t\"br_name\": \"br_name\",\n" +
                            "\t\t\"br_type\": \"br_type\",\n" +
                            "\t\t\"xzqdm\": \"xzqdm\",\n" +
                            "\t\t\"qlbh\": \"qlbh\",\n" +
                            "\t\t\"st_length_\": \"st_length_\",\n" +
                            "\t\t\"status\": \"status\",\n" +
                            "\t\t\"usfl\": \"usfl\",\n" +
                            "\t\t\"bz\": \"bz\",\n" +
                            "\t\t\"qlbm\": \"qlbm\",\n" +
                            "\t\t\"cd\": \"cd\",\n" +
                            "\t\t\"xzmc\": \"xzmc\",\n" +
                            "\t\t\"kd\": \"kd\",\n" +
                            "\t\t\"dj\": \"dj\",\n" +
                            "\t\t\"zdj\": \"zdj\",\n" +
                            "\t\t\"bw\": \"bw\",\n" +
                            "\t\t\"zbw\": \"zbw\",\n" +
                            "\t\t\"flm\": \"flm\",\n" +
                            "\t\t\"imp_user\": \"imp_user\",\n" +
                            "\t\t\"imp_userid\": \"imp_userid\",\n" +
                            "\t\t\"imp_date\": \"imp_date\",\n" +
                            "\t\t\"province\": \"province\",\n" +
                            "\t\t\"city\": \"city\",\n" +
                            "\t\t\"town\": \"town\",\n" +
                            "\t\t\"xmc\": \"xmc\",\n" +
                            "\t\t\"xzxzqdm\": \"xzxzqdm\",\n" +
                            "\t\t\"zhxt_gnlx\": \"zhxt_gnlx\",\n" +
                            "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                            "\t},\n" +
                            "\t\"geometryType\": \"esriGeometryPolyline\",\n" +
                            "\t\"spatialReference\": {\n" +
                            "\t\t\"wkid\": 4326,\n" +
                            "\t\t\"latestWkid\": 4326\n" +
                            "\t},\n" +
                            "\t\"fields\": [{\n" +
                            "\t\t\"name\": \"objectid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                            "\t\t\"alias\": \"OBJECTID\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"br_name\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"br_name\",\n" +
                            "\t\t\"length\": 100\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"br_type\",\n" +
                            "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                            "\t\t\"alias\": \"br_type\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzqdm\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"qlbh\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"qlbh\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_length_\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_length_\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"status\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"status\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"usfl\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"usfl\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bz\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"bz\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"qlbm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"qlbm\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"cd\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"cd\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzmc\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"kd\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"kd\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"dj\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"dj\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"zdj\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"zdj\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"bw\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"bw\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"zbw\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"zbw\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"flm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"flm\",\n" +
                            "\t\t\"length\": 6\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"imp_user\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"imp_user\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"imp_userid\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"imp_userid\",\n" +
                            "\t\t\"length\": 50\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"imp_date\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDate\",\n" +
                            "\t\t\"alias\": \"imp_date\",\n" +
                            "\t\t\"length\": 8\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"province\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"province\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"city\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"city\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"town\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"town\",\n" +
                            "\t\t\"length\": 20\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xmc\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xmc\",\n" +
                            "\t\t\"length\": 30\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"xzxzqdm\",\n" +
                            "\t\t\"type\": \"esriFieldTypeString\",\n" +
                            "\t\t\"alias\": \"xzxzqdm\",\n" +
                            "\t\t\"length\": 12\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"zhxt_gnlx\",\n" +
                            "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                            "\t\t\"alias\": \"zhxt_gnlx\"\n" +
                            "\t}, {\n" +
                            "\t\t\"name\": \"st_length(shape)\",\n" +
                            "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                            "\t\t\"alias\": \"st_length(shape)\"\n" +
                            "\t}],\n" +
                            "\t\"features\": []\n" +
                            "}";
                    // Parses the child text; the same schema from bridgehis comes from separate
                    // text, so edits must go to both.
                    ArcGisJsonBean arcGisJsonBean = GsonUtils.getObject(json_bridge_root,
                            ArcGisJsonBean.class);
                    // Last return in the bridge case. Unmatched depths continue past the waterpipe
                    // label, because no break follows the depth tests.
                    return arcGisJsonBean;
                }
                // 其余层级按水系模板处理
            case "waterpipe":
            // Reached three ways: the label "waterpipe" (which sits directly above with no code of
            // its own), the label "water", and bridge depths other than "0" and "1". nodeDepth is
            // never checked here, so all of them get this one template.
            case "water":
                // The smallest template: 7 polyline fields, displayed by bh, with objectid aliased
                // to OBJECTID. usfl is esriFieldTypeInteger here, while every road, bridge and
                // house template types it SmallInteger. It keeps dcr_id and status, and it has no
                // name, import or region fields.
                String jsonWater = "{\n" +
                        "\t\"displayFieldName\": \"bh\",\n" +
                        "\t\"fieldAliases\": {\n" +
                        "\t\t\"objectid\": \"OBJECTID\",\n" +
                        "\t\t\"bh\": \"bh\",\n" +
                        "\t\t\"dcr_id\": \"dcr_id\",\n" +
                        "\t\t\"xzqdm\": \"xzqdm\",\n" +
                        "\t\t\"usfl\": \"usfl\",\n" +
                        "\t\t\"st_length(shape)\": \"st_length(shape)\",\n" +
                        "\t\t\"status\": \"status\"\n" +
                        "\t},\n" +
                        "\t\"geometryType\": \"esriGeometryPolyline\",\n" +
                        "\t\"spatialReference\": {\n" +
                        "\t\t\"wkid\": 4326,\n" +
                        "\t\t\"latestWkid\": 4326\n" +
                        "\t},\n" +
                        "\t\"fields\": [{\n" +
                        "\t\t\"name\": \"objectid\",\n" +
                        "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                        "\t\t\"alias\": \"OBJECTID\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"bh\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"bh\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"dcr_id\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"dcr_id\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"xzqdm\",\n" +
                        "\t\t\"type\": \"esriFieldTypeString\",\n" +
                        "\t\t\"alias\": \"xzqdm\",\n" +
                        "\t\t\"length\": 50\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"usfl\",\n" +
                        "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                        "\t\t\"alias\": \"usfl\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"st_length(shape)\",\n" +
                        "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                        "\t\t\"alias\": \"st_length(shape)\"\n" +
                        "\t}, {\n" +
                        "\t\t\"name\": \"status\",\n" +
                        "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                        "\t\t\"alias\": \"status\"\n" +
                        "\t}],\n" +
                        "\t\"features\": []\n" +
                        "}";
                // One parse covers waterpipe, water and the bridge fall-through, so these three
                // produce beans with identical schemas.
                ArcGisJsonBean arcGisJsonBeanWater = GsonUtils.getObject(jsonWater,
                        ArcGisJsonBean.class);
                // Returns before default; without it, water requests would run into default and
                // return null.
                return arcGisJsonBeanWater;
            // Catches every other gisType, including the empty string, stray whitespace and
            // differently cased labels such as "Road".
            default:
                // This is the only path that returns null and the only one that skips
                // GsonUtils.getObject. Callers that pass labels from outside input have to check
                // the result before calling any getter on it.
                return null;
        }
        // 房屋其余层级及历史房屋 使用房屋子节点模板
        String jsonHouse = "{\n" +
                "\t\"displayFieldName\": \"xzqdm\",\n" +
                "\t\"fieldAliases\": {\n" +
                "\t\t\"objectid\": \"FID\",\n" +
                "\t\t\"xzqdm\": \"xzqdm\",\n" +
                "\t\t\"xmc\": \"xmc\",\n" +
                "\t\t\"fwbh\": \"fwbh\",\n" +
                "\t\t\"fwlb\": \"fwlb\",\n" +
                "\t\t\"lzb\": \"lzb\",\n" +
                "\t\t\"bzb\": \"bzb\",\n" +
                "\t\t\"fwmj\": \"fwmj\",\n" +
                "\t\t\"bz\": \"bz\",\n" +
                "\t\t\"status\": \"status\",\n" +
                "\t\t\"bh\": \"bh\",\n" +
                "\t\t\"usfl\": \"usfl\",\n" +
                "\t\t\"st\": \"st\",\n" +
                "\t\t\"dsfbh\": \"DSFBH\",\n" +
                "\t\t\"task_id\": \"task_id\",\n" +
                "\t\t\"imp_user\": \"imp_user\",\n" +
                "\t\t\"imp_userid\": \"imp_userid\",\n" +
                "\t\t\"imp_date\": \"imp_date\",\n" +
                "\t\t\"province\": \"province\",\n" +
                "\t\t\"city\": \"city\",\n" +
                "\t\t\"town\": \"town\",\n" +
                "\t\t\"xzxzqdm\": \"xzxzqdm\",\n" +
                "\t\t\"xzmc\": \"xzmc\",\n" +
                "\t\t\"st_area(shape)\": \"st_area(shape)\",\n" +
                "\t\t\"st_length(shape)\": \"st_length(shape)\"\n" +
                "\t},\n" +
                "\t\"geometryType\": \"esriGeometryPolygon\",\n" +
                "\t\"spatialReference\": {\n" +
                "\t\t\"wkid\": 4326,\n" +
                "\t\t\"latestWkid\": 4326\n" +
                "\t},\n" +
                "\t\"fields\": [{\n" +
                "\t\t\"name\": \"objectid\",\n" +
                "\t\t\"type\": \"esriFieldTypeOID\",\n" +
                "\t\t\"alias\": \"FID\"\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"xzqdm\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"xzqdm\",\n" +
                "\t\t\"length\": 6\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"xmc\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"xmc\",\n" +
                "\t\t\"length\": 30\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"fwbh\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"fwbh\",\n" +
                "\t\t\"length\": 50\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"fwlb\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"fwlb\",\n" +
                "\t\t\"length\": 4\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"lzb\",\n" +
                "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                "\t\t\"alias\": \"lzb\"\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"bzb\",\n" +
                "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                "\t\t\"alias\": \"bzb\"\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"fwmj\",\n" +
                "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                "\t\t\"alias\": \"fwmj\"\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"bz\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"bz\",\n" +
                "\t\t\"length\": 100\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"status\",\n" +
                "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                "\t\t\"alias\": \"status\"\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"bh\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"bh\",\n" +
                "\t\t\"length\": 50\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"usfl\",\n" +
                "\t\t\"type\": \"esriFieldTypeSmallInteger\",\n" +
                "\t\t\"alias\": \"usfl\"\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"st\",\n" +
                "\t\t\"type\": \"esriFieldTypeInteger\",\n" +
                "\t\t\"alias\": \"st\"\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"dsfbh\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"DSFBH\",\n" +
                "\t\t\"length\": 50\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"task_id\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"task_id\",\n" +
                "\t\t\"length\": 50\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"imp_user\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"imp_user\",\n" +
                "\t\t\"length\": 50\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"imp_userid\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"imp_userid\",\n" +
                "\t\t\"length\": 50\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"imp_date\",\n" +
                "\t\t\"type\": \"esriFieldTypeDate\",\n" +
                "\t\t\"alias\": \"imp_date\",\n" +
                "\t\t\"length\": 8\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"province\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"province\",\n" +
                "\t\t\"length\": 12\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"city\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"city\",\n" +
                "\t\t\"length\": 12\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"town\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"town\",\n" +
                "\t\t\"length\": 50\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"xzxzqdm\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"xzxzqdm\",\n" +
                "\t\t\"length\": 12\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"xzmc\",\n" +
                "\t\t\"type\": \"esriFieldTypeString\",\n" +
                "\t\t\"alias\": \"xzmc\",\n" +
                "\t\t\"length\": 30\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"st_area(shape)\",\n" +
                "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                "\t\t\"alias\": \"st_area(shape)\"\n" +
                "\t}, {\n" +
                "\t\t\"name\": \"st_length(shape)\",\n" +
                "\t\t\"type\": \"esriFieldTypeDouble\",\n" +
                "\t\t\"alias\": \"st_length(shape)\"\n" +
                "\t}],\n" +
                "\t\"features\": []\n" +
                "}";
        // Reached from two places: the house case when nodeDepth is neither "0" nor "1", and
        // househis at any depth. For example, getInstance("house", "2") and
        // getInstance("househis", "0") both get 25 polygon fields, with objectid aliased to FID
        // and status typed Integer. This text duplicates the depth "1" branch, so a schema change
        // must be copied between them.
        return GsonUtils.getObject(jsonHouse, ArcGisJsonBean.class);
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list show through getFeatures. Passing null leaves the bean with no feature list,
     * replacing the empty array from the template.
     */
    public void setFeatures(List<FeaturesEntity> features) {
        this.features = features;
    }

    /**
     * Accepts any string without checking it against the names in fields. Setting a name that no
     * field carries leaves the bean pointing at a column it does not have.
     */
    public void setDisplayFieldName(String displayFieldName) {
        this.displayFieldName = displayFieldName;
    }

    /**
     * Replaces the whole spatial reference object, which every template sets to 4326. Coordinates
     * already held in features are not converted, so changing the reference only relabels them.
     */
    public void setSpatialReference(SpatialReferenceEntity spatialReference) {
        this.spatialReference = spatialReference;
    }

    /**
     * Swaps the schema list in one step. fieldAliases and displayFieldName are not updated
     * alongside, so a caller replacing fields must adjust those too to keep the bean consistent.
     */
    public void setFields(List<FieldsEntity> fields) {
        this.fields = fields;
    }

    /**
     * The parameter type is HashMap, so a LinkedHashMap is accepted and keeps its order inside the
     * bean, while a TreeMap or other Map has to be copied into a HashMap first. The stored
     * reference is the caller's own map.
     */
    public void setFieldAliases(HashMap<String, Object> fieldAliases) {
        this.fieldAliases = fieldAliases;
    }

    /**
     * Takes any string. Nothing checks it against the Esri names the templates use, or against the
     * geometry already held in features.
     */
    public void setGeometryType(String geometryType) {
        this.geometryType = geometryType;
    }

    /**
     * Returns the stored list itself, so anything added through the result becomes part of this
     * bean. The result is null if setFeatures was given null.
     */
    public List<FeaturesEntity> getFeatures() {
        return features;
    }

    /**
     * For example, getInstance("road", "1").getDisplayFieldName() gives "road_name", and
     * getInstance("bridge", "0") gives "br_name". The value comes straight from the template, or
     * from the last setter call.
     */
    public String getDisplayFieldName() {
        return displayFieldName;
    }

    /**
     * Hands out the live object, so calling setWkid on the result changes this bean's reference as
     * well; no copy is made.
     */
    public SpatialReferenceEntity getSpatialReference() {
        return spatialReference;
    }

    /**
     * The list keeps template order, so getFields().get(0).getName() is "objectid" for every
     * result that getInstance returns. The list is the stored reference, so changes made through
     * it alter this bean's schema.
     */
    public List<FieldsEntity> getFields() {
        return fields;
    }

    /**
     * Lookups show how the aliases differ: get("objectid") returns "FID" for house children, road
     * children and roadhis; "OBJECTID" for bridge and water results; and "objectid" for the house
     * root, road root, line and point results. A name missing from the map returns null.
     */
    public HashMap<String, Object> getFieldAliases() {
        return fieldAliases;
    }

    /**
     * For example, getInstance("roadpoint", null).getGeometryType() returns "esriGeometryPoint",
     * and any house request returns "esriGeometryPolygon".
     */
    public String getGeometryType() {
        return geometryType;
    }

    /**
     * One row of the feature set: attribute values keyed by field name, plus a free-form geometry
     * map. The class is static nested, so callers can create rows without an outer bean and put
     * them into the features list themselves.
     */
    public static class FeaturesEntity {

        /**
         * Values are String, so every attribute travels as text, even for fields the schema types
         * as Double, Integer, SmallInteger, Date or OID. A status of 1, for example, is held as
         * "1". Nothing here converts between the schema's field types and these strings.
         */
        private HashMap<String, String> attributes;
        /**
         * Values are typed Object, so nested structures such as coordinate arrays fit without a
         * typed model. Its shape is not checked against the parent's geometryType.
         */
        private HashMap<String, Object> geometry;

        /**
         * Stores the caller's map reference without copying; later edits to that map change this
         * row.
         */
        public void setAttributes(HashMap<String, String> attributes) {
            this.attributes = attributes;
        }

        /**
         * Stores the caller's geometry map as given; passing null leaves the row without geometry,
         * and nothing here rejects that.
         */
        public void setGeometry(HashMap<String, Object> geometry) {
            this.geometry = geometry;
        }

        /**
         * Returns the stored map itself, so putting a key through the result changes this row's
         * attributes directly.
         */
        public HashMap<String, String> getAttributes() {
            return attributes;
        }

        /**
         * Returns the live geometry map; edits through it are seen by every holder of this row.
         */
        public HashMap<String, Object> getGeometry() {
            return geometry;
        }
    }

    /**
     * Holds the two integer codes of an Esri spatial reference; every template sets both to 4326.
     * The fields are primitive ints, so a field never set holds 0 rather than null.
     */
    public static class SpatialReferenceEntity {
        /**
         * latestWkid : 4326
         * wkid : 4326
         */

        private int latestWkid;
        /**
         * Templates give wkid and latestWkid the same value, but the two setters are independent,
         * so nothing keeps them equal after one of them is called.
         */
        private int wkid;

        /**
         * Changes only latestWkid; wkid keeps its old value.
         */
        public void setLatestWkid(int latestWkid) {
            this.latestWkid = latestWkid;
        }

        /**
         * Changes only wkid; a caller moving to another system must call setLatestWkid as well to
         * keep the two codes matching.
         */
        public void setWkid(int wkid) {
            this.wkid = wkid;
        }

        /**
         * Returns 4326 for any template-built bean until a setter changes it.
         */
        public int getLatestWkid() {
            return latestWkid;
        }

        /**
         * Returns 4326 for template-built beans, and 0 if the value was never set.
         */
        public int getWkid() {
            return wkid;
        }
    }

    /**
     * One schema column: name, Esri type and alias. There is no member for the length key that
     * many template entries carry, so string widths such as 50 or 12 are not kept on the bean and
     * cannot be read back from fields.
     */
    public static class FieldsEntity {
        /**
         * name : objectid
         * type : esriFieldTypeOID
         * alias : objectid
         */

        private String name;
        /**
         * Holds the Esri type name as a plain string. Across the templates it is esriFieldTypeOID,
         * esriFieldTypeString, esriFieldTypeDouble, esriFieldTypeInteger,
         * esriFieldTypeSmallInteger or esriFieldTypeDate, and no enum restricts it.
         */
        private String type;
        /**
         * The display label. It matches the fieldAliases entry for the same name in every
         * template, but the two are held separately, so changing one does not update the other.
         */
        private String alias;

        /**
         * Renaming a column here does not rename the matching fieldAliases key, the
         * displayFieldName or the attribute keys in features.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Changes only this entry's label. The parent's fieldAliases map keeps its old value for
         * the same name.
         */
        public void setAlias(String alias) {
            this.alias = alias;
        }

        /**
         * Accepts any string; nothing checks that it is an Esri type name or that existing
         * attribute strings fit the new type.
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns the column name used as a key in fieldAliases, for example "st_length(shape)",
         * parentheses included.
         */
        public String getName() {
            return name;
        }

        /**
         * Returns, for example, "main_bh" for the bh entry of line and point results, and "FID"
         * for objectid in house and road children.
         */
        public String getAlias() {
            return alias;
        }

        /**
         * Returns the stored type name. For example, it is "esriFieldTypeDate" for imp_date in
         * every template that has that field.
         */
        public String getType() {
            return type;
        }
    }

}
