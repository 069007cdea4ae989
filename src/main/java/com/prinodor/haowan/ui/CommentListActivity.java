/*
 * Shows a paged list of comments: travel notes (type 1), the user's own comments, or comments for
 * a seller or product. Extras set type, productId and sellerId, and type 3 marks the user's own
 * comments and makes login required. Each request builds a CommentCallback that carries a mode: 0
 * for the first load or a retry, 1 for pull-to-refresh, 2 for load-more. Each response updates the
 * paging parameters (moreParams), the hasMore flag and the shared comments list, then redraws the
 * adapter and the title.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.stats.agent.Statis_Domob;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.Comment;
import com.prinodor.haowan.entity.CommentResponse;
import com.prinodor.haowan.ui.adapter.CommentAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;
import com.prinodor.haowan.util.UrlRouter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表页
 */
public class CommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullListView.PullListViewListener {

    private String productId;
    private String sellerId;
    private int type;
    private boolean isMyComments;
    private boolean showAvatar;

    private PullListView listView;
    private CommentAdapter adapter;

    private ItemApi communityService;

    private ArrayList<Comment> comments;
    /**
     * Server-supplied parameters for the next page; cleared for any request other than load-more,
     * so a refresh starts again from the first page.
     */
    private HashMap<String, String> moreParams;
    private boolean hasMore;

    class CommentCallback extends LoadCallback<CommentResponse> {

        public CommentCallback(BaseActivity activity, int mode) {
            super(activity, mode);
        }

        @Override
        public void onSuccess(CommentResponse data) {
            super.onSuccess(data);
            moreParams = data.more_params;
            hasMore = data.is_more;
            // Load-more appends to the current list; other modes replace it, even with null.
            if (mode == 2 && comments != null) {
                if (data.data != null) {
                    comments.addAll(data.data);
                }
            } else {
                comments = data.data;
            }
            // The loading state stays visible while the list is null or empty.
            showLoading(comments == null || comments.isEmpty());
            refreshList();
        }

        @Override
        public void onFinish() {
            // Runs after each request, stopping both the refresh and load-more indicators and
            // telling the list whether more pages exist.
            super.onFinish();
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setHasMore(hasMore);
        }

        @Override
        public void retry() {
            super.retry();
            requestComments(0);
        }

    }

    private void requestComments(int mode){
        if(mode != 2){
            moreParams = null;
        }
        // Type 1 loads travel notes; otherwise, when both seller and product ids are empty, the
        // user's own comments are loaded.
        if (type == 1) {
            communityService.loadItemTours(productId, moreParams, new CommentCallback(this, mode));
        } else {
			if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(sellerId)) {
				communityService.loadMyComments(moreParams, new CommentCallback(this, mode));
			} else {
				
				communityService.loadComments(sellerId, productId, moreParams, new CommentCallback(this, mode));
			}
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRefresh() {
        requestComments(1);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadMore(int id) {
        // Without more pages no request is made, but the indicators are still reset so the pull
        // gesture ends.
        if (hasMore) {
            requestComments(2);
        } else {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setHasMore(hasMore);
        }
    }

    private void refreshList() {
        // Travel notes are tagged with ui_type 1, which is what onItemClick checks before opening
        // a link.
        if (comments != null && type == 1) {
            for (Comment comment : comments) {
                comment.ui_type = 1;
            }
        }
        // The adapter is created once, on the first result, and reused afterwards.
        if (adapter == null) {
            adapter = new CommentAdapter(this, comments, true, showAvatar);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(comments);
        }
        updateTitle();
    }
    
    private void updateTitle(){
    	if(type == 1){
    		if (comments != null && !comments.isEmpty()) {
    			// With three notes loaded, the title is comment_tour_note formatted with 3.
    			titleBar.setMiddleText(getString(R.string.comment_tour_note, comments.size()));
    		} else {
    			titleBar.setMiddleText("妈妈游记");
    		}
    	}
    }

    /** {@inheritDoc} */
    @Override
    protected void initData(Bundle data) {
        communityService = new ItemApi();
        if (type == 1) {
            titleBar.setMiddleText("妈妈游记");
            showAvatar = false;
        } else {
        	showAvatar = true;
            if(isMyComments){
            	titleBar.setMiddleText("我的评论");
            } else {
            	titleBar.setMiddleText("商品评论");
            }
        }
        // The first request uses mode 0, which replaces this list with the response data.
        comments = new ArrayList<Comment>();
        requestComments(0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_comment_list);
        listView = (PullListView) findViewById(R.id.lv_comment);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setOnItemClickListener(this);
        listView.setPullListViewListener(this);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean requiresLogin() {
        return isMyComments;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Comment comment = (Comment) parent.getItemAtPosition(position);
        // Only travel-note rows react to taps: a click event is recorded with the stats agent and
        // the row's link is opened through UrlRouter.
        if (comment != null && comment.ui_type == 1) {
            Statis_Domob.saveAdClickInfo(this, "TrackingProduct_Travel_List_Click");
            UrlRouter.openUrl(this, comment.link);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so these fields are set before the base class's
        // creation logic runs.
        sellerId = getIntent().getStringExtra("seller_id");
        productId = getIntent().getStringExtra("product_id");
        type = getIntent().getIntExtra("type", 0);
        isMyComments = (type == 3);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Pending requests are cancelled when the screen is destroyed, provided initData created
    	// the service.
    	if(communityService != null){
    		communityService.cancel();
    	}
    }

}
