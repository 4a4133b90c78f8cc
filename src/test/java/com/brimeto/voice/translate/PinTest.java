/*
 * Robolectric tests follow pinning from the translator screen, through the database helper, to the
 * pinned words screen. pins() reads the whole table back as one string, so a full table state fits
 * in one assertion. Each row appears as keyWord|meaning|origin|dest followed by ';'. The expected
 * meanings are the spoken text tagged with the destination code, e.g. "[en] bom dia".
 */
package com.brimeto.voice.translate;

import static com.brimeto.voice.translate.Driver.click;
import static com.brimeto.voice.translate.Driver.speak;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimeto.voice.helper.WordHelper;
import com.brimeto.voice.object.PinObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    /**
     * Opens and closes its own helper so no connection is left open between assertions.
     */
    private static String pins() {
        WordHelper helper = new WordHelper(RuntimeEnvironment.getApplication());
        StringBuilder rows = new StringBuilder();
        for (PinObject pin : helper.getWords()) {
            rows.append(pin.getKeyWord()).append('|').append(pin.getMeaning()).append('|')
                    .append(pin.getOriginLanguage()).append('|').append(pin.getDestLanguage()).append(';');
        }
        helper.close();
        return rows.toString();
    }

    @Test
    public void pinStoresThePairOnceAndSaysWhenItExists() throws Exception {
        TranslatorActivity activity = Driver.launch();
        speak(activity, "bom dia");
        click(activity, R.id.btn_pin);
        assertEquals(activity.getString(R.string.pin_success_alert), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_pin);
        assertEquals(activity.getString(R.string.word_exist_alert), ShadowToast.getTextOfLatestToast());
        assertEquals("bom dia|[en] bom dia|Portuguese|English;", pins());
    }

    /**
     * Every field counts toward sameness: "bom dia" and "Bom dia" are two rows. Destination index
     * 2, Spanish as the expected row shows, gives a third, and the last pin still succeeds.
     */
    @Test
    public void pairsThatDifferInAnyPartArePinnedApart() throws Exception {
        TranslatorActivity activity = Driver.launch();
        speak(activity, "bom dia");
        click(activity, R.id.btn_pin);
        speak(activity, "Bom dia");
        click(activity, R.id.btn_pin);
        ((Spinner) activity.findViewById(R.id.destination_language_spinner)).setSelection(2);
        speak(activity, "bom dia");
        click(activity, R.id.btn_pin);
        assertEquals(activity.getString(R.string.pin_success_alert), ShadowToast.getTextOfLatestToast());
        assertEquals("bom dia|[en] bom dia|Portuguese|English;Bom dia|[en] Bom dia|Portuguese|English;"
                + "bom dia|[es] bom dia|Portuguese|Spanish;", pins());
    }

    @Test
    public void listingAndCheckingPinsCloseTheirCursors() {
        List<Cursor> cursors = new ArrayList<>();
        // Sends reads through a database opened with a cursor factory that records each cursor it
        // makes, so the test can check every one was closed.
        WordHelper helper = new WordHelper(RuntimeEnvironment.getApplication()) {
            private SQLiteDatabase counted;

            @Override
            public SQLiteDatabase getReadableDatabase() {
                // Opened once and reused, so every read goes through the same recording factory.
                if (counted == null) {
                    // Opens the same file as the helper's writable database, so reads see the row
                    // inserted through it.
                    counted = SQLiteDatabase.openDatabase(getWritableDatabase().getPath(), (db, driver, table, query) -> {
                        Cursor cursor = new SQLiteCursor(driver, table, query);
                        cursors.add(cursor);
                        return cursor;
                    }, SQLiteDatabase.OPEN_READWRITE);
                }
                return counted;
            }
        };
        PinObject pin = new PinObject("bom dia", "good morning", "Portuguese", "English");
        helper.insertNewWord(pin);
        assertEquals(1, helper.getWords().size());
        assertTrue(helper.isExist(pin));
        // The count is held at two, one query each for getWords and isExist; a read path that made
        // extra queries would fail here.
        assertEquals(2, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void pinnedWordsListUnpinAndClose() {
        // With an empty table the no-words text must be visible.
        ActivityController<PinActivity> empty = Robolectric.buildActivity(PinActivity.class).setup();
        assertEquals(View.VISIBLE, empty.get().findViewById(R.id.txt_no_words).getVisibility());
        // Destroyed before the inserts so the next screen reads the table afresh.
        empty.destroy();

        WordHelper helper = new WordHelper(RuntimeEnvironment.getApplication());
        helper.insertNewWord(new PinObject("bom dia", "good morning", "Portuguese", "English"));
        helper.insertNewWord(new PinObject("hello", "hola", "English", "Spanish"));
        helper.close();
        PinActivity activity = Robolectric.buildActivity(PinActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_words).getVisibility());
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("bom dia", ((TextView) row.findViewById(R.id.txt_key_word)).getText().toString());
        assertEquals("good morning", ((TextView) row.findViewById(R.id.txt_meaning)).getText().toString());
        assertEquals("Portuguese → English", ((TextView) row.findViewById(R.id.txt_languages)).getText().toString());

        // Unpinning deletes from the table at once; with one row left the no-words text stays
        // hidden.
        row.findViewById(R.id.btn_unpin).performClick();
        assertEquals("hello|hola|English|Spanish;", pins());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_words).getVisibility());
        // Runs pending main-looper work so the list lays out after the removal and the remaining
        // row is child 0 again.
        Driver.idle();
        list.getChildAt(0).findViewById(R.id.btn_unpin).performClick();
        assertEquals("", pins());
        // Removing the last row hides the list and shows the no-words text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_words).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        View back = null;
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar's up button is found as its ImageButton child; if there were several, the
        // last one would win.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                back = toolbar.getChildAt(i);
            }
        }
        // Tapping up must finish the screen.
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
