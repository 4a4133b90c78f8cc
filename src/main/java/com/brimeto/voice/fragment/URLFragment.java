package com.brimeto.voice.fragment;

import android.support.v4.app.Fragment;

/**
 * Page 1 of the translator pagers, beside the word page.
 */
public class URLFragment extends Fragment {

    public static URLFragment newInstance() {
        return new URLFragment();
    }
}
