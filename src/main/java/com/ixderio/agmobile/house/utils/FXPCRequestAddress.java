/*
 * Implements IRequestAddress by reverse-geocoding a coordinate through a map web service and
 * turning the JSON reply into a DetailAddress, and also searches places by keyword within the
 * current user's unit area. parseLocation calls getAddress, which fetches the reply as text and
 * parses it with Gson; an empty reply yields an empty stream, which parseLocation replaces with a
 * DetailAddress holding an empty address. getAddressToName builds a bounding-box filter from the
 * first organization's unit code, runs the search, and parseSearchResult wraps the places in an
 * ApiResult.
 */
package com.ixderio.agmobile.house.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.location.IRequestAddress;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.utils.model.AddressComponent;
import com.ixderio.agmobile.house.utils.model.TDTGeocodeResult;
import com.ixderio.agmobile.house.webmap.moudle.SearchAreaBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;
import org.locationtech.jts.geom.Polygon;
import org.osmdroid.util.BoundingBox;

public class FXPCRequestAddress implements IRequestAddress {


    @Override
    public Observable<DetailAddress> parseLocation(double lat, double lng) {
        return parseLocation(lat, lng, "wgs84ll");
    }

    @Override
    public Observable<DetailAddress> parseLocation(double lat, double lng, String coordType) {
        // When getAddress emits nothing, switchIfEmpty supplies a DetailAddress with an empty
        // address so subscribers still get one item; request errors pass through unchanged.
        return getAddress(lng, lat).map(result -> convertToDetailAddress(result))
                .switchIfEmpty(Observable.fromCallable(() -> convertToDetailAddress(null)));
    }

    /**
     * Copies the formatted address, each address component and the location, storing longitude as
     * X and latitude as Y.
     */
    private static DetailAddress convertToDetailAddress(TDTGeocodeResult result) throws Exception {
        DetailAddress detailAddress = new DetailAddress();
        if (result == null) {
            detailAddress.setDetailAddress("");
            return detailAddress;
        }
        AddressComponent addressComponent = result.getResult().getAddress_component();
        detailAddress.setDetailAddress(result.getResult().getFormatted_address());
        detailAddress.setCountry(addressComponent.getNation());
        detailAddress.setProvince(addressComponent.getProvince());
        detailAddress.setCity(addressComponent.getCity());
        detailAddress.setDistrict(addressComponent.getDistrict());
        detailAddress.setStreet(addressComponent.getStreet());
        detailAddress.setStreet_number(addressComponent.getStreet_number());
        detailAddress.setX(result.getResult().getLocation().getLon());
        detailAddress.setY(result.getResult().getLocation().getLat());
        return detailAddress;
    }

    protected Observable<TDTGeocodeResult> getAddress(double lng, double lat) {
        // The location parameter is sent as lat,lng, the reverse of this method's argument order.
        // The geocoder is served from the map-service host that the server setting gives.
        // The timeout is 20000 ms, with no retries.
        return EasyHttp.get("reverse_geocoding?location=" + lat + "," + lng + "&geokey=YOUR_GEOKEY")
                .baseUrl(HouseUrlManager.MAP_URL + "data_preparation/YOUR_SERVICE_ID/YOUR_DATASET_ID/")
                .headers("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .connectTimeout(20000)
                .retryCount(0)
                .execute(String.class)
                .flatMap(s -> {
                    // A blank reply parses to null, and the stream completes empty instead of
                    // emitting null, which RxJava does not allow.
                    TDTGeocodeResult result = parseGeocodeResult(s);
                    return result == null ? Observable.<TDTGeocodeResult>empty() : Observable.just(result);
                });
    }

    private static TDTGeocodeResult parseGeocodeResult(String json) throws Exception {
        // Only a zero-length reply short-circuits to null; any other text goes to Gson.
        if (!json.isEmpty()) {
            return new Gson().fromJson(json, TDTGeocodeResult.class);
        }
        return null;
    }

    public Observable<ApiResult<List<SearchAreaBean>>> getAddressToName(String address) {
        String boundaryString = "";
        // Any failure building the bounds, such as a user without organizations or a geometry that
        // is not a Polygon, is logged and the search runs without a bounds filter.
        try {
            Organization org = LoginManager.getInstance().getCurrentUser().getOrganizations().get(0);
            String sql = SelectParamUtil.transformGeoStr(org.getUnitGbCode());
            Polygon polygon = (Polygon) JTSGeometryUtil.wktToGeometry(sql);
            BoundingBox bounds = JTSGeometryUtil.toOSMPolygon(polygon, null).getBounds();
            // Bounds go west,south,east,north; e.g. a box spanning 113.1 to 113.5 east and 22.9 to
            // 23.3 north gives "&bounds=113.1,22.9,113.5,23.3".
            boundaryString = "&bounds=" + bounds.getLonWest() + "," + bounds.getLatSouth() + "," + bounds.getLonEast() + ","  + bounds.getLatNorth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The keyword is URI-encoded; up to 100 results of the first page are requested, with a
        // 10000 ms connect timeout and one retry.
        return EasyHttp.get("map_search?keyword=" + Uri.encode(address) + boundaryString + "&level=1&query_type=2&page_num=0&page_size=100&scope=1&geokey=YOUR_GEOKEY")
                .baseUrl(HouseUrlManager.MAP_URL + "data_preparation/YOUR_SERVICE_ID/YOUR_DATASET_ID/")
                .headers("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .connectTimeout(10000)
                .retryCount(1)
                .execute(String.class)
                .map(json -> parseSearchResult(json));
    }

    /**
     * Success needs both status and code to be 0, and optInt reads a missing field as 0; msg must
     * be present or getString throws and the stream errors.
     */
    private ApiResult parseSearchResult(String json) throws Exception {
        ApiResult<List<SearchAreaBean>> apiResult = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(json);
        int status = jsonObject.optInt("status");
        int code = jsonObject.optInt("code");
        String msg = jsonObject.getString("msg");

        if (status == 0 && code == 0) {
            // 成功
            String result = jsonObject.getString("result");
            JSONObject resultJson = new JSONObject(result);

            String pois = resultJson.optString("pois");
            List<SearchAreaBean> searchAreaBeans;
            // A missing or empty pois gives an empty list, so successful results never carry null
            // data.
            if (TextUtils.isEmpty(pois)) {
                searchAreaBeans = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<SearchAreaBean>>(){}.getType();
                searchAreaBeans = new Gson().fromJson(pois, type);
            }
            apiResult.setData(searchAreaBeans);
            apiResult.setSuccess(true);
        } else {
            apiResult.setSuccess(false);
            apiResult.setMessage(msg);
        }
        return apiResult;
    }

    /**
     * Builds an OkHttp GET request for url carrying the same User-Agent header as the EasyHttp
     * calls.
     */
    protected Request getRequest(String url) {
        return new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .build();
    }
}
