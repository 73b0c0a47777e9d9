/*
 * Callback that receives the list of permissions a request reports on.
 */
package com.ixderio.agmobile.common.lib.permission;

import java.util.List;

public interface PermissionCallback {
    void onCallback(List<String> permissions);
}
