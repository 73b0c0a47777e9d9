/*
 * Holds one permission request, built fluently against a single host, and runs it through
 * EasyPermissions. check stores the callbacks and then does one of two things: it calls the
 * granted callback at once if every permission is already held, or it parks itself in the
 * PermissionUtil singleton and asks the system. An asked request reaches its callbacks only
 * through PermissionUtil's result handlers, which read the fields stored here.
 */
package com.ixderio.agmobile.common.lib.permission;

import android.app.Activity;
import android.app.Fragment;

import java.util.Arrays;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionRequest {
    private Activity activity;
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    private String[] permissions;
    /**
     * These are the defaults when requestCode or rationale is not called; the code is passed to
     * EasyPermissions but PermissionUtil does not compare it when routing results.
     */
    private int requestCode = 101;
    private String rationale = "需要权限";
    /**
     * Package-private so PermissionUtil can invoke them when results arrive; either may be null.
     */
    PermissionCallback grantedCallback;
    PermissionCallback deniedCallback;

    /**
     * Each constructor sets exactly one host and leaves the other two null.
     */
    PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    PermissionRequest(android.support.v4.app.Fragment supportFragment) {
        this.supportFragment = supportFragment;
    }

    PermissionRequest(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionRequest rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest requestCode(int code) {
        this.requestCode = code;
        return this;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check(PermissionCallback grantedCallback) {
        check(grantedCallback, null);
    }

    public void check(PermissionCallback grantedCallback, PermissionCallback deniedCallback) {
        this.grantedCallback = grantedCallback;
        this.deniedCallback = deniedCallback;
        // When all are granted the callback runs synchronously with the full requested list;
        // otherwise nothing is called here and the answer comes later.
        if(!hasPermissions()) {
            requestPermissions();
        } else {
            if(grantedCallback != null) {
                grantedCallback.onCallback(Arrays.asList(permissions));
            }
        }
    }

    private boolean hasPermissions() {
        // permissions must be set before check, or this throws.
        if(permissions == null) {
            throw new IllegalArgumentException("PermissionChecker: permissions can not be null!");
        }
        // Hosts are tried in the order activity, support fragment, framework fragment; the
        // fragments are turned into a Context through getContext or getActivity.
        if(activity != null) {
            return EasyPermissions.hasPermissions(activity, permissions);
        } else if(supportFragment != null) {
            return EasyPermissions.hasPermissions(supportFragment.getContext(), permissions);
        } else if(fragment != null) {
            return EasyPermissions.hasPermissions(fragment.getActivity(), permissions);
        } else {
            throw new IllegalArgumentException("PermissionChecker: host can not be null!");
        }
    }

    private void requestPermissions() {
        // Stored before asking so the singleton knows whose callbacks to run; a later request
        // replaces this one, so only the most recent pending request gets a result.
        PermissionUtil.instance().setRequest(this);
        if(activity != null) {
            EasyPermissions.requestPermissions(activity, rationale, requestCode, permissions);
        } else if(supportFragment != null) {
            EasyPermissions.requestPermissions(supportFragment, rationale, requestCode, permissions);
        } else if(fragment != null) {
            EasyPermissions.requestPermissions(fragment, rationale, requestCode, permissions);
        }
    }
}
