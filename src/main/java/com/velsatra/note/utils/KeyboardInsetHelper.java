/*
 * Keeps a view's bottom padding equal to the part of the screen below the window's visible frame,
 * so content stays above the soft keyboard. It reacts to every layout pass of the activity's decor
 * view, on KitKat and later only.
 */
package com.velsatra.note.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardInsetHelper {
    private View decorView;
    private View targetView;

    public KeyboardInsetHelper(Activity activity, View targetView) {
        decorView = activity.getWindow().getDecorView();
        this.targetView = targetView;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The listener field is already set here, because field initializers run before the
            // constructor body.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    // Pads the target view at the bottom by the height covered by the soft keyboard
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);

            int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // Example: with a 1920-pixel screen and a visible frame ending at 1200, the padding
            // becomes 720.
            int heightDiff = screenHeight - r.bottom;

            if (heightDiff != 0) {
                // A padding change triggers another layout pass, so padding is set only when the
                // value differs; setting it also zeroes left, top and right padding.
                if (targetView.getPaddingBottom() != heightDiff) {
                    targetView.setPadding(0, 0, 0, heightDiff);
                }
            } else {
                if (targetView.getPaddingBottom() != 0) {
                    targetView.setPadding(0, 0, 0, 0);
                }
            }
        }
    };

}
