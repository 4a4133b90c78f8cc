package com.brimeto.voice.asynctask;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.brimeto.voice.constant.Constants;
import com.brimeto.voice.fragment.WordFragment;
import com.brimeto.voice.translate.R;
import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

import java.util.HashMap;

/**
 * Translates the text with memetix off the main thread, from ORIGIN_LANGUAGE to DEST_LANGUAGE of
 * the map, and hands the translation to the fragment.
 */
public class TranslateAsyncTask extends AsyncTask<HashMap<String, Language>, Void, String> {
    private static final String TAG = TranslateAsyncTask.class.getSimpleName();

    private WordFragment fragment;
    private String text;

    public TranslateAsyncTask(WordFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    protected String doInBackground(HashMap<String, Language>... params) {
        Translate.setKey(Constants.TRANSLATOR_KEY);
        try {
            return Translate.execute(text, params[0].get("ORIGIN_LANGUAGE"), params[0].get("DEST_LANGUAGE"));
        } catch (Exception e) {
            Log.e(TAG, "Translation failed", e);
            return null;
        }
    }

    /**
     * A failed call clears the translating status with an empty result, which copy, pin and
     * search ignore, and says the network failed.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            Toast.makeText(fragment.getActivity(), R.string.network_error_alert, Toast.LENGTH_SHORT).show();
        }
        fragment.setTranslateResult(result == null ? "" : result);
    }
}
