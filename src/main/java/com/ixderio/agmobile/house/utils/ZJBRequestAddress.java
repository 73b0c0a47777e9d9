/*
 * Looks up addresses against a project server: parseLocation reverse-geocodes a coordinate, and
 * getAddressToName searches places by keyword within the current user's area. Both requests use
 * the static BASE_URL. When SERVER_TYPE is set, each call replaces it with
 * HouseUrlManager.SERVER_URL plus port 18080, and because the field is static, that replacement is
 * shared by all instances and stays for later calls. Geocode replies use the same TDTGeocodeResult
 * shape and mapping as TDTRequestAddress. Search replies are converted into an ApiResult of
 * SearchAreaBean items.
 */
package com.ixderio.agmobile.house.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.location.IRequestAddress;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.utils.model.AddressComponent;
import com.ixderio.agmobile.house.utils.model.TDTGeocodeResult;
import com.ixderio.agmobile.house.webmap.moudle.SearchAreaBean;
import com.ixderio.agmobile.house.webmap.moudle.TDTSearchAreaBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;
import org.osmdroid.util.BoundingBox;

public class ZJBRequestAddress implements IRequestAddress {

    /**
     * Default server root. getAddress and getAddressToName overwrite it when
     * HouseUrlManager.SERVER_TYPE is true.
     */
    private static String BASE_URL = "http://203.0.113.46:18080/";


    @Override
    public Observable<DetailAddress> parseLocation(double x, double y) {
        return this.parseLocation(x, y, "wgs84ll");
    }

    @Override
    public Observable<DetailAddress> parseLocation(double x, double y, String coord) {
        // An empty response body makes getAddress complete without items, so switchIfEmpty emits a
        // DetailAddress with empty detail text. Network and parse errors pass through as onError.
        return this.getAddress(x, y).map(tdtGeocodeResult -> toDetailAddress(tdtGeocodeResult))
                .switchIfEmpty(Observable.fromCallable(() -> toDetailAddress(null)));
    }

    private static DetailAddress toDetailAddress(TDTGeocodeResult result) throws Exception {

        DetailAddress detailAddress = new DetailAddress();
        if (result == null) {
            detailAddress.setDetailAddress("");
            return detailAddress;
        }
        AddressComponent component = result.getResult().getAddressComponent();
        // Joins county, address, POI, direction and distance with a meter suffix: "A区", "B路", "C",
        // "东", "50" give "A区B路C东50米".
        detailAddress.setDetailAddress(component.getCounty() + component.getAddress() + component.getPoi() + component.getPoi_position() + component.getPoi_distance() + "米");
        detailAddress.setCountry(component.getNation());
        // Throws NumberFormatException, delivered as onError, when county_code is not an integer
        // string.
        detailAddress.setCountry_code(Integer.parseInt(component.getCounty_code()));
        detailAddress.setProvince(component.getProvince());
        detailAddress.setCity(component.getCity());
        detailAddress.setDistrict(component.getCounty());
        detailAddress.setStreet(component.getAddress());
        detailAddress.setDistance(component.getPoi_distance());
        detailAddress.setDirection(component.getPoi_position());
        detailAddress.setX(result.getResult().getLocation().getLon());
        detailAddress.setY(result.getResult().getLocation().getLat());

        return detailAddress;
    }

