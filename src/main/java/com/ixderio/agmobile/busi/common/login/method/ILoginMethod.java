/*
 * Contract for a login strategy: it takes credentials and optionally a base URL, logs in online or
 * offline, and lists the user's organizations online or from the cache.
 */
package com.ixderio.agmobile.busi.common.login.method;

import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

import java.util.List;

public interface ILoginMethod extends ISuperLoginMethod{

    ILoginMethod setParams(String username, String password);

    /**
     * The default ignores the URL and returns this, so implementations without configurable hosts
     * need not override it.
     */
    default ILoginMethod setBaseUrl(String baseUrl) {
        return this;
    }

    @Override
    Observable<ApiResult<User>> login();

    @Override
    Observable<ApiResult<User>> loginOffline();

    Observable<ApiResult<List<Organization>>> getOrganizations();

    Observable<ApiResult<List<Organization>>> getOrganizationsOffline();
}
