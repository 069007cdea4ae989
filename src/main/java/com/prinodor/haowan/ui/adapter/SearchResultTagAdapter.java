/*
 * Lists search filter tags and marks one as selected, with a highlighted title and a visible check
 * icon. It keeps two selection positions, one for each tab of the hosting SearchResultActivity,
 * and the activity's currentTab decides which one bindTag reads and onTagClick writes. When the
 * current tab has no selection yet, any tag flagged is_default is drawn as selected. A click
 * unmarks the row marked before, marks the clicked row and passes its tag back to the activity
 * through onTagSelected.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.SearchResult;
import com.prinodor.haowan.entity.SearchResult.SearchResultCat.SearchResultCatItems.SearchResultCatItemsItems;
import com.prinodor.haowan.ui.SearchResultActivity;

import java.util.List;

public class SearchResultTagAdapter extends BaseListAdapter {
    /**
     * -1 means nothing has been picked yet on tab 0, and selectedPositionMode1 holds the same for
     * tab 1.
     */
    protected int selectedPosition = -1;
    protected int selectedPositionMode1 = -1;

    /**
     * Views of the row most recently drawn as selected, kept so that a click can unmark that row
     * without rebinding the whole list.
     */
    private TextView selectedTextView;
    private ImageView selectedImageView;

    public SearchResultTagAdapter(Context context,
            List<SearchResult.SearchResultCat.SearchResultCatItems.SearchResultCatItemsItems> list, int fromPrice) {
        super(context, list);

    }

    protected TagViewHolder createTagHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(inflater.inflate(R.layout.item_scenic_pop_tag, null));
    }

    public void onTagClick(View v, int position) {

        if (selectedTextView != null) {
            selectedTextView.setSelected(false);
            selectedImageView.setVisibility(View.GONE);
        }
        TextView textView = (TextView) v.findViewById(R.id.title);
        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        textView.setSelected(true);
        imageView.setVisibility(View.VISIBLE);
        // The context must be a SearchResultActivity, or this cast throws. A tab other than 0 or 1
        // leaves both positions as they are.
        if (((SearchResultActivity) context).currentTab == 0) {
            selectedPosition = position;
        } else if (((SearchResultActivity) context).currentTab == 1) {
            selectedPositionMode1 = position;
        }
        SearchResultCatItemsItems tag = (SearchResultCatItemsItems) getItem(position);
        ((SearchResultActivity) context).onTagSelected(tag);
    }

    protected void bindTag(TagViewHolder holder, int position) {
        int selectedPos = -1;
        if (((SearchResultActivity) context).currentTab == 0) {
            selectedPos = selectedPosition;
        } else if (((SearchResultActivity) context).currentTab == 1) {
            selectedPos = selectedPositionMode1;
        }

        SearchResultCatItemsItems tag = (SearchResultCatItemsItems) getItem(position);
        // Example: on tab 0 with selectedPosition 3, only row 3 is marked. With selectedPosition
        // -1, every row whose tag has is_default set is marked instead.
        if (selectedPos == position) {
            holder.titleView.setSelected(true);
            holder.checkedIcon.setVisibility(View.VISIBLE);
            selectedTextView = holder.titleView;
            selectedImageView = holder.checkedIcon;
        } else if (tag.is_default && selectedPos == -1) {
            holder.titleView.setSelected(true);
            holder.checkedIcon.setVisibility(View.VISIBLE);
            selectedTextView = holder.titleView;
            selectedImageView = holder.checkedIcon;
        } else {
            holder.titleView.setSelected(false);
            holder.checkedIcon.setVisibility(View.GONE);
        }
        holder.titleView.setText(tag.title);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position) {
        bindTag((TagViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    public class TagViewHolder extends BaseViewHolder {
        public LinearLayout container;
        public TextView titleView;
        private ImageView checkedIcon;

        public TagViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll);
            titleView = (TextView) view.findViewById(R.id.title);
            checkedIcon = (ImageView) view.findViewById(R.id.image);
        }
    }
}
