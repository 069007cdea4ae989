/*
 * Shows a product's service support entries as a list of names, one text row per ServiceSupport
 * item. createViewHolder and bindViewHolder forward to createServiceHolder and bindService.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.ProductDetail.ServiceSupport;

import java.util.List;

public class ServiceSupportAdapter extends BaseListAdapter {

    public ServiceSupportAdapter(Context context, List list) {
        super(context, list);
    }

    protected ServiceViewHolder createServiceHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(inflater.inflate(R.layout.item_cause, null));
    }

    protected void bindService(ServiceViewHolder holder, int position) {
        // The list is raw, so each entry is cast here. Anything that is not a ServiceSupport
        // throws ClassCastException, and only its name field is shown.
        ServiceSupport item = (ServiceSupport) getItem(position);
        holder.serviceName.setText(item.name);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position) {
        bindService((ServiceViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createServiceHolder(parent, viewType);
    }

    static class ServiceViewHolder extends BaseViewHolder {
        public TextView serviceName;

        public ServiceViewHolder(View view) {
            super(view);
            serviceName = (TextView) view.findViewById(R.id.tv_service);
        }
    }

}