    // The second argument is sent as longitude, the first as latitude
    protected Observable<TDTGeocodeResult> getAddress(double x, double y) {
        // Evaluated again on every call, so a change to SERVER_URL is picked up by the next
        // request.
        BASE_URL = HouseUrlManager.SERVER_TYPE ? HouseUrlManager.SERVER_URL + ":18080/" : BASE_URL;
        // With x = 32.05 and y = 118.78, the query carries 'lon':118.78,'lat':32.05.
        String parm = "api/geocoder?postStr={'lon':" + y + ",'lat':" + x + ",'ver':1}&type=geocode&tk=YOUR_GEO_KEY";
        Observable<String> addressStr = EasyHttp.get(parm)
                .baseUrl(BASE_URL)
                .headers("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .connectTimeout(10000l)
                .retryCount(1)
                .execute(String.class);
        return addressStr.flatMap(s -> {
            TDTGeocodeResult result = parseGeocodeResult(s);
            // Emitting empty instead of null keeps RxJava from rejecting a null item.
            return result == null ? Observable.<TDTGeocodeResult>empty() : Observable.just(result);
        });
    }

    private static TDTGeocodeResult parseGeocodeResult(String jsonStr) throws Exception {
        if (!jsonStr.isEmpty()) {
            TDTGeocodeResult tdtGeocodeResult = new Gson().fromJson(jsonStr, TDTGeocodeResult.class);
            return tdtGeocodeResult;
        }
        return null;
    }



    /**
     * 根据关键字反查询
     */
    public Observable<ApiResult<List<SearchAreaBean>>> getAddressToName(String key) {
        BASE_URL = HouseUrlManager.SERVER_TYPE ? HouseUrlManager.SERVER_URL + ":18080/" : BASE_URL;
        String mapBound = "";
        try {
             // Derives the search box from the first organization of the logged-in user.
             // SelectParamUtil turns its unit code into WKT, which is parsed to a geometry and
             // cast to Polygon. Any failure on the way, such as no user, no organization or a
             // geometry that is not a polygon, is printed and leaves mapBound empty.
             Geometry geometry = JTSGeometryUtil.wktToGeometry(SelectParamUtil.transformGeoStr(LoginManager.getInstance().getCurrentUser().getOrganizations().get(0).getUnitGbCode()));
            BoundingBox boundingBox =  JTSGeometryUtil.toOSMPolygon((Polygon)geometry,null).getBounds();
            // The order is west,south,east,north, for example "118.1,31.2,119.0,32.6".
            mapBound = boundingBox.getLonWest()+","+boundingBox.getLatSouth()+","+boundingBox.getLonEast()+","+boundingBox.getLatNorth();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Search parameters: the keyword, paging of 20 results from offset 0, and the bounding box
        // computed above, which may be empty.
        Map<String,Object> map = new HashMap<>();
        map.put("yingjiType",1);
        map.put("sourceType",0);
        map.put("keyWord",key);
        map.put("level",12);
        map.put("queryType","1");
        map.put("count","20");
        map.put("start","0");
        map.put("mapBound",mapBound);

        // The map's JSON goes into the query string URL-encoded.
        String parm = "api/search?postStr="+Uri.encode(new Gson().toJson(map))+"&type=query&geokey=YOUR_GEO_KEY";
        Observable<String> addressStr = EasyHttp.get(parm)
                .baseUrl(BASE_URL)
                .headers("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .connectTimeout(10000l)
                .retryCount(1)
                .execute(String.class);
        // The raw ApiResult from parseSearchResult is returned as ApiResult<List<SearchAreaBean>>;
        // its data holds SearchAreaBean items.
        return addressStr.map(s -> parseSearchResult(s));
    }

    private ApiResult parseSearchResult(String s) throws Exception {
         ApiResult apiResult = new ApiResult();

        JSONObject jsonObject = new JSONObject(s);
        // Only resultType 1 or 2 counts as success. A missing resultType reads as 0 through optInt
        // and, like any other value, gives success false with no data set.
        int searchResult = jsonObject.optInt("resultType");
        String pois = jsonObject.optString("pois");
        List<TDTSearchAreaBean> tdtSearchAreaBeans = new ArrayList<>();
        if (searchResult == 1 || searchResult == 2) {
            // A missing or empty pois field gives an empty list instead of a Gson parse of empty
            // text.
            tdtSearchAreaBeans = TextUtils.isEmpty(pois) ? new ArrayList<>() : new Gson().fromJson(pois,new TypeToken<List<TDTSearchAreaBean>>(){}.getType());
            List<SearchAreaBean> list = new ArrayList<>();
            for(TDTSearchAreaBean bean: tdtSearchAreaBeans){
                SearchAreaBean areaBean = new SearchAreaBean();
                areaBean.setName(bean.getName());
                areaBean.setUid(bean.getHotPointID());
                areaBean.setAddress(bean.getAddress());
                areaBean.setTelephone(bean.getPhone());
                // lonlat is "longitude latitude" separated by one space, so "120.1 30.2" gives lng
                // 120.1 and lat 30.2. Entries with fewer than two parts are skipped, and their
                // partly filled bean is dropped.
                String[] lonlat = bean.getLonlat().split(" ");
                if(lonlat.length < 2) continue;
                SearchAreaBean.LocationDTO locationDTO = new SearchAreaBean.LocationDTO();
                locationDTO.setLng(Double.parseDouble(lonlat[0]));
                locationDTO.setLat(Double.parseDouble(lonlat[1]));
                areaBean.setLocation(locationDTO);
                list.add(areaBean);
            }

            apiResult.setData(list);
            apiResult.setSuccess(true);
        }else {
            apiResult.setSuccess(false);
        }
        return apiResult;

    }


    /**
     * Builds an OkHttp GET request with the shared User-Agent header.
     */
    protected Request getRequest(String url) {
        return new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .build();
    }

}
