/*
 * Shows a title-less, dialog-style screen whose pager holds two fragments, a word page first and a
 * URL page second, linked to a circle indicator. During onCreate it opens a speech-recognition
 * session with a beep and a 100 ms vibration as default prompts, shared statically through
 * getSpeechKit, and a WordHelper that other code reaches through getWordHelper. Tapping the top
 * area closes the screen. onDestroy releases the speech session, closes the helper and clears the
 * static self-reference if it still points at this instance.
 */
package com.brimeto.voice.translate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.nuance.nmdp.speechkit.Prompt;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.brimeto.voice.adapter.MyPagerAdapter;
import com.brimeto.voice.constant.Constants;
import com.brimeto.voice.fragment.URLFragment;
import com.brimeto.voice.fragment.WordFragment;
import com.brimeto.voice.helper.WordHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Dialog-style translator. isActive is true only between onResume and onStop, and
 * TranslatorActivity reads it to decide whether to finish the instance held in
 * quickTranslateActivity.
 */
public class QuickTranslateActivity extends FragmentActivity {
    public static boolean isActive = false;

    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private WordFragment wordFragment;
    private URLFragment urlFragment;
    private WordHelper wordHelper;
    /**
     * Set in onCreate so other classes can reach the running dialog. It is cleared in onDestroy
     * only while it still refers to this instance, so destroying an older instance cannot erase a
     * newer one's reference.
     */
    public static QuickTranslateActivity quickTranslateActivity;
    private View topView;

    /**
     * Static, so callers without a reference to the activity can use it; it is null before the
     * first onCreate and after onDestroy.
     */
    private static SpeechKit speechKit;

    public static SpeechKit getSpeechKit() {
        return speechKit;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);

        topView = findViewById(R.id.dialog_top);
        quickTranslateActivity = this;

        // Every onCreate replaces the static session, so a second instance overwrites the one an
        // earlier instance created.
        speechKit = SpeechKit.initialize(getApplication().getApplicationContext(), "YOUR_SPEECHKIT_APP_ID", "sandbox.nmdp.nuancemobility.net", 443, false, Constants.SPEECH_KIT_APPLICATION_KEY);
        speechKit.connect();

        Prompt beep = speechKit.defineAudioPrompt(R.raw.beep);
        // The two null arguments leave the remaining default prompts unset.
        speechKit.setDefaultRecognizerPrompts(beep, Prompt.vibration(100), null, null);

        mViewPager = (ViewPager) findViewById(R.id.dialog_view_pager);
        urlFragment = URLFragment.newInstance();
        wordFragment = WordFragment.newInstance();

        ArrayList<Fragment> fragmentArray = new ArrayList<>();
        fragmentArray.add(wordFragment);
        // The list order fixes the pages: index 0 is the word page, which setCurrentItem(0) shows
        // first, and index 1 is the URL page.
        fragmentArray.add(urlFragment);

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),fragmentArray);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);

        wordHelper = new WordHelper(this);

        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickTranslateActivity.this.finish();
            }
        });
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        // The indicator follows the pager's adapter, so it shows one dot for each of the two
        // pages.
        circlePageIndicator.setViewPager(mViewPager);
    }

    public WordHelper getWordHelper() {
        return wordHelper;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (quickTranslateActivity == this) {
            quickTranslateActivity = null;
        }
        // Setting the field to null after release keeps getSpeechKit from handing out a session
        // that has already been released.
        if (speechKit != null) {
            speechKit.release();
            speechKit = null;
        }
        wordHelper.close();
    }

}
