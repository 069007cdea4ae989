/*
 * One page of consultation entries, with is_more and more_params for the next page.
 */
package com.prinodor.haowan.entity;

import java.util.HashMap;
import java.util.List;

public class Consult extends BaseVo {

	public List<ConsultItem> data;
	
	public boolean is_more;
	
	public HashMap<String,String> more_params;

}
