/*
 * Adapts a list of items to rows of an adapter-backed view: a view holder is created only when no
 * recycled row is passed in, and a recycled row reuses the holder kept in its tag. Subclasses
 * supply holder creation and override the bind hook to fill each row.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<E, T extends BaseViewHolder> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<E> items;

	public BaseListAdapter(Context context, List<E> items) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public E getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown before items are set.
		return items != null ? items.size() : 0;
	}
	
	public void setItems(List<E> items) {
		this.items = items;
		// Only the reference is replaced; notifying makes the view ask again for the count and the
		// rows.
		notifyDataSetChanged();
	}
	
	protected abstract T createViewHolder(ViewGroup parent, int viewType);

	protected void bindViewHolder(T holder, int position) {
		onBindViewHolder(holder, position);
	}

	protected void onBindViewHolder(T holder, int position) {
	}
	
    @SuppressWarnings("unchecked")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	T holder = null;
		if (convertView == null) {
		    holder = createViewHolder(parent, getItemViewType(position));
		    convertView = holder.getItemView();
		} else {
		    // Assumes each recycled row's tag holds its holder of type T.
		    holder = (T) convertView.getTag();
		}
        bindViewHolder(holder, position);
		return convertView;
	}

}
