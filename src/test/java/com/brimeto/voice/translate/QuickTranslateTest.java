/*
 * Quick translate is tested end to end. The tests cover the settings switch that keeps it on or
 * off, the overlay head the service shows and what a tap on it launches, and the dialog that
 * translates and pins. They also check how launching the main screen treats a dialog left open.
 * Dialog tests reuse Driver's host setup, so speech and translation behave as they do on the main
 * screen.
 */
package com.brimeto.voice.translate;

import static com.brimeto.voice.translate.Driver.click;
import static com.brimeto.voice.translate.Driver.speak;
import static com.brimeto.voice.translate.Driver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.brimeto.voice.helper.WordHelper;
import com.brimeto.voice.service.ChatHeadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class QuickTranslateTest {

    @Test
    public void settingsSwitchKeepsQuickTranslateOnOrOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch quickTranslate = (Switch) settings.findViewById(R.id.quick_translate_switch);
        assertTrue(quickTranslate.isChecked());
        quickTranslate.performClick();
        assertFalse(settings.getSharedPreferences(settings.getString(R.string.preference_name), Context.MODE_PRIVATE)
                .getBoolean(settings.getString(R.string.quick_translate_enabled_key), true));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.quick_translate_switch)).isChecked());
    }

    @Test
    public void chatHeadIsAnOverlayWhoseTapOpensTheDialog() {
        // Only create runs here, so onCreate adds the head; the later destroy must take it away
        // again.
        ServiceController<ChatHeadService> service = Robolectric.buildService(ChatHeadService.class).create();
        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        // Exactly one view was added to the window manager: the head.
        assertEquals(1, windowManager.getViews().size());
        View head = windowManager.getViews().get(0);
        // Expects the Android O and later overlay type, so this holds only where the tests run at
        // that SDK level or above.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) head.getLayoutParams()).type);

        head.performClick();
        // The launch comes from the service, so it is recorded on the application.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuickTranslateActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        service.destroy();
        assertTrue(windowManager.getViews().isEmpty());
    }

    @Test
    public void dialogTranslatesAndPinsThenItsTopClosesIt() throws Exception {
        // Only the host setup, not Driver.launch: the dialog is built directly, with no main
        // screen behind it.
        Driver.setUpHost();
        QuickTranslateActivity dialog = Robolectric.buildActivity(QuickTranslateActivity.class).setup().get();
        Driver.idle();
        // In dialog form the overflow button is hidden and the speak button takes the dialog size.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_overflow).getVisibility());
        assertEquals(dialog.getResources().getDimensionPixelSize(R.dimen.dialog_btn_listen_size),
                dialog.findViewById(R.id.btn_speak).getLayoutParams().width);

        speak(dialog, "bom dia");
        assertEquals("[en] bom dia", text(dialog, R.id.txt_result));
        click(dialog, R.id.btn_pin);
        assertEquals(dialog.getString(R.string.pin_success_alert), ShadowToast.getTextOfLatestToast());
        WordHelper helper = new WordHelper(dialog);
        // The pinned meaning is the translated result, read back from the table.
        assertEquals("[en] bom dia", helper.getWords().get(0).getMeaning());
        helper.close();

        // A tap on the area above the dialog closes it.
        click(dialog, R.id.dialog_top);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void mainScreenFinishesAShownDialogOnly() throws Exception {
        // Stopped, so no longer visible: a later main screen launch must leave it alone.
        ActivityController<QuickTranslateActivity> hidden = Robolectric.buildActivity(QuickTranslateActivity.class)
                .setup().pause().stop();
        Driver.launch();
        assertFalse(hidden.get().isFinishing());

        // Paused but not stopped, so still visible: launching the main screen must finish it.
        ActivityController<QuickTranslateActivity> shown = Robolectric.buildActivity(QuickTranslateActivity.class)
                .setup().pause();
        Driver.launch();
        assertTrue(shown.get().isFinishing());
    }
}
