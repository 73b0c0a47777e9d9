/*
 * A WMTS tile layer that sends its capabilities request with a fixed browser User-Agent header and
 * picks the tile origin from the capabilities' spatial reference. For base URLs on the checked
 * host, it rewrites the base URL into a tile template on a random subdomain. It then sets 18
 * resolution and scale levels computed from fixed constants.
 */
package com.ixderio.common.map.common.customlayer;

import com.ixderio.common.map.common.customlayer.model.AGWMTSLayerInfo;
import com.ixderio.common.map.common.customlayer.model.CapabilitiesBean;
import com.ixderio.common.map.common.customlayer.util.ITileCacheHelper;
import com.ixderio.common.map.common.customlayer.util.WMTSCapabilitiesDownloader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TdtLayer extends AGWMTSLayer {
    public TdtLayer(String baseUrl) {
        // Uses id "0", no custom cache helper and the default cache helper flag.
        this("0", baseUrl, null, true);
    }

    public TdtLayer(String id, String baseUrl, ITileCacheHelper tileCacheHelper, boolean defaultCacheHelper) {
        // The default token is a query-parameter fragment beginning with '&'.
        this(id, baseUrl, tileCacheHelper, "&tk=YOUR_TIANDITU_TOKEN", defaultCacheHelper);
    }

    public TdtLayer(String id, String baseUrl, ITileCacheHelper tileCacheHelper, String token, boolean defaultCacheHelper) {
        super(id, baseUrl, tileCacheHelper, token, defaultCacheHelper);
    }

    @Override
    protected void initCapabilitiesDownloader(String baseUrl) {
        super.initCapabilitiesDownloader(baseUrl);
        // Runs after the base setup so that the downloader it created gets this request; the cast
        // requires that downloader to be a WMTSCapabilitiesDownloader.
        Request request = getRequest(baseUrl);
        ((WMTSCapabilitiesDownloader) mCapabilitiesDownloader).setRequest(request);
    }

    @Override
    protected void setOrginFullExtent(CapabilitiesBean capabilitiesBean) {
        if(capabilitiesBean == null)return;
        // Any other spatial reference, including null, selects the Mercator origin.
        if(String.valueOf(TdtLayerFactory.SRID_2000).equals(capabilitiesBean.getSpatialReference())){
            mOrgin = TdtLayerFactory.ORIGIN_2000;
        }else{
            mOrgin = TdtLayerFactory.ORIGIN_MERCATOR;
        }
        super.setOrginFullExtent(capabilitiesBean);
    }

    @Override
    protected void initWMTSLayerInfo(CapabilitiesBean capabilitiesBean) {
        if (mBaseUrl.contains("tianditu.gov.cn")) {
            if(capabilitiesBean != null){
                if(TdtLayerFactory.DOMAINS_LENGTH > 0){
                    // Math.random() is below 1, so s runs from 0 to DOMAINS_LENGTH - 1; with 8
                    // domains it is 0 to 7.
                    int s = (int) (Math.random() * TdtLayerFactory.DOMAINS_LENGTH);
                    mBaseUrl = TdtLayerFactory.NORMAL_URL.replace("{s}", s + "");
                }else {
                    mBaseUrl = TdtLayerFactory.NORMAL_URL;
                }
                // The layer name and tile matrix set, joined by the underline constant, are placed
                // between the template and its ending.
                mBaseUrl = mBaseUrl + capabilitiesBean.getLayer() + TdtLayerFactory.UNDERLINE +
                        capabilitiesBean.getTileMatrixSet() + TdtLayerFactory.NORMAL_URL_ENDING;
            }
        }
        mWMTSLayerInfo = new AGWMTSLayerInfo(
                mBaseUrl,
                capabilitiesBean);
        double resolution = 0.7031249999891485;
        // Compared by reference, so only the ORIGIN_MERCATOR object itself selects the Mercator
        // base resolution.
        if(mWMTSLayerInfo.getOrigin() == TdtLayerFactory.ORIGIN_MERCATOR){
        	resolution = 78271.51696402048;
        }
        List<Double> resolutions = new ArrayList<>();
        for (int i = 1; i <= 18; i++) {
            // Level i gets resolution * 2 / 2^i: level 1 equals the base value and each level
            // halves it, so the 18th is the base divided by 2^17.
            resolutions.add(resolution * 2 / Math.pow(2, i));
        }
        double[] resolutionsData = new double[resolutions.size()];
        for (int i = 0; i < resolutions.size(); i++) {
            resolutionsData[i] = resolutions.get(i);
        }
        mWMTSLayerInfo.setResolutions(resolutionsData);

        List<Double> scales = new ArrayList<>();
        for (int i = 1; i <= 18; i++) {
            // Scales halve the same way, starting at half the constant for level 1.
            scales.add(5.916587109091312E08 / Math.pow(2, i));
        }
        double[] scalesData = new double[scales.size()];
        for (int i = 0; i < scales.size(); i++) {
            scalesData[i] = scales.get(i);
        }
        mWMTSLayerInfo.setScales(scalesData);
    }

    protected Request getRequest(String url){
        return new Request.Builder().url(url).
                addHeader("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36").
                build();
    }
}
