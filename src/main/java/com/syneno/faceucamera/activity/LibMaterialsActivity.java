/*
 * Shows the sticker library screen in full screen: a pager of material fragments under stickers
 * and blur tab headers, plus a button that opens LibMaterialSetting on the current tab. The "mode"
 * and "index" extras reach the sticker list fragment as its "mode" and "init_index" arguments.
 * initViews runs before initPager, and selectTab keeps selectedIndex, the tab indicators and the
 * pager's page together for taps, swipes and the starting index. Leaving through back returns
 * RESULT_OK to the caller, and a 272 result received here is passed on to the caller as this
 * screen's own result.
 */
package com.syneno.faceucamera.activity;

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

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.adapter.FragmentTabAdapter;
import com.syneno.faceucamera.sticker.StickerListFragment;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener{

    private Context context = null;

    private View materialBackView;
    private View settingView;

    private View stickersHeadView;
    private View blurHeadView;

    private View stickersSelectedView;
    private View blurSelectedView;

    private ViewPager pager;
    private int selectedIndex = 0;
    /**
     * The starting index as received, before initPager clamps selectedIndex.
     */
    private int initialIndex = 0;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private StickerListFragment materialFragment = null; // stickers

    //mode
    private int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.activity_material_lib);

        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        selectedIndex = intent.getIntExtra("index", 0);
        initialIndex = selectedIndex;

        initViews();
        initPager();
    }

    void initViews(){

        materialBackView = findViewById(R.id.material_back);
        materialBackView.setOnClickListener(this);

        settingView = findViewById(R.id.material_setting);
        settingView.setOnClickListener(this);

        stickersHeadView = findViewById(R.id.stickers_head);
        stickersHeadView.setOnClickListener(this);

        blurHeadView = findViewById(R.id.blur_head);
        blurHeadView.setOnClickListener(this);


        stickersSelectedView = findViewById(R.id.stickers_selected);
        blurSelectedView = findViewById(R.id.blur_selected);

        // This runs before pager is looked up, so pager is still null and only the indicators
        // change; selectTab checks pager for null for this reason.
        selectTab(selectedIndex);

        pager = (ViewPager) findViewById(R.id.material_pager);
    }

    void initPager(){

        Bundle bundle = new Bundle();
        bundle.putInt("mode",mode);
        // Takes the unclamped index, so the fragment sees the value from the intent even when the
        // pager falls back to page 0.
        bundle.putInt("init_index", initialIndex);
        materialFragment = new StickerListFragment();
        materialFragment.setArguments(bundle);
        fragments.add(materialFragment);

        pager.setBackgroundColor(Color.parseColor("#f2f2f2"));
        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));

        // With one fragment, a starting index of 1 or more falls back to 0.
        if(selectedIndex >= fragments.size())
            selectedIndex = 0;

        pager.setCurrentItem(selectedIndex);
        selectTab(selectedIndex);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                selectedIndex = i;
                selectTab(selectedIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Clears both indicators, then lights the one for index; only 0 and 1 move the pager, and any
     * other index lights the stickers indicator without changing the page.
     */
    void selectTab(int index){

        stickersSelectedView.setVisibility(View.GONE);
        blurSelectedView.setVisibility(View.GONE);

        switch (index) {
            case 0:{
                stickersSelectedView.setVisibility(View.VISIBLE);
                if(pager != null){
                    pager.setCurrentItem(index);
                }
            }
            break;
            case 1:{
                blurSelectedView.setVisibility(View.VISIBLE);
                if(pager != null){
                    pager.setCurrentItem(index);
                }

            }
            break;
        default:
            stickersSelectedView.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent e) {
        if (key == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(key, e);
    }

    @Override
    public void onBackPressed() {
        // Sets an OK result with an empty intent before finishing, so an exit through back gives
        // the caller RESULT_OK with no extras.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.material_back:{
                onBackPressed();
            }
            break;
            case R.id.material_setting:{

                Intent intent = new Intent(this, LibMaterialSetting.class);
                // Passes the current tab so the settings screen opens on the same one.
                intent.putExtra("index", selectedIndex);
                startActivity(intent);
            }
            break;
            case R.id.stickers_head:{
                {
                    selectedIndex = 0;
                    selectTab(selectedIndex);
                }
            }
            break;

            case R.id.blur_head:{
                // Needs a second page; with the single sticker fragment this is false, so the blur
                // header does nothing.
                if (1 < fragments.size()) {
                    selectedIndex = 1;
                    selectTab(selectedIndex);
                }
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
        // Only OK results are acted on; other results leave this screen open.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // For request code 272 the "group_name" extra is copied into a new result intent,
                // returned as RESULT_OK, and this screen closes, so the value travels one level
                // further back.
                case 272: {
                    String pkg_name = data.getStringExtra("group_name");
                    Intent new_intent = new Intent();
                    new_intent.putExtra("group_name", pkg_name);
                    setResult(RESULT_OK, new_intent);
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    }
}
