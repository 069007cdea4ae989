/*
 * Binds product comments to list rows. createViewHolder inflates item_comment into a
 * CommentViewHolder, and onBindViewHolder passes it to bindComment, which fills it from the
 * Comment at that position and then calls bindTravelHeader and bindImages to set up the section
 * header and photos. The travel-note and mom-comment headers appear only on the rows whose
 * positions were given to setHeaderData, so that call must come before binding for the headers to
 * show. Rows are reused, so every binding step sets both the shown and the hidden state of each
 * optional view. Click listeners are built with this adapter and the row's data, and
 * openPhotoViewer starts the photo viewer for a list of images.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.Comment;
import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.ui.PhotoViewActivity;
import com.prinodor.haowan.ui.widget.FitHeightGridView;
import com.prinodor.haowan.ui.widget.RatioImageView;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表数据适配器
 */
public class CommentAdapter extends BaseListAdapter {
    private boolean showBottomLine;//显示底部ItemLine
    private boolean showProductTitle;//显示产品标题栏
    private ProductDetail.TourNote tourNote;//旅行信息
    private ProductDetail.MomComments momComments;//妈妈信息
    /**
     * -1 matches no position, so no travel header shows until setHeaderData supplies a real index;
     * momIndex below works the same way.
     */
    private int travelIndex = -1;//旅行信息栏所在位置
    private int momIndex = -1;//妈妈信息栏所在位置
    /**
     * One loader serves every row. Its default and failure images are avatar placeholders, which
     * apply to the user avatar call that passes none of its own; the reply head and photos pass
     * their own placeholders.
     */
    private ImageLoader imageLoader;
    String productId;//产品id

    public CommentAdapter(Context context, List<Comment> listData,
            boolean showBottomLine, boolean showProductTitle) {
        super(context, listData);
        this.showBottomLine = showBottomLine;
        this.showProductTitle = showProductTitle;
        imageLoader = new ImageLoader(context);
        imageLoader.setDefaultImage(R.drawable.ic_default_avatar);
        imageLoader.setLoadFailedImage(R.drawable.ic_error_avatar);
    }

    /**
     * 创建评论ItemHolder
     */
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    /**
     * 绑定评论ItemHolder
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindComment((CommentViewHolder) holder, position);
    }

    protected CommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(inflater.inflate(R.layout.item_comment, null));
    }

    /**
     * Looks up each child view once per row view, so binding a reused row does no view searching.
     * imageGrid is not looked up here and stays null until bindImages first inflates gridViewStub.
     */
    static class CommentViewHolder extends BaseViewHolder {
        public View itemRoot;//整个Item
        public RatioImageView userAvatar;//用户头像
        public TextView userNick;//用户昵称
        public TextView commentTime;//评论时间
        public TextView commentMsg;//评论内容
        public RatingBar scoreBar;//评论分数
        public LinearLayout productTitleLayout;//产品标题栏
        public TextView productName;//产品名
        public View travelHeader;//旅行或妈妈栏 顶部
        public TextView travelNoteTitle;//游记标题
        public ImageView singleImage;//单张图片
        public View bottomDivider;//评论底部分隔线
        public FitHeightGridView imageGrid;//多张图片
        public ImageView travelRightArrow;//栏目右侧箭头
        public TextView travelTitle;//栏目 标题
        /* for merchant reply */
        public LinearLayout replyLayout;
        public RatioImageView replyHead;
        public TextView replyName;
        public TextView replyTime;
        public TextView replyDesc;
        public View travelTitleLayout;//栏目
        public TextView travelRight;//栏目右侧信息
        public ViewStub gridViewStub;//多张图片GridView的占位
        
        public CommentViewHolder(View convertView) {
            super(convertView);
            itemRoot = convertView;
            travelHeader = convertView.findViewById(R.id.ll_travel_header);
            travelTitleLayout = convertView.findViewById(R.id.ll_travel_title);
            travelTitle = (TextView) convertView.findViewById(R.id.tv_travel_title);
            travelRight = (TextView) convertView.findViewById(R.id.tv_travel_right);
            travelRightArrow = (ImageView) convertView.findViewById(R.id.iv_travel_rightarrow);
            userAvatar = (RatioImageView) convertView.findViewById(R.id.iv_user_avatar);
            userNick = (TextView) convertView.findViewById(R.id.tv_user_nick);
            commentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            scoreBar = (RatingBar) convertView.findViewById(R.id.ratingbar_comment_score);
            commentMsg = (TextView) convertView.findViewById(R.id.tv_comment_msg);
            travelNoteTitle = (TextView) convertView.findViewById(R.id.tv_travel_note_title);
            singleImage = (ImageView) convertView.findViewById(R.id.iv_single_image);
            gridViewStub = (ViewStub) convertView.findViewById(R.id.view_stub_gridview);

            replyLayout = (LinearLayout) convertView.findViewById(R.id.layout_comment_reply);
            replyHead = (RatioImageView) convertView.findViewById(R.id.comment_reply_head);
            replyName = (TextView) convertView.findViewById(R.id.comment_reply_name);
            replyTime = (TextView) convertView.findViewById(R.id.comment_reply_time);
            replyDesc = (TextView) convertView.findViewById(R.id.comment_reply_desc);
            productTitleLayout = (LinearLayout) convertView.findViewById(R.id.layout_product_title);
            productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            bottomDivider = convertView.findViewById(R.id.di_comment_bottom);
        }
        
    }

