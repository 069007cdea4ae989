/*
 * Binds each package to a row that has a title, an optional rebate line, an HTML price, and either
 * an order button or a sold-out label. The order buttons share one listener and carry their row
 * position as a tag. After layout, a listener on the title sets its bottom margin from the line
 * count.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.ProductDetail;

import java.util.List;

/**
 * 套餐列表
 */
public class PackageAdapter extends BaseListAdapter<ProductDetail.PackageInfo, PackageAdapter.PackageViewHolder> {

	/**
	 * All order buttons share this listener, and it is read at bind time, so rows bound before it
	 * is set keep the old value until they are rebound.
	 */
	private View.OnClickListener clickListener;

	public PackageAdapter(Context context, List<ProductDetail.PackageInfo> list) {
		super(context, list);
	}

	@Override
	protected PackageViewHolder createViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_package, null);
		return new PackageViewHolder(view);
	}

	public void setOnButtonClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected void onBindViewHolder(PackageViewHolder holder, int position) {
		ProductDetail.PackageInfo packageInfo = getItem(position);

		holder.titleView.setText(packageInfo.name);
		// Runs after layout to set the bottom margin once the title's wrapped line count is known.
		holder.titleView.getViewTreeObserver().addOnGlobalLayoutListener(new LineCountListener(this, holder));

		if(!TextUtils.isEmpty(packageInfo.rebate_str)){
			holder.rebateView.setVisibility(View.VISIBLE);
			holder.rebateView.setText(packageInfo.rebate_str);
		} else {
			holder.rebateView.setVisibility(View.GONE);
			holder.rebateView.setText(packageInfo.rebate_str);
		}

		holder.priceView.setText(Html.fromHtml(formatPrice(packageInfo)));

		// The tag lets the shared click listener find which package's button was pressed.
		holder.orderButton.setTag(position);
		// Status 1 shows the order button with button_title, 0 shows button_title as the sold-out
		// label, and any other value hides both.
		if (packageInfo.button_status == 1) {
			holder.orderButton.setVisibility(View.VISIBLE);
			holder.orderButton.setText(packageInfo.button_title);
			holder.orderButton.setOnClickListener(clickListener);
			holder.soldOutView.setVisibility(View.GONE);
		} else if (packageInfo.button_status == 0) {
			holder.soldOutView.setVisibility(View.VISIBLE);
			holder.soldOutView.setText(packageInfo.button_title);
			holder.orderButton.setVisibility(View.GONE);
			holder.orderButton.setOnClickListener(null);
		} else {
			holder.orderButton.setVisibility(View.GONE);
			holder.soldOutView.setVisibility(View.GONE);
		}
	}

	/**
	 * Without a template, the plain price_str is returned. Otherwise "{{price}}" is replaced with
	 * the enlarged bold price, so "{{price}} each" with price "99" becomes
	 * "<big><big><strong>99</strong></big></big> each".
	 */
	private String formatPrice(ProductDetail.PackageInfo packageInfo){
		String priceStr = packageInfo.price_template;
		return TextUtils.isEmpty(priceStr) ? packageInfo.price_str : priceStr.replace("{{price}}", String.format("<big><big><strong>%s</strong></big></big>", packageInfo.price_str));
	}

	static class PackageViewHolder extends BaseViewHolder {
		TextView titleView;
		private TextView priceView;
		private TextView rebateView;
		private Button orderButton;
		private TextView soldOutView;

		public PackageViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_package_title);
			priceView = (TextView) itemView.findViewById(R.id.tv_package_price);
			rebateView = (TextView) itemView.findViewById(R.id.tv_rebate_info);
			soldOutView = (TextView) itemView.findViewById(R.id.tv_soldout);
			orderButton = (Button) itemView.findViewById(R.id.bt_order);
		}
	}
}
