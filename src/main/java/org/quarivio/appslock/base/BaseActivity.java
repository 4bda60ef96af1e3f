/*
 * Base activity that makes each screen full-screen with no title, fixes the order of setup hooks
 * in onCreate, and keeps the application's activity list and Umeng session tracking in step with
 * the lifecycle.
 */
package org.quarivio.appslock.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import org.quarivio.appslock.AppLockApplication;

/**
 * Desc: activity基类
 * 
 */
public abstract class BaseActivity extends AppCompatActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLockApplication.getInstance().addActivity(this);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getLayoutId());
		// The hooks run after the layout is set, in the order data, views, listeners.
		initData(savedInstanceState);
		initViews();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLockApplication.getInstance().removeActivity(this);
	}


	/**
	 * Activity结束的时候调用finish
	 */
	public final void finishActivity() {
		// Calls the base finish directly, bypassing any finish override in a subclass.
		super.finish();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取布局ID
	 */
	public abstract int getLayoutId();

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void initViews();

	protected abstract void initListeners();

}
