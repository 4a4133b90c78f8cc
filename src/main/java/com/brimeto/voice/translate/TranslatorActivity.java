/*
 * Main translator screen. It first shows a splash layout. Once SpeechKit is set up and a fixed
 * wait passes, it swaps in a two-page ViewPager of word and URL pages. On start it closes a
 * visible quick-translate dialog and stops the floating chat-head service; on back it may start
 * that service again. The first run and each back press request an interstitial ad. onDestroy
 * tears down the SpeechKit session, the WordHelper and any pending splash callback.
 */
package com.brimeto.voice.translate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nuance.nmdp.speechkit.Prompt;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.brimeto.voice.adapter.MyPagerAdapter;
import com.brimeto.voice.constant.Constants;
import com.brimeto.voice.fragment.URLFragment;
import com.brimeto.voice.fragment.WordFragment;
import com.brimeto.voice.helper.WordHelper;
import com.brimeto.voice.service.ChatHeadService;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class TranslatorActivity extends AppCompatActivity {
    private static final String TAG = TranslatorActivity.class.getSimpleName();

    public static int OVERLAY_REQUEST_CODE = 9999;
    public static int RECORD_AUDIO_REQUEST_CODE = 1;

    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private WordHelper wordHelper;
    /**
     * Created during construction on the main thread, so posted runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * Static, so it outlives the activity instance. initSpeechKit creates it only while it is
     * null, and onDestroy releases and clears it.
     */
    private static SpeechKit speechKit;
    public static SpeechKit getSpeechKit() {
        return speechKit;
    }

    private WordFragment wordFragment;
    private URLFragment urlFragment;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);
        //check is first-time run app
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_name), MODE_PRIVATE);
        // Defaults to true, so a missing key counts as a first run. The flag is written false
        // right after the ad request, so the launch ad happens once until app data is cleared.
        boolean isFirstTime = sharedPreferences.getBoolean(getString(R.string.is_firs_time_key), true);
        if (isFirstTime) {
            loadFullScreenAdview();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(getString(R.string.is_firs_time_key), false);
            // commit writes synchronously, so the flag is stored before onCreate goes on.
            editor.commit();
        }
        Log.e(TAG, "=========> resource: " + getResources().getDisplayMetrics().densityDpi);

        // A shown quick-translate dialog is closed so only this screen remains, while a stopped
        // one stays.
        if (QuickTranslateActivity.isActive) {
            QuickTranslateActivity.quickTranslateActivity.finish();
        }
        Intent chatHead = new Intent(TranslatorActivity.this, ChatHeadService.class);
        // Stopping the service hides the floating head while this screen is open; onBackPressed
        // may start it again.
        stopService(chatHead);
        //Open SQLite connection.
        wordHelper = new WordHelper(this);
        //Connect server
        new InitSpeechKitAsyncTask().execute();
        // Runs in onCreate, so ChatHeadService.isCanShow is current before onBackPressed reads it.
        checkShowChatHead();
    }

    private void checkShowChatHead() {
        // Below Android M, drawing overlays needs no runtime grant, so the head is allowed. From M
        // on, it depends on Settings.canDrawOverlays at this moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                ChatHeadService.isCanShow = true;
            } else {
                ChatHeadService.isCanShow = false;
            }
        } else {
            ChatHeadService.isCanShow = true;
        }
    }

    /**
     * Inner task holding the activity. It runs initSpeechKit off the main thread, then schedules
     * initLayout through handler.
     */
    class InitSpeechKitAsyncTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            initSpeechKit();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Keep the splash screen up before switching to the main layout
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initLayout();
                }
            }, 3500);
        }
    }
    private void initLayout() {
        // Called only from the delayed runnable, so mViewPager, wordFragment and urlFragment stay
        // null until it runs.
        setContentView(R.layout.activity_main);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);

        urlFragment = URLFragment.newInstance();
        wordFragment = WordFragment.newInstance();

        ArrayList<Fragment> fragmentArray = new ArrayList<>();
        fragmentArray.add(wordFragment);
        fragmentArray.add(urlFragment);

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),fragmentArray);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        circlePageIndicator.setViewPager(mViewPager);
    }
    private void initSpeechKit() {
        // Makes this a no-op when a session already exists from an earlier call.
        if (speechKit == null) {
            // Passes the activity as context, unlike the quick dialog, which passes the
            // application context.
            speechKit = SpeechKit.initialize(this, "YOUR_SPEECHKIT_APP_ID", "sandbox.nmdp.nuancemobility.net", 443, false, Constants.SPEECH_KIT_APPLICATION_KEY);
            speechKit.connect();

            Prompt beep = speechKit.defineAudioPrompt(R.raw.beep);
            speechKit.setDefaultRecognizerPrompts(beep, Prompt.vibration(100), null, null);
        }

    }

    @SuppressWarnings("ResourceType")
    private void loadFullScreenAdview(){
        // Each call builds a new InterstitialAd and replaces the field. The listener shows the ad
        // as soon as it loads, with no separate show step.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest mAdRequest = new AdRequest.Builder().build(); //Create default request
        mInterstitialAd.loadAd(mAdRequest); //Request full screen ads

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });
    }

    public WordHelper getWordHelper() {
        return wordHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_pin) {
            // Both menu actions stop recognition on the word page before starting another screen;
            // wordFragment is set only once initLayout has run.
            wordFragment.stopRecognizing();
            Intent i = new Intent(this, PinActivity.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.action_setting) {
            wordFragment.stopRecognizing();
            Intent j = new Intent(this, SettingsActivity.class);
            startActivity(j);
        }

        // Every item also goes to the superclass, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash still waiting no longer lays out the pages.
        handler.removeCallbacksAndMessages(null);
        // Releasing and nulling the static session lets a later initSpeechKit build a fresh one
        // instead of skipping creation.
        if (speechKit != null) {
            speechKit.release();
            speechKit = null;
        }
        wordHelper.close();
    }

    @Override
    public void onBackPressed() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_name), MODE_PRIVATE);
        // Quick translate counts as enabled unless the setting was stored as false.
        boolean isChatHeadEnabled = sharedPreferences.getBoolean(getString(R.string.quick_translate_enabled_key), true);

        // Both conditions must hold. For example, with the setting enabled but no overlay grant on
        // M or later, isCanShow is false and nothing starts.
        if (ChatHeadService.isCanShow && isChatHeadEnabled) {
            Intent chatHead = new Intent(TranslatorActivity.this, ChatHeadService.class);
            startService(chatHead);
        }

        // Requests a new interstitial on every back press, before the default back handling runs;
        // it appears when loading completes.
        loadFullScreenAdview();
        super.onBackPressed();
    }

}
