/*
 * Hosts a fixed-height bottom panel with three tabs over one shared TemplateView: the photo
 * picker, a template pager and a settings panel. The header bar switches between the tabs. The
 * constructor adds the panel to the given container and builds the picker and the settings view.
 * The pager is built when the template tab opens and the selection count differs from the one it
 * was last built for. OK and cancel in the header remove the panel and notify the adjust listener,
 * and the random button applies a random template from the picker's current manager.
 */
package com.syneno.faceucamera.template.collage;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.template.TemplatePagerView;
import com.syneno.faceucamera.template.activity.CommonCollageActivity;
import com.syneno.faceucamera.template.filterbar.BottomToolsHeader;
import com.syneno.faceucamera.template.adjust.SeekBarPanel;
import com.syneno.faceucamera.template.widget.blurandpic.BlurImageUtils;

import org.cyvirix.lib.collagelib.res.TemplateRes;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.res.TemplateResManager;

/**
 * 拼图模板选择布局
 */
public class PhotoTempAdjustView extends FrameLayout {
    private CollagePhotoSelectView photoSelectView;
    private TemplatePagerView templateListView;
    OnAdjustListener adjustListener;
    /**
     * The selection count the template pager was last built for. It starts at 0, so no pager is
     * built while nothing is selected.
     */
    int lastSelectCount;
    FrameLayout contentLayout;
    TemplateView templateView;
    private BottomToolsHeader headerBar;
    private View randomButton;
    private Context context;
    private ViewGroup container;
    private SeekBarPanel settingsView;
    private int panelHeight;

    public CollagePhotoSelectView getPhotoSelectView() {
        return photoSelectView;
    }

    /**
     * The panel is 350 dp tall, converted to pixels, and is added to the container at once. The
     * context must be a CommonCollageActivity.
     */
    public PhotoTempAdjustView(Context context, ViewGroup _container, TemplateView _templateView) {
        super(context);
        templateView = _templateView;
        this.context = context;
        container = _container;
        panelHeight = DisplayUtils.dip2px(this.context, 350.0F);
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight));

        ((CommonCollageActivity) this.context).setToolbarsVisible(true);
        initView();
    }

    private void initView() {
        Log.d("PhotoTempAdjuestView", "init: ");
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_photo_temp_adjust, this, true);
        randomButton = findViewById(R.id.collage_template_radom);
        headerBar = (BottomToolsHeader) findViewById(R.id.header);
        contentLayout = (FrameLayout) findViewById(R.id.content);
        photoSelectView = new CollagePhotoSelectView(context, templateView);
        // The picker gets the header so it can enable or disable the header's buttons as the
        // selection changes.
        photoSelectView.setHeaderBarForClickState(headerBar);
        photoSelectView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(photoSelectView);

        settingsView = new SeekBarPanel(context,templateView);
        settingsView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(settingsView);
        // Settings start hidden, so the picker is the visible tab.
        settingsView.setVisibility(View.INVISIBLE);

        bindListeners();
    }

    private void bindListeners() {
        randomButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The manager is null until a photo has been decoded, and the button does nothing
                // then.
                TemplateResManager manager = photoSelectView.getTemplateManager();
                if (manager != null) {
                    // Math.random() is in [0, 1) and the cast truncates toward zero. With 5
                    // templates the value lies in [0, 5), giving indices 0 to 4.
                    int index = (int) (Math.random() * manager.getCount());
                    TemplateRes templateData = manager.getRes(index);
                    // A template whose layout list is empty is not applied.
                    if (templateData.getLayouts().size() >= 1) {
                        templateView.setTemplate(templateData, ((CommonCollageActivity) context).templateHeight, ((CommonCollageActivity) context).templateWidth);
                        templateView.setRotationDegree(0);
                        templateView.setShadow(false);
                    }
                }
            }
        });
        headerBar.setOnBottomToolsHeaderClickListener(new BottomToolsHeader.OnItemClickListener() {
            @Override
            public void onItemClick(BottomToolsHeader.ToolItem state) {
                setFunctionState(state);
            }
        });
    }

    /**
     * The left, middle and right items each show one of the three content views. OK removes the
     * panel only when at least one photo is selected. Cancel always removes it and finishes the
     * activity when nothing is selected. Both notify the listener.
     */
    public void setFunctionState(BottomToolsHeader.ToolItem state) {
        switch (state) {
            case IV_LEFT:
                //图片选择布局
                photoSelectView.setVisibility(View.VISIBLE);
                if (templateListView != null) {
                    templateListView.setVisibility(View.INVISIBLE);
                }
                settingsView.setVisibility(View.INVISIBLE);
                int count = contentLayout.getChildCount();
                break;
            case IV_MID:
                //拼图模板布局
                photoSelectView.setVisibility(View.INVISIBLE);
                if (templateListView != null) {
                    templateListView.setVisibility(View.VISIBLE);
                }
                settingsView.setVisibility(View.INVISIBLE);
                int currentSelectCount = photoSelectView.getCountSelectPic();
                // The old pager is released and removed before a new one is built for the current
                // manager.
                if (lastSelectCount != currentSelectCount) {
                    TemplateResManager templateManager = photoSelectView.getTemplateManager();
                    removeTemplateListView();
                    templateListView = new TemplatePagerView(context, templateManager, templateView);
                    templateListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    contentLayout.addView(templateListView);
                    lastSelectCount = currentSelectCount;
                }
                break;
            case IV_RIGHT:
                //更多设置布局
                photoSelectView.setVisibility(View.INVISIBLE);
                if (templateListView != null) {
                    templateListView.setVisibility(View.INVISIBLE);
                }
                settingsView.setVisibility(View.VISIBLE);
                break;
            case OK:
                if (photoSelectView.getCountSelectPic() > 0) {
                    removeFromContainer();
                }
                if (adjustListener != null) {
                    adjustListener.onAdjustFinished();
                }
                break;
            case CANSEL:
                removeFromContainer();
                if (photoSelectView.getCountSelectPic() == 0) {
                    ((Activity) context).finish();
                }
                if (adjustListener != null) {
                    adjustListener.onAdjustFinished();
                }
                break;
            default:
                break;
        }
    }


    /**
     * The activity's toolbars are hidden even when there is no container.
     */
    public void removeFromContainer() {
        if (container != null) {
            container.removeView(this);
        }
        ((CommonCollageActivity) context).setToolbarsVisible(false);
    }

    /**
     * Clears the container, adds this panel back, selects the given header item, shows its
     * content, and animates the container in over the panel height.
     */
    public void showForState(BottomToolsHeader.ToolItem state) {
        container.removeAllViews();
        if (container != null) {
            container.addView(this);
        }
        headerBar.setViewState(state);
        setFunctionState(state);
        BlurImageUtils.animateIn(container, panelHeight);
        ((CommonCollageActivity) context).setToolbarsVisible(true);
    }


    private void removeTemplateListView() {
        if (templateListView != null) {
            templateListView.release();
            contentLayout.removeView(templateListView);
            templateListView = null;
        }
    }

    /**
     * 释放布局以及相关资源
     */
    public void release() {
        // Releases the picker and the pager; the settings view is only dereferenced.
        if (photoSelectView != null) {
            photoSelectView.release();
        }
        if (templateListView != null) {
            templateListView.release();
            templateListView = null;
        }
        if (settingsView != null) {
            settingsView = null;
        }
    }

    public void setOnPhotoTempAdjuestViewListener(OnAdjustListener listener) {
        adjustListener = listener;
    }

    public interface OnAdjustListener {
        public void onAdjustFinished();
    }


}
