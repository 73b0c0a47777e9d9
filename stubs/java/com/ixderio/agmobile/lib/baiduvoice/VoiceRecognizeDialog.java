// Stand-in for the maker's voice-input library (com.ixderio.agmobile.lib.baiduvoice, not in the
// sources and served by no registry): a plain dialog shown while VoiceManager listens.
package com.ixderio.agmobile.lib.baiduvoice;

import android.app.AlertDialog;
import android.content.Context;

public class VoiceRecognizeDialog {

    private final VoiceManager voiceManager;
    private final AlertDialog dialog;
    private VoiceRecognizeListener listener;

    public VoiceRecognizeDialog(Context context) {
        voiceManager = new VoiceManager(context);
        dialog = new AlertDialog.Builder(context)
                .setMessage("请说话…")
                .setPositiveButton("说完了", (d, which) -> voiceManager.stop())
                .setNegativeButton("取消", (d, which) -> voiceManager.cancel())
                .create();
        voiceManager.setVoiceRecognizeListener(new VoiceRecognizeListener() {
            @Override
            public void onResult(String result) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onPartialResults(String partialResult) {
                if (listener != null) {
                    listener.onPartialResults(partialResult);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    public void setVoiceRecognizeListener(VoiceRecognizeListener listener) {
        this.listener = listener;
    }

    public void start() {
        dialog.show();
        voiceManager.start();
    }

    public void destroy() {
        dialog.dismiss();
        voiceManager.destroy();
    }
}
