/*
 * Opens driving navigation to a DetailAddress in an installed map app and shows a toast when none
 * is found. Tencent is tried first, then Gaode, then Baidu. Each jump builds that app's own URI
 * scheme from the address and starts an activity with it. The address's Y is used as latitude and
 * X as longitude. Baidu receives them as WGS84 directly, while Tencent and Gaode receive them
 * after conversion to GCJ-02.
 */
package com.ixderio.agmobile.common.lib.baidu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import java.util.List;

/**
 * app跳转到百度地图/高德地图/腾讯地图
 */
public class MapJumpUtils {
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_GAODE = "com.autonavi.minimap";
    public static final String PACKAGE_TENCENT = "com.tencent.map";
    /**
     * 跳转到百度地图APP
     * @param address
     * @param mContext
     */
    public static void jumpToBaiDuMapApp(DetailAddress address, Context mContext) {
        Intent intent = new Intent();
        // getPackageName returns null when its lookup throws; in that case the fixed name fills
        // the src parameter.
        String pkgName = TextUtils.isEmpty(getPackageName(mContext)) ? "com.augur.water" : getPackageName(mContext);

        String uriStr = "baidumap://map/direction?"
                + "destination=" + address.getY() + "," + address.getX()
                + "&mode=driving"
                + "&coord_type=wgs84"
                + "&src=" + pkgName;
        Uri uri = Uri.parse(uriStr);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到腾讯地图
     * @param address
     * @param mContext
     */
    public static void jumpToTencentMapApp(DetailAddress address, Context mContext) {
        // The WGS84 point is converted to GCJ-02 before use. Element 0 goes out as latitude and
        // element 1 as longitude, matching the lat and lon fields in the Gaode URI.
        double[] latLng = CoordinateUtils.gps84_To_Gcj02(address.getY(), address.getX());

        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
                .append("&tocoord=").append(latLng[0]).append(",").append(latLng[1])
                .append("&to=" + Uri.encode(address.getDetailAddress()));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        mContext.startActivity(intent);
    }
    /**
     * 跳转到高德地图
     * @param address
     * @param mContext
     */
    public static void jumpToGaoDeMapApp(DetailAddress address, Context mContext) {
        double[] latLng = CoordinateUtils.gps84_To_Gcj02(address.getY(), address.getX());
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                .append("amap")
                .append("&lat=").append(latLng[0])
                .append("&lon=").append(latLng[1])
                .append("&keywords=" + Uri.encode(address.getDetailAddress()))
                .append("&dev=").append(0)
                .append("&style=").append(2);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        // setPackage limits the intent to the Gaode app, so no other handler of the scheme is
        // offered.
        intent.setPackage("com.autonavi.minimap");
        mContext.startActivity(intent);
    }

    public static void jumpToMapAPP(DetailAddress detailAddress, Context context) {
        // The order of these checks sets the preference; each check rescans the full installed
        // package list.
        if (isPackageInstalled(PACKAGE_TENCENT, context)) {
            jumpToTencentMapApp(detailAddress, context);
        } else if (isPackageInstalled(PACKAGE_GAODE, context)) {
            jumpToGaoDeMapApp(detailAddress, context);
        } else if (isPackageInstalled(PACKAGE_BAIDU, context)) {
            jumpToBaiDuMapApp(detailAddress, context);
        } else {
            ToastUtil.longToast(context, "未找到地图app");
        }
    }

    /**
     * 获取包名
     * @param mContext
     * @return
     */
    public static synchronized String getPackageName(Context mContext) {

        // Reads the name back through PackageManager. Any exception is printed and turned into a
        // null return.
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 判断应用是否已安装
     */
    private static boolean isPackageInstalled(String packageName, Context context) {

        // Walks every installed package and compares names exactly; a null list counts as not
        // installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
