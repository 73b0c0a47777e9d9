// Stand-in for org.osmdroid.gpkg.overlay.features.MultiPolygon (osmdroid-geopackage, not
// served): an overlay holding a list of osmdroid Polygons and drawing each of them.
package org.osmdroid.gpkg.overlay.features;

import android.graphics.Canvas;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;

import java.util.ArrayList;
import java.util.List;

public class MultiPolygon extends Overlay {

    private List<Polygon> polygons = new ArrayList<>();

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public void setPolygons(List<Polygon> polygons) {
        this.polygons = polygons;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        for (Polygon polygon : polygons) {
            polygon.draw(canvas, projection);
        }
    }

    @Override
    public void onDetach(MapView mapView) {
        for (Polygon polygon : polygons) {
            polygon.onDetach(mapView);
        }
    }
}
