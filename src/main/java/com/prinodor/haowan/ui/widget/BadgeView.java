package com.prinodor.haowan.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：红底白字的圆角小标签，位置由左、上外边距决定
 */
@SuppressWarnings("deprecation")
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (getBackground() == null) {
            float density = getResources().getDisplayMetrics().density;
            float r = 8 * density;
            ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
            bg.getPaint().setColor(Color.RED);
            setBackgroundDrawable(bg);
            setTextColor(Color.WHITE);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            setTypeface(Typeface.DEFAULT_BOLD);
            int horizontalPadding = (int) (5 * density);
            setPadding(horizontalPadding, 0, horizontalPadding, 0);
            setMinWidth((int) (2 * r));
        }
        setGravity(Gravity.CENTER);
    }

    /** 设置角标相对父布局左上角的外边距（像素） */
    public void setBadgeMargin(int horizontal, int vertical) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = horizontal;
            mlp.topMargin = vertical;
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.LEFT | Gravity.TOP;
            }
            setLayoutParams(lp);
        }
    }

    /** 显示角标 */
    public void show() {
        setVisibility(VISIBLE);
    }
}
