/*
 * Base login contract: only online login is required, and a loginOffline that is not overridden
 * returns null rather than an Observable.
 */
package com.ixderio.agmobile.busi.common.login.method;

import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

public interface ISuperLoginMethod {

    Observable<ApiResult<User>> login();

    default Observable<ApiResult<User>> loginOffline() {
        return null;
    }
}
