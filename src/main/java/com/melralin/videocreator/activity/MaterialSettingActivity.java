/*
 * Shows a full-screen, title-less screen that pages through material settings fragments in a
 * ViewPager, with a header row whose selection markers follow the current page. onCreate reads the
 * starting page from the launching intent's "index" extra. initViews binds the header views and
 * the pager before initPager builds the fragment list, and showPage needs both done in that order.
 * Header clicks and page swipes both go through showPage, which keeps currentIndex, the markers
 * and the pager in step. Only a sticker settings fragment is added to the list.
 */
package com.melralin.videocreator.activity;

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

import com.melralin.videocreator.R;
import com.syneno.faceucamera.adapter.FragmentTabAdapter;
import com.melralin.videocreator.fragment.StickerSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材设置界面
 * 包括贴纸，模糊
 *
 */
public class MaterialSettingActivity extends FragmentActivity implements View.OnClickListener {

    private Context context = null;

    private ViewPager materialPager = null;

    private int currentIndex = 0;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private StickerSettingFragment stickersFragment = null;

    private FragmentTabAdapter pagerAdapter = null;

    private View backButton = null;

    private View stickersHeadView = null;
    private View blurHeadView = null;

    private View stickersSelectedView = null;
    private View blurSelectedView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the window
        // rejects feature requests once content exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_material_setting);

        context = this;
        Intent intent = getIntent();
        // A missing extra gives page 0; values past the last page are reset in initPager.
        currentIndex =  intent.getIntExtra("index", 0);
        initViews();
        initPager();
    }

    void initViews(){
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        stickersHeadView = findViewById(R.id.stickers_head);
        stickersHeadView.setOnClickListener(this);
        blurHeadView = findViewById(R.id.blur_head);
        blurHeadView.setOnClickListener(this);

        stickersSelectedView = findViewById(R.id.stickers_selected);
        blurSelectedView = findViewById(R.id.blur_selected);

        materialPager = (ViewPager)findViewById(R.id.material_pager);
    }

    void initPager(){
        stickersFragment = new StickerSettingFragment();
        fragments.add(stickersFragment);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        materialPager.setAdapter(pagerAdapter);

        // Clamps a start page that is too large; with one fragment, an index of 1 becomes 0, while
        // negative values pass through unchanged.
        if(currentIndex >= fragments.size()){
            currentIndex = 0;
        }
        // showPage moves the pager only for pages 0 and 1, so this explicit setCurrentItem also
        // covers indexes that land in its default branch.
        showPage(currentIndex);
        materialPager.setCurrentItem(currentIndex);

        materialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ;
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex and the header markers in step when the user swipes; the
                // setCurrentItem inside showPage then targets the page that is already selected.
                currentIndex = position;
                showPage(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                ;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of zero skips the auto-repeat events of a held back key, so back is
        // handled once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    void showPage(int index){
        // Both markers are hidden first so that exactly one ends up visible for any index.
        stickersSelectedView.setVisibility(View.GONE);
        blurSelectedView.setVisibility(View.GONE);

        switch (index){
            case 0:
                stickersSelectedView.setVisibility(View.VISIBLE);
                if(materialPager != null){
                    materialPager.setCurrentItem(index);
                }
                break;
            case 1:
                blurSelectedView.setVisibility(View.VISIBLE);
                if(materialPager != null){
                    materialPager.setCurrentItem(index);
                }
                break;
            // Any other index marks the sticker header but leaves the pager where it is.
            default:
                stickersSelectedView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.back) {
            onBackPressed();

        } else if (i == R.id.stickers_head) {
            currentIndex = 0;
            showPage(currentIndex);

        } else if (i == R.id.blur_head) {
            // The blur page is chosen only if a second fragment exists; with the single sticker
            // fragment added in initPager, this click has no effect.
            if (1 < fragments.size()) {
                currentIndex = 1;
                showPage(currentIndex);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
