/*
 * Keeps server base addresses in mutable static fields that the rest of the program reads, and
 * switches them at run time. setServerHost points the login, API, map and web addresses at one
 * server. initIpAddress picks the main API address and host from the environment, the government
 * flag and a choice between two nodes. The node URLs are built once at class load, and
 * initIpAddress reads GEOSERVER__RISK_CENSUS_IPADDRESS, so the order of these calls decides the
 * final values.
 */
package com.ixderio.common.common.manager;

import com.ixderio.agmobile.common.lib.validate.StringUtil;

public class ServerIpAddressManger {

    //登陆地址 外网
    public static  int REAL_PORT = 8081;
    //模拟器地址
    public static  String TEST_IPADDRESS = "http://203.0.113.16:" + REAL_PORT + "/";
    public static  String DEV_LOGIN_IPADDRESS = "http://203.0.113.10:8899/";//登陆地址 -开发
    //天地图地址 外网
    public static String DEV_MAP_IPADDRESS = "http://203.0.113.11:6080/";

    //地图
    public static String GEOSERVER_MAP_IPADDRESS = "http://203.0.113.12:9090/"; //外网
    //后台
    public static String GEOSERVER__RISK_CENSUS_IPADDRESS = "http://203.0.113.12:7090/"; //外网

    public static String DEV__RISK_CENSUS_IPADDRESS = "http://203.0.113.10:7790/risk-census-wfd/";

    //文件
    public static String GEOSERVER_FILE_IPADDRESS = "http://203.0.113.12:9000";  //外网
    public static String GEOSERVER_FILE_GOV_IPADDRESS = "http://203.0.113.12:9000";  //外网

    //登陆
    public static String GEOSERVER_LOGIN_IPADDRESS = "http://203.0.113.12:7090/"; //外网
    //网站
    public static String GEOSERVER_WEB_IPADDRESS = "http://172.19.83.173:8080/agLeafletFeature/"; //内外网，前端网页

    //灾毁地址 A
    public static String REAL_IPHOST_166 = "203.0.113.13";
    public static String REAL_IPHOST_24 = "203.0.113.15";
    public static String REAL_IPHOST_223 = "203.0.113.14"; //延山灾毁
    public static String REAL_IPHOST = REAL_IPHOST_166; //延山灾毁

    /**
     * This URL is built once when the class loads, from REAL_IPHOST_166 and REAL_PORT declared
     * above; later changes to those fields do not reach it.
     */
    public static  String REAL_IPADDRESS_NODE_A = "http://" + REAL_IPHOST_166 + ":" + REAL_PORT + "/";
    //灾毁地址 B
    public static String REAL_IPADDRESS_NODE_B = "http://" + REAL_IPHOST_24 + ":"+ REAL_PORT + "/";
    //延山灾毁地址
    public static String GOVERNMENT_REAL_IPADDRESS = "http://" + REAL_IPHOST_223 + ":"+REAL_PORT+"/";
    public static String GOVERNMENT_IPHOST = "203.0.113.14";

    //下载
    public static String DOWNLOAD_URL = "http://" + REAL_IPHOST_24 + ":" + REAL_PORT + "/"; // 24、166
    public static String DOWNLOAD_TEST_URL = "http://203.0.113.16:8089/riskcensus/";
    //主要接口 work url
    public static String REAL_HOST = GEOSERVER__RISK_CENSUS_IPADDRESS;

    /**
     * The server address of the login settings: one server serves login, API, map and web pages.
     */
    public static void setServerHost(String serverUrl) {
        REAL_HOST = GEOSERVER_LOGIN_IPADDRESS = GEOSERVER__RISK_CENSUS_IPADDRESS = GEOSERVER_MAP_IPADDRESS = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        GEOSERVER_WEB_IPADDRESS = REAL_HOST + "agLeafletFeature/";
    }

    /***
     * 初始化ip地址，达到负载均衡的目的
     *
     * @param isGovernment true:北京灾毁情况普查  false: 移山房屋普查
     */
    public static void initIpAddress(HouseUrlManager.Environment environment, boolean isGovernment) {
        // Passes type 0, which falls through to the random default branch.
        initIpAddress(environment,isGovernment,0);
    }
    public static void initIpAddress(HouseUrlManager.Environment environment, boolean isGovernment,int loadBalanceType) {
         String realIpUrl = null;
         String realIpHost= null;
        switch (loadBalanceType){
            case 1:
                //始终转向A节点
                realIpUrl = REAL_IPADDRESS_NODE_A;
                realIpHost = REAL_IPHOST_166;
                break;
            case 2:
                //始终转向B节点
                realIpUrl = REAL_IPADDRESS_NODE_B;
                realIpHost = REAL_IPHOST_24;
                break;
            default:
                //负载均衡
                int x =(int) (Math.random() * 10000 % 17);//随机0-16
                if (x >=7) {//缩小B站的比例
                    realIpUrl = REAL_IPADDRESS_NODE_B;
                    realIpHost =REAL_IPHOST_24;
                } else {
                    realIpUrl = REAL_IPADDRESS_NODE_A;
                    realIpHost = REAL_IPHOST_166;
                }
                break;
        }

        // This flag is set for every environment, before the environment switch.
        HouseUrlManager.ISGOVERMENT = isGovernment;
        switch (environment) {
            case REAL:
                //修改灾毁地址
                {
                    REAL_HOST = isGovernment ? GOVERNMENT_REAL_IPADDRESS : GEOSERVER__RISK_CENSUS_IPADDRESS;
                    // The node choice above reaches REAL_IPHOST only here, for REAL and not
                    // government; every other case ignores it.
                    REAL_IPHOST = isGovernment ? REAL_IPHOST_223 : realIpHost;
                }
                break;
            default:
                // Outside REAL, REAL_HOST follows GEOSERVER__RISK_CENSUS_IPADDRESS, possibly as
                // replaced by setServerHost, and REAL_IPHOST keeps its previous value.
                REAL_HOST = GEOSERVER__RISK_CENSUS_IPADDRESS;
                break;
        }
    }

    /**
     * 针对移动端还未切换到内网ip，先切换公网ip
     * 等移动端域切换过去后，走切换内网的流程
     */
    public static String changeIPToRealHost(String ip) {
        if (StringUtil.isNull(ip)) {
            return ip;
        }

        // Replaces every occurrence of one fixed internal host and port with a fixed public one,
        // and leaves all other text unchanged.
        return ip.replace("172.24.129.103:48380", "203.0.113.17:8089");
    }
}
