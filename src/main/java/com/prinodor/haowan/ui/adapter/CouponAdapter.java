/*
 * Shows coupons in a list. createViewHolder inflates item_coupon into a CouponViewHolder, and
 * onBindViewHolder passes it to bindCoupon, which writes the rebate amount, name and validity
 * range from the Coupon at that position. It also colors the left panel by rebate size.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.CouponResponse;
import com.prinodor.haowan.util.TextUtil;

import java.util.List;

/**
 * 优惠券列表数据适配器
 */
public class CouponAdapter extends BaseListAdapter {

    public CouponAdapter(Context context, List listData) {
        super(context, listData);
    }

    /**
     * Three background colors, one for each rebate tier chosen by colorForRebate.
     */
    private int[] bgColors = {
            R.color.c_bg_coupon1,
            R.color.c_bg_coupon2,
            R.color.c_bg_coupon3
    };

    /**
     * Picks a tier by rebate: up to 10 gives the first color, above 10 and up to 30 the second,
     * and anything above 30 the third. For example, 10 maps to bgColors[0], 30 to bgColors[1] and
     * 30.5 to bgColors[2].
     */
    private int colorForRebate(double rebatePrice){
        int color = bgColors[0];
        if(rebatePrice<=10){
            color = bgColors[0];
        }else if(rebatePrice<=30){
            color = bgColors[1];
        }else {
            color = bgColors[2];
        }
        return color;
    }

    /**
     * The second parameter receives the view type from createViewHolder, not a list position.
     */
    protected CouponViewHolder createCouponHolder(ViewGroup parent, int position) {
        View couponView = inflater.inflate(R.layout.item_coupon, null);
        return new CouponViewHolder(couponView);
    }

    static class CouponViewHolder extends BaseViewHolder {
        public RelativeLayout leftLayout;
        public TextView moneyText;
        public TextView moneyLabel;
        public TextView descText;
        public LinearLayout rightLayout;
        public TextView timeText;

        public CouponViewHolder(View couponView) {
            super(couponView);
            leftLayout = (RelativeLayout) couponView.findViewById(R.id.layout_coupon_left);
            moneyText = (TextView) couponView.findViewById(R.id.tv_coupon_money);
            moneyLabel = (TextView) couponView.findViewById(R.id.tv_coupon_money_label);
            descText = (TextView) couponView.findViewById(R.id.tv_coupon_desc);
            rightLayout = (LinearLayout) couponView.findViewById(R.id.layout_coupon_right);
            timeText = (TextView) couponView.findViewById(R.id.tv_coupon_time);
        }
    }

    protected void bindCoupon(CouponViewHolder holder, int pos) {
        // The list must hold CouponResponse.Coupon objects; any other type fails this cast.
        CouponResponse.Coupon coupon = (CouponResponse.Coupon) getItem(pos);

        holder.moneyText.setText(TextUtil.toPlainString(coupon.rebate_price));
        // The same rebate_price sets both the shown amount and the panel color, so the two always
        // match.
        holder.leftLayout.setBackgroundResource(colorForRebate(coupon.rebate_price));

        holder.descText.setText(coupon.name);
        // Start and end are joined by "至" and a newline, so the validity range shows on two lines.
        holder.timeText.setText(coupon.start_time + "至\n" + coupon.end_time);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createCouponHolder(parent, viewType);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindCoupon((CouponViewHolder) holder, position);
    }
    
}
