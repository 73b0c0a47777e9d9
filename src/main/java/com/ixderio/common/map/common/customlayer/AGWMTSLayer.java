/*
 * Provides a WMTS layer whose tiling is learnt from the service's capabilities. The constructor
 * picks a cache helper and calls getCapabilities. A capabilities.json found in the cache folder is
 * read as JSON at once; otherwise a GetCapabilities request runs on one executor thread shared by
 * all layers, and its XML is parsed, written back as capabilities.json and taken. Either way
 * initTdtLayerInfo puts mOrgin on the parsed capabilities and only then builds mWMTSLayerInfo,
 * which stays null until capabilities arrive and after a failed download or parse. Subclasses
 * steer this through the protected hooks for the executor, the downloader and the layer info.
 */
package com.ixderio.common.map.common.customlayer;

import android.text.TextUtils;
import android.util.Log;

import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.common.map.common.customlayer.model.AGWMTSLayerInfo;
import com.ixderio.common.map.common.customlayer.model.CapabilitiesBean;
import com.ixderio.common.map.common.customlayer.util.ILayerDownloader;
import com.ixderio.common.map.common.customlayer.util.ITileCacheHelper;
import com.ixderio.common.map.common.customlayer.util.NonEncryptTileCacheHelper;
import com.ixderio.common.map.common.customlayer.util.WMTSCapabilitiesDownloader;
import com.google.gson.Gson;

import org.locationtech.jts.geom.Coordinate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A WMTS layer. On creation it takes the service's capabilities, from the copy cached in its tile
 * folder or else from GetCapabilities (on the service executor), and turns them into its layer
 * info (mWMTSLayerInfo) through initTdtLayerInfo.
 */
public class AGWMTSLayer {

    private static final String TAG = "AGWMTSLayer";
    private static final String CAPABILITIES_FILE = "capabilities.json";
    /**
     * One thread serves every layer, so capabilities downloads run one after another, never in
     * parallel.
     */
    private static final ExecutorService SERVICE_EXECUTOR = Executors.newSingleThreadExecutor();

    private final String mLayerId;
    protected String mBaseUrl;
    protected String mToken;
    protected ITileCacheHelper mCacheHelper;
    protected ILayerDownloader mCapabilitiesDownloader;
    /**
     * It can be written on the executor thread after a download and read by other threads, hence
     * volatile; it is null until capabilities have been taken.
     */
    protected volatile AGWMTSLayerInfo mWMTSLayerInfo;
    /**
     * The tile matrix origin, one of TdtLayerFactory's ORIGIN_ constants.
     */
    protected Coordinate mOrgin;

    /**
     * @param token              appended to service requests (e.g. "&tk=...")
     * @param defaultCacheHelper with no tileCacheHelper given, whether to keep tiles and
     *                           capabilities in a folder named after the layer id
     */
    public AGWMTSLayer(String id, String baseUrl, ITileCacheHelper tileCacheHelper, String token, boolean defaultCacheHelper) {
        mLayerId = id;
        mBaseUrl = baseUrl;
        // A null token becomes empty so the capabilities URL does not end in "null".
        mToken = token == null ? "" : token;
        mCacheHelper = tileCacheHelper;
        // A given helper wins. Without one, a default is created only when defaultCacheHelper is
        // true; with mCacheHelper null nothing is read from or written to disk.
        if (mCacheHelper == null && defaultCacheHelper) {
            mCacheHelper = new NonEncryptTileCacheHelper(AppUtils.getApp(), id);
        }
        // Runs from the constructor, so any override of the hooks it reaches runs before a
        // subclass constructor body.
        getCapabilities();
    }

    public String getLayerId() {
        return mLayerId;
    }

    protected ExecutorService getServiceExecutor() {
        return SERVICE_EXECUTOR;
    }

