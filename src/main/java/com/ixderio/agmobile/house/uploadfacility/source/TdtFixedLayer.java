/*
 * Builds WMTS layer information for a TdtLayer from a fixed tiling scheme rather than from the
 * server: zoom 1 to 18, plus 19 resolutions and 19 scales that halve at each level. When the base
 * URL contains tianditu.gov.cn and capabilities are present, the URL is rebuilt from the factory's
 * template with a random subdomain index. The result is stored on the layer and registered in
 * WMTSLayerInfoManager under the layer id.
 */
package com.ixderio.agmobile.house.uploadfacility.source;

import com.ixderio.agmobile.house.uploadfacility.util.WMTSLayerInfoManager;
import com.ixderio.common.map.common.customlayer.TdtLayer;
import com.ixderio.common.map.common.customlayer.TdtLayerFactory;
import com.ixderio.common.map.common.customlayer.model.AGWMTSLayerInfo;
import com.ixderio.common.map.common.customlayer.model.CapabilitiesBean;
import com.ixderio.common.map.common.customlayer.util.ITileCacheHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 天地图的图层修正类，按固定的分辨率和比例尺初始化 WMTS 图层信息
 */
public class TdtFixedLayer extends TdtLayer {
    public TdtFixedLayer(String layerId) {
        super(layerId);
    }

    public TdtFixedLayer(String layerId, String name, ITileCacheHelper tileCacheHelper, boolean saveCacheImg) {
        super(layerId, name, tileCacheHelper, saveCacheImg);
    }

    public TdtFixedLayer(String layerId, String name, ITileCacheHelper tileCacheHelper, String layerType, boolean isAnnotation) {
        super(layerId, name, tileCacheHelper, layerType, isAnnotation);
    }

    @Override
    protected void initWMTSLayerInfo(CapabilitiesBean capabilities_) {
        if (mBaseUrl.contains("tianditu.gov.cn")) {
            if (capabilities_ != null) {
                mBaseUrl = TdtLayerFactory.NORMAL_URL;
                if(TdtLayerFactory.DOMAINS_LENGTH > 0){
                    // (int)(Math.random()*n) yields 0 to n-1, so with n = 8 "{s}" becomes one of
                    // "0" to "7", which spreads requests over the numbered hosts.
                    mBaseUrl = mBaseUrl.replace("{s}", TdtLayerFactory.DOMAINS_LENGTH > 0?""+(int)(Math.random()*TdtLayerFactory.DOMAINS_LENGTH):"");
                }
                // Appends the capabilities' layer, an underline and the tile matrix set, then the
                // fixed ending, to the template.
                mBaseUrl += (capabilities_.getLayer() + TdtLayerFactory.UNDERLINE +
                        capabilities_.getTileMatrixSet() + TdtLayerFactory.NORMAL_URL_ENDING);
            }

        }
        mWMTSLayerInfo = new AGWMTSLayerInfo(mBaseUrl, capabilities_);
        mWMTSLayerInfo.setMaxZoomLevel(18);//设置地图最大放大级数
        mWMTSLayerInfo.setMinZoomLevel(1);//设置地图最小缩小级数
        // Level i gets 2*res/2^i, so the first entry equals res and each later one is half the one
        // before; the mercator origin uses the other starting value.
        double res=0.7031249999891485;
        if(mWMTSLayerInfo.getOrigin() == TdtLayerFactory.ORIGIN_MERCATOR) res=78271.51696402048;
        List<Double> resolutions = new ArrayList<>();
        for (int i=1;i<20;i++) {
            resolutions.add(2*res/(Math.pow(2,i)));
        }
        double[] rs = new double[resolutions.size()];
        for (int i = 0; i < resolutions.size(); i++) {
            rs[i] = resolutions.get(i);
        }
        mWMTSLayerInfo.setResolutions(rs);
        //求各等级比例尺scales

        List<Double> scales = new ArrayList<>();
        // Scales halve in the same way: the first is s/2, about 2.958E8, the next about 1.479E8,
        // continuing up to i = 19.
        double s = 5.916587109091312E8;
        for (int i=1; i<20; i++){
            scales.add(s/Math.pow(2,i));
        }
        double[] sc = new double[scales.size()];
        for (int i = 0; i < scales.size(); i++) {
            sc[i] = scales.get(i);
        }
        mWMTSLayerInfo.setScales(sc);

        WMTSLayerInfoManager.getInstance().setWmtsLayerInfo(getLayerId(), mWMTSLayerInfo);
    }
}
