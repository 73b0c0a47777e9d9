/*
 * Turns a WMTS layer description and an envelope into tile requests for offline download. It
 * covers every tile column and row overlapping the envelope at each zoom from the layer's minimum
 * to its maximum. getTileUrls wraps buildTileUrls, which builds the whole list in one pass.
 * getTileUrlsCount and getTileUrl instead let a caller count first and then fetch tiles one by one
 * by a running index from 0 to count minus 1. Those two share the same bounds arithmetic and
 * validZoom skip, so a change to the grid math in one must be mirrored in the other.
 */
package com.ixderio.agmobile.house.uploadfacility.source;

import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.uploadfacility.moudle.UrlBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.map.common.customlayer.TdtLayerFactory;
import com.ixderio.common.map.common.customlayer.model.AGWMTSLayerInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Envelope;

public class DownloadTileRepository{

    /**
     * Instance field, used only as the log tag when buildTileUrls logs the layer info.
     */
    private String TAG = DownloadTileRepository.class.getSimpleName();

    /**
     * Filled in the order service URL, version, style, layer, tile matrix set, format, matrix
     * level, row, column, then a suffix. The suffix is appended as is, so it must carry its own
     * leading ampersand.
     */
    protected static final String REQUEST_TILE_URL_KVP = "%s?SERVICE=WMTS&REQUEST=GetTile&VERSION=%s&STYLE=%s&LAYER=%s&TILEMATRIXSET=%s&FORMAT=%s&TILEMATRIX=%d&TILEROW=%d&TILECOL=%d%s";

    /**
     * Same parameter order as the template above, with lowercase keys. Only getTileUrl uses it.
     */
    protected static final String REQUEST_TILE_URL_KVP1 = "%s?service=wmts&request=gettile&version=%s&style=%s&layer=%s&tileMatrixSet=%s&format=%s&tileMatrix=%d&tileRow=%d&tileCol=%d%s";


    /**
     * RESTful form that buildTileUrls fills in the order URL, version, layer, style, matrix set,
     * then level, row and column. The extension is fixed to png whatever format the layer reports.
     */
    protected static final String REQUEST_TILE_URL_REST = "%s/tile/%s/%s/%s/%s/%d/%d/%d.png";
    protected static final String REQUEST_TILE_URL_REST1 = "%s/tile/%s/%s/%s/%s/%d/%d/%d.png";
    /**
     * Suffix that buildTileUrls appends to KVP requests. mToken1 is the suffix getTileUrl appends.
     */
    protected static final String mToken = "&tk=YOUR_TIANDITU_TOKEN";
    protected static final String mToken1= "&geokey=YOUR_GEOKEY";

    /**
     * Nothing is computed until subscription. buildTileUrls then runs on the subscribing thread,
     * and any exception it throws reaches the subscriber as onError.
     */
    public Observable<ApiResult<List<UrlBean>>> getTileUrls(AGWMTSLayerInfo wmtsLayerInfo, Envelope envelope) {
        return io.reactivex.Observable.fromCallable(() -> buildTileUrls(wmtsLayerInfo, envelope));
    }

