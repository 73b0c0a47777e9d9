/*
 * Reverse-geocodes a coordinate through the Baidu geocoder HTTP API and returns the parsed result
 * as an Observable. The work is subscribed on an IO thread. The query asks for a JSONP reply,
 * which the map step unwraps before JsonUtil turns the JSON into BaiduGeocodeResult. The request
 * allows one retry and a ten second connect timeout.
 */
package com.ixderio.agmobile.common.lib.baidu;

import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 百度api service
 */

public class BaiduApiService {

    public BaiduApiService() {}

    private String[] accessKeys = { "YOUR_BAIDU_AK" };

    private String mCode;

    /**
     * 根据经纬度，通过百度地图的api解析详细位置
     */
    public Observable<BaiduGeocodeResult> parseLocation(double lat, double lot, String coordType) {

        mCode = "YOUR_BAIDU_MCODE";

        String callback = "renderReverse";
        String output = "json";
        int pois = 0;
        int latest_admin = 1;
        // callback=renderReverse makes the reply arrive wrapped as
        // renderReverse&&renderReverse(...), and the map step below strips that wrapper.
        String path = "?callback=" + callback + "&coordtype=" + coordType + "&output=" + output +
                "&pois=" + pois + "&latest_admin=" + latest_admin;

        return EasyHttp.get(path)
                .baseUrl("http://api.map.baidu.com/geocoder/v2/")
                .params("location", lat+","+lot)
                .params("ak", "YOUR_BAIDU_AK")
                .params("mcode", mCode)
                .connectTimeout(10 * 1000)
                .retryCount(1)
                .execute(String.class)
                .map(response -> {
                    String str = response.replace("renderReverse&&renderReverse(", "");
                    // For a reply renderReverse&&renderReverse({...}), the replace leaves {...}),
                    // and this line drops the final character to give {...}.
                    str = str.substring(0, str.length() - 1); // 去除右边)符号
                    BaiduGeocodeResult baiduJson = JsonUtil.getObject(str, BaiduGeocodeResult.class);
                    return baiduJson;
                })
                .subscribeOn(Schedulers.io());

    }
}
