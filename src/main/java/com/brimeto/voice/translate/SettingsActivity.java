/*
 * One switch is bound to a boolean in the app's private preferences. It starts from the stored
 * value, or true when none is stored, and each toggle writes the new value at once.
 */
package com.brimeto.voice.translate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Turns quick translate on and off: the quick_translate_enabled_key flag that
 * TranslatorActivity.onBackPressed reads, on when unset.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        final SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_name), MODE_PRIVATE);
        Switch quickTranslateSwitch = (Switch) findViewById(R.id.quick_translate_switch);
        // This default of true has to match every reader of the key, or an unset flag would mean
        // different things on different screens.
        quickTranslateSwitch.setChecked(sharedPreferences.getBoolean(getString(R.string.quick_translate_enabled_key), true));
        quickTranslateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes to disk later but updates the in-memory value at once, so a
                // settings screen opened right after already shows it, as QuickTranslateTest
                // checks.
                sharedPreferences.edit().putBoolean(getString(R.string.quick_translate_enabled_key), isChecked).apply();
            }
        });
    }
}