    /**
     * Only stores the header data and the positions where each header goes; nothing here refreshes
     * the list, so rows already on screen keep their old state until they are bound again.
     */
    public void setHeaderData(ProductDetail.TourNote tourNote, ProductDetail.MomComments momComments,int travelIndex,int momIndex) {
        this.tourNote = tourNote;
        this.momComments = momComments;
        this.travelIndex = travelIndex;
        this.momIndex = momIndex;
    }
    
    /**
     * 绑定评论ItemHolder
     */
    protected void bindComment(CommentViewHolder holder, int pos) {
        // The list must hold Comment objects; any other element type fails this cast.
        Comment comment = (Comment) getItem(pos);

        imageLoader.display(holder.userAvatar, comment.user_avatar);
        holder.commentMsg.setText(comment.content);
        holder.userNick.setText(comment.user_name);

        // Both branches set the drawables because a reused row may still carry the label from an
        // earlier comment.
        if(comment.user_label){
            Drawable label = context.getResources().getDrawable(R.drawable.ic_tiyanyuan);
            holder.userNick.setCompoundDrawablesWithIntrinsicBounds(null, null, label, null);
        } else {
            holder.userNick.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        holder.commentTime.setText(comment.time);
        holder.scoreBar.setRating(comment.score);

        // for merchant reply
        if (TextUtils.isEmpty(comment.merchant_reply)) {
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            holder.replyLayout.setVisibility(View.VISIBLE);
            // The merchant name is followed by "回复：", e.g. a name X shows as "X回复：".
            holder.replyName.setText(comment.merchant_name + "回复：");
            holder.replyTime.setText(comment.reply_time);
            holder.replyDesc.setText(comment.merchant_reply);
            imageLoader.display(holder.replyHead, comment.merchant_image, R.drawable.bt_guanguan, R.drawable.bt_guanguan);
        }

        if (showProductTitle) {
            holder.productTitleLayout.setVisibility(View.VISIBLE);
            holder.productName.setText(comment.item_name);
            // A new listener is made on each bind and carries this row's comment, so a reused view
            // never acts on the comment it showed before.
            holder.productName.setOnClickListener(new ProductClickListener(this, comment));
        } else {
            holder.productTitleLayout.setVisibility(View.GONE);
        }

        if (showBottomLine) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }

        // Runs after the rating is set because a ui_type 1 comment hides scoreBar again inside
        // bindTravelHeader.
        bindTravelHeader(holder, comment, pos);

        bindImages(holder, comment, pos);
    }

