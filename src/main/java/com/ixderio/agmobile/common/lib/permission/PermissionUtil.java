/*
 * Process-wide entry point that creates PermissionRequest objects and receives EasyPermissions
 * results for them. It keeps the one request most recently sent to the system and forwards the
 * granted or denied lists to that request's callbacks. The host's system result must be passed to
 * onRequestPermissionsResult for any of this to happen.
 */
package com.ixderio.agmobile.common.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限检查工具类
 */
public class PermissionUtil implements EasyPermissions.PermissionCallbacks {
    private static PermissionUtil instance;
    private PermissionRequest request;

    /**
     * Created lazily; destroy clears it, so the next call builds a fresh one with no stored
     * request.
     */
    public static PermissionUtil instance() {
        if(instance == null) {
            synchronized (PermissionUtil.class) {
                instance = new PermissionUtil();
            }
        }
        return instance;
    }

    public PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest with(Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    public PermissionRequest with(android.app.Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    /**
     * Called by PermissionRequest just before it asks the system; the request stays stored after
     * its callbacks run.
     */
    void setRequest(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(request != null && request.grantedCallback != null) {
            request.grantedCallback.onCallback(perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        if(request != null && request.deniedCallback != null) {
            request.deniedCallback.onCallback(permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions splits the system result into granted and denied lists and calls back
        // onPermissionsGranted and/or onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public static void destroy() {
        instance = null;
    }

    public static boolean hasPermissions(Context context, @NonNull String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }
}
