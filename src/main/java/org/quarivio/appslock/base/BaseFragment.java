/*
 * Base fragment that inflates the layout named by getLayoutId, hands the root to initView, and
 * turns on an options menu when getMenuResId returns anything but -1.
 */
package org.quarivio.appslock.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Desc: Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 该Fragment的根视图
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getMenuResId() != -1) {
			setHasOptionsMenu(true);
		}
		prepareView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Same -1 check as in onCreateView, so a menu is inflated only for subclasses that
		// override getMenuResId.
		if (getMenuResId() != -1)
			inflater.inflate(getMenuResId(), menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * 准备 Fragment 的视图
	 */
	protected void prepareView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {}

	/**
	 * 控制该Fragment包含的根视图里的访问的控件的方法
	 */
	public View findView(int id) {
		// Works only after onCreateView; before that, rootView is null.
		return rootView.findViewById(id);
	}

	/**
	 * 菜单资源ID，默认-1表示没有菜单
	 */
	protected int getMenuResId() {
		return -1;
	}

	// ================ 子类复写以实现需要的功能================
	protected abstract int getLayoutId();

	/**
	 * 初始化Fragment的组件
	 */
	protected abstract void initView(View view);

}
