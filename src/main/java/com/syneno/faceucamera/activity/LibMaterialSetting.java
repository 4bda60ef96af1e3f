/*
 * Shows the material settings screen: a full-screen pager of material fragments under a row of tab
 * headers, each header with its own selection indicator. The "index" extra picks the starting tab.
 * initViews must run before initPager, because initPager and selectTab use the pager and indicator
 * views that initViews looks up. Tab taps, page swipes and the starting index all go through
 * selectTab, which keeps selectedIndex, the visible indicator and the pager's page in step. Back,
 * from the header button or the hardware key, closes the screen.
 */
package com.syneno.faceucamera.activity;

import android.content.Context;
import android.content.Intent;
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
import com.syneno.faceucamera.sticker.StickerSortFragment;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener{
    private Context context = null;
    private View backView;
    private View stickersHeadView;
    private View blurHeadView;
    private View stickersSelectedView;
    private View blurSelectedView;

    private ViewPager pager = null;
    /**
     * Tab to show; it starts from the "index" extra and initPager clamps it to a page that exists.
     */
    private int selectedIndex = 0;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private StickerSortFragment stickerFragment = null;//stickers
    private FragmentTabAdapter pagerAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_material_setting);
        context = this;

        Intent intent = getIntent();
        // A missing extra gives 0, the stickers tab.
        selectedIndex = intent.getIntExtra("index", 0);

        initViews();
        initPager();
    }

    void initViews(){

        backView = findViewById(R.id.back);
        backView.setOnClickListener(this);

        stickersHeadView = findViewById(R.id.stickers_head);
        stickersHeadView.setOnClickListener(this);

        blurHeadView = findViewById(R.id.blur_head);
        blurHeadView.setOnClickListener(this);

        stickersSelectedView = findViewById(R.id.stickers_selected);
        blurSelectedView  = findViewById(R.id.blur_selected);

        pager = (ViewPager) findViewById(R.id.material_pager);
    }

    void initPager(){

        // Only the sticker fragment is added, so the adapter has one page and the only valid index
        // is 0.
        stickerFragment = new StickerSortFragment();
        fragments.add(stickerFragment);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);

        // Clamps an out-of-range starting index, so the pager is not asked for a page it lacks;
        // e.g. an "index" extra of 1 with one fragment becomes 0.
        if(selectedIndex >= fragments.size())
            selectedIndex = 0;

        selectTab(selectedIndex);
        pager.setCurrentItem(selectedIndex);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps selectedIndex and the indicators in line with a page reached by swiping.
                selectedIndex = i;
                selectTab(selectedIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent e) {
        // Only the first down event of a back press is handled here; repeats from a held key go to
        // the superclass.
        if (key == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(key, e);
    }

    /**
     * Hides both indicators first so at most one shows, then shows the one for index and moves the
     * pager there; any index other than 0 or 1 shows the stickers indicator and leaves the page as
     * it is.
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
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.stickers_head:{
                {
                    selectedIndex = 0;
                    selectTab(selectedIndex);
                }
            }
            break;

            case R.id.blur_head:{
                // The blur tab needs a second page; with the single fragment from initPager this
                // check is false, so the tap changes nothing.
                if (1 < fragments.size()) {
                    selectedIndex = 1;
                    selectTab(selectedIndex);
                }
            }
            break;

            case R.id.back:{
                onBackPressed();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.gc();
    }
}
