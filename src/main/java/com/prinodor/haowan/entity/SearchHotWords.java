package com.prinodor.haowan.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the hot search words; the list starts empty, so it is not null until it is reassigned.
 */
public class SearchHotWords extends BaseVo {

	public List<String> words = new ArrayList<String>();
}
