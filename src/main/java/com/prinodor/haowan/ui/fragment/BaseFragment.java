package com.prinodor.haowan.ui.fragment;

import android.os.Bundle;
import android.support.v4.b.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinodor.haowan.ui.BaseActivity;

public abstract class BaseFragment extends m {
	protected BaseActivity activity;
	/**
	 * 每个Fragment的根View
	 */
	protected View rootView;

	protected com.a.a.b.b.a_2 imageLoader;
	
	/**
	 * 返回根view
	 */
	public View getRootView() {
		return rootView;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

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
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		activity = (BaseActivity) i();
		imageLoader = new com.a.a.b.b.a_2(i());
	}

	/**
	 * 快捷findViewById方法
	 */
	protected View findViewById(int id) {
		return this.rootView.findViewById(id);
	}
	
}
