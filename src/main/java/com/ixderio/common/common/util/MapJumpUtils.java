/*
 * Opens a map app to show a driving route to a DetailAddress, using its Y as latitude and its X as
 * longitude. Each jumpTo method builds an app-specific URI and starts an Activity with it. Two of
 * them, for PACKAGE_TENCENT and PACKAGE_GAODE, first convert WGS-84 to GCJ-02. The one for
 * PACKAGE_BAIDU sends WGS-84 and says so with coord_type. jumpToMapAPP opens the first installed
 * app, while showMapJumpDialog lets the user pick among the installed ones. isInstalled decides
 * both.
 */
package com.ixderio.common.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.baidu.CoordinateUtils;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.R;

import java.util.List;

/**
 *
 * 导航到地图App的工具类
 * 使用：{@link #jumpToMapAPP(DetailAddress, Context)}
 */

public class MapJumpUtils {


    /**
     * These package names are matched against installed packages by isInstalled, and PACKAGE_GAODE
     * also pins the target of the route intent.
     */
    public static final String PACKAGE_TENCENT = "com.tencent.map";
    public static final String PACKAGE_GAODE = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";

    /**
     * 跳转到百度地图app
     */
    public static void jumpToBaiDuMapApp(DetailAddress detailAddress, Context context){
        Intent intent = new Intent();
        // Fallback "src" value, used only when getPackageName returns null or empty.
        String src = "com.ixderio.agmobile.agserver.house";
        // getPackageName runs twice here: once for the check and once for the value.
        if (!TextUtils.isEmpty(getPackageName(context))){
            src = getPackageName(context);
        }
        // The destination is either "name:<encoded name>|latlng:lat,lng" or just "latlng:lat,lng".
        // The name is URI-encoded so that characters such as "|" or "&" in the address cannot
        // split the query.
        StringBuilder sb = new StringBuilder("baidumap://map/direction?destination=");
        if (StringUtil.isNotNull(detailAddress.getDetailAddress())){
            sb.append("name:").append(Uri.encode(detailAddress.getDetailAddress())).append("|latlng:");
        } else {
            sb.append("latlng:");
        }
        // Y goes first as latitude and X second as longitude, e.g. Y=30.5, X=114.3 gives
        // "latlng:30.5,114.3".
        sb.append(detailAddress.getY())
                .append(",").append(detailAddress.getX())
                .append("&mode=driving")//导航路线方式有"driving"驾车、"walking"步行、"transit"公交和"riding"骑行
                .append("&coord_type=wgs84")//wgs84
                .append("&src=")
                .append(src);
        // No action is set, so the system resolves the intent only from the URI.
        intent.setData(Uri.parse(sb.toString()));
        context.startActivity(intent); // 启动调用

    }

    /**
     * 跳转到腾讯地图App
     *
     * @param detailAddress
     * @param context
     */
    public static void jumpToTencentMapApp(DetailAddress detailAddress, Context context) {

        //传递过来的坐标是wgs84的，需要转换成Gcj02的，因为跳转导航只能接收Gcj02的坐标
        double[] destinationLatlng = CoordinateUtils.gps84_To_Gcj02(detailAddress.getY(), detailAddress.getX());

        // gps84_To_Gcj02 receives (Y, X), and the result is read back as [0] latitude and [1]
        // longitude in "tocoord".
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive");

        //目的地坐标，必选参数
        stringBuffer.append("&tocoord=").append(destinationLatlng[0]).append(",").append(destinationLatlng[1]);

        //目的地名字，可选参数
        if (StringUtil.isNotNull(detailAddress.getDetailAddress())) {
            // The name is added only when it is not null, encoded for the query.
            stringBuffer.append("&to=" + Uri.encode(detailAddress.getDetailAddress()));
        }

        // The name in "&to=" is optional, so the URI works with coordinates alone.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString())));
    }

