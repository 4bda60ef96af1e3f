/*
 * Runs the collage editor. onCreate makes the template a square that fits the screen, wires the
 * top bar, bottom menu and TemplateView, and builds PhotoTempAdjustView and BlurToolView over one
 * shared bottomToolsContainer. Each bottom menu tap opens a tool: most tools go into that
 * container, and the sticker bar goes into its own layer. setToolbarsVisible slides the top bar
 * and template up or down as panels open and close. Results from screens started here come back
 * through onActivityResult by request code. Back closes an open panel before it asks to exit, and
 * share renders the template to a bitmap for SquareSaveActivity.
 */
package com.syneno.faceucamera.template.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.activity.LibMaterialsActivity;
import com.syneno.faceucamera.activity.QualityConfig;
import com.syneno.faceucamera.activity.SquareSaveActivity;
import com.syneno.faceucamera.application.FaceUCameraApplication;
import com.syneno.faceucamera.template.collage.PhotoTempAdjustView;
import com.syneno.faceucamera.template.filterbar.BottomToolsHeader;
import com.syneno.faceucamera.template.filterbar.Filters;
import com.syneno.faceucamera.template.filterbar.SquareUILidowFilterView;
import com.syneno.faceucamera.template.widget.BackTipDialog;
import com.syneno.faceucamera.template.widget.BottomBar;
import com.syneno.faceucamera.template.widget.BottomMenuAdapter;
import com.syneno.faceucamera.template.widget.blurandpic.BlurImageUtils;
import com.syneno.faceucamera.template.widget.blurandpic.BlurToolView;
import com.syneno.faceucamera.template.widget.blurandpic.SubToolbarBase;
import com.syneno.faceucamera.template.widget.scale.ScaleBarView;
import com.syneno.faceucamera.widget.OnlineDownloadView;
import com.syneno.faceucamera.widget.StickerBarView;
import com.syneno.faceucamera.widget.StickerItem;
import com.syneno.faceucamera.widget.StickerResource;
import com.umeng.analytics.MobclickAgent;
import com.melralin.videocreator.stickercontrol.StickerInfo;
import com.melralin.videocreator.stickercontrol.StickerList;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.instafilter.resource.FilterResource;
import org.cyvirix.instatextview.textview.InstaTextConfig;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.crop.CropBitmapHolder;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.view.ResImageLayout;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.libcommoncollage.config.CollageConfig;
import org.cyvirix.libcommoncollage.sticker.SelectedStickers;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class CommonCollageActivity extends BaseActivity {

    /**
     * Filter last picked in the panel, looked up again by position in a Filters list built for the
     * picked group id and name.
     */
    private FilterResource currentFilter;
    /**
     * Filter panel. When it is non-null and has a parent, it is showing in bottomToolsContainer.
     * When it is non-null with no parent, another tool has cleared it from the container.
     */
    private SquareUILidowFilterView filterView;
    /**
     * Pixel size that adjustTemplateSize gives templateView; the two are always equal because the
     * template is square.
     */
    public int templateWidth, templateHeight;
    private FrameLayout bottomToolsContainer;
    /**
     * Scale bar made by the last scale tap, reset when a new one replaces it and on release.
     */
    private SubToolbarBase subToolbar;
    private StickerInfo materialSelection;
    private PhotoTempAdjustView photoEditor;
    private BlurToolView borderController;
    private boolean stickerOpen = false;
    /**
     * Index of the cell last tapped; onActivityResult uses it to pick which cell gets the cropped
     * bitmap.
     */
    private int selectedTemplate;
    /**
     * Per-cell action popup. At most one is kept; it is dismissed and nulled before a new one
     * opens or when any bottom menu item is tapped.
     */
    ImageOperationPopup popupWindow;
    private InstaTextView3 textView;
    /**
     * Filter put back when the filter panel is cancelled. It changes only when the panel closes
     * through a non-cancel header item after a filter was picked.
     */
    private FilterResource lastFilter;
    private String filterName;
    /**
     * Extra upward shift computed by adjustTemplateSize. setToolbarsVisible adds it to the 50dp
     * slide once per needsLayoutOffset.
     */
    private int topOffset;

    private BottomBar bottomBar;

    private TemplateView templateView;
    private TemplateView templateContainerView;
    private StickerBarView stickerView;
    private StickerList stickerHolder = new StickerList();
    /**
     * Position of the picked filter. A new filter panel opens with it, and a confirmed close uses
     * it to find lastFilter.
     */
    int filterIndex = 0;
    /**
     * Stays -1 until a filter is picked; while it is -1, a non-cancel close leaves lastFilter as
     * it was.
     */
    private int filterId = -1;
    /**
     * Shared map for the keypage_trigger event. Each put overwrites the one key before the event
     * is sent, so it only ever holds the latest stage.
     */
    private Map eventParams = new HashMap();

    /**
     * True until the first setToolbarsVisible call, which then runs with a zero duration so the
     * start position is applied at once.
     */
    private boolean firstAnimation = true;
    /**
     * Set by the layout tools so that the next setToolbarsVisible call also shifts by topOffset;
     * that call clears it.
     */
    private boolean needsLayoutOffset = true;
    int screenWidth;
    /**
     * Screen height less 150dp (70 + 80) kept for the bars; it goes with screenWidth to
     * ScaleBarView as the space the template can use.
     */
    int availableHeight;
    /**
     * Duration used by slideView; setToolbarsVisible uses its own local value instead.
     */
    private int animDuration = 300;
    /**
     * Loaded from initBottomBar and shown on a confirmed exit only if loading has finished.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 13 opens the camera only when a first result exists and is granted. A
        // denial or an empty result does nothing, and other codes go to the base class.
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoEditor.getPhotoSelectView().openCamera();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Screen metrics are read before super.onCreate; they do not depend on the layout.
        screenWidth = DisplayUtils.getScreenWidth(this);

        availableHeight = DisplayUtils.getScreenHeight(this) - DisplayUtils.dip2px(this, 70 + 80);

        // CollageConfig statics are filled before super.onCreate and before the layout is
        // inflated. shareCollage later reads outputSize and falls back to 960 when it is not
        // positive.
        int size = QualityConfig.getSizeForQuality("middle");
        CollageConfig.largeScreen = QualityConfig.isLargeScreen(this);
        CollageConfig.outputSize = size;
        CollageConfig.appSetting = (FaceUCameraApplication.collageSetting);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activitycollage_common_template);
        // hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initBottomBar runs first because it finds bottomToolsContainer, which the popup check
        // and the tools built below use. templateView must be found before adjustTemplateSize and
        // initTextView read it.
        initBottomBar();
        initTemplateView();

        adjustTemplateSize();

        initTextView();

        // Both tools get bottomToolsContainer and templateView. The menu listeners and handleBack
        // read photoEditor and borderController when tapped, so both must exist before the first
        // tap.
        photoEditor = new PhotoTempAdjustView(this, bottomToolsContainer, templateView);
        borderController = new BlurToolView(this).setTemplate(templateView).attachTo(bottomToolsContainer);
        photoEditor.setOnPhotoTempAdjuestViewListener(new PhotoTempAdjustView.OnAdjustListener() {
            @Override
            public void onAdjustFinished() {

            }
        });


    }

    /**
     * Makes templateView a centred square. Its side is the smaller of the screen width and the
     * height left after 110dp of bars, and the method records topOffset. Example at density 2 on a
     * 360x640dp screen: width is 720px and the container is 2*(640-110) = 1060px. The template
     * becomes 720x720, and topOffset = (1060-720)/2 - 80 = 90px. When the container is not taller
     * than the width, the square takes the container height and topOffset is just -toolBarHeight.
     */
    private void adjustTemplateSize() {

        int toolBarHeight = DisplayUtils.dip2px(this, 40);
        int templateContainerViewHeight = DisplayUtils.dip2px(this, DisplayUtils.getScreenHeightDp(this) - 50 - 60);
        int width = DisplayUtils.getScreenWidth(this);
        // Adding 0.5f and casting back gives the int width itself, so this asks whether the free
        // height is strictly greater than the width.
        if (templateContainerViewHeight > (int) (width + 0.5f)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            lp.width = width;
            lp.height = (int) (width + 0.5f);

            templateWidth = lp.width;
            templateHeight = lp.height;

            topOffset = (templateContainerViewHeight - width) / 2 - toolBarHeight;
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            lp.width = (int) (templateContainerViewHeight + 0.5f);
            lp.height = templateContainerViewHeight;

            templateWidth = lp.width;
            templateHeight = lp.height;

            topOffset = (templateContainerViewHeight - templateContainerViewHeight) / 2 - toolBarHeight;
        }

    }

    private void initTemplateView() {
        templateView = (TemplateView) findViewById(R.id.templateView);
        templateView.itemSelectListener = new TemplateView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int selectIndex) {
                // Cell taps open a popup only when no tool panel is in bottomToolsContainer, so
                // taps are ignored while a tool is open.
                if (bottomToolsContainer.getChildCount() == 0) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    // The index is stored before the popup opens so a later crop result can be
                    // routed back to this cell.
                    selectedTemplate = selectIndex;
                    popupWindow = new ImageOperationPopup(CommonCollageActivity.this, templateView, selectIndex);
                    popupWindow.setCropMode(R.id.fragment_layout);
                    popupWindow.setActionListener(photoEditor.getPhotoSelectView());
                    // show the popup below the selected item, or above the bottom bar if it would not fit
                    int popupWindowY;
                    // Example at density 2: with screen height 1280, selectedY 1000 and 60dp =
                    // 120px, 160px is free below the cell. A 200px popup does not fit there, so it
                    // goes at 1280 - 200 - 120 = 960.
                    if (DisplayUtils.getScreenHeight(CommonCollageActivity.this) - templateView.selectedY - DisplayUtils.dip2px(CommonCollageActivity.this, 60) > popupWindow.getPopupHeight()) {
                        popupWindowY = templateView.selectedY;
                    } else {
                        popupWindowY = DisplayUtils.getScreenHeight(CommonCollageActivity.this) - popupWindow.getPopupHeight() - DisplayUtils.dip2px(CommonCollageActivity.this, 60);
                    }
                    popupWindow.showAtLocation(templateView, Gravity.NO_GRAVITY, templateView.selectedX,
                            popupWindowY);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        };
        templateView.stickerRemovedListener = new TemplateView.OnStickerRemovedListener() {
            @Override
            public void onStickerRemoved() {
                // After a removal the selection steps back one, clamped at 0, so removing the
                // first sticker still leaves a valid index.
                int preIndex = SelectedStickers.getInstance().getSelectedIndex() - 1;
                if (preIndex < 0) {
                    preIndex = 0;
                }
                SelectedStickers.getInstance().setSelectedIndex(preIndex);
            }
        };


    }

    private void initTextView() {
        textView = (InstaTextView3) findViewById(R.id.instaTextView3);
        // InstaTextConfig is set up before the text view is used, then the text view and the
        // template are linked both ways.
        InstaTextConfig.init(this);
        // The text view gets the canvas view returned by getSfcView_faces, and the template keeps
        // the text view in turn.
        textView.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());
        templateView.setShowTextView(textView.getShowTextView());
    }


    private void initBottomBar() {

        stickerView = new StickerBarView(this);
        stickerView.refresh();

        bottomToolsContainer = (FrameLayout) findViewById(R.id.bottomtools_contain);
        // Same id as templateView, so this field refers to the same TemplateView; the sticker code
        // goes through it.
        templateContainerView = (TemplateView) findViewById(R.id.templateView);
        //顶部工具栏。
        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        findViewById(R.id.vShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCollage();
            }
        });

        // INVISIBLE hides reset but keeps its space in the top bar layout, unlike GONE.
        findViewById(R.id.vReset).setVisibility(View.INVISIBLE);

        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);

        bottomBar.setAdapter(new BottomMenuAdapter(CommonCollageActivity.this));

        // Every menu tap first closes any cell popup, so a popup is never left over a newly opened
        // tool.
        bottomBar.setItemClickListener(new ResImageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String itemName) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Positions are the fixed indexes of BottomMenuAdapter's items; a position with no
                // case does nothing beyond closing the popup.
                switch (position) {
                    case 2://摆布比例编辑操作
                        // Layout tools set needsLayoutOffset so that the next toolbar slide also
                        // moves by topOffset.
                        needsLayoutOffset = true;
                        photoEditor.showForState(BottomToolsHeader.ToolItem.IV_RIGHT);
                        trackEvent("bottom_bar", "collage_adjuest");
                        break;
                    case 4://滤镜
                        // A second tap on filters closes and releases the open filter panel
                        // instead of opening another; a panel another tool has put away is
                        // released and a new one opens.
                        if (filterView != null && filterView.getParent() != null) {
                            bottomToolsContainer.removeView(filterView);
                            filterView.release();
                            filterView = null;
                        } else {
                            if (filterView != null) {
                                filterView.release();
                            }
                            filterView = new SquareUILidowFilterView(CommonCollageActivity.this, filterIndex);
                            filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {

                                @Override
                                public void onHeaderClicked(BottomToolsHeader.ToolItem item) {
                                    if (filterView != null) {
                                        if (item == BottomToolsHeader.ToolItem.CANSEL) {

                                            // Cancel puts back the filter saved on the last
                                            // confirmed close, or the first entry of the default
                                            // Filters list when none was saved.
                                            if (lastFilter != null) {
                                                templateView.setAllFilter(lastFilter);
                                            } else {
                                                Filters filters = new Filters(CommonCollageActivity.this);
                                                templateView.setAllFilter((FilterResource) filters.getRes(0));
                                            }
                                        } else if (filterId != -1) {
                                            Filters newfilters = new Filters(CommonCollageActivity.this, filterId, filterName);
                                            lastFilter = (FilterResource) newfilters.getRes(filterIndex);
                                        }
                                        // Both cancel and confirm detach, release and null the
                                        // panel, then slide the bars back down.
                                        bottomToolsContainer.removeView(filterView);
                                        filterView.release();
                                        filterView = null;
                                        setToolbarsVisible(false);
                                    }
                                }

                                @Override
                                public void onFilterSelected(ResourceItem res, int position, int resId, String name) {
                                    // A pick is applied to every cell at once. Its position, id
                                    // and name are kept so a reopened panel and a confirm find the
                                    // same filter.
                                    filterIndex = position;
                                    filterId = resId;
                                    filterName = name;
                                    Filters filters = new Filters(CommonCollageActivity.this, resId, name);
                                    currentFilter = (FilterResource) filters.getRes(position);
                                    templateView.setAllFilter((FilterResource) res);
                                }
                            });

                            // The bars slide up and the container animates in over 200dp. The
                            // container is then cleared so the filter panel is its only child.
                            setToolbarsVisible(true);
                            BlurImageUtils.animateIn(bottomToolsContainer, DisplayUtils.dip2px(CommonCollageActivity.this, 200));
                            bottomToolsContainer.removeAllViews();
                            bottomToolsContainer.addView(filterView);
                        }
                        trackEvent("bottom_bar", "collage_filter");
                        break;
                    case 6:
                        showStickerPanel();
                        trackEvent("bottom_bar", "collage_sticker");
                        break;
                    // Text is added straight onto the template; no panel opens, and nothing
                    // happens if the text view was released.
                    case 20:
                        if (textView != null) {
                            textView.addText();
                            trackEvent("bottom_bar", "collage_text");
                        }
                        break;
                    case 22:
                        needsLayoutOffset = true;
                        photoEditor.showForState(BottomToolsHeader.ToolItem.IV_LEFT);
                        trackEvent("bottom_bar", "collage_photo");
                        break;
                    case 23://标准模板编辑操作
                        needsLayoutOffset = true;
                        photoEditor.showForState(BottomToolsHeader.ToolItem.IV_MID);
                        trackEvent("bottom_bar", "collage_template");
                        break;
                    case 24:
                        borderController.show();
                        trackEvent("bottom_bar", "collage_border");
                        break;
                    case 25://缩放
                        // An open scale bar is reset before it is replaced; a hidden one is just
                        // replaced by the new bar.
                        if (subToolbar != null && subToolbar.isShown()) {
                            subToolbar.reset();
                        }
                        subToolbar = new ScaleBarView(CommonCollageActivity.this)
                                .configure(templateView, availableHeight, screenWidth)
                                .attachTo(bottomToolsContainer, DisplayUtils.dip2px(CommonCollageActivity.this, 110))
                                .show();
                        trackEvent("bottom_bar", "collage_scale");
                        break;
                }
            }
        });
        // The ad is requested while the editor starts so it may be ready by the time the user
        // confirms exit.
        loadInterstitialAd();
        trackEvent("Action_CollageActivity", "in_CollageActivity_all");
    }

    /**
     * Sends one Action_CollageActivity event whose map holds a single action-to-value pair, with a
     * value of 1. For example, trackEvent("bottom_bar", "collage_filter") sends {bottom_bar:
     * collage_filter}.
     */
    private void trackEvent(String action, String value) {
        Map clickParams = new HashMap<String, String>();
        clickParams.put(action, value);
        MobclickAgent.onEventValue(this, "Action_CollageActivity", clickParams, 1);
    }

    //添加sticker，进入显示sticker界面
    private void showStickerPanel() {
        // Any old bar is detached and released first, so each opening works with a freshly built
        // StickerBarView.
        removeStickerView();

        if (stickerView == null) {
            stickerView = new StickerBarView(this);
        }
        // A newly built bar has no layout params yet, so full-width 190dp params are made for it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        int height = DisplayUtils.dip2px(this, 190);
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        stickerView.setLayoutParams(lp);
        View videoCameraLayout = findViewById(R.id.videoContentView);
        FrameLayout layLayer = (FrameLayout) findViewById(R.id.ly_sticker);
        // The bar is added to the sticker layer only if it is not already there, then raised above
        // that layer's other children.
        if (layLayer.indexOfChild(stickerView) < 0) {
            layLayer.addView(stickerView, lp);
        }
        layLayer.bringChildToFront(stickerView);
        stickerView.setOnStickerItemClickListener(
                new StickerBarView.StickerBarListener() {

                    @Override
                    public void onMoreClicked() {
                        Intent intent = new Intent(CommonCollageActivity.this, LibMaterialsActivity.class);
                        intent.putExtra("mode", 1);
                        intent.putExtra("index", 0);
                        // Request 10101 comes back in onActivityResult, where the returned
                        // group_name is selected in the bar.
                        startActivityForResult(intent, 10101);
                    }

                    @Override
                    public void onGroupItemClicked(StickerItem item, int position) {


                        Intent intent = new Intent(CommonCollageActivity.this, OnlineDownloadView.class);
                        intent.putExtra("group_order", position);
                        intent.putExtra("download_into", 1);
                        // Request 10100 refreshes the bar on return so that a newly downloaded
                        // group shows in it.
                        startActivityForResult(intent, 10100);
                    }

                    @Override
                    public void onBackClicked() {

                        // Back closes the bar fully: it is released, detached and nulled, so the
                        // next opening builds it again.
                        stickerOpen = false;
                        if (stickerView != null) {
                            stickerView.release();
                            FrameLayout layLayer = (FrameLayout) findViewById(R.id.ly_sticker);
                            if (layLayer.indexOfChild(stickerView) >= 0) {
                                layLayer.removeView(stickerView);
                            }
                            stickerView = null;
                        }
                    }

                    @Override
                    public void onStickerItemClicked(ResourceItem resource, int position) {
                        StickerResource res = (StickerResource) resource;
                        res.loadImageBitmap(CommonCollageActivity.this, new ImageResource.OnImageLoadedListener() {

                            @Override
                            public void onImageLoaded(Bitmap bitmap) {

                                // At most 15 stickers are allowed: at 15 or more, the loaded
                                // bitmap is dropped and a toast is shown.
                                if (templateContainerView.getStickerCount() >= 15) {
                                    String maxStickerToast = getResources().getString(R.string.max_sticker_toast);
                                    Toast.makeText(CommonCollageActivity.this, maxStickerToast, Toast.LENGTH_LONG).show();
                                } else {

                                    if (templateContainerView != null) {
                                        templateContainerView.addSticker(bitmap, false);
                                    }
                                    if (stickerHolder != null) {
                                    }
                                }
                            }

                            @Override
                            public void onImageLoadFailed() {

                                Toast.makeText(CommonCollageActivity.this,
                                        "Resource Load faile !", Toast.LENGTH_LONG).show();

                            }
                        });

                    }

                }

        );
        // The bar slides up from 190dp below its place, the same height its params give it.
        slideView(stickerView, DisplayUtils.dip2px(this, 190));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and routed through handleBack, so the base class
        // never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled results are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {

            // The materials result is skipped if the sticker bar was closed in the meantime.
            // Request 10101 then also reaches the switch, where the default case passes it to the
            // border tool.
            if (requestCode == 10101 && resultCode == RESULT_OK && data != null) {
                if (stickerView == null) return;
                String groupName = data.getStringExtra("group_name");
                stickerView.selectGroup(groupName);
            }

            switch (requestCode) {
                case 65284:
                    // the returned image is handed over through a static holder
                    if (CropBitmapHolder.croppedBitmap != null && !CropBitmapHolder.croppedBitmap.isRecycled()) {
                        Bitmap bmp = CropBitmapHolder.croppedBitmap;
                        CropBitmapHolder.croppedBitmap = null;
                        photoEditor.getPhotoSelectView().replaceBitmap(selectedTemplate, bmp);
                    }
                    break;
                case 10100:
                    // A group just downloaded shows in the open sticker bar.
                    if (stickerView != null) {
                        stickerView.refresh();
                    }
                    break;
                case 65285:
                    // The camera result is passed on with its original codes and intent.
                    photoEditor.getPhotoSelectView().onCameraResult(requestCode, resultCode, data);
                    break;
                default:
                    // Every request code not matched above, including 10101, is handed to the
                    // border tool.
                    borderController.handleResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The tools and the text view are released after the base class has torn down.
        super.onDestroy();
        releaseResources();
    }

    private void shareCollage() {

        // The bitmap is rendered at CollageConfig.outputSize, or at 960 when that value is zero or
        // negative.
        int size = CollageConfig.outputSize;
        if (size <= 0) {
            size = 960;
        }

        templateView.getOutputBitmap(size, new TemplateView.OnBitmapOutputListener() {
            @Override
            public void onBitmapOutput(Bitmap bmp) {
                // The rendered bitmap reaches SquareSaveActivity through a static field on the
                // application, not through the Intent.
                FaceUCameraApplication.setSharedBitmap(bmp);
                Intent newintent = new Intent(CommonCollageActivity.this, SquareSaveActivity.class);
                startActivity(newintent);
                dismissProcessDialog();
                trackEvent("Action_CollageActivity", "in_CollageActivity_to_share");
            }
        });
    }

    private void handleBack() {
        // With no photos picked, the activity finishes at once. With a tool panel open, back
        // closes it, hiding the border tool first if it is attached, and slides the bars down.
        // Otherwise it asks before leaving.
        if (photoEditor.getPhotoSelectView().getCountSelectPic() == 0) {
            finish();
        } else if (bottomToolsContainer.getChildCount() != 0) {
            if (borderController.getParent() != null) {
                borderController.hide();
            }
            bottomToolsContainer.removeAllViews();
            setToolbarsVisible(false);
        } else {
            showExitDialog();
        }
    }

    protected void showExitDialog() {
        final BackTipDialog dialog = new BackTipDialog(this, R.style.dialog);
        dialog.setListener(new BackTipDialog.BackTipListener() {
            @Override
            public void onConfirm() {
                // The interstitial is shown only if it has finished loading. The activity finishes
                // either way, so an ad that is absent or still loading never keeps the user here.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    eventParams.put("keypage_trigger", "trigger_impression");
                    MobclickAgent.onEvent(CommonCollageActivity.this, "keypage_trigger", eventParams);

                }

                releaseResources();
                finish();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void releaseResources() {
        // Each member is null-checked. The popup and the text view are also nulled; the other
        // members keep their references.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (photoEditor != null) {
            photoEditor.release();
        }
        if (borderController != null) {
            borderController.release();
        }
        if (subToolbar != null) {
            subToolbar.reset();
        }
        if (filterView != null) {
            filterView.release();
        }

        if (textView != null) {
            textView.release();
            textView = null;
        }
    }

    /**
     * Slides the top bar and the template container by the same distance: up from 0 to -offset
     * when visible is true, and back to 0 when it is false. The offset is 50dp, plus topOffset on
     * the first call after a layout tool set needsLayoutOffset. Example at density 2 with
     * topOffset 90px: that call moves by 100 + 90 = 190px, and later calls move by 100px.
     */
    public void setToolbarsVisible(boolean visible) {
        // This local hides the field of the same name; the very first call runs with a zero
        // duration.
        final int animDuration = firstAnimation ? 0 : 300;
        // This local hides the field; this.topOffset below reads the value stored by
        // adjustTemplateSize.
        int topOffset;
        if (needsLayoutOffset) {
            topOffset = DisplayUtils.dip2px(this, 50) + this.topOffset;
            needsLayoutOffset = false;
        } else {
            topOffset = DisplayUtils.dip2px(this, 50);
        }
        firstAnimation = false;
        float startTopMargin = visible ? 0 : -topOffset;
        float endTopMargin = visible ? -topOffset : 0;
        final View[] view = new View[]{findViewById(R.id.topbar),
                findViewById(R.id.templateView_container)};

        // API 17 and up animates the full distance, API 12 to 16 moves half of it, and API 11 and
        // below gets no animation.
        if (Build.VERSION.SDK_INT >= 17) {
            for (View v : view) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY",
                        new float[]{startTopMargin, endTopMargin});
                animator.setDuration(animDuration).setInterpolator(
                        new AccelerateDecelerateInterpolator());
                animator.start();
            }
        } else if (Build.VERSION.SDK_INT > 11) {
            float translationY;
            for (View v : view) {
                translationY = startTopMargin * 0.50f;
                float translationYFinal = endTopMargin * 0.50f;
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY",
                        new float[]{translationY, translationYFinal});
                animator.setDuration(animDuration).setInterpolator(
                        new AccelerateDecelerateInterpolator());
                animator.start();
            }
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.templateView_container).getLayoutParams();
        lp.topMargin = DisplayUtils.px2dip(CommonCollageActivity.this, 50);
    }

    private void removeStickerView() {
        if (stickerView != null) {

            // The bar is removed from whatever parent holds it, then released and nulled, so
            // callers must build a new bar afterwards.
            ViewGroup parent = (ViewGroup) stickerView.getParent();
            if (parent != null && parent.indexOfChild(stickerView) >= 0) {
                parent.removeView(stickerView);
            }
            stickerView.release();
            stickerView = null;
        }

    }

    protected void slideView(View view, int layoutHeight) {
        // A view animation from layoutHeight pixels below to the view's place, lasting
        // animDuration (300ms). It changes only drawing, not the view's layout position.
        TranslateAnimation open = new TranslateAnimation(0, 0, layoutHeight, 0);
        open.setDuration(animDuration);
        view.startAnimation(open);
    }

    private void loadInterstitialAd() {
        // A request event is logged, then the ad starts loading asynchronously; onAdLoaded logs a
        // loaded event. An exception during setup is printed, which can leave interstitialAd null
        // or unloaded; showExitDialog checks for both.
        eventParams.put("keypage_trigger", "trigger_request");
        MobclickAgent.onEvent(this, "keypage_trigger", eventParams);
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    eventParams.put("keypage_trigger", "trigger_loaded");

                    MobclickAgent.onEvent(CommonCollageActivity.this, "keypage_trigger", eventParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking is paused and resumed in step with the activity's lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
