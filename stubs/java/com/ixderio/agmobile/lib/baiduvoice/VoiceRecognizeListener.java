// Stand-in for the maker's voice-input library (com.ixderio.agmobile.lib.baiduvoice, not in the
// sources and served by no registry): the listener of a recognition.
package com.ixderio.agmobile.lib.baiduvoice;

public interface VoiceRecognizeListener {

    void onResult(String result);

    void onPartialResults(String partialResult);

    void onError(int errorCode, String errorMessage);
}
