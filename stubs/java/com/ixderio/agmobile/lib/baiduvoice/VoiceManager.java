/*
 * Stand-in for the vendor cloud voice-recognition SDK wrapper (com.ixderio.agmobile.lib.baiduvoice),
 * which no registry serves. There is no recognition service behind it: start() reports
 * ERROR_UNAVAILABLE to the listener and tells the user, so the callers keep working without voice
 * input.
 */
package com.ixderio.agmobile.lib.baiduvoice;

import android.content.Context;
import android.widget.Toast;

public class VoiceManager {

    public static final int ERROR_UNAVAILABLE = -1;
    static final String MESSAGE_UNAVAILABLE = "语音识别服务不可用";

    private final Context context;
    private VoiceRecognizeListener listener;

    public VoiceManager(Context context) {
        this.context = context;
    }

    public void setVoiceRecognizeListener(VoiceRecognizeListener listener) {
        this.listener = listener;
    }

    public void start() {
        Toast.makeText(context, MESSAGE_UNAVAILABLE, Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onError(ERROR_UNAVAILABLE, MESSAGE_UNAVAILABLE);
        }
    }

    public void stop() {
    }

    public void cancel() {
    }
}
