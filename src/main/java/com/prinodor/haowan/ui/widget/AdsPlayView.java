package com.prinodor.haowan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.image.loader.core.display.ImageLoader;

import java.util.List;

/**
 * 首页广告横幅：循环自动播放的图片轮播，点击时告诉监听者第几张
 */
public class AdsPlayView extends ViewPagerWithIndicator {

    private static final int PLAY_INTERVAL = 4000;

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    private final ImageLoader imageLoader;
    private OnBannerClickListener bannerClickListener;
    private boolean playing;

    public AdsPlayView(Context context) {
        this(context, null);
    }

    public AdsPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = new ImageLoader(context);
    }

    public void setImageUrls(List<String> urls) {
        setImages(imageLoader, urls);
        if (playing) {
            startAutoScroll(PLAY_INTERVAL, PLAY_INTERVAL);
        }
    }

    /** 开始自动播放；已在播放时不重新计时 */
    public void startPlay() {
        if (!playing) {
            playing = true;
            startAutoScroll(PLAY_INTERVAL, PLAY_INTERVAL);
        }
    }

    public void stopPlay() {
        if (playing) {
            playing = false;
            stopAutoScroll();
        }
    }

    public void setOnItemClickListener(OnBannerClickListener listener) {
        bannerClickListener = listener;
    }

    @Override
    void onImageClick(int index) {
        if (bannerClickListener != null) {
            bannerClickListener.onBannerClick(index);
        }
    }
}
