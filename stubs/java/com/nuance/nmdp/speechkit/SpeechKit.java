/*
 * Stand-in for Nuance SpeechKit, which no registry serves: its speech server and the microphone
 * are a server and a device. It never contacts a host. What the user says reaches it through
 * Recognizer.say(..), the stand-in's microphone.
 */
package com.nuance.nmdp.speechkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechKit {

    public static SpeechKit initialize(Context context, String appId, String host, int port, boolean ssl, byte[] applicationKey) {
        return new SpeechKit();
    }

    public void connect() {
    }

    public void release() {
    }

    public Prompt defineAudioPrompt(int resourceId) {
        return new Prompt();
    }

    public void setDefaultRecognizerPrompts(Prompt recordingStart, Prompt recordingStop, Prompt result, Prompt error) {
    }

    /** Callbacks come on the handler, or on the main looper when it is null. */
    public Recognizer createRecognizer(String type, int endOfSpeech, String language, Recognizer.Listener listener, Handler handler) {
        return new Recognizer(listener, handler != null ? handler : new Handler(Looper.getMainLooper()));
    }
}
