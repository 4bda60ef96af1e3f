/*
 * Sub-toolbar that lets the user pick an aspect ratio for the collage container and then confirm
 * or cancel it. configure must run first: it saves the confirmed size from BlurState and stores
 * the target view and the largest allowed size. Tapping a list item calls applyRatio, which fits
 * the container inside that largest size, resizes the template and posts a background rebuild.
 * Confirm writes the current size and the chosen list position back to BlurState. Cancel restores
 * the saved size, or 1:1 if none was saved. Either way the bar is removed from the container and
 * the activity's toolbars are hidden. On the next setup, the list position stored in BlurState
 * sets the highlighted item.
 */
package com.syneno.faceucamera.template.widget.scale;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.template.activity.CommonCollageActivity;
import com.syneno.faceucamera.template.filterbar.BottomToolsHeader;
import com.syneno.faceucamera.template.widget.blurandpic.BlurState;
import com.syneno.faceucamera.template.widget.blurandpic.SubToolbarBase;

import org.cyvirix.lib.collagelib.res.TemplateRes;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * Description：比例底部bar
 */
public class ScaleBarView extends SubToolbarBase implements AdapterView.OnItemClickListener{
    //比例滚动列表
    private WBHorizontalListView templateList;
    private ScaleResourceList resourceList;
    private ScaleAdapter adapter;
    /**
     * List position of the last tapped ratio; it stays 0 until an item is tapped.
     */
    private int selectedPosition;

    //底部bar头部
    private BottomToolsHeader toolsHeader;

    //当前容器尺寸
    private int currentHeight;
    private int currentWidth;

    //最大容器
    private int maxHeight;
    private int maxWidth;

    //容器view
    private TemplateView templateView;

    /**
     * Size saved in BlurState when configure ran, used by cancel; a width of 0 means no size was
     * saved.
     */
    private int savedWidth;
    private int savedHeight;

    public ScaleBarView(Context context) {
        super(context);
    }

    public ScaleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupContainer(ViewGroup container) {
        //填入底部bar
        View view = LayoutInflater.from(getContext()).inflate(R.layout.collage_scale_view, null, false);
        toolsHeader = (BottomToolsHeader)view.findViewById(R.id.top_Bar);
        toolsHeader.hideIcons();
        toolsHeader.setBtnClickable(true);
        toolsHeader.setOnBottomToolsHeaderClickListener(new BottomToolsHeader.OnItemClickListener() {
            @Override
            public void onItemClick(BottomToolsHeader.ToolItem toolItem) {
                // Any header item other than cancel counts as confirm.
                if(toolItem == BottomToolsHeader.ToolItem.CANSEL){
                    if (savedWidth != 0){
                        //cancel
                        templateView.setTemplate((TemplateRes) null,savedWidth,savedHeight);
                        // The rebuild is posted to the current thread's looper, so it runs after
                        // this callback returns and the size change has been handled.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                templateView.rebuildBackground(BlurState.isEnabled());
                            }
                        });
                    } else {
                        //无保存尺寸时恢复1:1
                        applyRatio(1);
                    }
                } else {
                    //确定
                    BlurState.setSize(currentHeight,currentWidth);
                    BlurState.setStrength(selectedPosition);
                }
                // The cast assumes the bar's context is a CommonCollageActivity; any other context
                // throws here.
                ScaleBarView.this.container.removeAllViews();
                ((CommonCollageActivity)context).setToolbarsVisible(false);
            }
        });
        //比例列表
        templateList = (WBHorizontalListView)view.findViewById(R.id.hrzTemplate);

        init();
        container.addView(view);
    }

    /**
     * Copies the ratio items into an array for the adapter, frees the old adapter's bitmaps before
     * it is replaced, and highlights the list position last confirmed through BlurState.
     */
    private void init(){
        resourceList = new ScaleResourceList(getContext());

        ResourceItem[] array = new ResourceItem[resourceList.getCount()];
        for(int i=0;i<array.length;++i){
            array[i] = resourceList.getRes(i);
        }

        if(adapter != null){
            adapter.recycleViews();
        }
        adapter = new ScaleAdapter(getContext(), array);
        adapter.setSelectedPosition(BlurState.getStrength());
        templateList.setAdapter(adapter);
        templateList.setOnItemClickListener(this);
    }

    //container设置
    public ScaleBarView configure(TemplateView templateView, int height,int width){
        savedWidth = BlurState.getWidth();
        savedHeight = BlurState.getHeight();
        this.templateView = templateView;
        this.maxHeight = height;
        this.maxWidth = width;
        return this;
    }

    //根据current ratio来设置容器大小
    public void applyRatio(float ratio){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)templateView.getLayoutParams();
        if(maxHeight > (int)(maxWidth * ratio + 0.5f)) {
            params.width = maxWidth;
            params.height = (int)(maxWidth * ratio + 0.5f);
        } else {
            params.width = (int)(maxHeight / ratio + 0.5f);
            params.height = maxHeight;
        }
        // The template is resized before the stored size is updated, and its background is rebuilt
        // later by the posted runnable.
        templateView.setTemplate((TemplateRes) null,params.height,params.width);
        currentHeight = params.height;
        currentWidth = params.width;
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                templateView.rebuildBackground(BlurState.isEnabled());
            }
        });
    }

    //滚动列表图标监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //获得当前图标以及position
        selectedPosition = position;
        // The cast relies on ScaleResourceList building only ScaleItem objects.
        ScaleItem item = (ScaleItem)resourceList.getRes(position);
        //定位
        templateList.scrollTo((int)((position - 2)*getResources().getDimension(R.dimen.adapter_item_container_size)));
        adapter.setSelectedPosition(position);
        applyRatio(item.getRatio());
    }

    //退出时候图标资源回收
    @Override
    public void reset() {
        // The adapter is detached before its bitmaps are recycled, so the list cannot draw rows
        // that hold recycled bitmaps.
        templateList.setAdapter(null);
        if(adapter != null){
            adapter.recycleViews();
            adapter = null;
        }
        super.reset();
    }
}
