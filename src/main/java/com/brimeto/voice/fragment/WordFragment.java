/*
 * Turns speech into a translation: the user picks a source and a target language in two spinners,
 * taps speak, and the recognized text is sent off to be translated. A tap on speak checks the
 * network, checks that the two languages differ and checks the record-audio permission before
 * startRecognize creates a dictation recognizer. One shared listener takes that recognizer's
 * callback, moves to the UI thread and hands the first hypothesis to TranslateAsyncTask together
 * with this fragment. setTranslateResult then shows the translation and reveals a row of actions
 * that pin the pair to the word store, copy it to the clipboard or open an image search.
 * currentRecognizer and isRecording carry the session state between the taps and the callbacks.
 */
package com.brimeto.voice.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.indris.material.RippleView;
import com.memetix.mst.language.Language;
import com.nuance.nmdp.speechkit.Recognition;
import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechError;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.brimeto.voice.adapter.SpinnerAdapter;
import com.brimeto.voice.asynctask.TranslateAsyncTask;
import com.brimeto.voice.helper.WordHelper;
import com.brimeto.voice.object.LanguageObject;
import com.brimeto.voice.object.PinObject;
import com.brimeto.voice.translate.PinActivity;
import com.brimeto.voice.translate.QuickTranslateActivity;
import com.brimeto.voice.translate.R;
import com.brimeto.voice.translate.SettingsActivity;
import com.brimeto.voice.translate.TranslatorActivity;
import com.brimeto.voice.utils.Utils;

import java.util.HashMap;

/**
 * The host activity is tested in several places: TranslatorActivity gets its own path, and every
 * other host is treated as QuickTranslateActivity, both for the SpeechKit and, by cast, for the
 * word store.
 */
