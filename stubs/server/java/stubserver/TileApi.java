/*
 * Stand-in for the app's backend (no registry serves it): the WMTS base-map service the offline
 * base-map download fetches from (wmts/{layer}, or wmts with a LAYER parameter; KVP requests).
 * GetCapabilities describes the one layer in a geographic (EPSG:4490) tile matrix set of levels
 * 1 to 18; GetTile draws the asked tile as a 256x256 PNG: the layer's colour with the tile's
 * border and a mark at its level, so tiles of different layers, levels and places differ.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

final class TileApi implements Api {

    static final int MIN_LEVEL = 1;
    static final int MAX_LEVEL = 18;

    @Override
    public void register(Routes routes) {
        routes.open("wmts/{layer}", TileApi::wmts);
        routes.open("wmts", TileApi::wmts);
    }

    private static Reply wmts(Req req) throws Exception {
        // the path names the service; a GetTile request names its layer (img, vec, cia, ...)
        String layer = req.param("LAYER", "layer", "Layer");
        if (layer == null) {
            layer = req.var("layer");
        }
        String request = req.param("REQUEST", "request", "Request");
        if ("GetCapabilities".equalsIgnoreCase(request)) {
            return capabilities(req, layer);
        }
        if ("GetTile".equalsIgnoreCase(request)) {
            int level = Integer.parseInt(req.param("TILEMATRIX", "tileMatrix", "TileMatrix"));
            int row = Integer.parseInt(req.param("TILEROW", "tileRow", "TileRow"));
            int col = Integer.parseInt(req.param("TILECOL", "tileCol", "TileCol"));
            if (level < MIN_LEVEL || level > MAX_LEVEL || row < 0 || col < 0
                    || row >= (1 << (level - 1)) || col >= (1 << level)) {
                throw new Reply.Failure(404, 404, "no such tile");
            }
            return Reply.bytes("image/png", tile(layer, level, row, col));
        }
        throw new Reply.Failure(400, 400, "unknown WMTS request: " + request);
    }

    private static Reply capabilities(Req req, String layer) {
        StringBuilder matrices = new StringBuilder();
        for (int level = MIN_LEVEL; level <= MAX_LEVEL; level++) {
            matrices.append("<TileMatrix><ows:Identifier>").append(level).append("</ows:Identifier>")
                    .append("<TileWidth>256</TileWidth><TileHeight>256</TileHeight>")
                    .append("<MatrixWidth>").append(1 << level).append("</MatrixWidth>")
                    .append("<MatrixHeight>").append(1 << (level - 1)).append("</MatrixHeight></TileMatrix>");
        }
        String url = req.baseUrl() + "wmts/" + layer;
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\""
                + " xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.0.0\">"
                + "<ows:OperationsMetadata><ows:Operation name=\"GetTile\"><ows:DCP><ows:HTTP>"
                + "<ows:Get xlink:href=\"" + url + "?\"/></ows:HTTP></ows:DCP></ows:Operation></ows:OperationsMetadata>"
                + "<Contents><Layer><ows:Identifier>" + layer + "</ows:Identifier>"
                + "<Style><ows:Identifier>default</ows:Identifier></Style><Format>tiles</Format>"
                + "<TileMatrixSetLink><TileMatrixSet>c</TileMatrixSet></TileMatrixSetLink></Layer>"
                + "<TileMatrixSet><ows:Identifier>c</ows:Identifier><ows:SupportedCRS>urn:ogc:def:crs:EPSG::4490</ows:SupportedCRS>"
                + matrices + "</TileMatrixSet></Contents></Capabilities>";
        return Reply.bytes("text/xml;charset=utf-8", xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static byte[] tile(String layer, int level, int row, int col) throws Exception {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(layer.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, 255, 255);
        // a bar whose length tells the level and whose place tells the tile
        g.fillRect(8, 8 + (row * 31 + col * 17) % 200, level * 13, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