    // also for MomComment
    private void bindTravelHeader(CommentViewHolder holder, Comment comment, int pos) {
        // ui_type 1 is the travel-note style: selectable background, note title and arrow shown,
        // score hidden, with the header only on the row at travelIndex. Any other value gets the
        // plain background, score shown, and note title and arrow hidden; only ui_type 2 at
        // momIndex shows a header. For example, a ui_type 2 comment at pos 3 with momIndex 3 shows
        // the mom header, while the same comment at pos 4 hides it.
        if (comment.ui_type == 1) {
            holder.itemRoot.setBackgroundResource(R.drawable.sl_bg_item);
            holder.travelTitleLayout.setBackgroundResource(R.drawable.sl_bg_item);
            if (pos == travelIndex) {
                holder.travelHeader.setVisibility(View.VISIBLE);
                // The header is clickable only in the travel case; the mom branch clears the
                // listener so a reused row does not keep it.
                holder.travelHeader.setOnClickListener(new CommentListClickListener(this));
                Drawable left = this.context.getResources().getDrawable(R.drawable.ic_youji);
                holder.travelTitle.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                if (tourNote != null) {
                    holder.travelTitle.setText(tourNote.title);
                    // total_count is formatted into the comment_travel_num string resource.
                    holder.travelRight.setText(context.getString(R.string.comment_travel_num, tourNote.total_count));
                    holder.travelRight.setTextColor(this.context.getResources().getColor(R.color.c_text_main_9));
                    // getDimensionPixelSize already returns pixels, so the size is applied with
                    // the pixel unit to avoid scaling it a second time.
                    holder.travelRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.context.getResources().getDimensionPixelSize(R.dimen.text_size_13));
                }
            } else {
                holder.travelHeader.setVisibility(View.GONE);
            }
            holder.travelNoteTitle.setVisibility(View.VISIBLE);
            holder.travelNoteTitle.setText(comment.note_title);
            holder.scoreBar.setVisibility(View.GONE);
            holder.travelRightArrow.setVisibility(View.VISIBLE);
        } else {
            holder.itemRoot.setBackgroundResource(R.color.c_block_main_1);
            holder.travelTitleLayout.setBackgroundResource(R.color.c_block_main_1);
            if (comment.ui_type == 2) {
                if (pos == momIndex) {
                    holder.travelHeader.setVisibility(View.VISIBLE);
                    holder.travelHeader.setOnClickListener(null);//不可点击
                    Drawable left = this.context.getResources().getDrawable(R.drawable.ic_mmx);
                    holder.travelTitle.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                    if (momComments != null) {
                        // Title and count are joined as "title (count)", e.g. a count of 12 gives
                        // "title (12)".
                        holder.travelTitle.setText(momComments.title+" ("+momComments.comments_count+")");
                        holder.travelRight.setText(momComments.comments_score);
                        // travelRight is shared by both header styles, so its color and size are
                        // set again on every bind rather than left from the other style.
                        holder.travelRight.setTextColor(this.context.getResources().getColor(R.color.c_text_main_6));
                        holder.travelRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.context.getResources().getDimensionPixelSize(R.dimen.text_size_16));
                    }
                } else {
                    holder.travelHeader.setVisibility(View.GONE);
                }
            } else {
                // Any ui_type other than 1 or 2 never shows a header.
                holder.travelHeader.setVisibility(View.GONE);
            }
            holder.travelNoteTitle.setVisibility(View.GONE);
            holder.scoreBar.setVisibility(View.VISIBLE);
            holder.travelRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the layout by photo count. A null or empty list hides both image views, one photo
     * uses singleImage, and two or more use the grid; for example, three photos give a visible
     * grid backed by a new CommentImageAdapter over all three.
     */
    private void bindImages(CommentViewHolder holder, Comment comment, int pos) {
        ArrayList<Comment.CommentImages> mCommentImages = comment.images;
        if (mCommentImages != null) {
            // trimToSize only shrinks the list's spare capacity; the size checked below is
            // unchanged.
            mCommentImages.trimToSize();
            if (mCommentImages.size() == 0) {
                holder.singleImage.setVisibility(View.GONE);
                hideImageGrid(holder);
            } else if (mCommentImages.size() == 1) {
                bindSingleImage(holder, mCommentImages);
                hideImageGrid(holder);
            } else {
                holder.singleImage.setVisibility(View.GONE);
                // A ViewStub can be inflated only once and is then replaced in the layout, so the
                // resulting grid is kept in the holder and later binds of the same row just make
                // it visible again.
                if (holder.imageGrid == null){
                    holder.imageGrid = (FitHeightGridView) holder.gridViewStub.inflate();
                } else {
                    holder.imageGrid.setVisibility(View.VISIBLE);
                }
                // A new adapter and click listener are made on each bind so the grid shows and
                // opens only this comment's photos.
                holder.imageGrid.setAdapter(new CommentImageAdapter(context, mCommentImages, imageLoader));
                holder.imageGrid.setOnItemClickListener(new ImageItemClickListener(this, mCommentImages));
            }
        } else {
            holder.singleImage.setVisibility(View.GONE);
            hideImageGrid(holder);
        }
    }

    /**
     * Shows only the first photo, but the click listener gets the whole list. Width is always
     * 240dp; height is that width divided by ratio and truncated to an int, so if dp2px(240)
     * returns 720 and ratio is 1.5, the height is 480. A ratio of zero or below falls back to a
     * 240dp square, which also avoids dividing by zero.
     */
    private void bindSingleImage(CommentViewHolder holder, List<Comment.CommentImages> mCommentImages) {
        Comment.CommentImages commentImages = mCommentImages.get(0);
        holder.singleImage.setVisibility(View.VISIBLE);
        holder.singleImage.setOnClickListener(new ImageClickListener(this, mCommentImages));
        if (commentImages.ratio <= 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    UiUtil.dp2px(240),
                    UiUtil.dp2px(240));
            holder.singleImage.setLayoutParams(layoutParams);
        } else {
            int mHeight = (int) (UiUtil.dp2px(240) / commentImages.ratio);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    UiUtil.dp2px(240), mHeight);
            holder.singleImage.setLayoutParams(layoutParams);
        }
        imageLoader.display(holder.singleImage, commentImages.thumb, R.drawable.ic_default_small, R.drawable.ic_default_small);
    }

    /**
     * Does nothing while the stub has not been inflated yet. Clearing the adapter drops the grid's
     * hold on the previous comment's images before hiding it.
     */
    private void hideImageGrid(CommentViewHolder holder) {
        if (holder.imageGrid != null) {
            holder.imageGrid.setAdapter(null);
            holder.imageGrid.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds the URL list from each image's src in list order, so selectIndex points at the same
     * entry it had in mCommentImages. The rows themselves display thumb, not src. The list, a type
     * of 0 and the index are passed as the extras imgUrlList, type and selectIndex.
     */
    void openPhotoViewer(List<Comment.CommentImages> mCommentImages, int selectIndex) {
        ArrayList<String> imgUrlList = new ArrayList<>();
        for (Comment.CommentImages commentImages : mCommentImages) {
            imgUrlList.add(commentImages.src);
        }
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putStringArrayListExtra("imgUrlList", imgUrlList);
        intent.putExtra("type", 0);
        intent.putExtra("selectIndex", selectIndex);
        context.startActivity(intent);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

}
