/*
 * One page of reviews, with is_more and more_params used to request the next page.
 */
package com.prinodor.haowan.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentResponse extends BaseVo {
	public boolean is_more;//请求是否下一页内容
	public HashMap<String,String> more_params;
	public ArrayList<Comment> data;

}
