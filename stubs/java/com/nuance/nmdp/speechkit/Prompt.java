/*
 * Stand-in for Nuance SpeechKit's Prompt, the sound or vibration that marks recording. The
 * stand-in plays none.
 */
package com.nuance.nmdp.speechkit;

public class Prompt {

    public static Prompt vibration(int milliseconds) {
        return new Prompt();
    }
}
