/*
 * Carries an int type set at construction and a city flag defaulting to false.
 */
package com.ixderio.agmobile.house.uploadfacility.moudle;

public class IsCityChangeEven {
    public int type;
    public boolean isCity;

    public IsCityChangeEven(int type) {
        this.type = type;
    }
}
