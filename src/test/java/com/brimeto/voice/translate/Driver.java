package com.brimeto.voice.translate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.nuance.nmdp.speechkit.Recognizer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import translator.TranslatorServer;

/** Drives the app as a user and its host would: launch, wait, speak. */
class Driver {

    /** The host's part: the translator stand-in is up and the microphone is allowed. */
    static void setUpHost() throws Exception {
        TranslatorServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Launches TranslatorActivity on that host, and waits out the splash. */
    static TranslatorActivity launch() throws Exception {
        setUpHost();
        TranslatorActivity activity = Robolectric.buildActivity(TranslatorActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.view_pager) != null);
        idle();
        return activity;
    }

    /** Runs the main looper, with its clock moving on, until the condition holds (20 s at most). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps speak, says the words (none for silence), taps speak again, and waits for the answer. */
    static void speak(Activity activity, String words) throws InterruptedException {
        click(activity, R.id.btn_speak);
        if (words != null) {
            Recognizer.say(words);
        }
        click(activity, R.id.btn_speak);
        String translating = activity.getString(R.string.translating_status);
        waitUntil(() -> !text(activity, R.id.txt_status).equals(translating));
    }
}
