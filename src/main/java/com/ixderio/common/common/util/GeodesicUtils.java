/*
 * Computes geodesic lengths and areas for geometries whose x is longitude and y is latitude in
 * degrees, and resolves a coordinate to an address. Lengths sum per-segment Vincenty inverse
 * distances on the ellipsoid held in spatialReferences. Areas first densify each polygon's
 * exterior ring along geodesics, using the inverse problem for azimuth and distance and the direct
 * problem to place points. The points are then projected with an ellipsoidal cylindrical
 * equal-area formula and summed with the shoelace formula. Every calculation looks up the
 * ellipsoid by the geometry's SRID, and "4326" is the only registered key, so geometries must
 * carry that SRID.
 */
package com.ixderio.common.common.util;

import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

/**
 * <p>
 * 功能描述：关于地图方面测地长度和面积计算的处理方法
 */
public class GeodesicUtils {

    /**
     * Shared factory with floating precision and SRID 4326. Geometries it builds, including those
     * read through a WKTReader built on it, carry the one SRID registered in spatialReferences.
     */
    static GeometryFactory geometryFactory = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING),4326);

    /**
     * Multiplier from degrees to radians; dividing by it converts radians back to degrees, as
     * destinationPoint does.
     */
    static double degToRad = Math.PI / 180;

    /**
     * Ellipsoid parameters keyed by SRID as a string. A lookup for any key other than "4326"
     * returns null, and each method that then reads a, b, f or radius throws NullPointerException.
     */
    static Map<String, SpatialReference> spatialReferences = new HashMap<>();

    static {
        // WGS 84 ellipsoid
        SpatialReference spatialReference4326 = new SpatialReference();
        // a and b are the semi-axes in metres, f = (a - b) / a is the flattening, eSq = 2f - f² is
        // the squared eccentricity, and radius = (2a + b) / 3 is the mean radius. The mean radius
        // sets the densify spacing and the spherical fallback distance.
        spatialReference4326.a = 6378137.0;
        spatialReference4326.b = 6356752.31424518;
        spatialReference4326.f = 0.0033528106647474805;
        spatialReference4326.eSq = 0.006694379990197414;
        spatialReference4326.radius = 6371008.771415059;
        spatialReferences.put("4326", spatialReference4326);
    }

    /**
     * Same value as degToRad; only geodesicLengths reads this one.
     */
    private static double radPerDegree = Math.PI / 180;

    /**
     * Projects a degree point onto the ellipsoidal cylindrical equal-area plane in metres, with x
     * = a·λ and y = a·q/2 in the authalic form, so shoelace areas of the output equal areas on the
     * ellipsoid. Here phi holds sin(latitude) and f holds eSq. Example: lon 1°, lat 0° gives x ≈
     * 6378137 × 0.0174533 ≈ 111319.5, and y = 0 because sin 0 = 0 and log(1) = 0.
     */
    private static Point toMercator(Point geom) {
        int sr = geom.getSRID();
        SpatialReference spatialReference = spatialReferences.get(String.valueOf(sr));
        double a = spatialReference.a;
        double f = spatialReference.eSq;
        double e = Math.sqrt(f);
        double phi = Math.sin(geom.getY() * degToRad);
        double x = geom.getX() * a * degToRad;
        double y;
        // With zero eccentricity the 1 / (2e) term would divide by zero, so a sphere uses the
        // limiting form y = a·sin(latitude).
        if (0 < f) {
            y = 0.5 * a * (1 - f) * (phi / (1 - f * phi * phi) - (1 / (2 * e)) * Math.log((1 - e * phi) / (1 + e * phi)));
        } else {
            y = a * phi;
        }

        Coordinate c = new Coordinate(x, y);
        PrecisionModel precisionModel = new PrecisionModel();
        return new Point(c, precisionModel, sr);
    }

    // Vincenty direct problem: point reached from (latp, lngp) along bearing after distance
    private static Point destinationPoint(double latp, double lngp, double bearing, double distance, int sr) {
        // Latitude, longitude and bearing are radians and distance is metres. The returned Point
        // holds degrees with x as longitude and y as latitude, and keeps the given SRID.
        SpatialReference spatialReference = spatialReferences.get(String.valueOf(sr));
        double a = spatialReference.a;
        double b = spatialReference.b;
        double f = spatialReference.f;

        double geoAzimuth = bearing;

        // azimuth holds the sine of the bearing, not the bearing itself; cosineAzimuth holds its
        // cosine.
        double azimuth = Math.sin(geoAzimuth);
        double cosineAzimuth = Math.cos(geoAzimuth);
        double f1 = 1.0 - f;
        // u is the tangent of the reduced latitude, so cu and su are its cosine and sine. s starts
        // as the angular distance on the auxiliary sphere from the equator to the start point
        // along the bearing.
        double u = (f1) * (Math.tan(latp));
        double cu = 1.0 / (Math.sqrt((u * u) + 1.0));
        double su = (u * cu);
        double s = (Math.atan2(u, cosineAzimuth));
        // sa is the sine of the geodesic's azimuth where it crosses the equator, cc is its squared
        // cosine, and usq scales cc by the second eccentricity squared.
        double x = (cu * azimuth);
        double sa = (x);
        double cc = (1.0 - (sa * sa));
        double c2a = (cc);
        double usq = (c2a * (a * a - b * b) / (b * b));
        // dp is the series coefficient B and the denominator of sp contains coefficient A, so sp
        // is the first estimate of the arc length sigma on the auxiliary sphere.
        double x2 = (usq / 1024.0 * (256.0 + usq * (-128.0 + usq * (74.0 - 47.0 * usq))));
        double dp = x2;
        double sp = ((distance / (b * (1.0 + usq / 16384.0 * (4096.0 + usq * (-768 + usq * (320 - 175 * usq)))))));
        double sig = (sp);
        // prevSigma starts at 2π, so unless sp equals that the loop runs at least once, which sets
        // cosineTwoSigmaM, sgp and cosineSigma before they are read after it.
        double prevSigma = (Math.PI * 2.0);
        double cosineTwoSigmaM = 0;
        double sgp = 0;
        double cosineSigma = (0.0);

        // Refines sigma until successive values differ by at most 1e-12 rad, with no cap on
        // passes. The trig values used after the loop belong to the previous sigma. Zero distance:
        // sp = 0, one pass gives sgp = 0 and x = 0, and the start point comes back.
        while ((Math.abs(sig - prevSigma) > 1e-12)) {
            cosineTwoSigmaM = (Math.cos((2.0 * s + sig)));
            sgp = (Math.sin(sig));
            cosineSigma = (Math.cos(sig));
            x = (dp * sgp * (cosineTwoSigmaM + dp / 4.0 * (cosineSigma * (-1.0 + 2.0 * cosineTwoSigmaM * cosineTwoSigmaM) - dp / 6.0 * cosineTwoSigmaM * (-3.0 + 4.0 * sgp * sgp) * (-3.0 + 4.0 * cosineTwoSigmaM * cosineTwoSigmaM))));

            prevSigma = sig;

            sig = (sp + x);
        }
        // x is reused for the latitude term, and s for (1 - f) times the hypotenuse of sa and x,
        // the second argument of the final latitude atan2.
        double suSinSigma = (su * sgp);
        double cuCosSigma = (cu * cosineSigma);
        x = (suSinSigma - cuCosSigma * cosineAzimuth);
        s = (f1 * (Math.sqrt(sa * sa + x * x)));
        // x2f, copied into la, is coefficient C. omega is the longitude difference on the
        // auxiliary sphere and dd the flattening correction, so lngg = lngp + omega - dd is the
        // ellipsoidal longitude in radians.
        double x2f = (f / 16.0 * cc * (4.0 + f * (4.0 - 3.0 * cc)));
        double la = (x2f);
        double omega = (Math.atan2(azimuth * sgp, cuCosSigma - suSinSigma * cosineAzimuth));
        double dd = (1.0 - x2f) * f * sa * (sig + la * sgp * (cosineTwoSigmaM + la * cosineSigma * (-1.0 + 2.0 * cosineTwoSigmaM * cosineTwoSigmaM)));
        double lngg = (lngp + (omega - dd));
        double latg = (Math.atan2(su * cosineSigma + sgp * cu * cosineAzimuth, s));


        Coordinate c = new Coordinate(lngg / degToRad, latg / degToRad);
        return new Point(c, new PrecisionModel(), sr);
    }

    // Vincenty inverse problem; returns null for coincident points
    private static Map<String, Double> inverseGeodesic(double lat1, double lon1, double lat2, double lon2, int sr) {
        // Expects radian latitudes and longitudes. The map carries the forward and reverse
        // azimuths in radians and geodesicDistance in metres under the three keys put at the end.
        Map<String, Double> map = new HashMap<>();
        // Caps the lambda iteration at 1000 passes. Hitting the cap switches to no fallback here,
        // unlike inverseDistance, and the last estimates are used as they are.
        int maxIters = 1000;
        SpatialReference spatialReference = spatialReferences.get(String.valueOf(sr));
        double a = spatialReference.a;
        double b = spatialReference.b;
        double f = spatialReference.f;

        double dd = lon2 - lon1;
        double fa = (1 - f);
        // u1 and u2 are reduced latitudes, atan((1 - f)·tan(lat)), which place both points on the
        // auxiliary sphere.
        double u1 = (Math.atan(fa * (Math.tan(lat1))));
        double u2 = (Math.atan(fa * (Math.tan(lat2))));

        double su1 = Math.sin(u1);
        double cu1 = Math.cos(u1);
        double su2 = Math.sin(u2);
        double cu2 = Math.cos(u2);
        double lambda = dd;
        double cu1su2;
        double su1cu2;
        double sinSigma;
        double cosSigma;
        double sigma;
        double c2a;
        double x2a;
        double csm;
        double d;
        while (true) {
            double sl = (Math.sin(lambda));
            double cl = (Math.cos(lambda));
            cu1su2 = (cu1 * su2);
            su1cu2 = (su1 * cu2);
            double x1 = (cu1su2 - su1cu2 * cl);
            // sinSigma is the sine of the angular separation. It is exactly zero when the points
            // coincide, and the null return comes before the division by sinSigma below.
            sinSigma = (Math.sqrt(cu2 * sl * cu2 * sl + x1 * x1));

            if (0.0 == sinSigma) {
                return null;
            }

            double cu1cu2 = (cu1 * cu2);
            cosSigma = (su1 * su2 + cl * cu1cu2);
            sigma = (Math.atan2(sinSigma, cosSigma));
            // a3 is the sine of the equatorial azimuth and c2a its squared cosine. x2a, copied
            // into csm, is cos 2σm, and x4cc is coefficient C.
            double a3 = (cu1cu2 * sl / sinSigma);
            c2a = (1.0 - a3 * a3);
            x2a = (cosSigma - (2 * su1 * su2 / c2a));
            double x4cc = (f / 16.0 * c2a * (4.0 + f * (4.0 - 3.0 * c2a)));
            csm = (x2a);
            // d is the next longitude difference on the auxiliary sphere, and the loop stops once
            // it moves by at most 1e-12 from lambda. d, not lambda, feeds the azimuth formulas
            // below.
            d = (dd + (1.0 - x4cc) * f * a3 * (sigma + x4cc * sinSigma * (x2a + x4cc * cosSigma * (-1.0 + 2.0 * csm * csm))));
            if (!(Math.abs(d - lambda) > 1e-12)) {
                break;
            }

            maxIters -= 1;

            if (!(0 < maxIters)) {
                break;
            }
            lambda = d;
        }

        // uuc2a is u² and x2eb is coefficient B. The first factor of geodesicDistance is b·A,
        // which the next line multiplies by sigma minus the correction Δσ.
        double x2b = (b * b);
        double uuc2a = (c2a * (a * a - x2b) / x2b);
        double x2eb = (uuc2a / 1024.0 * (256.0 + uuc2a * (-128.0 + uuc2a * (74.0 - 47.0 * uuc2a))));

        // Both azimuths come from atan2, so they fall in (-π, π].
        double azimuth = Math.atan2(cu2 * Math.sin(d), cu1su2 - Math.cos(d) * su1cu2);

        double reverseAzimuth = Math.atan2(cu1 * Math.sin(d), cu1su2 * Math.cos(d) - su1cu2);

        double geodesicDistance = (b * (1.0 + uuc2a / 16384.0 * (4096.0 + uuc2a * (-768.0 + uuc2a * (320.0 - 175.0 * uuc2a)))));
        geodesicDistance *= (sigma - x2eb * sinSigma * (x2a + x2eb / 4.0 * (cosSigma * (-1.0 + 2.0 * csm * csm) - x2eb / 6.0 * x2a * (-3.0 + 4.0 * sinSigma * sinSigma) * (-3.0 + 4.0 * csm * csm))));

        map.put("azimuth", azimuth);
        map.put("geodesicDistance", geodesicDistance);
        map.put("reverseAzimuth", reverseAzimuth);
        return map;
    }

    /**
     * Builds a new exterior ring in degrees that follows each edge's geodesic, inserting points so
     * that steps stay near spacing metres; interior rings are not read. A spacing below radius /
     * 10000 (about 637.1 m for the 4326 entry) is raised to that value. The floor uses the
     * polygon's SRID, while every edge is evaluated on the 4326 entry.
     */
    private static Coordinate[] densifyRing(Polygon polygon, double spacing) {
        int sr = polygon.getSRID();
        SpatialReference spatialReference = spatialReferences.get(String.valueOf(sr));
        double minSpacing = spatialReference.radius / 10000;
        if (spacing < minSpacing) {
            spacing = minSpacing;
        }
        // The first vertex is copied as given; every later output point comes from
        // destinationPoint.
        List<Coordinate> outCoordinates = new ArrayList<>();
        Coordinate[] coordinates = polygon.getExteriorRing().getCoordinates();
        outCoordinates.add(coordinates[0]);
        double lastX = coordinates[0].x * degToRad;
        double lastY = coordinates[0].y * degToRad;
        for (int i = 0; i < coordinates.length - 1; i++) {
            Coordinate coordinate = coordinates[i + 1];
            double x = coordinate.x * degToRad;
            double y = coordinate.y * degToRad;
            // Skips a vertex equal to the last emitted point, for which inverseGeodesic would
            // return null. The comparison is against the last computed point, not the previous
            // input vertex.
            if (lastX == x && lastY == y) {
                continue;
            }
            Map<String, Double> map = inverseGeodesic(lastY, lastX, y, x, 4326);
            // If the inverse gives no result, the ring built so far is returned, ending at this
            // edge's start.
            if (map == null || !map.containsKey("azimuth") || !map.containsKey("azimuth")) {
                return outCoordinates.toArray(new Coordinate[outCoordinates.size()]);
            }
            double a = map.get("azimuth");
            double gd = map.get("geodesicDistance");
            double dst = gd / spacing;

            // dst is the edge length in spacing units. Example: spacing 10000 and gd 35000 give
            // dst = 3.5, so j = 1 and 2 add points at 10000 and 20000 m. midDistance = (35000 + 2
            // × 10000) / 2 = 27500 then adds a point halfway to the end. Edges with dst ≤ 1 get
            // only their end point.
            if (1 < dst) {

                int j = 1;
                for (; j <= dst - 1; j++) {
                    Point geom = destinationPoint(lastY, lastX, a, j * spacing, 4326);
                    outCoordinates.add(new Coordinate(geom.getX(), geom.getY()));
                }

                double midDistance = (gd + (Math.floor(dst - 1)) * spacing) / 2.0;

                Point geom = destinationPoint(lastY, lastX, a, midDistance, 4326);
                outCoordinates.add(new Coordinate(geom.getX(), geom.getY()));
            }

            // The end vertex is recomputed from the start, azimuth and distance, and lastX and
            // lastY are taken from it. The next edge therefore starts from the computed point
            // rather than the input vertex.
            Point geom = destinationPoint(lastY, lastX, a, gd, 4326);
            outCoordinates.add(new Coordinate(geom.getX(), geom.getY()));
            lastX = geom.getX() * degToRad;
            lastY = geom.getY() * degToRad;
        }
        return outCoordinates.toArray(new Coordinate[outCoordinates.size()]);
    }

    // Vincenty inverse distance; falls back to the spherical law of cosines when the iteration does not converge
    private static double inverseDistance(double lat1, double lon1, double lat2, double lon2, int sr) {
        // Takes radians and returns metres. It runs the same iteration as inverseGeodesic but
        // yields only the distance, and returns 0.0 rather than null for coincident points.
        int maxIters = 1000;
        SpatialReference spatialReference = spatialReferences.get(sr + "");
        double a = spatialReference.a;
        double b = spatialReference.b;
        double f = spatialReference.f;
        double dd = lon2 - lon1;
        double fa = (1 - f);
        double u1 = (Math.atan(fa * (Math.tan(lat1))));
        double u2 = (Math.atan(fa * (Math.tan(lat2))));

        double su1 = (Math.sin(u1));
        double cu1 = (Math.cos(u1));
        double su2 = (Math.sin(u2));
        double cu2 = (Math.cos(u2));
        double lambda = dd;
        double sinSigma;
        double cosSigma;
        double sigma;
        double c2a;
        double x2a;
        double csm;
        while (true) {
            double sl = (Math.sin(lambda));
            double cl = (Math.cos(lambda));
            double a1 = (cu2 * sl);
            double x1 = (cu1 * su2 - su1 * cu2 * cl);
            sinSigma = (Math.sqrt(a1 * a1 + x1 * x1));
            if (0.0 == sinSigma) {
                return 0.0;
            }
            double cu1cu2 = (cu1 * cu2);
            cosSigma = (su1 * su2 + cl * cu1cu2);
            sigma = (Math.atan2(sinSigma, cosSigma));
            double x3a = (cu1cu2 * sl);
            x3a /= sinSigma;
            c2a = (1.0 - x3a * x3a);

            x2a = (cosSigma - (2 * su1 * su2 / c2a));
            double x4cc = (f / 16.0 * c2a * (4.0 + f * (4.0 - 3.0 * c2a)));
            csm = (x2a);
            double d = (dd + (1.0 - x4cc) * f * x3a * (sigma + x4cc * sinSigma * (x2a + x4cc * cosSigma * (-1.0 + 2.0 * csm * csm))));
            if (!(Math.abs(d - lambda) > 1e-12)) {
                break;
            }
            maxIters -= 1;
            if (!(maxIters > 0)) {
                break;
            }
            lambda = d;
        }
        double out = 0.0;
        // maxIters reaches 0 only after 1000 non-converging passes. In that case the distance is
        // the spherical central angle from the law of cosines times the mean radius.
        if (0.0 == maxIters) {
            double r = spatialReference.radius;

            out = (Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dd))) * r;

            double y = Math.sin(dd) * Math.cos(lat2);
            double x1y = (Math.cos(lat1) * Math.sin(lat2));
            double x2y = (Math.sin(lat1) * Math.cos(lat2) * Math.cos(dd));
            double xy = x1y - x2y;

            return out;
        }
        // Converged case: the same b·A·(sigma - Δσ) series as inverseGeodesic.
        double x2b = (b * b);
        double uuc2a = (c2a * (a * a - x2b) / x2b);
        double x2eb = (uuc2a / 1024.0 * (256.0 + uuc2a * (-128.0 + uuc2a * (74.0 - 47.0 * uuc2a))));
        double geodesicDistance = (b * (1.0 + uuc2a / 16384.0 * (4096.0 + uuc2a * (-768.0 + uuc2a * (320.0 - 175.0 * uuc2a)))));
        geodesicDistance *= (sigma - x2eb * sinSigma * (x2a + x2eb / 4.0 * (cosSigma * (-1.0 + 2.0 * csm * csm) - x2eb / 6.0 * x2a * (-3.0 + 4.0 * sinSigma * sinSigma) * (-3.0 + 4.0 * csm * csm))));
        return geodesicDistance;
    }

    /**
     * Sums the ellipsoidal distance of each consecutive vertex pair of a LineString in degrees,
     * then divides by EsriUnits.esriMeters. Any other geometry type fails the cast with
     * ClassCastException. With fewer than two points the loop never runs. The geometry's SRID
     * selects the ellipsoid, so it must be 4326.
     */
    public static double geodesicLengths(Geometry polyline) {
        double len = 0.0;
        int idx = 1;
        int nfb = ((LineString) polyline).getNumPoints();
        for (; idx < nfb; ++idx) {
            Point pt1 = ((LineString) polyline).getPointN(idx - 1);
            Point pt2 = ((LineString) polyline).getPointN(idx);

            double l1 = pt1.getX() * radPerDegree;
            double l2 = pt2.getX() * radPerDegree;
            double b1 = pt1.getY() * radPerDegree;
            double b2 = pt2.getY() * radPerDegree;

            // Repeated vertices are skipped; inverseDistance would return 0.0 for them anyway.
            if (b1 == b2 && l1 == l2) {
                continue;
            }

            double contribution = inverseDistance(b1, l1, b2, l2, polyline.getSRID());
            len += contribution;
        }
        double total_length = 0.0;
        total_length += len;
        total_length /= EsriUnits.esriMeters;
        return total_length;
    }

    /**
     * Adds the geodesicLengths of each member. The argument must be a MultiLineString whose
     * members are LineStrings carrying a registered SRID.
     */
    public static double geodesicMultiLengths(Geometry polyline) {
        double sum = 0;
        int nfb = ((MultiLineString) polyline).getNumGeometries();
        for (int i = 0; i < nfb; i++) {
            Geometry line = ((MultiLineString) polyline).getGeometryN(i);
            sum += geodesicLengths(line);
        }
        return sum;
    }

    /**
     * Returns the summed absolute area of each polygon's densified exterior ring, rounded to two
     * decimals, or 0 for null. It accepts a Polygon or a MultiPolygon; any member that is not a
     * Polygon fails the cast.
     */
    public static double geodesicAreas(Geometry polygon) {
        if (polygon == null) {
            return 0;
        }
        // WKT text carries no SRID, so reading it back through geometryFactory gives the copy SRID
        // 4326. Polygons built with SRID 0, as geodesicAreas(String) builds them, would otherwise
        // fail the SRID lookup.
        String plgStr = polygon.toText();
        WKTReader wktReader = new WKTReader(geometryFactory);
        Geometry geometryCollection = null;
        try {
            geometryCollection = wktReader.read(plgStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        double areas = 0.0;
        for (int i = 0; i < geometryCollection.getNumGeometries(); i++) {
            Polygon polygon2 = (Polygon) geometryCollection.getGeometryN(i);
            int sr = polygon2.getSRID();
            // radius holds the densify spacing in metres: the mean radius times this factor, about
            // 10000 m for the 4326 entry, which is above the 637 m floor in densifyRing.
            double radius = spatialReferences.get(String.valueOf(sr)).radius * 0.0015696101447650193;
            Coordinate[] coordinates = densifyRing(polygon2, radius);
            // Seeds the sum with the closing term from the last point to the first, so the
            // shoelace sum still closes when the computed last point differs from the first.
            Point pt1 = toMercator(geometryFactory.createPoint(coordinates[0]));
            Point pt2 = toMercator(geometryFactory.createPoint(coordinates[coordinates.length - 1]));
            double area_2x = (pt2.getX() * pt1.getY()) - (pt1.getX() * pt2.getY());

            // Shoelace sum over consecutive projected points; each point is projected twice, once
            // as pt2 and again as pt1 on the next pass.
            for (int j = 0, end = (coordinates.length - 1); j < end; ++j) {
                pt2 = toMercator(geometryFactory.createPoint(coordinates[j + 1]));
                pt1 = toMercator(geometryFactory.createPoint(coordinates[j]));
                double contribution = (pt1.getX() * pt2.getY()) - (pt2.getX() * pt1.getY());
                area_2x += contribution;
            }
            double total_area = 0.0;
            total_area += area_2x;
            // Dividing by -2 turns the doubled signed area into an area whose sign follows ring
            // orientation. abs makes every polygon count positively, and holes are never
            // subtracted.
            total_area /= EsriUnits.esriSquareMeters;
            total_area /= -2;
            areas += Math.abs(total_area);
        }
        // US symbols fix '.' as the decimal separator, so Double.parseDouble can read the text.
        // Example: 1234.5678 gives "1234.57", and 0 gives ".00", which parses to 0.0.
        DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        String s = decimalFormat.format(areas);
        return Double.parseDouble(s);
    }

    /**
     * Parses "x,y;x,y;..." with x as longitude and y as latitude in degrees into one polygon. The
     * list must repeat its first point at the end and hold at least four points, or createPolygon
     * throws and 0 is returned. Any other parse or computation exception also gives 0.
     */
    public static double geodesicAreas(String coors) {
        List<Coordinate> ps = new ArrayList<>();
        try {
            // With ':' separators each part is measured alone and the result is the spread between
            // the largest and smallest part areas. Zero marks min and max as unset, so a zero is
            // replaced by the next nonzero area. Example: parts of 50, 30 and 80 give 80 - 30 =
            // 50.
            if (coors.contains(":")) {
                double min = 0;
                double max = 0;
                for (String p : coors.split(":")) {
                    double area = geodesicAreas(p);
                    if (max == 0) {
                        max = area;
                    } else {
                        max = Math.max(area, max);
                    }
                    if (min == 0) {
                        min = area;
                    } else {
                        min = Math.min(area, min);
                    }
                }
                return max - min;
            }
            String[] ydArr = coors.split(";");
            for (String yd : ydArr) {
                String[] xy = yd.split(",");
                Coordinate coordinate = new Coordinate(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
                ps.add(coordinate);
            }
            Coordinate[] coordinates = new Coordinate[ps.size()];
            ps.toArray(coordinates);
            // A fresh factory gives the polygon SRID 0; the WKT round trip in
            // geodesicAreas(Geometry) reassigns 4326.
            GeometryFactory geometryFactory = new GeometryFactory();
            Polygon polygon = geometryFactory.createPolygon(coordinates);
            double geodesicArea = geodesicAreas(polygon);
            return geodesicArea;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Resolves the address of the first "x,y" pair in a ';' list. An empty string still splits
     * into one element, which then fails parsing in getLocationByLatLng and gives an empty string.
     * A null argument is caught here and also gives an empty string.
     */
    public static Observable<String> getLocationByCoors(String coors) {
        try {
            String[] ydArr = coors.split(";");
            if (ydArr.length > 0) {

                return getLocationByLatLng(ydArr[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Observable.just("");
    }

    /**
     * Expects "longitude,latitude" and passes latitude first to parseLocation with the "wgs84ll"
     * tag, mapping each emitted DetailAddress to JSON. It emits one empty string when
     * HouseUrlManager.OFFLINE is set, or when parsing or building the request throws. Errors the
     * returned Observable emits later are not caught here.
     */
    public static Observable<String> getLocationByLatLng(String latlng) {
        if (HouseUrlManager.OFFLINE){
            return Observable.just("");
        }
        try {
            String[] xy = latlng.split(",");
            return AgInjection.provideRequestAddress().parseLocation(Double.parseDouble(xy[1]), Double.parseDouble(xy[0]), "wgs84ll").map(address -> {
                return addressToJson(address);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Observable.just("");
    }

    /**
     * Serialises the address with Gson's default settings, building a new Gson on each call.
     */
    private static String addressToJson(DetailAddress address) {
        Gson gson = new Gson();
        return gson.toJson(address);
    }

    /**
     * Prints the area of a sample polygon and the length of a sample line. WKT order is longitude
     * then latitude, and geometryFactory gives both geometries SRID 4326.
     */
    public static void main(String[] args) throws Exception {
        WKTReader wktReader = new WKTReader(geometryFactory);
        Polygon polygon = (Polygon)wktReader
                .read("POLYGON ((115.93803414278787045 39.59664630789165329,115.9382473749768252 39.59680342634667483,115.9391900857069686 39.59626473450088469,115.9389544080244292 39.59584949286975331,115.93838204793827629 39.59580460188260531,115.93803414278787045 39.59664630789165329))");
        System.out.println(GeodesicUtils.geodesicAreas(polygon));
        WKTReader wktReader1 = new WKTReader(geometryFactory);
        Geometry lineString = wktReader1.read("LINESTRING (116.1046024300001 39.67209624400004, 116.10454556 39.66960967800003, 116.1045462180001 39.66950717300005, 116.104552327 39.66940484800005, 116.104563868 39.66930299200003, 116.1045808120001 39.66920189500007, 116.104603106 39.66910184100004, 116.104630691 39.66900311500006, 116.104663487 39.66890599600003, 116.104700281 39.66880542800004, 116.1047430630001 39.66870725900002, 116.104791679 39.66861184400005, 116.104845951 39.66851952700005, 116.104905683 39.66843064800002, 116.104970659 39.66834552600005, 116.105040641 39.66826447100004, 116.105115376 39.66818777500003, 116.105194594 39.66811572000005, 116.106114562 39.66722657300005, 116.106199925 39.66711881000003, 116.1062795560001 39.66700674700007, 116.10635324 39.66689068600004, 116.106420777 39.66677094400006, 116.106481983 39.66664784500005, 116.106536691 39.66652172500005, 116.106584754 39.66639292400003, 116.10662604 39.66626179400003, 116.1066472849999 39.66614809600002, 116.106664387 39.66603370300004, 116.1066773220001 39.66591876300003, 116.106686075 39.66580343000003, 116.106753257 39.66469460200005)");
        System.out.println(GeodesicUtils.geodesicLengths(lineString));
    }

    /**
     * Prints the same polygon and first line as main, plus four more line lengths. lineString1
     * ends where lineString2 starts, so those two lengths can be added.
     */
    public static void test() throws Exception{
        WKTReader wktReader = new WKTReader(geometryFactory);
        Polygon polygon = (Polygon)wktReader
                .read("POLYGON ((115.93803414278787045 39.59664630789165329,115.9382473749768252 39.59680342634667483,115.9391900857069686 39.59626473450088469,115.9389544080244292 39.59584949286975331,115.93838204793827629 39.59580460188260531,115.93803414278787045 39.59664630789165329))");
        System.out.println(GeodesicUtils.geodesicAreas(polygon));
        WKTReader wktReader1 = new WKTReader(geometryFactory);
        Geometry lineString = wktReader1.read("LINESTRING (116.1046024300001 39.67209624400004, 116.10454556 39.66960967800003, 116.1045462180001 39.66950717300005, 116.104552327 39.66940484800005, 116.104563868 39.66930299200003, 116.1045808120001 39.66920189500007, 116.104603106 39.66910184100004, 116.104630691 39.66900311500006, 116.104663487 39.66890599600003, 116.104700281 39.66880542800004, 116.1047430630001 39.66870725900002, 116.104791679 39.66861184400005, 116.104845951 39.66851952700005, 116.104905683 39.66843064800002, 116.104970659 39.66834552600005, 116.105040641 39.66826447100004, 116.105115376 39.66818777500003, 116.105194594 39.66811572000005, 116.106114562 39.66722657300005, 116.106199925 39.66711881000003, 116.1062795560001 39.66700674700007, 116.10635324 39.66689068600004, 116.106420777 39.66677094400006, 116.106481983 39.66664784500005, 116.106536691 39.66652172500005, 116.106584754 39.66639292400003, 116.10662604 39.66626179400003, 116.1066472849999 39.66614809600002, 116.106664387 39.66603370300004, 116.1066773220001 39.66591876300003, 116.106686075 39.66580343000003, 116.106753257 39.66469460200005)");
        System.out.println(GeodesicUtils.geodesicLengths(lineString));
        Geometry lineString1 = wktReader.read("LINESTRING (116.0935062960001 39.64543222500003, 116.093508525 39.64296882200005, 116.093504071 39.64284221700006, 116.093493821 39.64279888200008, 116.093476468 39.64275610900005, 116.09345279 39.64271648400006, 116.093423344 39.64268093700007, 116.0933888180001 39.64265030000007, 116.093350022 39.64262528900007, 116.093307862 39.64260649100003, 116.09326333 39.64259434800004, 116.093217465 39.64258914100002, 116.0931713430001 39.64259099500003, 116.092182431 39.64259874200007, 116.092133577 39.64258895700004, 116.0920861410001 39.64257371200005, 116.092040733 39.64255320600005, 116.091997932 39.64252769700004, 116.091958289 39.64249751500005, 116.09192231 39.64246304600004, 116.091262026 39.64156901800004, 116.091003727 39.64122056500002, 116.090782163 39.64090098100007, 116.090619096 39.64069944000004, 116.090446194 39.64051040100002, 116.088895853 39.63883171400004, 116.087646515 39.63707130900007, 116.087582716 39.63694235800005, 116.0875381410001 39.63681543700005, 116.087507247 39.63671164900006, 116.087492049 39.63661162300007, 116.087496382 39.63651006900005, 116.087509718 39.63644100800007, 116.087520358 39.63641412200007)");
        System.out.println(GeodesicUtils.geodesicLengths(lineString1));
        Geometry lineString2 = wktReader.read("LINESTRING (116.087520358 39.63641412200007, 116.088114928 39.63491173200003, 116.0884833450001 39.63403282100006, 116.0886145820001 39.63373652800004, 116.088687189 39.63357752600006, 116.088741374 39.63347227800005, 116.088805908 39.63338381100004, 116.0888539330001 39.63333516600004, 116.088909209 39.63329807300004, 116.08899682 39.63324777600007, 116.0890891560001 39.63320308200008, 116.089167943 39.63316951000007, 116.08983263 39.63288244800003, 116.091486398 39.63214518000006, 116.0932789960001 39.63131210400007)");
        System.out.println(GeodesicUtils.geodesicLengths(lineString2));
        Geometry lineString3 = wktReader.read("LINESTRING (116.117825236 39.64254886800006, 116.1178007620001 39.64208699400006, 116.117609383 39.63889067700006, 116.117602933 39.63869960000005, 116.117405239 39.63523128500002, 116.117405162 39.63522993800006)");
        System.out.println(GeodesicUtils.geodesicLengths(lineString3));
        Geometry lineString4 = wktReader.read("LINESTRING (116.04317194957099 39.668248148547406, 116.06698130011796 39.66777299393569, 116.09422977907735 39.64020843572741, 116.15736864941692 39.635522725984686)");
        System.out.println(GeodesicUtils.geodesicLengths(lineString4));

    }
}
