/*
 * A floating image sits over other apps for as long as this service lives. onCreate builds the
 * image, wires its tap to launch the quick translate screen and adds it to the window manager.
 * onDestroy removes that same view, so each creation is paired with one removal.
 */
package com.brimeto.voice.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brimeto.voice.translate.QuickTranslateActivity;
import com.brimeto.voice.translate.R;

/**
 * Quick translate: while it runs, a head is drawn over other apps, and a tap on it opens
 * QuickTranslateActivity. The head is removed when the service stops. isCanShow tells whether
 * overlays are allowed; TranslatorActivity sets it.
 */
public class ChatHeadService extends Service {
    public static boolean isCanShow = false;

    private WindowManager windowManager;
    private ImageView chatHead;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding gets no interface.
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new ImageView(this);
        chatHead.setImageResource(R.drawable.chat_head);
        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatHeadService.this, QuickTranslateActivity.class);
                // A service has no task of its own, so a launch from it needs the new task flag,
                // or startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // From Android O an overlay must use TYPE_APPLICATION_OVERLAY; earlier releases use the
        // deprecated TYPE_PHONE, hence the suppression.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so keys and text input still reach the app underneath while the head
        // itself takes taps; the translucent format keeps the drawable's transparent parts
        // see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchored at the top start corner with no offset.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(chatHead, params);
    }

    @Override
    public void onDestroy() {
        // Without this the image would stay on screen after the service ends.
        windowManager.removeView(chatHead);
        super.onDestroy();
    }
}
