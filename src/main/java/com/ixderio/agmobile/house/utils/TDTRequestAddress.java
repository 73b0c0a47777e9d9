/*
 * Reverse-geocodes a coordinate through the Tianditu geocoder into a DetailAddress, delivered as
 * an RxJava Observable. parseLocation calls getAddress, which sends the HTTP request and parses
 * the body into a TDTGeocodeResult. toDetailAddress then maps that result to a DetailAddress, and
 * an empty response body ends up as a DetailAddress whose detail text is empty.
 */
package com.ixderio.agmobile.house.utils;

import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.location.IRequestAddress;
import com.ixderio.agmobile.house.utils.model.AddressComponent;
import com.ixderio.agmobile.house.utils.model.TDTGeocodeResult;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;

import okhttp3.Request;

public class TDTRequestAddress implements IRequestAddress {

    @Override
    public Observable<DetailAddress> parseLocation(double x, double y) {
        return this.parseLocation(x, y, "wgs84ll");
    }

    @Override
    public Observable<DetailAddress> parseLocation(double x, double y, String coord) {
        // getAddress emits nothing for an empty body, so switchIfEmpty substitutes
        // toDetailAddress(null). HTTP and parse errors still arrive as onError.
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
        // Joins county, address, POI, direction and distance, then the meter suffix: "A区", "B路",
        // "C", "东", "50" give "A区B路C东50米". A null part is appended as the text "null".
        detailAddress.setDetailAddress(component.getCounty() + component.getAddress() + component.getPoi() + component.getPoi_position() + component.getPoi_distance() + "米");
        detailAddress.setCountry(component.getNation());
        // county_code must be an integer string; otherwise NumberFormatException reaches the
        // subscriber as an error.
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
        // For example, x = 32.05 and y = 118.78 send postStr={'lon':118.78,'lat':32.05,'ver':1}.
        String parm = "geocoder?postStr={'lon':" + y + ",'lat':" + x + ",'ver':1}&type=geocode&tk=YOUR_TIANDITU_KEY";
        Observable<String> addressStr = EasyHttp.get(parm)
                .baseUrl("http://api.tianditu.gov.cn/")
                .headers("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .connectTimeout(10000l)
                .retryCount(1)
                .execute(String.class);
        return addressStr.flatMap(s -> {
            TDTGeocodeResult result = parseGeocodeResult(s);
            // An empty body maps to an empty Observable rather than a null item, which RxJava
            // would reject.
            return result == null ? Observable.<TDTGeocodeResult>empty() : Observable.just(result);
        });
    }

    private static TDTGeocodeResult parseGeocodeResult(String jsonStr) throws Exception {
        if (!jsonStr.isEmpty()) {
            // Uses a plain Gson rather than GsonUtils, so none of the lenient number adapters
            // apply here.
            TDTGeocodeResult tdtGeocodeResult = new Gson().fromJson(jsonStr, TDTGeocodeResult.class);
            return tdtGeocodeResult;
        }
        return null;
    }

    /**
     * Builds an OkHttp GET request for url with the same User-Agent header as the EasyHttp calls.
     */
    protected Request getRequest(String url) {
        return new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .build();
    }

}
