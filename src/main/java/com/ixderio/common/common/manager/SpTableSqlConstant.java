/*
 * Holds the SQL that creates the local SQLite tables for nine feature tables and for a shared
 * bounding-box index table. Each feature statement is built from its table-name constant.
 * tableSqlMap is filled once in the static initializer and maps each of those nine names to its
 * CREATE TABLE text, so a caller can look up the DDL by name. The geometry index statements are
 * kept outside the map. They create one table holding a rectangle per geometry, plus four
 * single-column indexes on its bounds, all with IF NOT EXISTS so they can be run again on a
 * database that already has them.
 */
package com.ixderio.common.common.manager;

import java.util.HashMap;

public class SpTableSqlConstant {

    /**
     * Table names are spliced into the SQL without quotes, so each must stay a single identifier
     * with no spaces or punctuation; the same constants are the keys of tableSqlMap, so renaming
     * one changes both the created table and its lookup key.
     */
    public static final String BASE_HOUSE_TABLE_NAME = "底图房屋";
    public static final String BASE_ROAD_TABLE_NAME = "底图道路";
    public static final String BASE_BRIDGE_TABLE_NAME = "底图桥梁";
    public static final String SURVEY_HOUSE_TABLE_NAME = "调查房屋";
    public static final String SURVEY_ROAD_TABLE_NAME = "调查道路";
    public static final String SURVEY_BRIDGE_TABLE_NAME = "调查桥梁";
    public static final String SURVEY_FACILITY_POINT_TABLE_NAME = "道路附属点设施";
    public static final String SURVEY_FACILITY_LINEAR_TABLE_NAME = "道路附属线设施";
    public static final String SURVEY_WATER_PIPE_TABLE_NAME = "调查供水管线";
    /**
     * The composite primary key on (table_name, geom_id) allows one rectangle per geometry id per
     * feature table, so inserting the same pair twice violates the key. The index statements
     * derive their names from this constant; the min_x one becomes idx_nga_geometry_index_min_x.
     */
    public static final String GEOMETRY_INDEX_TABLE_NAME = "nga_geometry_index";

