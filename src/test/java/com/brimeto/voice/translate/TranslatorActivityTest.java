/*
 * Robolectric tests cover the main translator screen, each started through Driver so the splash is
 * waited out and the microphone is allowed. They cover the splash and the two pages, speech and
 * translation for several pairs, and the microphone permission. They also cover recognition and
 * network failures, the language swap, copy, image search, the overflow menu, and when back starts
 * the chat head. Spinner indices, as the expected texts show, are 0 English, 1 Portuguese, 2
 * Spanish and 3 French, with Portuguese to English preselected.
 */
package com.brimeto.voice.translate;

import static com.brimeto.voice.translate.Driver.click;
import static com.brimeto.voice.translate.Driver.speak;
import static com.brimeto.voice.translate.Driver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.brimeto.voice.fragment.URLFragment;
import com.brimeto.voice.fragment.WordFragment;
import com.brimeto.voice.object.LanguageObject;
import com.brimeto.voice.service.ChatHeadService;
import com.nuance.nmdp.speechkit.Recognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class TranslatorActivityTest {

    /**
     * Returns the shown name of the spinner's current entry.
     */
    private static String selected(TranslatorActivity activity, int spinnerId) {
        return ((LanguageObject) ((Spinner) activity.findViewById(spinnerId)).getSelectedItem()).getCountry();
    }

    /**
     * Sets origin and destination by index in the order given above.
     */
    private static void select(TranslatorActivity activity, int origin, int destination) {
        ((Spinner) activity.findViewById(R.id.origin_language_spinner)).setSelection(origin);
        ((Spinner) activity.findViewById(R.id.destination_language_spinner)).setSelection(destination);
    }

    @Test
    public void startShowsSplashThenWordAndUrlPages() throws Exception {
        // setup without waiting: the splash is still up, so the pager is not inflated yet.
        ActivityController<TranslatorActivity> splash = Robolectric.buildActivity(TranslatorActivity.class).setup();
        assertNull(splash.get().findViewById(R.id.view_pager));
        // Back while the splash waits: the pages are never laid out on the closed screen.
        Driver.waitUntil(() -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        splash.get().onBackPressed();
        // Tears the screen down while its page layout is still scheduled; the later launch runs
        // the looper, and the check below shows the closed screen never got the pager.
        splash.pause().stop().destroy();

        TranslatorActivity activity = Driver.launch();
        assertNull(splash.get().findViewById(R.id.view_pager));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Two pages: the word page first, then the URL page.
        assertEquals(2, pager.getAdapter().getCount());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof WordFragment);
        assertTrue(pages.getItem(1) instanceof URLFragment);
        // Four languages come from the assets.
        assertEquals(4, ((Spinner) activity.findViewById(R.id.origin_language_spinner)).getCount());
        assertEquals("Portuguese", selected(activity, R.id.origin_language_spinner));
        assertEquals("English", selected(activity, R.id.destination_language_spinner));
        // The first-run flag is stored as false once the screen has started, so the default of
        // true no longer applies.
        assertFalse(activity.getSharedPreferences(activity.getString(R.string.preference_name), Context.MODE_PRIVATE)
                .getBoolean(activity.getString(R.string.is_firs_time_key), true));
    }

    @Test
    public void speechIsShownAndTranslatedForEachPhraseAndPair() throws Exception {
        TranslatorActivity activity = Driver.launch();
        // The first tap starts listening, shown by the status text and the selected button; the
        // second tap stops it with nothing said.
        click(activity, R.id.btn_speak);
        assertEquals(activity.getString(R.string.listening_status), text(activity, R.id.txt_status));
        assertTrue(activity.findViewById(R.id.btn_speak).isSelected());
        click(activity, R.id.btn_speak);

        speak(activity, "bom dia");
        assertEquals("bom dia", text(activity, R.id.txt_speech_input));
        assertEquals("[en] bom dia", text(activity, R.id.txt_result));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.option_layout).getVisibility());

        // English to Spanish: the result carries the es tag, and the speak button is no longer
        // selected once the answer arrives.
        select(activity, 0, 2);
        speak(activity, "good night");
        assertEquals("good night", text(activity, R.id.txt_speech_input));
        assertEquals("[es] good night", text(activity, R.id.txt_result));
        assertFalse(activity.findViewById(R.id.btn_speak).isSelected());
    }

    @Test
    public void speakingAgainBeforeTheLastResultsKeepsTheNewRecording() throws Exception {
        TranslatorActivity activity = Driver.launch();
        click(activity, R.id.btn_speak);
        Recognizer.say("bom dia");
        // Tapped without idling, so the first recording's results are still pending when the next
        // speak begins.
        activity.findViewById(R.id.btn_speak).performClick();
        speak(activity, "boa noite");
        assertEquals("boa noite", text(activity, R.id.txt_speech_input));
        assertEquals("[en] boa noite", text(activity, R.id.txt_result));
    }

    @Test
    public void speakAsksForTheMicrophoneAndRecordsOnceItIsAllowed() throws Exception {
        TranslatorActivity activity = Driver.launch();
        // Revoked after launch, so the tap requests the microphone instead of recording, and the
        // status stays empty until it is granted.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(activity, R.id.btn_speak);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertEquals("", text(activity, R.id.txt_status));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Delivers the grant; recording then starts without another tap.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.listening_status), text(activity, R.id.txt_status));
    }

    @Test
    public void silenceShowsTheRecognitionError() throws Exception {
        TranslatorActivity activity = Driver.launch();
        // null means nothing is said between the two taps.
        speak(activity, null);
        assertEquals(activity.getString(R.string.recognize_error_message), text(activity, R.id.txt_speech_input));
        // The result area explains what to do and the options are hidden, so nothing can be
        // copied, pinned or searched.
        assertEquals("No speech was heard.\nSpeak after the beep, then tap again.", text(activity, R.id.txt_result));
        assertEquals(View.GONE, activity.findViewById(R.id.option_layout).getVisibility());
    }

    @Test
    public void sameLanguageOrNoNetworkRecordsNothing() throws Exception {
        TranslatorActivity activity = Driver.launch();
        // The same language on both sides is refused with a toast before any recording.
        select(activity, 2, 2);
        click(activity, R.id.btn_speak);
        assertEquals(activity.getString(R.string.equal_language_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.btn_speak).isSelected());

        select(activity, 1, 0);
        // Without an active network the tap is refused with the network toast before recording, so
        // no status appears.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(activity, R.id.btn_speak);
        assertEquals(activity.getString(R.string.network_error_alert), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.txt_status));
        assertFalse(activity.findViewById(R.id.btn_speak).isSelected());
    }

    @Test
    public void unreachableTranslatorLeavesNoTranslatingStatus() throws Exception {
        TranslatorActivity activity = Driver.launch();
        // Kept so the finally block can restore it, and the change does not outlive this test.
        String port = System.getProperty("http.proxyPort");
        // Binds a free port and closes it at once, so connections sent through a proxy on that
        // port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            speak(activity, "bom dia");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failure the status is cleared, the result is empty and the network toast is
        // shown.
        assertEquals("", text(activity, R.id.txt_status));
        assertEquals("", text(activity, R.id.txt_result));
        assertEquals(activity.getString(R.string.network_error_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inverseSwapsTheLanguages() throws Exception {
        TranslatorActivity activity = Driver.launch();
        // Portuguese to French becomes French to Portuguese.
        select(activity, 1, 3);
        click(activity, R.id.btn_inverse);
        assertEquals("French", selected(activity, R.id.origin_language_spinner));
        assertEquals("Portuguese", selected(activity, R.id.destination_language_spinner));
    }

    @Test
    public void copyPutsTheTranslationOnTheClipboard() throws Exception {
        TranslatorActivity activity = Driver.launch();
        speak(activity, "obrigado");
        click(activity, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the translated text, not the spoken one.
        assertEquals("[en] obrigado", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOpensImagesOfTheTranslationOrSaysThereIsNoBrowser() throws Exception {
        TranslatorActivity activity = Driver.launch();
        // English to Portuguese, so the result is "[pt] fish & chips".
        select(activity, 0, 1);
        speak(activity, "fish & chips");
        click(activity, R.id.btn_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The query is the translation percent-encoded ('[' to %5B, ']' to %5D, space to %20, '&'
        // to %26), tbm=isch asks for images, and hl is the destination code pt.
        assertEquals("https://www.google.com/search?tbm=isch&q=%5Bpt%5D%20fish%20%26%20chips&hl=pt",
                search.getData().toString());

        // With activity checks on, a start that no activity can handle throws, so the second tap
        // takes the no-browser path.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, R.id.btn_search);
        assertEquals(activity.getString(R.string.no_browser_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overflowMenuOpensPinnedWordsAndSettings() throws Exception {
        TranslatorActivity activity = Driver.launch();
        Class<?>[] screens = {PinActivity.class, SettingsActivity.class};
        // Menu item 0 opens the pinned words and item 1 opens the settings.
        for (int item = 0; item < screens.length; item++) {
            click(activity, R.id.btn_overflow);
            ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView();
            // Clicks the item straight in the popup's list, passing the index as both position and
            // id.
            menu.performItemClick(null, item, item);
            Driver.idle();
            assertEquals(screens[item].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backStartsTheChatHeadOnlyWhenAllowedAndOn() throws Exception {
        // With overlays not allowed, launching stops the head service and back starts nothing.
        ShadowSettings.setCanDrawOverlays(false);
        TranslatorActivity denied = Driver.launch();
        assertEquals(ChatHeadService.class.getName(),
                shadowOf(denied.getApplication()).getNextStoppedService().getComponent().getClassName());
        denied.onBackPressed();
        assertNull(shadowOf(denied.getApplication()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed and quick translate on by default, back starts the head.
        TranslatorActivity allowed = Driver.launch();
        allowed.onBackPressed();
        assertEquals(ChatHeadService.class.getName(),
                shadowOf(allowed.getApplication()).getNextStartedService().getComponent().getClassName());

        // commit writes synchronously, so the next launch reads the flag as off.
        allowed.getSharedPreferences(allowed.getString(R.string.preference_name), Context.MODE_PRIVATE).edit()
                .putBoolean(allowed.getString(R.string.quick_translate_enabled_key), false).commit();
        TranslatorActivity off = Driver.launch();
        // With quick translate off, back starts nothing even though overlays are allowed.
        off.onBackPressed();
        assertNull(shadowOf(off.getApplication()).getNextStartedService());
    }
}