    /**
     * Takes the cached capabilities when there are any, else asks the service.
     */
    protected void getCapabilities() {
        String cached = null;
        if (mCacheHelper != null) {
            try {
                cached = getCapabilitiesFromLocal();
            } catch (IOException e) {
                Log.w(TAG, "cached capabilities unreadable", e);
            }
        }
        // An empty cache, or one that failed to read, falls through to the service request.
        if (!TextUtils.isEmpty(cached)) {
            initTdtLayerInfo(new Gson().fromJson(cached, CapabilitiesBean.class));
            return;
        }
        final String capabilitiesUrl = mBaseUrl + (mBaseUrl.contains("?") ? "&" : "?")
                + "SERVICE=WMTS&REQUEST=GetCapabilities" + mToken;
        // The downloader is made before the task is queued, so an override can choose one per URL.
        initCapabilitiesDownloader(capabilitiesUrl);
        // submit returns at once, so the constructor finishes before the layer info exists.
        getServiceExecutor().submit(() -> mCapabilitiesDownloader.loadMessageFromUrl(capabilitiesUrl,
                new ILayerDownloader.OnLoadDataListenr() {
                    @Override
                    public void onSuccess(String msg) {
                        dealWithSuccessCapabilitiesDownload(msg);
                    }

                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed download is only logged; the layer info keeps its previous
                        // value, which is null for a new layer.
                        Log.e(TAG, "GetCapabilities failed: " + capabilitiesUrl, e);
                    }
                }));
    }

    protected void initCapabilitiesDownloader(String url) {
        mCapabilitiesDownloader = new WMTSCapabilitiesDownloader();
    }

    /**
     * The capabilities cached in the tile folder as JSON, or "" when none are cached.
     */
    protected String getCapabilitiesFromLocal() throws IOException {
        File file = new File(mCacheHelper.getCacheFolderPath(), CAPABILITIES_FILE);
        if (!file.exists()) {
            return "";
        }
        // The whole file is read into one array; the reads loop because a single read may return
        // fewer bytes than asked.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Reads a downloaded GetCapabilities document, caches what was read and takes it.
     */
    protected void dealWithSuccessCapabilitiesDownload(String xml) {
        CapabilitiesBean bean;
        try {
            // A document that fails to parse, or has no layer, is logged and dropped: nothing is
            // cached and the layer info is not built.
            bean = parseCapabilities(xml);
        } catch (Exception e) {
            Log.e(TAG, "not a WMTS capabilities document", e);
            return;
        }
        if (mCacheHelper != null) {
            File folder = new File(mCacheHelper.getCacheFolderPath());
            folder.mkdirs();
            // The bean is stored as JSON, the form that getCapabilitiesFromLocal returns for Gson
            // next time; a failed write is logged and the bean is still taken.
            try (OutputStream out = new FileOutputStream(new File(folder, CAPABILITIES_FILE))) {
                out.write(new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w(TAG, "capabilities not cached", e);
            }
        }
        initTdtLayerInfo(bean);
    }

    protected void initTdtLayerInfo(CapabilitiesBean capabilitiesBean) {
        // The origin must be on the bean first, because AGWMTSLayerInfo copies it from the bean
        // while it is built.
        setOrginFullExtent(capabilitiesBean);
        initWMTSLayerInfo(capabilitiesBean);
    }

    /**
     * Hands the layer's origin to the capabilities the layer info is built from.
     */
    protected void setOrginFullExtent(CapabilitiesBean capabilitiesBean) {
        if (capabilitiesBean != null) {
            capabilitiesBean.setOrigin(mOrgin);
        }
    }

    protected void initWMTSLayerInfo(CapabilitiesBean capabilitiesBean) {
        mWMTSLayerInfo = new AGWMTSLayerInfo(mBaseUrl, capabilitiesBean);
    }

    /**
     * The first layer of the document with its first style, format and tile matrix set, and that
     * set's coordinate system and zoom levels (the numbers at the end of its tile matrix names).
     */
    private static CapabilitiesBean parseCapabilities(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness gives elements local names without prefixes such as "ows:"; without
        // it getLocalName returns null and children would match nothing.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        Element root = document.getDocumentElement();
        Element contents = child(root, "Contents");
        Element layer = contents == null ? null : child(contents, "Layer");
        if (layer == null) {
            throw new IOException("no layer in the capabilities");
        }
        CapabilitiesBean bean = new CapabilitiesBean();
        bean.setVersion(root.getAttribute("version"));
        bean.setLayer(text(child(layer, "Identifier")));
        Element style = child(layer, "Style");
        // A layer with no Style element gets "default".
        bean.setStyle(style == null ? "default" : text(child(style, "Identifier")));
        bean.setFormat(text(child(layer, "Format")));
        Element link = child(layer, "TileMatrixSetLink");
        // With no TileMatrixSetLink the id is null, and the loop below takes the first
        // TileMatrixSet.
        String setId = link == null ? null : text(child(link, "TileMatrixSet"));
        bean.setTileMatrixSet(setId);
        // A service that describes GetTile requests only as resource templates is RESTful.
        bean.setServiceMode(child(root, "OperationsMetadata") == null && child(layer, "ResourceURL") != null ? "RESTful" : "KVP");

        for (Element set : children(contents, "TileMatrixSet")) {
            if (setId != null && !setId.equals(text(child(set, "Identifier")))) {
                continue;
            }
            String crs = text(child(set, "SupportedCRS"));
            if (crs != null) {
                // Keeps what follows the last colon, e.g. "urn:ogc:def:crs:EPSG::4490" gives
                // "4490".
                bean.setSpatialReference(crs.substring(crs.lastIndexOf(':') + 1));
            }
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (Element matrix : children(set, "TileMatrix")) {
                String id = text(child(matrix, "Identifier"));
                if (id == null) {
                    continue;
                }
                try {
                    // Keeps the number after the last colon, e.g. "EPSG:4490:7" gives 7 and "12"
                    // gives 12; an identifier such as "a" throws and is skipped.
                    int level = Integer.parseInt(id.substring(id.lastIndexOf(':') + 1).trim());
                    min = Math.min(min, level);
                    max = Math.max(max, level);
                } catch (NumberFormatException ignored) {
                    // a named matrix adds no level
                }
            }
            // The zoom levels are set only when at least one level was parsed; otherwise the bean
            // keeps its own values.
            if (min <= max) {
                bean.setMinZoomLevel(min);
                bean.setMaxZoomLevel(max);
            }
            // Only the first matching set is read.
            break;
        }
        return bean;
    }

    private static Element child(Element parent, String localName) {
        List<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Looks at direct children only, so same-named elements deeper in the tree are not returned;
     * child takes the first of them, or null.
     */
    private static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && localName.equals(node.getLocalName())) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static String text(Element element) {
        // A missing element gives null, which flows into the bean's fields unchanged.
        return element == null ? null : element.getTextContent().trim();
    }
}
