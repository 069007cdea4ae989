/*
 * Click handler that reads a package index from the clicked view's tag and looks up that package
 * on the owner's product. It then opens SelectDateActivity with the product, its id and the
 * package id.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;

import com.prinodor.haowan.entity.ProductDetail;

class PackageClickListener implements View.OnClickListener {

	private final ProductSkuDialog owner;
	PackageClickListener(ProductSkuDialog dialog){
		owner = dialog;
	}
	
	@Override
	public void onClick(View v) {
		Integer position = (Integer) v.getTag();
		if(position != null){
			ProductDetail.PackageInfo packageInfo = owner.product.package_infos.get(position);
			System.out.println("select date, positioin=" + position);
			Intent intent = new Intent(owner.context, SelectDateActivity.class);
			intent.putExtra("product", owner.product);
			intent.putExtra("item_id", owner.product.id);
			intent.putExtra("ticket_id", packageInfo.id);
			// Mode 1 waits for a result under request code 1100; any other mode starts without a
			// result and marks the launch with 1102.
			if(owner.mode == 1){
				owner.context.startActivityForResult(intent, 1100);
			}else{
				intent.putExtra("extra_from", 1102);
				owner.context.startActivity(intent);
			}
		}
		
	}

}
