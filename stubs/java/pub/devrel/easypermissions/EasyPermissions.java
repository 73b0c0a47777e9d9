// Stand-in for pub.devrel.easypermissions.EasyPermissions (the served 3.0.0 is AndroidX-only and
// has no android.support / android.app Fragment calls): checks with
// ContextCompat.checkSelfPermission, asks with ActivityCompat / Fragment.requestPermissions (the
// system dialog asks; the rationale text is not shown), and splits a result into granted and
// denied lists for the PermissionCallbacks receivers.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull Activity host, @NonNull String rationale,
                                          int requestCode, @NonNull String... perms) {
        // When hasPermissions is already true, the library skips the request and reports every
        // perm as granted through the callbacks. This stub hands each request, in all three
        // overloads, to the platform.
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    public static void requestPermissions(@NonNull android.support.v4.app.Fragment host, @NonNull String rationale,
                                          int requestCode, @NonNull String... perms) {
        host.requestPermissions(perms, requestCode);
    }

    public static void requestPermissions(@NonNull android.app.Fragment host, @NonNull String rationale,
                                          int requestCode, @NonNull String... perms) {
        host.requestPermissions(perms, requestCode);
    }

    /** Tells each receiver that is a PermissionCallbacks which permissions were granted and denied. */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Unlike the library, this stub runs no method annotated with @AfterPermissionGranted when
        // every permission is granted.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
