/*
 * Binds home-list items of two kinds, events and themes; each item's type field chooses both the
 * row layout and the binding path. Event rows show a cover image, a notice, a name with a
 * new/hot/v badge, distance, district, category and a like counter; theme rows show only an image
 * and a title. Both kinds size the image from the screen width and cover ratio and load it through
 * the image loader with a load listener and a progress listener. Those listeners share
 * progressMap, which keeps each URL's percentage across recycled rows. Liking goes through praise,
 * and LikeCallback settles the count through increaseLikes or decreaseLikes.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.ui.fragment.BaseFragment;
import com.prinodor.haowan.ui.fragment.HomeFragment;
import com.prinodor.haowan.util.FloatParser;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.UiUtil;

import java.util.HashMap;
import java.util.List;

public class HomeAdapter extends BaseListAdapter<ItemHome, HomeAdapter.HomeViewHolder> {

	/**
	 * These must match the type values carried by ItemHome; getViewTypeCount returns 2 to cover
	 * exactly these two.
	 */
	final private int TYPE_EVENT = 0;
	final private int TYPE_THEME = 1;

    private BaseFragment page;
    ImageLoader imageLoader;
    /**
     * Load percentage per image URL, from 0 to 100, shared by event and theme rows and updated by
     * their listeners; 100 means finished or failed.
     */
    HashMap<String, Integer> progressMap;
    Animation animation;
    
    public HomeAdapter(Context context, List<ItemHome> items, BaseFragment page) {
        super(context, items);
        this.page = page;
        imageLoader = new ImageLoader(context);
        progressMap = new HashMap<String, Integer>();
        
        initAnimation();
    }
    
    private void initAnimation() {
        // Grows the view from 100% to 120% around its centre over 500 ms, speeding up as it goes
        // because of the AccelerateInterpolator.
        animation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
    }

	public ItemHome getItemHome(int position) {
		return items.get(position);
	}

	/**
	 * Event rows use item_home_event inside a HomeFragment and item_event elsewhere; any type
	 * other than 0 or 1 also gets an event layout.
	 */
	protected HomeViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
		HomeViewHolder holder;
	    switch (viewType) {
	    case TYPE_EVENT:
	        if (page instanceof HomeFragment) {
	            holder = new HomeViewHolder(inflater.inflate(R.layout.item_home_event, null));
            } else {
                holder = new HomeViewHolder(inflater.inflate(R.layout.item_event, null));
            }
	        break;
	    case TYPE_THEME:
	        holder = new HomeViewHolder(inflater.inflate(R.layout.item_theme, null));
	        break;
        default:
            if (page instanceof HomeFragment) {
                holder = new HomeViewHolder(inflater.inflate(R.layout.item_home_event, null));
            } else {
                holder = new HomeViewHolder(inflater.inflate(R.layout.item_event, null));
            }
	    }
	    return holder;
	}

    @Override
    public void bindViewHolder(HomeViewHolder holder, int position) {
	    bindHomeItem(holder, position);
	}
    
    /**
     * Only types 0 and 1 are bound; a row of any other type keeps whatever its views last showed.
     */
    public void bindHomeItem(HomeViewHolder holder, int position) {
        final ItemHome itemHome = getItemHome(position);
        int layoutW;
        int layoutH;
        switch (itemHome.type) {
        case TYPE_EVENT:
            layoutW = SystemUtil.screenWidth();
            // Image height is the width divided by the ratio, falling back to half the width when
            // the ratio is empty or, through parseFloatOr, unparsable; e.g. width 1080 and ratio
            // "3" give 360 px.
            if (TextUtils.isEmpty(itemHome.cover.ratio)) {
                layoutH = layoutW / 2;
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, layoutH);
                holder.eventImage.setLayoutParams(params);
            } else {
                float ratio = FloatParser.parseFloatOr(itemHome.cover.ratio, 2.0f);
                layoutH = (int) (layoutW / ratio);
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, layoutH);
                holder.eventImage.setLayoutParams(params);
            }
            if (TextUtils.isEmpty(itemHome.tip)) {
                holder.noticeText.setVisibility(View.GONE);
            } else {
                holder.noticeText.setVisibility(View.VISIBLE);
                holder.noticeText.setText(itemHome.tip);
            }
            holder.nameText.setText(itemHome.title);
            // Flags 1, 2 and 3 pick the new, hot and v badges; any other value hides the badge so
            // a recycled row drops the old one.
            if (itemHome.flag == 1) {
                showIcon(holder, itemHome, R.drawable.ic_home_new);
            } else if (itemHome.flag == 2) {
                showIcon(holder, itemHome, R.drawable.ic_home_hot);
            } else if (itemHome.flag == 3) {
                showIcon(holder, itemHome, R.drawable.ic_home_v);
            } else {
                holder.eventIcon.setVisibility(View.GONE);
            }
            holder.nameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new TitleLayoutListener(this, holder));
            // Distance is shown only when both latitude and longitude on BaseApp are non-zero;
            // exactly 0.0 on either axis counts as no location.
            if (BaseApp.getInstance().latitude != 0.0 && BaseApp.getInstance().longitude != 0.0) {
                holder.distanceText.setVisibility(View.VISIBLE);
                holder.distanceText.setText(itemHome.dist);
            } else {
                holder.distanceText.setVisibility(View.GONE);
            }
            holder.locationText.setText(itemHome.district);
            holder.descText.setText(itemHome.cat_title);
            // Exactly 10000 is rewritten to "10k" in the item itself, so later binds and
            // decreaseLikes see "10k". Any other number, or text that fails to parse, is shown
            // unchanged.
            try {
                int likes = Integer.valueOf(itemHome.likes);
                if (likes == 10000) {
                    itemHome.likes = "10k";
                }
            } catch (Exception e) {}
            holder.likeCountText.setText(itemHome.likes);
            // The heart background is set from is_likes on every bind, so a recycled row does not
            // keep another item's state.
            if (itemHome.is_likes) {
                holder.likeIcon.setBackgroundResource(R.drawable.ic_home_like_check);
            } else {
                holder.likeIcon.setBackgroundResource(R.drawable.ic_home_like_uncheck);
            }
            holder.likeLayout.setTag(position);
            holder.likeLayout.setOnClickListener(new LikeClickListener(this, holder, position));
            // 加载图片
            String eventUrl = itemHome.cover.pic;
            // 设置进度
            holder.eventProgress.setTag(position);
            // Seeding 0 for a new URL keeps the get calls below from returning null, which would
            // fail when unboxed for the comparison.
            if (!progressMap.containsKey(eventUrl)) {
                progressMap.put(eventUrl, 0);
            }
            // A finished URL hides the bar; otherwise the bar reappears at the stored percentage,
            // e.g. 40 if an earlier load of the same URL got that far.
            if (progressMap.get(eventUrl) == 100) {
                holder.eventProgress.setVisibility(View.GONE);
            } else {
                holder.eventProgress.setVisibility(View.VISIBLE);
                holder.eventProgress.setProgress(progressMap.get(eventUrl));
            }
            // （带进度条）
            ImageContainer container = imageLoader.display(holder.eventImage, eventUrl, new EventLoadListener(this, eventUrl, holder), new EventProgressListener(this, eventUrl, holder, position));
            // A bitmap already present when display returns, as from a cache, hides the bar at
            // once rather than waiting for EventLoadListener.
            if (container != null && container.getBitmap() != null) {
                holder.eventProgress.setVisibility(View.GONE);
            }
            break;
        case TYPE_THEME:
            // Theme rows use the same sizing rule as event rows, applied to the theme image.
            layoutW = SystemUtil.screenWidth();
            if (TextUtils.isEmpty(itemHome.cover.ratio)) {
                layoutH = layoutW / 2;
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, layoutH);
                holder.themeImage.setLayoutParams(params);
            } else {
                float ratio = FloatParser.parseFloatOr(itemHome.cover.ratio, 2.0f);
                layoutH = (int) (layoutW / ratio);
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, layoutH);
                holder.themeImage.setLayoutParams(params);
            }
            holder.themeText.setText(itemHome.title);
            // 加载图片
            String themeUrl = itemHome.cover.pic;
            // The tag lets ThemeProgressListener skip updates once this row has been bound to
            // another position.
            holder.themeProgress.setTag(position);
            if (!progressMap.containsKey(themeUrl)) {
                progressMap.put(themeUrl, 0);
            }
            // Same restore rule as event rows: 100 hides the bar, and any lower value shows the
            // bar at that value.
            if (progressMap.get(themeUrl) == 100) {
                holder.themeProgress.setVisibility(View.GONE);
            } else {
                holder.themeProgress.setVisibility(View.VISIBLE);
                holder.themeProgress.setProgress(progressMap.get(themeUrl));
            }
            // （带进度条）
            container = imageLoader.display(holder.themeImage, themeUrl, new ThemeLoadListener(this, themeUrl, holder), new ThemeProgressListener(this, themeUrl, holder, position));
            // Reuses the container variable declared in the event case, which is in scope across
            // the whole switch block; a bitmap already in hand hides the bar.
            if (container != null && container.getBitmap() != null) {
                holder.themeProgress.setVisibility(View.GONE);
            }
            break;
        }
    }

    private void showIcon(HomeViewHolder holder, ItemHome itemHome, int resId) {
        holder.eventIcon.setImageResource(resId);
        holder.eventIcon.setVisibility(View.VISIBLE);
    }
    
    /**
     * Logs the analytics event first, then sends the like or unlike request. LikeCallback either
     * applies the server's answer or moves the count back when the request fails.
     */
    void praise(HomeViewHolder holder, ItemHome home, boolean liked) {
        com.analytics.agent.EventTracker.onEvent(context, "TrackingIndex_PraiseAll");
        new ItemApi().setLike(home.id, liked, new LikeCallback(this, home, liked, holder));
    }

    /**
     * Adds one to the shown count and marks the item liked, e.g. "41" becomes "42", while 9999 or
     * 10000 become "10k". An empty count changes nothing, not even the heart. Text that fails to
     * parse is shown as it is, but the item is still marked liked.
     */
    void increaseLikes(HomeViewHolder holder, ItemHome home) {
        if (!TextUtils.isEmpty(home.likes)) {
            try {
                int likes = Integer.valueOf(home.likes);
                if (likes == 9999 || likes == 10000) {
                    home.likes = "10k";
                } else {
                    home.likes = (likes + 1) + "";
                }
                holder.likeCountText.setText(home.likes);
                
            } catch (Exception e) {
                holder.likeCountText.setText(home.likes);
            }
            home.is_likes = true;
            if (home.is_likes) {
                holder.likeIcon.setBackgroundResource(R.drawable.ic_home_like_check);
            } else {
                holder.likeIcon.setBackgroundResource(R.drawable.ic_home_like_uncheck);
            }
        }
    }
    
    /**
     * Takes one from the shown count and marks the item unliked. "10k" is read as 10000 and
     * becomes "9999", and a count of 0 or less is left as it is. As in increaseLikes, an empty
     * count leaves the item untouched.
     */
    void decreaseLikes(HomeViewHolder holder, ItemHome home) {
        if (!TextUtils.isEmpty(home.likes)) {
            try {
                int likes = "10k".equals(home.likes) ? 10000 : Integer.valueOf(home.likes);
                if (likes > 0) {
                    home.likes = (likes - 1) + "";
                    holder.likeCountText.setText(home.likes);
                }
            } catch (Exception e) {
                holder.likeCountText.setText(home.likes);
            }
            home.is_likes = false;
            if (home.is_likes) {
                holder.likeIcon.setBackgroundResource(R.drawable.ic_home_like_check);
            } else {
                holder.likeIcon.setBackgroundResource(R.drawable.ic_home_like_uncheck);
            }
        }
    }

    /**
     * One holder class serves every layout. Views missing from the inflated layout stay null
     * because findViewById finds nothing, and each bind path reads only the views of its own type.
     */
    static class HomeViewHolder extends BaseViewHolder {

        public ImageView themeImage;
		public ImageView eventImage;
		public ImageView eventIcon;
		public ImageView likeIcon;

		public TextView themeText;
		public TextView noticeText;
		public View nameLayout;
		public TextView nameText;
		public TextView distanceText;
		public TextView locationText;
		public TextView descText;
		public TextView likeCountText;

		public ProgressBar themeProgress;
		public ProgressBar eventProgress;
		
		public RelativeLayout likeLayout;

        public HomeViewHolder(View view) {
            super(view);
            this.themeImage = (ImageView) view.findViewById(R.id.image_theme);
            this.eventImage = (ImageView) view.findViewById(R.id.image_event);
            this.eventIcon = (ImageView) view.findViewById(R.id.image_event_icon);
            this.likeIcon = (ImageView) view.findViewById(R.id.image_event_like);
            this.themeText = (TextView) view.findViewById(R.id.tv_theme_text);
            this.noticeText = (TextView) view.findViewById(R.id.tv_event_notice);
            this.nameLayout = view.findViewById(R.id.ll_event_name);
            this.nameText = (TextView) view.findViewById(R.id.tv_event_name);
            this.distanceText = (TextView) view.findViewById(R.id.tv_event_distance);
            this.locationText = (TextView) view.findViewById(R.id.tv_event_locaton);
            this.descText = (TextView) view.findViewById(R.id.tv_event_desc);
            this.likeCountText = (TextView) view.findViewById(R.id.tv_event_like_numbers);
            this.themeProgress = (ProgressBar) view.findViewById(R.id.progressbar_theme);
            this.eventProgress = (ProgressBar) view.findViewById(R.id.progressbar_event);
            this.likeLayout = (RelativeLayout) view.findViewById(R.id.rl_event_like);

            UiUtil.setTouchFeedback(themeImage);
            UiUtil.setTouchFeedback(eventImage);
		}
	}

	@Override
	protected HomeViewHolder createViewHolder(ViewGroup parent, int viewType) {
		return createEventViewHolder(parent, viewType);
	}

	@Override
	public ItemHome getItem(int position) {
		return getItemHome(position);
	}

	/**
	 * Returns the item's raw type, which ListView requires to lie between 0 and getViewTypeCount()
	 * minus 1, here 0 or 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItemHome(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public void setItems(List<ItemHome> items) {
		// Keeps the caller's list itself, so later changes to that list show up on the next
		// redraw.
		this.items = items;
		notifyDataSetChanged();
	}
	
}