public class WordFragment extends Fragment implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
    private Spinner originSpinner;
    private Spinner destSpinner;
    private ArrayAdapter<LanguageObject> originAdapter;
    private ArrayAdapter<LanguageObject> destAdapter;
    private Button btnSpeak;
    private Button btnInverse;
    private RippleView btnSearch;
    private RippleView btnPin;
    private RippleView btnCopy;
    private ImageButton btnOverflow;
    private TextView txtSpeechInput;
    private TextView txtStatus;
    private TextView txtResult;
    private ScrollView scrollViewSpeech;
    private ScrollView scrollViewResult;
    private LinearLayout optionLayout;
    private Handler mHandler = null;
    /**
     * True from startRecognize until a result, an error, a translation, onDestroy or a second
     * speak tap; while it is true, a speak tap clears it instead of starting a new recognizer.
     */
    private boolean isRecording = false;
    /**
     * Gates copy, pin and search, each of which does nothing while it is true; it is reset to
     * false on every speak tap and in both listener callbacks.
     */
    private boolean isError = false;
    /**
     * One listener serves every recognizer this fragment creates; onError and onResults tell them
     * apart by comparing against currentRecognizer.
     */
    private final Recognizer.Listener recognizerListener = createListener();
    /**
     * The recognizer whose callbacks are still wanted; startRecognize sets it, and onError,
     * onResults and onDestroy set it back to null.
     */
    private Recognizer currentRecognizer = null;
    private boolean isDestroyed = true;
    /**
     * Replaced by a new ad object on every search tap.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments.
     */
    public static WordFragment newInstance() {
        WordFragment fragment = new WordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_word, container, false);
        txtSpeechInput = (TextView) v.findViewById(R.id.txt_speech_input);
        txtStatus = (TextView)v.findViewById(R.id.txt_status);
        txtResult = (TextView)v.findViewById(R.id.txt_result);
        btnSpeak = (Button)v.findViewById(R.id.btn_speak);
        originSpinner = (Spinner)v.findViewById(R.id.origin_language_spinner);
        destSpinner = (Spinner)v.findViewById(R.id.destination_language_spinner);
        btnSearch = (RippleView)v.findViewById(R.id.btn_search);
        btnPin = (RippleView)v.findViewById(R.id.btn_pin);
        btnOverflow = (ImageButton)v.findViewById(R.id.btn_overflow);
        optionLayout = (LinearLayout)v.findViewById(R.id.option_layout);
        scrollViewSpeech = (ScrollView)v.findViewById(R.id.scroll_view_speech);
        scrollViewResult = (ScrollView)v.findViewById(R.id.scroll_view_result);
        btnInverse = (Button)v.findViewById(R.id.btn_inverse);
        btnCopy = (RippleView)v.findViewById(R.id.btn_copy);

        // Both spinners use the same language array, so a position names the same language in
        // each; the inverse button relies on this when it swaps positions.
        LanguageObject[] languageArray = Utils.getLanguagesFromAsset(getActivity(), "language.json");
        originAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, languageArray);
        destAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, languageArray);
        originSpinner.setAdapter(originAdapter);
        destSpinner.setAdapter(destAdapter);
        originAdapter.setDropDownViewResource(R.layout.dropdown_spinner_item);
        destAdapter.setDropDownViewResource(R.layout.dropdown_spinner_item);
        // The default pair is the language at index 1 as source and the one at index 0 as target,
        // so the asset must list at least two languages.
        originSpinner.setSelection(1);
        destSpinner.setSelection(0);
        // The pin, copy and search row stays hidden until setTranslateResult shows it, and each
        // speak tap hides it again.
        optionLayout.setVisibility(View.GONE);
        btnSpeak.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnPin.setOnClickListener(this);
        btnOverflow.setOnClickListener(this);
        btnInverse.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        setupLayout(v);
        return v;
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Applies one of two size sets: the normal dimens when TranslatorActivity hosts the fragment
     * and the dialog dimens otherwise, with the overflow menu shown only in the first case; the
     * casts need scroll_view_speech and bottom_layout to sit inside a RelativeLayout.
     */
    public void setupLayout(View v){
        Activity activity = getActivity();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)scrollViewSpeech.getLayoutParams();

        LinearLayout bottomLayout = (LinearLayout)v.findViewById(R.id.bottom_layout);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        ViewGroup.LayoutParams buttonParams = btnSpeak.getLayoutParams();

        if (activity instanceof TranslatorActivity) {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.normal_word_fragment_margin_top);
            scrollViewSpeech.setLayoutParams(params);

            // getDimensionPixelSize already returns pixels, so the size is applied as
            // COMPLEX_UNIT_PX to keep it from being scaled a second time.
            txtSpeechInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.normal_text_size));
            txtResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.normal_text_size));

            buttonParams.width = getResources().getDimensionPixelSize(R.dimen.normal_btn_listen_size);
            buttonParams.height = getResources().getDimensionPixelSize(R.dimen.normal_btn_listen_size);
            btnSpeak.setLayoutParams(buttonParams);

            bottomParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.normal_spinner_margin_bottom);
            bottomLayout.setLayoutParams(bottomParams);

            btnOverflow.setVisibility(View.VISIBLE);
        } else {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dialog_word_fragment_margin_top);
            scrollViewSpeech.setLayoutParams(params);

            txtSpeechInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.dialog_text_size));
            txtResult.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.dialog_text_size));

            buttonParams.width = getResources().getDimensionPixelSize(R.dimen.dialog_btn_listen_size);
            buttonParams.height = getResources().getDimensionPixelSize(R.dimen.dialog_btn_listen_size);
            btnSpeak.setLayoutParams(buttonParams);

            bottomParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dialog_spinner_margin_bottom);
            bottomLayout.setLayoutParams(bottomParams);

            btnOverflow.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the same host test as setupLayout and reads the SpeechKit through a static accessor on
     * the matching activity class.
     */
    public SpeechKit getSpeechKit() {
        Activity activity = getActivity();
        return activity instanceof TranslatorActivity ? TranslatorActivity.getSpeechKit() : QuickTranslateActivity.getSpeechKit();
    }


    /**
     * Builds a fresh interstitial and shows it in onAdLoaded; loading is asynchronous, so the ad
     * appears whenever it is ready, independent of the search intent started right after this
     * call.
     */
    private void loadFullScreenAdview() {

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(mAdRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });
    }

    /**
     * Stops capture and cancels the session but leaves currentRecognizer and isRecording
     * unchanged; the overflow menu actions call it before opening another activity.
     */
    public void stopRecognizing(){
        if (currentRecognizer != null) {
            currentRecognizer.stopRecording();
            currentRecognizer.cancel();
        }
    }

    private Recognizer.Listener createListener() {
        return new Recognizer.Listener() {

            @Override
            public void onRecordingBegin(Recognizer recognizer) {
            }

            @Override
            public void onRecordingDone(Recognizer recognizer) {
            }

            @Override
            public void onError(Recognizer recognizer, SpeechError error) {
                // Callbacks from any recognizer other than currentRecognizer are ignored, so a
                // replaced session that reports late cannot overwrite the screen of a newer one.
                if (recognizer == currentRecognizer) {
                    currentRecognizer = null;
                    isRecording = false;
                    isError = false;
                    // The error text is read on the callback thread and captured in finals for the
                    // UI runnable; a null suggestion becomes an empty string, so the screen never
                    // shows the word null.
                    final String detail = error.getErrorDetail();
                    final String suggestion = error.getSuggestion() == null ? "" : error.getSuggestion();
                    // Views are touched only inside runOnUiThread because this callback is not on
                    // the UI thread.
                    getActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            setSpeechToTextResult(detail + "\n" + suggestion);
                            btnSpeak.setSelected(false);
                        }
                    });

                }
            }

            @Override
            public void onResults(Recognizer recognizer, Recognition results) {
                // As in onError, late results from a replaced recognizer are dropped.
                if (recognizer != currentRecognizer) {
                    return;
                }
                currentRecognizer = null;
                isRecording = false;
                isError = false;
                int count = results.getResultCount();
                // Hypotheses are copied into an array for the runnable; with three results,
                // indexes 0 to 2 are copied, and only index 0 is used later.
                final Recognition.Result[] resultArray = new Recognition.Result[count];
                for (int i = 0; i < count; i++) {
                    resultArray[i] = results.getResult(i);
                }
                getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        setSpeechToTextResults(resultArray);
                        btnSpeak.setSelected(false);
                    }
                });

            }
        };
    }

    /**
     * Used for recognition errors: the input area shows the generic recognize-error message, and
     * the result area shows the SpeechKit detail followed by the suggestion on the next line.
     */
    private void setSpeechToTextResult(String result){
        txtSpeechInput.setText(getString(R.string.recognize_error_message));
        txtResult.setText(result);
        txtStatus.setText("");
    }

    /**
     * Takes the first hypothesis as the spoken text and starts its translation; an empty or null
     * array shows the recognize-error message instead.
     */
    private void setSpeechToTextResults(Recognition.Result[] results){
        if (results != null && results.length > 0) {
            txtSpeechInput.setText(results[0].getText());
            LanguageObject originLanguage = (LanguageObject)originSpinner.getSelectedItem();
            LanguageObject destLanguage = (LanguageObject)destSpinner.getSelectedItem();

            HashMap<String, Language> hashMap = new HashMap<String, Language>();
            // Each spinner item's bing code has to match a Language constant name exactly, and the
            // pair is passed to the task under the keys ORIGIN_LANGUAGE and DEST_LANGUAGE.
            hashMap.put("ORIGIN_LANGUAGE", Language.valueOf(originLanguage.getBingCode()));
            hashMap.put("DEST_LANGUAGE", Language.valueOf(destLanguage.getBingCode()));

            // Without a network the recognized text stays on screen; only the translation is
            // skipped, and a toast says so.
            if (Utils.isNetworkAvailable(getActivity())){
                // The task receives this fragment and the text, and the translating status stays
                // on screen until setTranslateResult clears it.
                new TranslateAsyncTask(this, results[0].getText()).execute(hashMap);
                txtStatus.setText(getString(R.string.translating_status));
            } else {
                Toast.makeText(getActivity(), getString(R.string.network_error_alert), Toast.LENGTH_SHORT).show();
            }

        } else {
            txtSpeechInput.setText(getString(R.string.recognize_error_message));
            txtStatus.setText("");
        }
    }

    /**
     * Cancels any live session and drops the reference, so any later callback from it fails the
     * currentRecognizer check and is ignored.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;
        isRecording = false;
        if (currentRecognizer != null) {
            currentRecognizer.cancel();
            currentRecognizer = null;
        }
        super.onDestroy();
    }

    /**
     * Entry point for a finished translation: it clears the status, ends the recording flag and
     * reveals the option row.
     */
    public void setTranslateResult(String result){
        txtStatus.setText("");
        txtResult.setText(result);
        isRecording = false;
        optionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both menu actions stop any live recognition before opening their activity; returning
        // false reports the click as not consumed.
        if (item.getItemId() == R.id.action_pin){
            stopRecognizing();
            Intent i = new Intent(getActivity(), PinActivity.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.action_setting) {
            stopRecognizing();
            Intent i = new Intent(getActivity(), SettingsActivity.class);
            startActivity(i);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Swaps by position, which works because both adapters hold the same array; origin 1
            // with destination 0 becomes origin 0 with destination 1.
            case R.id.btn_inverse:
                int originPosition = originSpinner.getSelectedItemPosition();
                int destPosition = destSpinner.getSelectedItemPosition();
                originSpinner.setSelection(destPosition);
                destSpinner.setSelection(originPosition);
                break;
            case R.id.btn_overflow:
                showPopup(btnOverflow);
                break;
            case R.id.btn_pin:
                onClickButtonPin();
                break;
            case R.id.btn_copy:
                onClickBtnCopy();
                break;
            case R.id.btn_search:
                // The ad starts loading on every search tap, even when onClickButtonSearch then
                // does nothing because the result is empty or an error is flagged.
                loadFullScreenAdview();
                onClickButtonSearch();
                break;
            case R.id.btn_speak:
                onClickButtonSpeak();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: stop any capture, clear the screen, then network, then distinct
     * languages, then the recording toggle, and last the permission.
     */
    private void onClickButtonSpeak() {
        // Only audio capture stops here; a result from that recognizer can still arrive and is
        // shown if it is still current.
        if (currentRecognizer != null) {
            currentRecognizer.stopRecording();
        }
        optionLayout.setVisibility(View.GONE);
        isError = false;
        txtStatus.setText("");
        txtResult.setText("");
        txtSpeechInput.setText("");
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.network_error_alert), Toast.LENGTH_SHORT).show();
        } else {
            LanguageObject originLanguage = (LanguageObject)originSpinner.getSelectedItem();
            LanguageObject destLanguage = (LanguageObject)destSpinner.getSelectedItem();
            // The same code on both sides blocks recording, since there would be nothing to
            // translate.
            if (originLanguage.getCode().equals(destLanguage.getCode())) {
                Toast.makeText(getActivity(), getString(R.string.equal_language_alert), Toast.LENGTH_SHORT).show();
            } else {
                // A tap while recording only resets the flag and the button; capture was already
                // stopped above, and the next tap starts a fresh session.
                if (!isRecording) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED) {
                        startRecognize();
                    } else {
                        // The fragment's own requestPermissions sends the answer to
                        // onRequestPermissionsResult below, which starts recording once the
                        // permission is granted.
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                TranslatorActivity.RECORD_AUDIO_REQUEST_CODE);
                    }
                } else {
                    isRecording = false;
                    btnSpeak.setSelected(false);
                }
            }
        }
    }

    /**
     * currentRecognizer is assigned before start(), so the first callback from this recognizer
     * already passes the identity check in the listener.
     */
    private void startRecognize(){
        LanguageObject originLanguage = (LanguageObject)originSpinner.getSelectedItem();
        isRecording = true;
        currentRecognizer = getSpeechKit().createRecognizer("dictation",
                2, originLanguage.getCode(), recognizerListener, mHandler);
        currentRecognizer.start();
        txtStatus.setText(getString(R.string.listening_status));
        txtResult.setText("");
        txtSpeechInput.setText("");
        btnSpeak.setSelected(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The granted state is read from the system, not from grantResults, so a denied or
        // cancelled request simply leaves recording off.
        if (requestCode == TranslatorActivity.RECORD_AUDIO_REQUEST_CODE && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            startRecognize();
        }
    }

    private void onClickBtnCopy() {
        // Copies only when both texts are non-empty and no error is flagged; only the translation
        // goes to the clipboard, under the label copy.
        if (!txtResult.getText().toString().equals("") && !txtSpeechInput.getText().toString().equals("") && !isError) {
            ClipboardManager clipboardManager = (ClipboardManager)getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy", txtResult.getText().toString());
            clipboardManager.setPrimaryClip(clip);
            Toast.makeText(getActivity(), getString(R.string.copy_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void onClickButtonSearch() {
        String keyWord = txtResult.getText().toString();
        if (!isError && !keyWord.equals("")) {
            LanguageObject languageObject = (LanguageObject)destSpinner.getSelectedItem();
            try
            {
                // Opens an image search (tbm=isch) for the URL-encoded translation, with hl set to
                // the destination code up to its first underscore: en_US gives hl=en, and a code
                // without an underscore is used whole.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?tbm=isch&q="
                        + Uri.encode(keyWord) + "&hl=" + languageObject.getCode().split("_")[0]));
                startActivity(i);
            }
            catch(ActivityNotFoundException e)
            {
                Toast.makeText(getActivity(), getString(R.string.no_browser_alert), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onClickButtonPin() {
        // Pin needs both texts non-empty and no error; the text pair plus each language's country
        // value become one PinObject.
        if (!txtResult.getText().toString().equals("") && !txtSpeechInput.getText().toString().equals("") && !isError) {
            LanguageObject originLanguage = (LanguageObject)originSpinner.getSelectedItem();
            LanguageObject destLanguage = (LanguageObject)destSpinner.getSelectedItem();
            PinObject object = new PinObject(txtSpeechInput.getText().toString(), txtResult.getText().toString(),
                    originLanguage.getCountry(), destLanguage.getCountry());
            WordHelper wordHelper;
            Activity activity = getActivity();
            // The word store comes from the host activity, and any host other than
            // TranslatorActivity is cast to QuickTranslateActivity.
            if (activity instanceof TranslatorActivity) {
                wordHelper = ((TranslatorActivity)getActivity()).getWordHelper();
            } else {
                wordHelper = ((QuickTranslateActivity)getActivity()).getWordHelper();
            }

            // The helper is asked first, so an existing pair is never inserted twice; the toast
            // reports which of the two cases happened.
            if (!wordHelper.isExist(object)) {
                wordHelper.insertNewWord(object);
                Toast.makeText(getActivity(), getString(R.string.pin_success_alert), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.word_exist_alert), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
