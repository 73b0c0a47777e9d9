/*
 * Base fragment that FilterView drives; subclasses override loadDatas to load data for the given
 * filter parameters, and the default does nothing.
 */
package com.ixderio.common.common.view.filter;

import android.support.v4.app.Fragment;

import java.util.Map;

public class FilterFragment extends Fragment {
    /**
     * 加载数据
     *
     * @param filterParams 筛选参数值集合
     */
    public void loadDatas(Map<String, String> filterParams) {

    }
}
