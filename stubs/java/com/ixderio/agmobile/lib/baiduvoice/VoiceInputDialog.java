/*
 * Stand-in for the vendor cloud voice-recognition SDK wrapper (com.ixderio.agmobile.lib.baiduvoice),
 * which no registry serves. Showing it hands on to the VoiceManager stand-in, which reports that
 * recognition is unavailable; the field keeps its text.
 */
package com.ixderio.agmobile.lib.baiduvoice;

import android.content.Context;
import android.view.View;

public class VoiceInputDialog {

    private final VoiceManager voiceManager;
    private int maxLength = -1;
    private String titleText;

    public VoiceInputDialog(Context context) {
        voiceManager = new VoiceManager(context);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setVoiceRecognizeListener(VoiceRecognizeListener listener) {
        voiceManager.setVoiceRecognizeListener(listener);
    }

    public void show(View anchor, String currentText) {
        voiceManager.start();
    }

    public void destroy() {
        voiceManager.cancel();
    }
}
