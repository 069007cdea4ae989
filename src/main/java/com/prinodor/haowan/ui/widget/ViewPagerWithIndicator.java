package com.prinodor.haowan.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：可左右滑动、循环、定时自动翻页，底部有圆点指示当前页
 */
@SuppressWarnings("deprecation")
public class ViewPagerWithIndicator extends RelativeLayout {

    /** 循环用的虚拟页数倍数：从中间开始，两边都能一直滑 */
    private static final int LOOPS = 1000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<String> images = new ArrayList<String>();
    private ImageLoader imageLoader;
    private int interval;
    private boolean autoScroll;
    private boolean dragging;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && !dragging && images.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                postDelayed(this, interval);
            }
        }
    };

    public ViewPagerWithIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position % Math.max(1, images.size()));
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 手指拖动时暂停自动翻页，松手后重新计时
                dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                removeCallbacks(nextPage);
                if (!dragging && autoScroll) {
                    postDelayed(nextPage, interval);
                }
            }
        });
    }

    public void setImages(ImageLoader loader, List<String> urls) {
        imageLoader = loader;
        images.clear();
        if (urls != null) {
            images.addAll(urls);
        }
        pager.setAdapter(new ImageAdapter());
        int size = images.size();
        pager.setCurrentItem(size > 1 ? size * (LOOPS / 2) : 0, false);

        indicator.removeAllViews();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
                dotParams.setMargins(dp(3), 0, dp(3), 0);
                indicator.addView(dot, dotParams);
            }
            selectDot(0);
        }
    }

    /** delayMs 后翻第一页，之后每 intervalMs 翻一页 */
    public void startAutoScroll(int delayMs, int intervalMs) {
        interval = intervalMs;
        autoScroll = true;
        removeCallbacks(nextPage);
        postDelayed(nextPage, delayMs);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(nextPage);
    }

    /** 点击第 index 张图片，子类处理 */
    void onImageClick(int index) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(nextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, interval);
        }
    }

    private void selectDot(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? Color.WHITE : 0x80ffffff);
            indicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size() > 1 ? images.size() * LOOPS : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % images.size();
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(index);
                }
            });
            imageLoader.display(image, images.get(index), R.drawable.ic_default_large);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
