// Stand-in for the maker's ID-card OCR library (com.ixderio.agmobile.lib.ocridcard, a vendor
// recognition engine, not in the sources and served by no registry): no engine here, so opening
// it only tells the user it is not available; a result handed back would be read from the intent.
package com.ixderio.agmobile.lib.ocridcard;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class OcrIdCardManager {

    private static final String EXTRA_RESULT = "ocr_result";

    public static void openOcr(Context context, int requestCode, int type) {
        Toast.makeText(context, "身份证识别不可用", Toast.LENGTH_SHORT).show();
    }

    public static String getOcrResult(Intent data) {
        return data.getStringExtra(EXTRA_RESULT);
    }
}
