/*
 * Decides whether an OkHttp request matches a shared URL list by plain substring tests against the
 * request path.
 */
package com.ixderio.common.common.util;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.manager.HouseUrlConstant;

import java.util.List;

import okhttp3.Request;

public class JudgeUtil {

    private static List<String> mList = HouseUrlConstant.URL_LIST;

    /**
     * 判断请求的路径是否包含URL列表中的某一项
     */
    public static boolean matchesUrlList(Request request) {
        // Only the path is tested, so host and query string never match.
        String path = request.url().url().getPath();
        return containsUrlListEntry(path);
    }

    private static boolean containsUrlListEntry(String url) {
        if (StringUtil.isNull(url)) return false;
        for (String path : mList) {
            // Substring match: an entry "/api" matches "/api/v2/list".
            if (url.contains(path)) return true;
        }
        return false;
    }
}