    private ApiResult buildTileUrls(AGWMTSLayerInfo wmtsLayerInfo, Envelope envelope) throws Exception {
        ApiResult result = new ApiResult();
        List<UrlBean> urls = new ArrayList<>();
        // Resolution at zoom 0 for the default origin. The Mercator origin swaps in a different
        // constant, and all grid math below assumes 256-pixel tiles.
        double originResolution = 0.7031249999891485;
        if (wmtsLayerInfo.getOrigin() == TdtLayerFactory.ORIGIN_MERCATOR) {
            originResolution = 78271.51696402048;
        }
        AGWMTSLayerInfo.WMTSInfo wmtsInfo = wmtsLayerInfo.getWmtsInfo();

        int count =0;
        for (int zoom = wmtsLayerInfo.getMinZoomLevel(); zoom <= wmtsLayerInfo.getMaxZoomLevel(); zoom++) {
            // Resolution halves at each zoom. For a zoom-0 resolution r, zoom 3 gives r/8, so one
            // tile spans r*32 units.
            double resolution = originResolution / Math.pow(2, zoom);
            // Indices count from X = -180 rightward and from Y = 90 downward, in tile widths. The
            // envelope's maximum Y therefore gives the first row and its minimum Y the last.
            int colFrom = (int) Math.floor((180.0 + envelope.getMinX()) / (resolution * 256));
            int rowFrom = (int) Math.floor((90.0 - envelope.getMaxY()) / (resolution * 256));
            int colTo = (int) Math.floor((180.0 + envelope.getMaxX()) / (resolution * 256));
            int rowTo = (int) Math.floor((90.0 - envelope.getMinY()) / (resolution * 256));

            // Only the start indices are clamped at 0, so an envelope reaching past the left or
            // top edge starts at the first tile.
            colFrom = colFrom < 0 ? 0 : colFrom;
            rowFrom = rowFrom < 0 ? 0 : rowFrom;
                for (int col = colFrom; col <= colTo; col++) {
                for (int row = rowFrom; row <= rowTo; row++) {
                    // The URL level is the loop zoom plus the minimum zoom. validZoom skips the
                    // tile when that sum lies outside the layer's range. For example, with min 2
                    // and max 5, zooms 2 and 3 give levels 4 and 5 and are kept, while zooms 4 and
                    // 5 give 6 and 7 and are skipped.
                    int level =  zoom+wmtsLayerInfo.getMinZoomLevel();
                    LogUtil.e(TAG,wmtsLayerInfo.toString());
                    if (validZoom(level, wmtsLayerInfo)) {
                        continue;
                    }
                    String url = wmtsInfo.getUrl();
                    // Service modes other than KVP and RESTful leave the bare service URL in the
                    // bean.
                    if (wmtsInfo.getServiceMode() ==  AGWMTSLayerInfo.ServiceMode.KVP) {
                        url = String.format(REQUEST_TILE_URL_KVP, url, wmtsInfo.getVersion(), wmtsInfo.getStyle(), wmtsInfo.getLayer(), wmtsInfo.getTileMatrixSet(), wmtsInfo.getFormat(), level, row, col, mToken);
                    } else if (wmtsInfo.getServiceMode() ==  AGWMTSLayerInfo.ServiceMode.RESTful) {
                        url = String.format(REQUEST_TILE_URL_REST, url, wmtsInfo.getVersion(), wmtsInfo.getLayer(), wmtsInfo.getStyle(), wmtsInfo.getTileMatrixSet(), level, row, col);
                    }
                    UrlBean bean = new UrlBean();
                    bean.setUrl(url);
                    // The bean records the loop zoom, not the offset level written into the URL.
                    bean.setLevel(zoom);
                    bean.setCol(col);
                    bean.setRow(row);
                    urls.add(bean);
                    ++count;
                    LogUtil.d("yw_dev","count:"+count);
                } // end for y
            } // end for x
        } // end for zoom

        // Success is set whatever the outcome. An empty list means no level passed validZoom, and
        // errors travel through the Observable instead of this result.
        result.setSuccess(true);
        result.setData(urls);
        return result;
    }

