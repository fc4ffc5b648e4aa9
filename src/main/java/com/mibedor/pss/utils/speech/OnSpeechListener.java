/*
 * Receives each dictation text chunk from Speech, or the recognizer's error.
 */
package com.mibedor.pss.utils.speech;

import com.iflytek.cloud.SpeechError;

public interface OnSpeechListener{
    void onResult(String result);

    void onError(SpeechError error);
}
