/*
 * Stand-in for Nuance SpeechKit's Recognizer. Its input is the microphone, say(words): what is
 * said while a recognizer records is what it hears. start() begins recording; stopRecording()
 * ends it and reports what was heard, or a SpeechError when nothing was; cancel() drops it with
 * no further callback.
 */
package com.nuance.nmdp.speechkit;

import android.os.Handler;

public class Recognizer {

    public interface Listener {
        void onRecordingBegin(Recognizer recognizer);

        void onRecordingDone(Recognizer recognizer);

        void onError(Recognizer recognizer, SpeechError error);

        void onResults(Recognizer recognizer, Recognition results);
    }

    private static Recognizer recording;

    private final Listener listener;
    private final Handler handler;
    private final StringBuilder heard = new StringBuilder();
    private volatile boolean cancelled;

    Recognizer(Listener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /** The microphone: the words reach the recognizer that is recording, if one is. */
    public static synchronized void say(String words) {
        if (recording != null) {
            recording.heard.append(recording.heard.length() == 0 ? "" : " ").append(words);
        }
    }

    public void start() {
        synchronized (Recognizer.class) {
            recording = this;
        }
        post(() -> listener.onRecordingBegin(this));
    }

    public void stopRecording() {
        String said;
        synchronized (Recognizer.class) {
            if (recording != this) {
                return;
            }
            recording = null;
            said = heard.toString().trim();
        }
        post(() -> listener.onRecordingDone(this));
        if (said.isEmpty()) {
            post(() -> listener.onError(this, new SpeechError("No speech was heard.", "Speak after the beep, then tap again.")));
        } else {
            post(() -> listener.onResults(this, new Recognition(said)));
        }
    }

    public void cancel() {
        cancelled = true;
        synchronized (Recognizer.class) {
            if (recording == this) {
                recording = null;
            }
        }
    }

    private void post(Runnable callback) {
        handler.post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }
}
