/*
 * Shows a single-choice list of category tags, where the chosen tag has its title in the selected
 * state and its image visible. The selected position starts from the constructor argument and is
 * reapplied on every bind. selectItem moves the highlight straight on the views and then passes
 * the chosen item to the hosting screen.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.ui.SearchResultActivity;

import java.util.List;

public class HomeTagAdapter extends BaseListAdapter<HomeModel.Icon, HomeTagAdapter.TagViewHolder> {

    /**
     * The views that currently show the selection are kept so that the next selectItem can clear
     * them without a rebind. They are set together, so checking the title alone is enough.
     */
    private TextView selectedTitle;
    private ImageView selectedImage;
    protected int selectedPosition = -1;

    public HomeTagAdapter(Context context, List<HomeModel.Icon> gridItems, int position) {
        super(context, gridItems);
        this.selectedPosition = position;
    }

    @Override
    protected TagViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_scenic_pop_tag, null);
        return new TagViewHolder(view);
    }

    /**
     * Clears the old highlight, marks the title and image found inside the given layout, records
     * the position, and then reports the item for that position.
     */
    public void selectItem(View layout, int position) {
        if (selectedTitle != null) {
            selectedTitle.setSelected(false);
            selectedImage.setVisibility(View.GONE);
        }
        TextView title = (TextView) layout.findViewById(R.id.title);
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        title.setSelected(true);
        image.setVisibility(View.VISIBLE);
        selectedTitle = title;
        selectedImage = image;
        selectedPosition = position;

        // The context must be a SearchResultActivity, or the cast throws ClassCastException.
        HomeModel.Icon item = getItem(position);
        ((SearchResultActivity) context).onCategorySelected(item);
    }

    @Override
    protected void onBindViewHolder(TagViewHolder holder, int position) {
        HomeModel.Icon item = getItem(position);
        // Recycled views may still carry an earlier state, so each bind sets both selected and
        // plain states explicitly, and the selected bind refreshes the remembered views.
        if (selectedPosition == position) {
            holder.titleView.setSelected(true);
            holder.imageView.setVisibility(View.VISIBLE);
            selectedTitle = holder.titleView;
            selectedImage = holder.imageView;
        } else {
            holder.titleView.setSelected(false);
            holder.imageView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.name);
    }

    public class TagViewHolder extends BaseViewHolder {

        public LinearLayout layout;
        public TextView titleView;
        private ImageView imageView;

        public TagViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll);
            titleView = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
