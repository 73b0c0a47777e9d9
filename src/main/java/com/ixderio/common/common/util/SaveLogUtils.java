/*
 * Writes device and network diagnostics through LogSaveManager and trims a log directory by size.
 * prnPhoneLog runs once per process, guarded by a static flag. It logs the connection type and
 * local IP, the cell signal when location permission allows, the public IP fetched asynchronously,
 * and then brand, model, language, OS version and IMEI from SystemUtil. getHostIp, getWifiIp,
 * intIP2StringIP and getCellSignalInfo each build one piece of that text. computeSize is a
 * separate helper that empties a directory once its direct files reach 10 MB.
 */
package com.ixderio.common.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.logsave.LogSaveManager;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import retrofit2.HttpException;

public class SaveLogUtils {

    /**
     * Static, so it lasts for the process lifetime. It is set only after all synchronous log lines
     * are written, and later calls to prnPhoneLog return right away.
     */
    private static boolean phoneLogSaved = false;

    /** 目录下文件总大小达到10MB时清空该目录 */
    public static void computeSize(File file) {
        // Only direct children are summed; subdirectories are not walked. A null or missing
        // directory leaves total at 0, so the delete branch below is never reached for it.
        long total = 0;
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File file1 : files) {
                    total += file1.length();
                }
            }
        }
        // Integer division rounds down to whole megabytes. 10,485,759 bytes gives 9 and keeps the
        // files; 10,485,760 gives 10 and deletes each direct child.
        if (total / 1024 / 1024 >= 10) {
            File[] files = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** 获取上网方式和ip,以及sim卡和手机厂商信息 **/
    public static void prnPhoneLog(Application application){
        // Returns without logging on any call after the first one that finished.
        if(phoneLogSaved){
            return;
        }
        StringBuffer sb = new StringBuffer();
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(application.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wiFiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null mobile NetworkInfo still logs an address, taken from getHostIp. Otherwise mobile
        // is checked before Wi-Fi, so a connected mobile link wins even when Wi-Fi is also up.
        if(mobileNetInfo==null){
            sb.append("无法获取NetworkInfo:" + getHostIp()+"    ");
        }else{
            if(mobileNetInfo.isConnected()){
                sb.append("移动网络ip:" + getHostIp()+"    ");
            }else if(wiFiNetInfo.isConnected()){
                sb.append("wifi网络ip:" + getWifiIp(application)+"    ");
            }else {
                sb.append("无网络    ");
            }
        }
        //信号强度
        if (ActivityCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The signal text is appended to the same buffer as the network line, so both are
            // saved as one log entry. It is skipped without coarse location permission or below
            // API 17.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sb.append(getCellSignalInfo(application));
            }
        }
        // The connection line is saved before the public-IP request starts, so it comes first in
        // the log.
        LogSaveManager.getInstance(BaseApplication.application).saveLog(sb.toString());

        // Returns at once and logs later on the main thread. The public-IP line can therefore
        // appear after the brand, model and IMEI lines below.
        GetNetIp();

        LogSaveManager.getInstance(BaseApplication.application).saveLog("手机厂商：" + SystemUtil.getDeviceBrand());
        LogSaveManager.getInstance(BaseApplication.application).saveLog("手机型号：" + SystemUtil.getSystemModel());
        LogSaveManager.getInstance(BaseApplication.application).saveLog("手机当前系统语言：" + SystemUtil.getSystemLanguage());
        LogSaveManager.getInstance(BaseApplication.application).saveLog("Android系统版本号：" + SystemUtil.getSystemVersion());
        LogSaveManager.getInstance(BaseApplication.application).saveLog("手机IMEI：" + SystemUtil.getIMEI(application));
        // Set only after every synchronous write, so an exception earlier in the method leaves the
        // flag false and a later call retries.
        phoneLogSaved = true;
    }

    /**
     * 用户获取移动网络的IP地址 不是WiFi
     * 不能根据是否有IP地址就判断是否有网络
     * 有可能有IPV6地址
     * 有可能有VPN链接,匹配不到正确的IP地址
     */
    public static String getHostIp() {
        // Scans every interface and returns the first non-loopback IPv4 address found. Interface
        // order decides the result. Returns "" when nothing matches or the enumeration throws
        // SocketException.
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddress = networkInterface
                        .getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     *获取WiFi的IP
     */
    public static String getWifiIp(Application application){
        WifiManager wifiManager = (WifiManager) application.getSystemService(application.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The int holds the address with its lowest byte as the first octet; intIP2StringIP turns
        // it into text.
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intIP2StringIP(ipAddress);
        return ip;
    }

    /**
     * 获取出口IP （走Nat设备出去的公网IP，非真实局域网IP）
     */
    @SuppressLint("CheckResult")
    public static void GetNetIp() {
            // The request runs on the io scheduler and the result is logged on the main thread.
            EasyHttp.get("cityjson?ie=utf-8").baseUrl("http://pv.sohu.com/")
                    .execute(String.class)
                    .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                        @Override
                        public ObservableSource<? extends String> apply(@NonNull Throwable throwable) throws Exception {
                            // An HTTP error status becomes the response's error body text, and any
                            // other failure becomes "". Either way the success consumer still logs
                            // a "外网ip:" line. Only a failure inside this function reaches the
                            // empty error consumer and is dropped.
                            if (throwable.getCause() instanceof HttpException) {
                                HttpException httpException = (HttpException) throwable.getCause();
                                return Observable.just(httpException.response().errorBody().string());
                            }
                            return Observable.just("");
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                                   @Override
                                   public void accept(String s) throws Exception {
                                       LogSaveManager.getInstance(BaseApplication.application).saveLog("外网ip:" + s);
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                }
                            });
    }

    /**
     * 将int形式的IP转为点分十进制字符串
     */
    public static String intIP2StringIP(int ip){
        // Reads bytes from low to high, so 0x0100A8C0 becomes 192.168.0.1. The 0xFF masks undo
        // sign extension from >>, so a negative int still yields octets from 0 to 255.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);

    }

    /**
     * 获取sim卡信号基站强度
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static String getCellSignalInfo(Application application) {
        //保存手机SIM卡网络信息
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        String str = "";
        List<CellInfo> infoList = tm.getAllCellInfo();
        // A null cell list gives an empty string, so the caller appends nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || infoList == null) {
            return "";
        }
        // Stops at the first entry of a handled type. GSM and CDMA are handled at API 17; WCDMA
        // and LTE only from API 18. LTE logs its ASU level instead of the strength's toString.
        // Entries of other types are skipped, and if none match the result stays "".
        for (final CellInfo info : infoList) {
            if (info instanceof CellInfoGsm) {
                final CellSignalStrengthGsm gsm = ((CellInfoGsm) info).getCellSignalStrength();
                str = "dbm:" + gsm.getDbm() + ";"+"Gsm:" + gsm.toString();
                break;
            } else if (info instanceof CellInfoCdma) {
                final CellSignalStrengthCdma cdma = ((CellInfoCdma) info).getCellSignalStrength();
                str ="dbm:" + cdma.getDbm() + ";"+"Cdma:" + cdma.toString();
                break;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (info instanceof CellInfoWcdma) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            final CellSignalStrengthWcdma wcdma = ((CellInfoWcdma) info).getCellSignalStrength();
                            str ="dbm:" + wcdma.getDbm() + ";"+"Wcdma:" + wcdma.toString();
                            break;
                        }
                    } else if (info instanceof CellInfoLte) {
                        final CellSignalStrengthLte lte = ((CellInfoLte) info).getCellSignalStrength();
                        str ="dbm:" + lte.getDbm() + ";"+"Asu:" + lte.getAsuLevel();
                        break;
                    }
                }
            }
        }
        return str;
    }
}
