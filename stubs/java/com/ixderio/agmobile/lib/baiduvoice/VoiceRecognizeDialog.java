/*
 * Stand-in for the vendor cloud voice-recognition SDK wrapper (com.ixderio.agmobile.lib.baiduvoice),
 * which no registry serves. It hands on to the VoiceManager stand-in, which reports that
 * recognition is unavailable.
 */
package com.ixderio.agmobile.lib.baiduvoice;

import android.content.Context;

public class VoiceRecognizeDialog {

    private final VoiceManager voiceManager;

    public VoiceRecognizeDialog(Context context) {
        voiceManager = new VoiceManager(context);
    }

    public void setVoiceRecognizeListener(VoiceRecognizeListener listener) {
        voiceManager.setVoiceRecognizeListener(listener);
    }

    public void start() {
        voiceManager.start();
    }

    public void destroy() {
        voiceManager.cancel();
    }
}
