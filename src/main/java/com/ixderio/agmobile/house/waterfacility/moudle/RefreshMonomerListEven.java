package com.ixderio.agmobile.house.waterfacility.moudle;

import java.io.Serializable;

/**
 * Event carrying a code that tells listeners which monomer views to refresh.
 */
public class RefreshMonomerListEven implements Serializable{

    /**
     * Listeners branch on this value; nothing here restricts its range.
     */
    public int code;

    public RefreshMonomerListEven(int code){
        this.code = code;
    }
}