    /**
     * Every column is declared TEXT, so SQLite stores numbers bound here, such as shape_area, as
     * text and compares them as strings: ORDER BY on that column puts '10' before '9'. keyid is
     * the only key, so two rows with the same keyid conflict.
     */
    public static final String BASE_HOUSE_SQL = "CREATE TABLE " + BASE_HOUSE_TABLE_NAME + " (keyid TEXT PRIMARY KEY," +
            "objectid TEXT,xzqdm TEXT,xmc TEXT,fwbh TEXT,fwlb TEXT,lzb TEXT,bzb TEXT,fwmj TEXT," +
            "bz TEXT,bh TEXT,status TEXT,usfl TEXT,st TEXT,dsfbh TEXT,shape_leng TEXT,shape_area TEXT," +
            "survey TEXT,type TEXT,buildType TEXT)";
    public static final String BASE_ROAD_SQL = "CREATE TABLE " + BASE_ROAD_TABLE_NAME + " (keyid TEXT PRIMARY KEY," +
            "objectid TEXT,bh TEXT,xzqdm TEXT,road_name TEXT,road_type TEXT,start_poin TEXT,start_po_1 TEXT," +
            "end_point_ TEXT,end_point TEXT,status TEXT,usfl TEXT,bz TEXT,dlbm TEXT,dlbh TEXT,cd TEXT," +
            "shape_leng TEXT,survey TEXT,type TEXT)";
    public static final String BASE_BRIDGE_SQL = "CREATE TABLE " + BASE_BRIDGE_TABLE_NAME + " (keyid TEXT PRIMARY KEY," +
            "objectid TEXT,bh TEXT,br_name TEXT,br_type TEXT,xzqdm TEXT,qlbh TEXT,status TEXT," +
            "usfl TEXT,bz TEXT,qlbm TEXT,cd TEXT,shape_leng TEXT,survey TEXT,type TEXT)";
    /**
     * Has the base house columns plus dcmj and dczc, but status sits in a different position, so
     * code copying rows between the two tables must name columns rather than rely on order.
     */
    public static final String SURVEY_HOUSE_SQL = "CREATE TABLE " + SURVEY_HOUSE_TABLE_NAME + " (keyid TEXT PRIMARY KEY," +
            "objectid TEXT,xzqdm TEXT,xmc TEXT,fwbh TEXT,fwlb TEXT,lzb TEXT,bzb TEXT,fwmj TEXT,bz TEXT,bh TEXT," +
            "usfl TEXT,st TEXT,dsfbh TEXT,dcmj TEXT,dczc TEXT,status TEXT,shape_leng TEXT," +
            "shape_area TEXT,survey TEXT,type TEXT,buildType TEXT)";
    /**
     * Contains every base road column plus many more, so a base road row's fields all have a place
     * here.
     */
    public static final String SURVEY_ROAD_SQL = "CREATE TABLE " + SURVEY_ROAD_TABLE_NAME + " (keyid TEXT PRIMARY KEY," +
            "objectid TEXT,bh TEXT,xzqdm TEXT,road_name TEXT,road_type TEXT,start_poin TEXT,start_po_1 TEXT," +
            "end_point_ TEXT,end_point TEXT,dcr_id TEXT,integrity_ TEXT,kzsfld TEXT," +
            "csjzsmx TEXT,fdsl TEXT,dlcd TEXT,dlzc TEXT,gctz TEXT," +
            "province TEXT,city TEXT,town TEXT,village TEXT,gj TEXT,yxljsl TEXT," +
            "yxhdsl TEXT,yxjcksl TEXT,gljqksl TEXT,gbpqksl TEXT,gdqqksl TEXT,yxqlsl TEXT," +
            "yxqlcd TEXT,yxsdsl TEXT,yxsdcd TEXT,dczc TEXT,status TEXT," +
            "usfl TEXT,bz TEXT,dlbm TEXT,dlbh TEXT,cd TEXT," +
            "shape_leng TEXT,survey TEXT,type TEXT)";
    /**
     * Same columns as the base bridge table plus dcr_id.
     */
    public static final String SURVEY_BRIDGE_SQL = "CREATE TABLE " + SURVEY_BRIDGE_TABLE_NAME + " (keyid TEXT PRIMARY KEY," +
            "objectid TEXT,bh TEXT,br_name TEXT,br_type TEXT,xzqdm TEXT,qlbh TEXT,dcr_id TEXT," +
            "usfl TEXT,bz TEXT,qlbm TEXT,cd TEXT,status TEXT,shape_leng TEXT," +
            "survey TEXT,type TEXT)";
    /**
     * keyid is declared last here, and this point table has no shape_leng column while the linear
     * one does; an INSERT that gives values by position must follow this exact order.
     */
    public static final String SURVEY_FACILITY_POINT_SQL = "CREATE TABLE " + SURVEY_FACILITY_POINT_TABLE_NAME + " (objectid TEXT," +
            "start_poin TEXT,start_po_1 TEXT,end_point_ TEXT,end_point TEXT,wzmc TEXT,zycztlb TEXT,qtzycztlb TEXT," +
            "jgxs TEXT,yh TEXT,photo TEXT,qlhgjbh TEXT,hdhcdsl TEXT,bh TEXT,id TEXT,length TEXT,name TEXT," +
            "dcr_id TEXT,sslx TEXT,yxsslb TEXT,sscd TEXT,isfl TEXT,dc_length TEXT,status TEXT," +
            "usfl TEXT,survey TEXT,type TEXT,keyid TEXT PRIMARY KEY)";
    public static final String SURVEY_FACILITY_LINEAR_SQL = "CREATE TABLE " + SURVEY_FACILITY_LINEAR_TABLE_NAME + " (objectid TEXT," +
            "bh TEXT,start_poin TEXT,start_po_1 TEXT,end_point_ TEXT,end_point TEXT,wzmc TEXT," +
            "zycztlb TEXT,qtzycztlb TEXT,jgxs TEXT,yh TEXT," +
            "photo TEXT,qlhgjbh TEXT,hdhcdsl TEXT,id TEXT,length TEXT," +
            "name TEXT,dcr_id TEXT,sslx TEXT," +
            "yxsslb TEXT,sscd TEXT,isfl TEXT,dc_length TEXT,status TEXT," +
            "usfl TEXT,shape_leng TEXT,survey TEXT," +
            "type TEXT,keyid TEXT PRIMARY KEY)";
    public static final String SURVEY_WATER_PIPE_SQL = "CREATE TABLE " + SURVEY_WATER_PIPE_TABLE_NAME + " (keyid TEXT PRIMARY KEY," +
            "objectid TEXT,bh TEXT,dcr_id TEXT,xzqdm TEXT,usfl TEXT,status TEXT," +
            "shape_leng TEXT,survey TEXT,type TEXT)";


