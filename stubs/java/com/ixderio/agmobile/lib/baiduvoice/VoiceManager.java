// Stand-in for the maker's voice-input library (com.ixderio.agmobile.lib.baiduvoice, not in the
// sources and served by no registry): hands speech recognition on to the Android platform's
// SpeechRecognizer instead of the vendor engine.
package com.ixderio.agmobile.lib.baiduvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class VoiceManager {

    private final Context context;
    private SpeechRecognizer recognizer;
    private VoiceRecognizeListener listener;

    public VoiceManager(Context context) {
        this.context = context;
    }

    public void setVoiceRecognizeListener(VoiceRecognizeListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            if (listener != null) {
                listener.onError(SpeechRecognizer.ERROR_CLIENT, "语音识别不可用");
            }
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    void destroy() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    private static String first(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            if (listener != null) {
                listener.onResult(first(results));
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (listener != null) {
                listener.onPartialResults(first(partialResults));
            }
        }

        @Override
        public void onError(int error) {
            if (listener != null) {
                listener.onError(error, "语音识别失败(" + error + ")");
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
