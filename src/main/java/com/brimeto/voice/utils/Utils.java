package com.brimeto.voice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brimeto.voice.object.LanguageObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class Utils {
    /**
     * Reads a JSON array of {code, bingCode, country} from the assets, in file order. The file
     * ships with the app, so a missing or broken one is a build fault and is thrown.
     */
    public static LanguageObject[] getLanguagesFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            LanguageObject[] languages = new LanguageObject[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject language = array.getJSONObject(i);
                languages[i] = new LanguageObject(language.getString("code"), language.getString("bingCode"),
                        language.getString("country"));
            }
            return languages;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + fileName, e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
