/*
 * Holds a formatted address string, a Location and two AddressComponent references in one
 * Serializable bean with plain accessors and no logic.
 */
package com.ixderio.agmobile.house.utils.model;

import java.io.Serializable;

public class Result implements Serializable {

    private String formatted_address;

    private Location location;
    /**
     * addressComponent and address_component are independent fields with separate accessors. A
     * value set through one is not visible through the other, so a reader must check whichever of
     * the two was filled.
     */
    private AddressComponent addressComponent;
    private AddressComponent address_component;

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setAddressComponent(AddressComponent addressComponent) {
        this.addressComponent = addressComponent;
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public AddressComponent getAddress_component() {
        return address_component;
    }

    public void setAddress_component(AddressComponent address_component) {
        this.address_component = address_component;
    }
}
