// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions, not served):
// requestEachCombined checks the permissions with ContextCompat.checkSelfPermission and asks
// for the missing ones through a headless support Fragment (Fragment.requestPermissions), whose
// onRequestPermissionsResult emits one combined Permission. The activity or fragment is only
// read when a request is made, so the object may be built in a field initializer.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * Emits one Permission for all the given permissions, then completes: its name joins the
     * names with ", ", it is granted only if every one is granted, and it should show a rationale
     * if any refused one should.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                Context context = activity != null ? activity : fragment.getContext();
                List<String> missing = new ArrayList<>();
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(p);
                    }
                }
                if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    emitter.onNext(new Permission(TextUtils.join(", ", permissions), missing.isEmpty(), false));
                    emitter.onComplete();
                    return;
                }
                FragmentManager fm = activity != null ? activity.getSupportFragmentManager()
                        : fragment.getChildFragmentManager();
                RequestFragment request = (RequestFragment) fm.findFragmentByTag(TAG);
                if (request == null) {
                    request = new RequestFragment();
                    fm.beginTransaction().add(request, TAG).commitNowAllowingStateLoss();
                }
                request.request(permissions, missing.toArray(new String[0]), emitter);
            }
        });
    }

    /** Headless fragment that asks for permissions and reports the answer. */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 42;

        private String[] all;
        private ObservableEmitter<Permission> pending;

        public RequestFragment() {
        }

        void request(String[] allPermissions, String[] missing, ObservableEmitter<Permission> emitter) {
            this.all = allPermissions;
            this.pending = emitter;
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            // The asked ones count as the answer says (an empty answer means the request was
            // interrupted and granted nothing); the others were granted before the request.
            boolean granted = grantResults.length > 0;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            ObservableEmitter<Permission> emitter = pending;
            pending = null;
            emitter.onNext(new Permission(TextUtils.join(", ", all), granted, rationale));
            emitter.onComplete();
        }
    }
}
