/*
 * Groups two HouseDetailBean values, his and real, with a list of ModsBean, and produces a copy
 * through clone. clone builds a new instance instead of calling super.clone, then calls the clone
 * method of each non-null part. If a part's clone throws, that part stays null in the copy and its
 * stack trace is printed, so the copy is still returned.
 */
package com.ixderio.agmobile.house.uploadfacility.moudle;

import com.ixderio.agmobile.common.lib.validate.ListUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The codehaus Jackson mapper skips JSON properties that have no matching property here instead of
 * failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseInfoBean implements Serializable,Cloneable {
    private HouseDetailBean his;
    private HouseDetailBean real;
    private List<ModsBean> mods;

    public HouseDetailBean getHis() {
        return his;
    }

    public void setHis(HouseDetailBean his) {
        this.his = his;
    }

    public HouseDetailBean getReal() {
        return real;
    }

    public void setReal(HouseDetailBean real) {
        this.real = real;
    }

    public List<ModsBean> getMods() {
        return mods;
    }

    public void setMods(List<ModsBean> mods) {
        this.mods = mods;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        HouseInfoBean houseInfoBean = new HouseInfoBean();
        if (getHis() != null) {
            try {
                houseInfoBean.setHis((HouseDetailBean) getHis().clone());
            } catch (Exception throwables) {
                throwables.printStackTrace();
            }
        }
        if (getReal() != null) {
            try {
                houseInfoBean.setReal((HouseDetailBean) getReal().clone());
            } catch (Exception throwables) {
                throwables.printStackTrace();
            }
        }
        // An empty or null list is not copied, so the copy's mods is null rather than empty: mods
        // = [] gives copy.getMods() == null. Because setMods runs after the loop, one failing
        // element leaves the copy with no mods at all.
        if (ListUtil.isNotEmpty(getMods())) {
            try {
                List<ModsBean> modsBeans = new ArrayList<>();
                for (ModsBean modsBean : getMods()) {
                    modsBeans.add((ModsBean) modsBean.clone());
                }
                houseInfoBean.setMods(modsBeans);
            } catch (Exception throwables) {
                throwables.printStackTrace();
            }
        }
        return houseInfoBean;
    }
}
