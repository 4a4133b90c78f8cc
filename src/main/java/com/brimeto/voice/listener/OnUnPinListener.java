/*
 * Callback carrying the _id of a pinned row the user chose to remove.
 */
package com.brimeto.voice.listener;

public interface OnUnPinListener {
    void onUnPin(int rowId);
}
