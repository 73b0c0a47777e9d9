// Stand-in for the maker's voice-input library (com.ixderio.agmobile.lib.baiduvoice, not in the
// sources and served by no registry): a plain dialog to dictate (VoiceManager) and edit a text,
// whose OK hands the text to the listener.
package com.ixderio.agmobile.lib.baiduvoice;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

/**
 * Each show() builds a new text field and dialog; recognised speech is appended to the field, and
 * OK cancels recognition and hands the edited text to the listener. The voice button's click
 * handler is replaced after show(), so pressing it starts recognition without closing the dialog.
 */
public class VoiceInputDialog {

    private final Context context;
    private final VoiceManager voiceManager;
    private VoiceRecognizeListener listener;
    private String title;
    private int maxLength = -1;
    private AlertDialog dialog;

    public VoiceInputDialog(Context context) {
        this.context = context;
        this.voiceManager = new VoiceManager(context);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setVoiceRecognizeListener(VoiceRecognizeListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, String text) {
        EditText input = new EditText(context);
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        input.setText(text);
        voiceManager.setVoiceRecognizeListener(new VoiceRecognizeListener() {
            @Override
            public void onResult(String result) {
                input.append(result);
            }

            @Override
            public void onPartialResults(String partialResult) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorCode, errorMessage);
                }
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setNeutralButton("语音", null)
                .setPositiveButton("确定", (d, which) -> {
                    voiceManager.cancel();
                    if (listener != null) {
                        listener.onResult(input.getText().toString());
                    }
                })
                .setNegativeButton("取消", (d, which) -> voiceManager.cancel())
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> voiceManager.start());
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        voiceManager.destroy();
    }
}
