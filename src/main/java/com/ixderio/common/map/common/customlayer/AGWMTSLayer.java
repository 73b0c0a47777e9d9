package com.ixderio.common.map.common.customlayer;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.common.map.common.customlayer.model.AGWMTSLayerInfo;
import com.ixderio.common.map.common.customlayer.model.CapabilitiesBean;
import com.ixderio.common.map.common.customlayer.util.ILayerDownloader;
import com.ixderio.common.map.common.customlayer.util.ITileCacheHelper;
import com.ixderio.common.map.common.customlayer.util.WMTSCapabilitiesDownloader;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * WMTS 图层：on creation reads the service's capabilities, from the copy kept in the tile cache
 * folder or else from the server, and derives the layer's tiling (mWMTSLayerInfo) from them. The
 * app draws no native map, so the layer only serves tile downloads.
 */
public class AGWMTSLayer {

    private static final String TAG = "AGWMTSLayer";
    private static final String CAPABILITIES_FILE = "capabilities.json";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static ExecutorService serviceExecutor;

    private final String mLayerId;
    protected String mBaseUrl;
    protected String mToken;
    protected ITileCacheHelper mCacheHelper;
    protected ILayerDownloader mCapabilitiesDownloader;
    protected AGWMTSLayerInfo mWMTSLayerInfo;
    protected Coordinate mOrgin;
    protected Envelope mFullExtent;

    /**
     * @param token              appended to capabilities requests, e.g. "&tk=..."
     * @param defaultCacheHelper whether drawn tiles go to the cache; nothing draws these layers
     */
    public AGWMTSLayer(String id, String baseUrl, ITileCacheHelper tileCacheHelper, String token, boolean defaultCacheHelper) {
        mLayerId = id;
        mBaseUrl = baseUrl;
        mCacheHelper = tileCacheHelper;
        mToken = token == null ? "" : token;
        getCapabilities();
    }

    public String getLayerId() {
        return mLayerId;
    }

    protected static synchronized ExecutorService getServiceExecutor() {
        if (serviceExecutor == null) {
            serviceExecutor = Executors.newSingleThreadExecutor();
        }
        return serviceExecutor;
    }

    /**
     * A cached copy is used at once; otherwise the request runs on the service executor and the
     * layer info follows when the document arrives.
     */
    protected void getCapabilities() {
        String local = null;
        try {
            local = getCapabilitiesFromLocal();
        } catch (IOException e) {
            Log.e(TAG, "cached capabilities unreadable", e);
        }
        if (!TextUtils.isEmpty(local)) {
            initTdtLayerInfo(JsonUtil.getObject(local, CapabilitiesBean.class));
            return;
        }
        final String capabilitiesUrl = mBaseUrl + "?SERVICE=WMTS&REQUEST=GetCapabilities" + mToken;
        initCapabilitiesDownloader(capabilitiesUrl);
        getServiceExecutor().submit(new Runnable() {
            @Override
            public void run() {
                mCapabilitiesDownloader.loadMessageFromUrl(capabilitiesUrl, new ILayerDownloader.OnLoadDataListenr() {
                    @Override
                    public void onSuccess(String msg) {
                        dealWithSuccessCapabilitiesDownload(msg);
                    }

                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "GetCapabilities failed", e);
                    }
                });
            }
        });
    }

    protected void initCapabilitiesDownloader(String url) {
        mCapabilitiesDownloader = new WMTSCapabilitiesDownloader();
    }

    /**
     * The copy kept by dealWithSuccessCapabilitiesDownload, or null when there is none.
     */
    protected String getCapabilitiesFromLocal() throws IOException {
        if (mCacheHelper == null) {
            return null;
        }
        File file = new File(mCacheHelper.getCacheFolderPath(), CAPABILITIES_FILE);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        return new String(data, UTF_8);
    }

    /**
     * Reads the capabilities document, keeps it in the cache folder and sets up the layer from it.
     */
    protected void dealWithSuccessCapabilitiesDownload(String result) {
        CapabilitiesBean capabilitiesBean = parseCapabilities(result);
        if (capabilitiesBean != null && mCacheHelper != null) {
            File folder = new File(mCacheHelper.getCacheFolderPath());
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(folder, CAPABILITIES_FILE))) {
                out.write(JsonUtil.getJson(capabilitiesBean).getBytes(UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "capabilities not cached", e);
            }
        }
        initTdtLayerInfo(capabilitiesBean);
    }

    protected void initTdtLayerInfo(CapabilitiesBean capabilitiesBean) {
        setOrginFullExtent(capabilitiesBean);
        initWMTSLayerInfo(capabilitiesBean);
    }

    /**
     * The full extent is the square the tile matrix set covers around its top-left origin.
     */
    protected void setOrginFullExtent(CapabilitiesBean capabilitiesBean) {
        if (mOrgin != null) {
            mFullExtent = new Envelope(mOrgin.x, -mOrgin.x, -mOrgin.y, mOrgin.y);
        }
    }

    protected void initWMTSLayerInfo(CapabilitiesBean capabilitiesBean) {
        mWMTSLayerInfo = new AGWMTSLayerInfo(mBaseUrl, capabilitiesBean);
    }

    /**
     * The first layer of Contents: its id, first style, first format and linked tile matrix set,
     * and that set's SupportedCRS (its EPSG code). Null when the text is no such document.
     */
    private static CapabilitiesBean parseCapabilities(String xml) {
        CapabilitiesBean bean = new CapabilitiesBean();
        String currentSetId = null;
        Deque<String> path = new ArrayDeque<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    path.push(name.substring(name.indexOf(':') + 1));
                } else if (event == XmlPullParser.END_TAG) {
                    path.pop();
                } else if (event == XmlPullParser.TEXT && path.size() >= 2 && !parser.isWhitespace()) {
                    String text = parser.getText().trim();
                    String[] last = path.toArray(new String[0]);
                    String tag = last[0];
                    String parent = last[1];
                    String grand = last.length > 2 ? last[2] : "";
                    if ("Layer".equals(parent) && "Identifier".equals(tag) && bean.getLayer() == null) {
                        bean.setLayer(text);
                    } else if ("Layer".equals(grand) && "Style".equals(parent) && "Identifier".equals(tag) && bean.getStyle() == null) {
                        bean.setStyle(text);
                    } else if ("Layer".equals(parent) && "Format".equals(tag) && bean.getFormat() == null) {
                        bean.setFormat(text);
                    } else if ("TileMatrixSetLink".equals(parent) && "TileMatrixSet".equals(tag) && bean.getTileMatrixSet() == null) {
                        bean.setTileMatrixSet(text);
                    } else if ("Contents".equals(grand) && "TileMatrixSet".equals(parent) && "Identifier".equals(tag)) {
                        currentSetId = text;
                    } else if ("TileMatrixSet".equals(parent) && "SupportedCRS".equals(tag)
                            && currentSetId != null && currentSetId.equals(bean.getTileMatrixSet())) {
                        bean.setSpatialReference(text.substring(text.lastIndexOf(':') + 1));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "not a capabilities document", e);
            return null;
        }
        return bean.getLayer() == null ? null : bean;
    }
}
