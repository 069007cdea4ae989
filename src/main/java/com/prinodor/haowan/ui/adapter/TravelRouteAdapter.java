/*
 * Lists route plans, one row each, showing the plan number, the lines taken, total time, total
 * distance and walking distance as text from a TravelRouteItem. createViewHolder and
 * bindViewHolder forward to createTravelHolder and bindTravel, which hands the item to the
 * holder's bind method. An image loader is built once per adapter and passed to bind together with
 * the activity.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.TravelRouteItem;
import com.prinodor.haowan.ui.TravelRouteActivity;

import java.util.List;

/**
 * 行程路线适配器
 */
public class TravelRouteAdapter extends BaseListAdapter {

    /**
     * Kept as a TravelRouteActivity rather than a plain Context so it can be passed to each
     * holder's bind.
     */
    private TravelRouteActivity activity;
    private ImageLoader imageLoader;

    public TravelRouteAdapter(TravelRouteActivity activity, List<TravelRouteItem> list) {
        super(activity, list);
        this.activity = activity;
        // One loader per adapter, set up with the small default drawable through both
        // setDefaultImage and setLoadFailedImage.
        imageLoader = new ImageLoader(activity);
        imageLoader.setDefaultImage(R.drawable.ic_default_small);
        imageLoader.setLoadFailedImage(R.drawable.ic_default_small);
    }

    protected TravelRouteViewHolder createTravelHolder(ViewGroup parent, int viewType) {
        return new TravelRouteViewHolder(inflater.inflate(R.layout.item_travel_toute, null));
    }

    protected void bindTravel(TravelRouteViewHolder holder, int position) {
        TravelRouteItem item = (TravelRouteItem) getItem(position);
        holder.bind(activity, item, imageLoader);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position) {
        bindTravel((TravelRouteViewHolder) holder, position);

    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createTravelHolder(parent, viewType);
    }

    public static class TravelRouteViewHolder extends BaseViewHolder {
        private TextView planNumView;
        private TextView allLinesView;
        private TextView totalTimeView;
        private TextView totalDistanceView;
        private TextView walkDistanceView;

        public TravelRouteViewHolder(View view) {
            super(view);
            planNumView = (TextView) view.findViewById(R.id.tv1);
            allLinesView = (TextView) view.findViewById(R.id.tv2);
            totalTimeView = (TextView) view.findViewById(R.id.tv3);
            totalDistanceView = (TextView) view.findViewById(R.id.tv4);
            walkDistanceView = (TextView) view.findViewById(R.id.tv5);
        }

        /**
         * Each field is shown exactly as stored, with no formatting, so the strings must already
         * be ready for display.
         */
        public void bind(TravelRouteActivity activity, TravelRouteItem item, ImageLoader imageLoader) {
            planNumView.setText(item.planNum);
            allLinesView.setText(item.allLines);
            totalTimeView.setText(item.totalTime);
            totalDistanceView.setText(item.totalDistance);
            // A null walking distance hides the view with INVISIBLE rather than GONE. The row
            // keeps that space, so the other texts do not shift.
            if (item.totalWalkDistance == null) {
                walkDistanceView.setVisibility(View.INVISIBLE);
            } else {
                walkDistanceView.setVisibility(View.VISIBLE);
                walkDistanceView.setText(item.totalWalkDistance);
            }
        }
    }
}
