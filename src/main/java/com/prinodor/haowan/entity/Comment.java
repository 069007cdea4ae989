/*
 * One review entry as shown in lists, with author, text, score, merchant reply, images and linked
 * item or note; buildCommentParams turns a review being written into request parameters.
 */
package com.prinodor.haowan.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class Comment extends BaseVo {
    /**
     * These values match the ui_type codes noted below: 0 normal, 1 tour, 2 review, 3 mine.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TOUR = 1; //游玩
    public static final int TYPE_SHOW = 2; //点评
    public static final int TYPE_MY = 3;

    public String user_name;
	public String time;
	public String content;
	public boolean user_label;//用户标签
	public float score;
	public String merchant_reply;
	public String reply_time;
	public ArrayList<CommentImages> images;
	public String user_id;
	public String merchant_name;
	public String merchant_image;
	public String user_avatar;
	
    public String link;
	public String item_id;
	public String note_id;
	public String note_title;
	public String item_name;
	public int ui_type;//0 普通， 1游玩， 2点评, 3 我的评论


    /**
     * Builds the request map from content, the given order id and score; the float is turned into
     * text by string concatenation, so 4.5f becomes "4.5" and 4f becomes "4.0". Null content is
     * stored as a null value.
     */
    public HashMap<String,String> buildCommentParams(String orderId) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("content", content);
        map.put("order_id", orderId);
        map.put("score", score + "");
        return map;
    }



	public static class CommentImages{
		public String src;
		public String thumb;
		public float ratio;
	}

}