    /**
     * 天地图 下载
     * @param wmtsLayerInfo
     * @param envelope
     * @param type  离线地图类型
     * @param index 瓦片在所有层级中的序号
     * @return
     */
    public UrlBean getTileUrl(AGWMTSLayerInfo wmtsLayerInfo, Envelope envelope,String type,int index) {

        // Maps the offline-map type to the layer name in the URL, falling back to img when no
        // constant matches. The type is compared outside the try block, so a null type throws
        // rather than returning null.
        String layer = "img";
            if(type.equals(TaskConstant.VEC_PATH)){
                layer = "vec";
            }else if(type.equals(TaskConstant.CVA_PATH)){
                layer = "cva";
            }
           else if(type.equals(TaskConstant.CIA_PATH)){
                layer = "cia";
            }
        else if(type.equals(TaskConstant.IMG_HD_PATH)){
            layer = "img08";
        }

        double originResolution = 0.7031249999891485;
        if (wmtsLayerInfo.getOrigin() == TdtLayerFactory.ORIGIN_MERCATOR) {
            originResolution = 78271.51696402048;
        }
        AGWMTSLayerInfo.WMTSInfo wmtsInfo = wmtsLayerInfo.getWmtsInfo();

        int count =0;
        try {
            for (int zoom = wmtsLayerInfo.getMinZoomLevel(); zoom <= wmtsLayerInfo.getMaxZoomLevel(); zoom++) {
                double resolution = originResolution / Math.pow(2, zoom);
                int colFrom = (int) Math.floor((180.0 + envelope.getMinX()) / (resolution * 256));
                int rowFrom = (int) Math.floor((90.0 - envelope.getMaxY()) / (resolution * 256));
                int colTo = (int) Math.floor((180.0 + envelope.getMaxX()) / (resolution * 256));
                int rowTo = (int) Math.floor((90.0 - envelope.getMinY()) / (resolution * 256));

                colFrom = colFrom < 0 ? 0 : colFrom;
                rowFrom = rowFrom < 0 ? 0 : rowFrom;
                // Uses the same offset-level skip as buildTileUrls, so the levels counted here
                // match those getTileUrlsCount counts.
                int level = wmtsLayerInfo.getMinZoomLevel() + zoom;
                if (validZoom(level, wmtsLayerInfo)) {
                    continue;
                }
                // count is the running tile total of all levels processed so far. The first level
                // whose total exceeds index holds the requested tile.
                count = count +(colTo - colFrom + 1)*(rowTo-rowFrom+1);

                if(index<count){

                    // Converts the global index into an index within this level. Example: previous
                    // levels total 10 and this level has columns 3 to 4 and rows 5 to 7, so it
                    // adds 6 tiles and count becomes 16. Index 14 then gives newIndex 4, column 3
                    // + 4/3 = 4 and row 5 + (4 - 3) = 6.
                    int newIndex = index - (count-(colTo - colFrom + 1)*(rowTo-rowFrom+1));

                    // Within a level, tiles run column by column with rows changing fastest, the
                    // same order as buildTileUrls. The row expression is newIndex modulo the row
                    // count.
                    int col = colFrom + newIndex/(rowTo-rowFrom+1);
                    int row = rowFrom +(newIndex - (rowTo-rowFrom+1)*(newIndex/(rowTo-rowFrom+1)));

                    UrlBean bean = new UrlBean();
                    // Uses the lowercase parameter template on the map server's WMTS service, with
                    // matrix set "c", format "tiles" and mToken1 as the trailing parameter.
                    bean.setUrl(String.format(REQUEST_TILE_URL_KVP1, HouseUrlManager.MAP_URL + "wmts", wmtsInfo.getVersion(), wmtsInfo.getStyle(), layer, "c", "tiles", level, row, col, mToken1));
                    // Unlike buildTileUrls, this bean records the offset level used in the URL and
                    // also carries the map type.
                    bean.setLevel(level);
                    bean.setCol(col);
                    bean.setRow(row);
                    bean.setType(type);
                    return bean;
                }
            } // end for zoom
        } catch (Exception e) {
            // Exceptions are printed and the method falls through to null. That is the same result
            // as an index at or beyond the total count.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 天地图  下载
     * @param wmtsLayerInfo
     * @param envelope
     * @return 瓦片总数
     */
    public int getTileUrlsCount(AGWMTSLayerInfo wmtsLayerInfo, Envelope envelope) {
        // Same resolution, bounds and skip rules as getTileUrl, so the returned total is the
        // exclusive upper bound for getTileUrl's index.
        double originResolution = 0.7031249999891485;
        int count =0;
        try {
            if (wmtsLayerInfo.getOrigin() == TdtLayerFactory.ORIGIN_MERCATOR) {
                originResolution = 78271.51696402048;
            }
            for (int zoom = wmtsLayerInfo.getMinZoomLevel(); zoom <= wmtsLayerInfo.getMaxZoomLevel(); zoom++) {
                double resolution = originResolution / Math.pow(2, zoom);
                int colFrom = (int) Math.floor((180.0 + envelope.getMinX()) / (resolution * 256));
                int rowFrom = (int) Math.floor((90.0 - envelope.getMaxY()) / (resolution * 256));
                int colTo = (int) Math.floor((180.0 + envelope.getMaxX()) / (resolution * 256));
                int rowTo = (int) Math.floor((90.0 - envelope.getMinY()) / (resolution * 256));

                colFrom = colFrom < 0 ? 0 : colFrom;
                rowFrom = rowFrom < 0 ? 0 : rowFrom;
                int level = wmtsLayerInfo.getMinZoomLevel() + zoom;
                if (validZoom(level, wmtsLayerInfo)) {
                    continue;
                }
                // Each level contributes columns times rows. For example, columns 3 to 4 and rows
                // 5 to 7 add 2 * 3 = 6.
                count = count +(colTo - colFrom + 1)*(rowTo-rowFrom+1);
            } // end for zoom
        } catch (Exception e) {
            // On failure, the partial total reached before the exception is returned.
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 判断层级是否超出图层的缩放范围
     * @param zoom
     * @param wmtsLayerInfo
     * @return 超出范围时返回 true
     */
    protected boolean validZoom(int zoom, AGWMTSLayerInfo wmtsLayerInfo) {
        // Returns true when the level is outside the layer's range, which each caller treats as
        // the signal to skip.
        return !(zoom >= wmtsLayerInfo.getMinZoomLevel() && zoom <= wmtsLayerInfo.getMaxZoomLevel());
    }

}
