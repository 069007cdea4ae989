package com.prinodor.haowan.ui.widget.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 地图下方的路线面板：线路、用时、距离和步骤列表；show() 时从下方滑入，点摘要收起或展开步骤
 */
public class MapSlidingView extends LinearLayout implements View.OnClickListener {

    private static final long SLIDE_MILLIS = 300;

    public TextView linesText;
    public TextView timeText;
    public TextView distanceText;
    public ListView stepListView;

    public MapSlidingView(Context context) {
        this(context, null);
    }

    public MapSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);

        LinearLayout summary = new LinearLayout(context);
        summary.setOrientation(VERTICAL);
        summary.setPadding(padding, padding, padding, padding);
        summary.setOnClickListener(this);
        linesText = new TextView(context);
        linesText.setTextColor(Color.BLACK);
        linesText.setTextSize(16);
        summary.addView(linesText);

        LinearLayout numbers = new LinearLayout(context);
        numbers.setOrientation(HORIZONTAL);
        timeText = new TextView(context);
        timeText.setPadding(0, 0, padding, 0);
        distanceText = new TextView(context);
        numbers.addView(timeText);
        numbers.addView(distanceText);
        summary.addView(numbers);
        addView(summary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        stepListView = new ListView(context);
        addView(stepListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setVisibility(INVISIBLE);
    }

    /** 从下方滑入 */
    public void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(SLIDE_MILLIS);
        startAnimation(slide);
    }

    @Override
    public void onClick(View v) {
        stepListView.setVisibility(stepListView.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
