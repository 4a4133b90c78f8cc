package com.brimeto.voice.constant;

/**
 * Keys of the outside services. These are placeholders, like the "YOUR_..." ids in the
 * activities: put the real keys here.
 */
public class Constants {
    public static final byte[] SPEECH_KIT_APPLICATION_KEY = "YOUR_SPEECHKIT_APPLICATION_KEY".getBytes();
    public static final String TRANSLATOR_KEY = "YOUR_TRANSLATOR_KEY";
}
