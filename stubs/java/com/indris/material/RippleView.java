/*
 * Stand-in for com.indris.material.RippleView, which no registry serves: a plain Button, without
 * the ripple.
 */
package com.indris.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RippleView extends Button {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