    /**
     * Only the nine feature tables are keys; the geometry index table is not, so get with its
     * name, or with any unknown name, returns null and the caller must handle that before
     * executing. Being a HashMap, iterating it gives no fixed creation order.
     */
    public static final HashMap<String, String> tableSqlMap = new HashMap<>();

    static {
        tableSqlMap.put(BASE_HOUSE_TABLE_NAME, BASE_HOUSE_SQL);
        tableSqlMap.put(SURVEY_HOUSE_TABLE_NAME, SURVEY_HOUSE_SQL);
        tableSqlMap.put(BASE_ROAD_TABLE_NAME, BASE_ROAD_SQL);
        tableSqlMap.put(SURVEY_ROAD_TABLE_NAME, SURVEY_ROAD_SQL);
        tableSqlMap.put(BASE_BRIDGE_TABLE_NAME, BASE_BRIDGE_SQL);
        tableSqlMap.put(SURVEY_BRIDGE_TABLE_NAME, SURVEY_BRIDGE_SQL);
        tableSqlMap.put(SURVEY_FACILITY_POINT_TABLE_NAME, SURVEY_FACILITY_POINT_SQL);
        tableSqlMap.put(SURVEY_FACILITY_LINEAR_TABLE_NAME, SURVEY_FACILITY_LINEAR_SQL);
        tableSqlMap.put(SURVEY_WATER_PIPE_TABLE_NAME, SURVEY_WATER_PIPE_SQL);
    }

    // geometryIndex表创建语句
    public static final String GEOMETRY_INDEX =
            "CREATE TABLE IF NOT EXISTS " + GEOMETRY_INDEX_TABLE_NAME + " (" +
                    "  table_name TEXT NOT NULL," +
                    "  geom_id TEXT NOT NULL," +
                    "  min_x DOUBLE NOT NULL," +
                    "  max_x DOUBLE NOT NULL," +
                    "  min_y DOUBLE NOT NULL," +
                    "  max_y DOUBLE NOT NULL," +
                    "  CONSTRAINT pk_ngi PRIMARY KEY (table_name, geom_id)" +
                    ");";

    // geometryIndex索引创建语句
    public static final String GEOMETRY_INDEX_INDEX_MINX =
            "CREATE INDEX IF NOT EXISTS idx_" + GEOMETRY_INDEX_TABLE_NAME + "_" + "min_x ON " + GEOMETRY_INDEX_TABLE_NAME + " ( min_x );";

    // geometryIndex索引创建语句
    public static final String GEOMETRY_INDEX_INDEX_MINY =
            "CREATE INDEX IF NOT EXISTS idx_" + GEOMETRY_INDEX_TABLE_NAME + "_" + "min_y ON " + GEOMETRY_INDEX_TABLE_NAME + " ( min_y );";

    // geometryIndex索引创建语句
    public static final String GEOMETRY_INDEX_INDEX_MAXX =
            "CREATE INDEX IF NOT EXISTS idx_" + GEOMETRY_INDEX_TABLE_NAME + "_" + "max_x ON " + GEOMETRY_INDEX_TABLE_NAME + " ( max_x );";

    // geometryIndex索引创建语句
    public static final String GEOMETRY_INDEX_INDEX_MAXY =
            "CREATE INDEX IF NOT EXISTS idx_" + GEOMETRY_INDEX_TABLE_NAME + "_" + "max_y ON " + GEOMETRY_INDEX_TABLE_NAME + " ( max_y );";


}
