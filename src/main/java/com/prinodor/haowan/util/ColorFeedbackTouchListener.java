/*
 * Tints a view's drawable as touch feedback. DOWN multiplies the drawable by a color resource and
 * posts a reset 120 ms later, while UP or MOVE clears the tint. Returning false leaves the event
 * for the view's own handling.
 */
package com.prinodor.haowan.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ColorFeedbackTouchListener implements View.OnTouchListener {

    final Context context;
    final int colorRes;

    ColorFeedbackTouchListener(Context context, int colorRes) {
        this.context = context;
        this.colorRes = colorRes;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                applyFeedback(v, true);
                break;
            // MOVE also clears the tint, so dragging a finger removes it at the first move event.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                applyFeedback(v, false);
                break;
        }

        return false;
    }

    final void applyFeedback(View view, boolean press) {

        Drawable downDrawable = null;
        if (view instanceof ImageView) {
            downDrawable = ((ImageView) view).getDrawable();
        } else if (view instanceof TextView) {
            // For a TextView the first non-null compound drawable wins, in the order left, top,
            // right, bottom that getCompoundDrawables returns.
            Drawable[] drawables = ((TextView) view).getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    downDrawable = drawables[i];
                    break;
                }
            }
        }

        if (downDrawable == null)
            downDrawable = view.getBackground();
        if (downDrawable != null) {
            if (press) {
                downDrawable.setColorFilter(context.getResources().getColor(colorRes),
                        PorterDuff.Mode.MULTIPLY);
                view.invalidate();
                // The delayed reset clears the tint even when no UP arrives, for example when the
                // gesture is cancelled.
                view.postDelayed(new ResetFeedbackRunnable(this, view), 120);
            } else {
                downDrawable.clearColorFilter();
                view.invalidate();
            }
        }
    }
}
