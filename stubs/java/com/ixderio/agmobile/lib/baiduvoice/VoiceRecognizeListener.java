/*
 * Stand-in for the vendor cloud voice-recognition SDK wrapper (com.ixderio.agmobile.lib.baiduvoice),
 * which no registry serves. Recognition is not available here; see VoiceManager.
 */
package com.ixderio.agmobile.lib.baiduvoice;

/**
 * Receives the outcome of one recognition.
 */
public interface VoiceRecognizeListener {

    void onResult(String result);

    void onError(int errorCode, String errorMessage);

    void onPartialResults(String partial);
}
