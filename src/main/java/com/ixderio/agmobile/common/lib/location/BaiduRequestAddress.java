/*
 * Turns a coordinate pair into a DetailAddress by calling BaiduApiService for reverse geocoding
 * and mapping its result onto the address fields; the two-argument overload assumes WGS84
 * coordinates.
 */
package com.ixderio.agmobile.common.lib.location;

import com.ixderio.agmobile.common.lib.baidu.BaiduApiService;
import com.ixderio.agmobile.common.lib.baidu.BaiduGeocodeResult;
import com.ixderio.agmobile.common.lib.common.AppUtils;

import io.reactivex.Observable;

/**
 * 通过百度api 实现逆地址解析
 *
 */

public class BaiduRequestAddress implements IRequestAddress {

    private BaiduApiService baiduApiService = new BaiduApiService();

    @Override
    public Observable<DetailAddress> parseLocation(double x, double y){
        // Defaults to the WGS84 coordinate type, so callers holding GCJ02 or BD09 coordinates must
        // use the three-argument form.
        return parseLocation(x, y, IRequestAddress.COORD_TYPE_WGS84LL);
    }

    @Override
    public Observable<DetailAddress> parseLocation(double x, double y, String coordType){
        // The map call passes y then x, so buildDetailAddress receives them swapped: its x
        // parameter holds the caller's y and is stored via setX.
        return baiduApiService.parseLocation(x, y, coordType)
                .map((BaiduGeocodeResult result) -> buildDetailAddress(y, x, result));
    }

    private static DetailAddress buildDetailAddress(double x,double y,BaiduGeocodeResult result) throws Exception {
        DetailAddress address = new DetailAddress();
        // A null result yields an address whose detail text is the empty string and whose other
        // fields, including X and Y, stay unset.
        if(result == null){
            address.setDetailAddress("");
            return address;
        }
        address.setDetailAddress(result.getAddressWithoutCity(AppUtils.getApp()));
        BaiduGeocodeResult.ResultBean.AddressComponentBean addressComponent = result.getResult().getAddressComponent();
        address.setCity(addressComponent.getCity());
        address.setDirection(addressComponent.getDirection());
        address.setDistrict(addressComponent.getDistrict());
        address.setStreet(addressComponent.getStreet());
        address.setCountry(addressComponent.getCountry());
        address.setDistance(addressComponent.getDistance());
        address.setAdcode(addressComponent.getAdcode());
        address.setCountry_code(addressComponent.getCountry_code());
        address.setProvince(addressComponent.getProvince());
        address.setStreet_number(addressComponent.getStreet_number());
        address.setX(x);
        address.setY(y);
        return address;
    }
}
