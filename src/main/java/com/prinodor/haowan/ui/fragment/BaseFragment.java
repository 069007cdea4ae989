/*
 * Base for fragments that build their root view once and keep it for later view recreations.
 * onCreate stores the host activity and an image loader before any view exists. Subclasses inflate
 * in createView, wire widgets in initViews and load data in initData, and all three run only while
 * no cached root exists.
 */
package com.prinodor.haowan.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.ui.BaseActivity;

public abstract class BaseFragment extends Fragment {
	protected BaseActivity activity;
	/**
	 * 每个Fragment的根View
	 */
	protected View rootView;

	protected ImageLoader imageLoader;
	
	/**
	 * 返回根view
	 */
	public View getRootView() {
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A cached root can still be attached to its old container, so it is detached before being
		// returned again. A new root goes through createView, initViews and initData in that
		// order, so children exist before data loads.
		if (rootView != null) {
			//缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = createView(inflater, savedInstanceState);
			this.initViews();
			this.initData(savedInstanceState);
		}
		return rootView;

	}

	/**
	 * 子类在onCreateView中不需要处理创建rootview
	 */
	protected abstract View createView(LayoutInflater inflater, Bundle savedInstanceState);

	/**
	 * 初始化各个组件
	 */
	protected abstract void initViews();

	/**
	 * 初始化数据， 这里实际是加载数据
	 */
	protected abstract void initData(Bundle savedInstanceState);
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host activity to be a BaseActivity.
		activity = (BaseActivity) getActivity();
		imageLoader = new ImageLoader(getActivity());
	}

	/**
	 * 快捷findViewById方法
	 */
	protected View findViewById(int id) {
		// Works only after onCreateView has set rootView.
		return this.rootView.findViewById(id);
	}
	
}
