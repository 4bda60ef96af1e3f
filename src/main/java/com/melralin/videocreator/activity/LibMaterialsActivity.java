/*
 * Shows a sticker material library as a ViewPager with two tab headers and their indicators. It
 * reads `mode` and `index` from the launching intent and builds one StickersLibFragment, passing
 * it `mode` and the starting index. selectTab, page-swipe callbacks and header clicks keep the
 * indicator, the pager page and `index` in step. initViews must run before setupViewPager, because
 * selectTab needs the indicator views and setupViewPager needs `materialPager`. Going back returns
 * RESULT_OK with an empty intent, and a successful result for request 272 is passed up with its
 * `group_name`.
 */
package com.melralin.videocreator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melralin.videocreator.R;
import com.syneno.faceucamera.adapter.FragmentTabAdapter;
import com.melralin.videocreator.fragment.StickersLibFragment;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialsActivity extends FragmentActivity implements
		View.OnClickListener {

	private Context context = null;
	
	/**
	 * Current tab and page, changed by clicks and swipes; `initIndex` keeps the intent's starting
	 * value because `index` can be reset in setupViewPager.
	 */
	private int index = 0;
    private int initIndex = 0;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private StickersLibFragment materialFragment = null;

	private ViewPager materialPager;
	
	private View stickersHead;
	private View blurHead;
	private View stickersSelected;
	private View blurSelected;
    private View backButton;
	private View settingButton;
	
	/**
	 * Defaults to 1 when the intent has no "mode" extra, and is only forwarded to the fragment.
	 */
	private int mode = 1;
			
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestFeature has to come before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.activity_material_lib);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        index = intent.getIntExtra("index", 0);
        initIndex = index;
        initViews();
        setupViewPager();
        
    }
    
    void initViews(){
    	backButton = findViewById(R.id.material_back);
    	backButton.setOnClickListener(this);
    	settingButton = findViewById(R.id.material_setting);
    	settingButton.setOnClickListener(this);
    	stickersHead = findViewById(R.id.stickers_head);
    	stickersHead.setOnClickListener(this);
    	blurHead = findViewById(R.id.blur_head);
    	blurHead.setOnClickListener(this);
    	stickersSelected = findViewById(R.id.stickers_selected);
    	blurSelected = findViewById(R.id.blur_selected);
    	
    	// `materialPager` is still null here, so selectTab only updates the indicators and skips
    	// moving the pager.
    	selectTab(index);
    	materialPager = (ViewPager)findViewById(R.id.material_pager);
    }
    
    void setupViewPager()
    {
    	Bundle bundle = new Bundle();
    	bundle.putInt("mode", mode);
    	bundle.putInt("init_index", initIndex);
    	
    	materialFragment = new StickersLibFragment();
    	materialFragment.setArguments(bundle);
    	fragments.add(materialFragment);

    	materialPager.setBackgroundColor(Color.parseColor("#f2f2f2"));
		materialPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));

		// With a single fragment, any starting index of 1 or more becomes 0; for example, intent
		// index 1 shows page 0, while the fragment still receives init_index 1.
		if (index >= fragments.size())
			index = 0;

		materialPager.setCurrentItem(index);
		selectTab(index);

		// A swipe stores the new position and refreshes the indicator; selectTab then calls
		// setCurrentItem with the page already shown.
		materialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				index = position;
				selectTab(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    }
    
    /**
     * Hides both indicators and then shows one. Only 0 and 1 also move the pager, and any other
     * value lights the stickers indicator without touching the pager.
     */
    void selectTab(int index)
    {
    	stickersSelected.setVisibility(View.GONE);
    	blurSelected.setVisibility(View.GONE);
    	
    	switch (index) {
		case 0:
			stickersSelected.setVisibility(View.VISIBLE);
			if(materialPager != null)
				materialPager.setCurrentItem(index);
			break;
		case 1:
			blurSelected.setVisibility(View.VISIBLE);
			if(materialPager != null)
				materialPager.setCurrentItem(index);
			break;
		default:
			stickersSelected.setVisibility(View.VISIBLE);
			break;
		}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means a held back key triggers onBackPressed once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onBackPressed() {
    	Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        switch (id) {
		case R.id.material_back:
			onBackPressed();
			break;
		case R.id.material_setting:
			Intent intent = new Intent(LibMaterialsActivity.this, MaterialSettingActivity.class);
			// The settings screen is told which tab was active.
			intent.putExtra("index", index);
			startActivity(intent);
			break;
		case R.id.stickers_head:
			index = 0;
	    	selectTab(index);
			break;
		case R.id.blur_head:
			// The blur tab can only be selected when a second fragment exists; with the one
			// fragment built here, the click changes nothing.
			if (1 < fragments.size()) {
				index = 1;
				selectTab(index);
			}
			break;

		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A successful result is relayed to this activity's caller with the same `group_name`, and
		// this screen closes too.
		case 272:
			if(resultCode == Activity.RESULT_OK){
				String strGroupName = data.getStringExtra("group_name");
				
				Intent intent = new Intent();
				intent.putExtra("group_name", strGroupName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}
