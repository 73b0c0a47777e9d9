// Stand-in for the maker's QR-code library (com.ixderio.agmobile.lib.qrcode, not in the sources
// and served by no registry): hands the scan on to an installed barcode-scanner app through its
// SCAN intent and reads its SCAN_RESULT.
package com.ixderio.agmobile.lib.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class QrCoder {

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_RESULT = "SCAN_RESULT";

    public static void openScan(Context context, int requestCode) {
        try {
            ((Activity) context).startActivityForResult(new Intent(ACTION_SCAN), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可用的扫码应用", Toast.LENGTH_SHORT).show();
        }
    }

    public static String getScanResult(Intent data) {
        return data.getStringExtra(EXTRA_RESULT);
    }
}
