/*
 * Holds the parsed reverse-geocoding reply: the formatted address and its address parts.
 * getAddressWithoutCity trims the province, then the city, from the front of the formatted
 * address.
 */
package com.ixderio.agmobile.common.lib.baidu;

import android.app.Application;

/**
 * 百度逆地址解析结果（JSON 映射）：{"result":{"formatted_address":"...",
 * "addressComponent":{...}}}
 */
public class BaiduGeocodeResult {

    /**
     * Null when the reply has no result; getAddressWithoutCity then returns "".
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * The formatted address with the province and city it starts with taken off, e.g.
     * "江苏省南京市玄武区北京东路" gives "玄武区北京东路"; "" when there is no result.
     */
    public String getAddressWithoutCity(Application application) {
        if (result == null || result.formatted_address == null) {
            return "";
        }
        String address = result.formatted_address;
        ResultBean.AddressComponentBean component = result.addressComponent;
        // Without address parts, the full formatted address comes back unchanged.
        if (component != null) {
            // The province goes first because it leads the address. For a municipality with
            // province and city both "北京市", "北京市东城区" loses "北京市" once, and the city no longer
            // matches.
            address = removePrefix(address, component.province);
            address = removePrefix(address, component.city);
        }
        return address;
    }

    /**
     * Removes prefix only from the very start of text; a null or empty prefix, or one found later
     * in the text, leaves text unchanged.
     */
    private static String removePrefix(String text, String prefix) {
        if (prefix != null && prefix.length() > 0 && text.startsWith(prefix)) {
            return text.substring(prefix.length());
        }
        return text;
    }

    public static class ResultBean {

        private String formatted_address;
        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public static class AddressComponentBean {

            private String country;
            /**
             * Read as an int, unlike the other parts, which are strings.
             */
            private int country_code;
            private String province;
            private String city;
            private String district;
            private String adcode;
            private String street;
            private String street_number;
            private String direction;
            private String distance;

            public String getCountry() {
                return country;
            }

            public int getCountry_code() {
                return country_code;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public String getAdcode() {
                return adcode;
            }

            public String getStreet() {
                return street;
            }

            public String getStreet_number() {
                return street_number;
            }

            public String getDirection() {
                return direction;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
