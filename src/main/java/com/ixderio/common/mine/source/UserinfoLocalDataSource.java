/*
 * Wraps an ExpandSynDao2 for UserInfo: saving delegates to its update, and lookup returns the
 * first stored row matching the given conditions map, or null when nothing matches.
 */
package com.ixderio.common.mine.source;

import com.ixderio.common.mine.model.UserInfo;
import com.ixderio.common.offline.model.ExpandSynDao2;

import java.util.Map;

public class UserinfoLocalDataSource {
    protected ExpandSynDao2<UserInfo> mDao = new ExpandSynDao2<>();

    public void saveUserInfo(UserInfo userInfo) {
        mDao.update(userInfo);
    }

    public UserInfo getUserInfoById(Map<String,String> conditions) {
        UserInfo cacheUserInfo = mDao.queryFirst(UserInfo.class,conditions);
        if (cacheUserInfo != null) {
            return cacheUserInfo;
        } else {
            return null;
        }
    }

}
