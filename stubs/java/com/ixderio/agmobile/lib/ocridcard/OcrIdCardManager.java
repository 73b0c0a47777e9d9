/*
 * Stand-in for the vendor cloud ID-card OCR SDK wrapper (com.ixderio.agmobile.lib.ocridcard), which
 * no registry serves. There is no OCR service behind it: openOcr tells the user that recognition is
 * unavailable and starts nothing, and getOcrResult gives back only a text put in the result under
 * EXTRA_RESULT (null otherwise), so the caller keeps its field as it is.
 */
package com.ixderio.agmobile.lib.ocridcard;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class OcrIdCardManager {

    public static final String EXTRA_RESULT = "ocr_result";

    public static void openOcr(Context context, int requestCode, int side) {
        Toast.makeText(context, "身份证识别服务不可用", Toast.LENGTH_SHORT).show();
    }

    public static String getOcrResult(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_RESULT);
    }
}