    /**
     * 跳转到高德地图App
     *
     * @param detailAddress
     * @param context
     */
    public static void jumpToGaoDeMapApp(DetailAddress detailAddress, Context context) {

        //传递过来的坐标是wgs84的，需要转换成Gcj02的，因为跳转导航只能接收Gcj02的坐标
        double[] destinationLatlng = CoordinateUtils.gps84_To_Gcj02(detailAddress.getY(), detailAddress.getX());

        // Value of the required sourceApplication parameter, used as it stands.
        String sourceApplication = "fxpc";

        // dlat and dlon come from the converted array as [0] and [1]. dev is always 0.
        StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan/?sourceApplication=")
                .append(sourceApplication).append("&dlat=")
                .append(destinationLatlng[0])
                .append("&dlon=")
                .append(destinationLatlng[1])
                .append("&dev=")
                .append(0);
        //目的地的名字，可以省略
        if (StringUtil.isNotNull(detailAddress.getDetailAddress())) {
            // The destination name is encoded for the same reason as in the other two URIs.
            stringBuffer.append("&dname=")
                    .append(Uri.encode(detailAddress.getDetailAddress()));
        }

        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));

        // 设置高德导航的包名，如果不设置就不会弹出选择进入哪个导航（如果手机中包含高德导航和百度导航）
        intent.setPackage(PACKAGE_GAODE);

        // Because of setPackage, only the PACKAGE_GAODE app can receive this intent.
        context.startActivity(intent);

    }


    /**
     * 跳转到地图App
     * 优先调用腾讯地图，其次是高德地图，最后百度
     */
    public static void jumpToMapAPP(DetailAddress detailAddress, Context context) {
        // Only the first installed app in the fixed order is opened, and each branch returns so
        // that at most one Activity starts.
        if (isInstalled(PACKAGE_TENCENT, context)) {
            jumpToTencentMapApp(detailAddress, context);
            return;
        }
        if (isInstalled(PACKAGE_GAODE, context)) {
            jumpToGaoDeMapApp(detailAddress, context);
            return;
        }

        if (isInstalled(PACKAGE_BAIDU, context)) {
            jumpToBaiDuMapApp(detailAddress, context);
            return;
        }

        // Reached only when none of the three packages is installed.
        ToastUtil.longToast(context, "未找到地图app");
    }

    /**
     * Shows a bottom-sheet dialog with one entry for each installed map app. Tapping an entry
     * starts that app and then dismisses the dialog. A null address only shows a toast.
     */
    public static void showMapJumpDialog(final Activity context, final DetailAddress detailAddress) {
        if (detailAddress == null) {
            ToastUtil.shortToast(context.getApplicationContext(), "地址获取失败，无法跳转第三方导航");
            return;
        }
        // An empty name is replaced by a placeholder, which the route URIs will then always carry.
        // This mutates the caller's DetailAddress.
        if (StringUtil.isEmpty(detailAddress.getDetailAddress())) {
            detailAddress.setDetailAddress("地图上的点");
        }

        // The Dialog needs the Activity itself; the application context is used only for inflating.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        //填充对话框的布局
        View view = View.inflate(context.getApplicationContext(), R.layout.view_mapjump, null);
        //将布局设置给Dialog
        dialog.setContentView(view);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The window is forced to full width and wrap-content height, so the sheet spans the
        // bottom of the screen.
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);//添加动画
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tvTx = (TextView)dialog.findViewById(R.id.tv_tx);
        TextView tvBd = (TextView)dialog.findViewById(R.id.tv_bd);
        TextView tvGd = (TextView)dialog.findViewById(R.id.tv_gd);
        TextView tvMessage = (TextView)dialog.findViewById(R.id.tv_msg);

        // Becomes true once any app entry is shown. The message view stays visible only when no
        // app was found.
        boolean flag = false;

        // Each installed app makes its own entry visible and wires it. The listeners capture the
        // Activity, because startActivity needs it.
        if (isInstalled(PACKAGE_TENCENT,context.getApplicationContext())) {
            tvTx.setVisibility(View.VISIBLE);
            tvTx.setOnClickListener(v-> {
                jumpToTencentMapApp(detailAddress, context);
                dialog.dismiss();
            });
            flag = true;
        }
        if (isInstalled(PACKAGE_GAODE, context.getApplicationContext())) {
            tvGd.setVisibility(View.VISIBLE);
            tvGd.setOnClickListener(v->{
                jumpToGaoDeMapApp(detailAddress, context);
                dialog.dismiss();
            });
            flag = true;
        }
        if (isInstalled(PACKAGE_BAIDU, context.getApplicationContext())) {
            tvBd.setVisibility(View.VISIBLE);
            tvBd.setOnClickListener(v -> {
                jumpToBaiDuMapApp(detailAddress, context);
                dialog.dismiss();
            });

            flag = true;
        }

        // Cancel only dismisses the dialog, without starting anything.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v->dialog.dismiss());

        if(flag) {
            tvMessage.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Asks PackageManager about this app's own package and returns its name. On any exception it
     * prints the trace and returns null.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断该包名对应的Apk是否存在
     * @param packageName
     * @param context
     * @return
     */
    public static boolean isInstalled(String packageName, Context context) {
        // Scans every installed package for an exact name match. This is linear in the number of
        // installed apps, and it returns false when the list is null or empty.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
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
