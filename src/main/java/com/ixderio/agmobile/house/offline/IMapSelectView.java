/*
 * Callbacks for a view that picks an address on a map, shows the results of feature queries, and
 * gives the layer URLs to query. addressChange has an empty default body, so implementers may
 * leave it out.
 */
package com.ixderio.agmobile.house.offline;

import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.common.common.model.AGFindResult;

import java.util.List;

public interface IMapSelectView {
    void onSelectAddress(DetailAddress address);

    void onQueryFeature(List<AGFindResult> findResults);

    void hideQueryResultView();

    List<String> getLayerUrls();

    default void addressChange(DetailAddress address){

    }
}
