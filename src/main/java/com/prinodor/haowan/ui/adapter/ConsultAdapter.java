/*
 * Binds question-and-answer entries to list rows. createViewHolder inflates item_consult into a
 * ConsultViewHolder, and onBindViewHolder passes it to bindConsult, which fills it from the
 * ConsultItem at that position. An empty reply_content marks an unanswered question: the reply
 * block is hidden and the waiting label shows. Two constructor flags decide whether rows show a
 * product title bar and a bottom divider.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.ConsultItem;
import com.prinodor.haowan.ui.widget.RatioImageView;

import java.util.List;

/**
 * 提问适配器
 */
public class ConsultAdapter extends BaseListAdapter {
    private boolean showBottomLine;//显示底部分隔线
    private boolean showProductTitle;//显示产品标题栏
    private ImageLoader imageLoader;
    
    public ConsultAdapter(Context context, List<ConsultItem> listData,
            boolean showBottomLine, boolean showProductTitle) {
        super(context, listData);
        this.showBottomLine = showBottomLine;
        this.showProductTitle = showProductTitle;
        // No default or failure images are set on this loader; each display call in bindConsult
        // passes its own placeholders.
        imageLoader = new ImageLoader(context);
    }

    /**
     * 创建Holder
     */
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createConsultHolder(parent, viewType);
    }

    /**
     * 绑定Holder
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindConsult((ConsultViewHolder) holder, position);
        
    }

    protected ConsultViewHolder createConsultHolder(ViewGroup parent, int viewType) {
        return new ConsultViewHolder(inflater.inflate(R.layout.item_consult, null));
    }

    /**
     * The fields are private, but bindConsult can still read them because this class is nested
     * inside the adapter.
     */
    static class ConsultViewHolder extends BaseViewHolder {
        private View topLine;
        private RelativeLayout productTitleLayout;
        private TextView productName;
        private RatioImageView userAvatar;
        private TextView askUserName;
        private TextView askTime;
        private TextView askContent;
        private TextView waitReplyLabel;
        private LinearLayout replyLayout;
        private RatioImageView replyAvatar;
        private TextView replyName;
        private TextView replyTime;
        private TextView replyDesc;
        private View bottomDivider;
        
        public ConsultViewHolder(View itemView) {
            super(itemView);
            userAvatar = (RatioImageView) itemView.findViewById(R.id.consult_head);
            askUserName = (TextView) itemView.findViewById(R.id.consult_name);
            askTime = (TextView) itemView.findViewById(R.id.consult_time);
            askContent = (TextView) itemView.findViewById(R.id.consult_content);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.consult_reply_ll);
            replyAvatar = (RatioImageView) itemView.findViewById(R.id.consult_reply_head);
            waitReplyLabel= (TextView) itemView.findViewById(R.id.tv_wait_reply);
            replyName = (TextView) itemView.findViewById(R.id.consult_reply_name);
            replyTime = (TextView) itemView.findViewById(R.id.consult_reply_time);
            replyDesc = (TextView) itemView.findViewById(R.id.consult_reply_desc);
            topLine= itemView.findViewById(R.id.topLine);
            productTitleLayout = (RelativeLayout) itemView.findViewById(R.id.layout_product_title);
            productName= (TextView) itemView.findViewById(R.id.tv_product_name);
            bottomDivider= itemView.findViewById(R.id.di_comment_bottom);
        }
        
    }

    /**
     * 绑定提问Item
     */
    protected void bindConsult(ConsultViewHolder holder, int pos) {
        // The list must hold ConsultItem objects; any other type fails this cast.
        ConsultItem consult = (ConsultItem) getItem(pos);
        
        imageLoader.display(holder.userAvatar, consult.ask_user_avatar, R.drawable.ic_default_avatar, R.drawable.ic_default_avatar);
        holder.askUserName.setText(consult.ask_user_name);
        holder.askTime.setText(consult.ask_time);
        holder.askContent.setText(consult.ask_content);

        // Visibility depends only on reply_content; a reply name or avatar without content stays
        // hidden.
        if(TextUtils.isEmpty(consult.reply_content)){
            holder.replyLayout.setVisibility(View.GONE);
        }else{
            holder.replyLayout.setVisibility(View.VISIBLE);
        }
        // The reply views are written on every bind, shown or hidden, so a reused row never shows
        // an earlier question's reply.
        imageLoader.display(holder.replyAvatar, consult.reply_user_avatar, R.drawable.bt_guanguan, R.drawable.bt_guanguan);
        holder.replyName.setText(consult.reply_user_name);
        holder.replyTime.setText(consult.reply_time);
        holder.replyDesc.setText(consult.reply_content);
        // Uses the same emptiness test as the reply block, so "待回复" shows exactly when the reply
        // block is hidden, and the label is blank otherwise.
        if(!TextUtils.isEmpty(consult.reply_content)){
            holder.waitReplyLabel.setText("");
        }else{
            holder.waitReplyLabel.setText("待回复");
        }
        // A new listener per bind carries this row's item. When the title bar is off, topLine is
        // hidden along with it.
        if (showProductTitle) {
            holder.productTitleLayout.setVisibility(View.VISIBLE);
            holder.productName.setText(consult.item_name);
            holder.productName.setOnClickListener(new ConsultProductClickListener(this, consult));
        } else {
            holder.topLine.setVisibility(View.GONE);
            holder.productTitleLayout.setVisibility(View.GONE);
        }

        // Both branches set the divider so a reused row takes this adapter's setting.
        if (showBottomLine) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }
    }
    
}
