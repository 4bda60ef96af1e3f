/*
 * Builds a ViewPager of template grids from a TemplateResManager and, when a template is tapped,
 * applies it to the given TemplateView using the template height and width held by the hosting
 * CommonCollageActivity. The constructor stores the manager and view first, because buildPages and
 * initViews both read the manager. buildPages groups the templates into lists of twelve in pages,
 * while addGridView builds one TemplateGridView over every template, and that list of grids is
 * what the pager shows. release drops the manager and recycles the bitmaps the grids displayed.
 */
package com.syneno.faceucamera.template;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.template.activity.CommonCollageActivity;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.res.TemplateRes;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.res.TemplateResManager;

public class TemplatePagerView extends FrameLayout {
    List<TemplateGridView> gridViews;
    TemplateResManager adapter;
    TemplateView templateView;
    private Context context;
    private ViewPager viewPager;
    private int pageCount = 0;
    private List<List<TemplateRes>> pages = new ArrayList<>();

    public TemplatePagerView(Context context, TemplateResManager adapter, TemplateView templateView) {
        super(context);
        this.adapter = adapter;
        this.templateView = templateView;
        buildPages();
        initViews();
    }

    // Splits the templates into pages of 12, the last page holding the remainder.
    private void buildPages() {
        // With 30 templates, 30 / 12 gives 2 full pages and 6 left over, so pageCount is 3 and the
        // pages hold positions 0 to 11, 12 to 23 and 24 to 29. With 24 templates the first branch
        // makes exactly 2 pages, and with none there are no pages.
        int totalPage = this.adapter.getCount() / 12;
        int left = this.adapter.getCount() % 12;
        if (left > 0) {
            totalPage += 1;
        }
        pageCount = totalPage;
        if (left == 0) {
            int postion = 0;
            for (int i = 0; i < pageCount; i++) {
                List<TemplateRes> tmpres = new ArrayList<>();
                for (int j = 0; j < 12; j++) {
                    tmpres.add(this.adapter.getRes(postion + j));
                }
                postion += 12;
                pages.add(tmpres);
            }
        } else {
            int postion = 0;
            for (int i = 0; i < pageCount - 1; i++) {
                List<TemplateRes> tmpres = new ArrayList<>();
                for (int j = 0; j < 12; j++) {
                    tmpres.add(this.adapter.getRes(postion + j));
                }
                postion += 12;
                pages.add(tmpres);
            }

            List<TemplateRes> galleryResList = new ArrayList<TemplateRes>();
            for (int j = 0; j < left; j++) {
                galleryResList.add(this.adapter.getRes(postion + j));
            }
            pages.add(galleryResList);
        }
    }

    private void initViews() {
        // The context field has to be set before addGridView, which hands it to the grid and casts
        // it to the activity.
        context = getContext();
        gridViews = new ArrayList<>();
        addGridView();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_template_res_pre, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return gridViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The grid view itself is returned as the page key, which is why isViewFromObject
                // compares by identity and destroyItem can remove the same instance.
                container.addView(gridViews.get(position));
                return gridViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(gridViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    private void addGridView() {
        List<TemplateRes> allRes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            allRes.add(adapter.getRes(i));
        }
        TemplateGridView templateGridView = new TemplateGridView(context, allRes);
        templateGridView.setOnResClickListener(new TemplateGridView.OnResClickListener() {
            @Override
            public void onResClick(TemplateRes res) {
                // A template without any layout is ignored. Otherwise it replaces the current one,
                // with rotation reset to 0 and the shadow turned off. The cast needs this view to
                // have been created with a CommonCollageActivity as its context.
                if (res.getLayouts().size() >= 1) {
                    templateView.setTemplate(res, ((CommonCollageActivity) context).templateHeight, ((CommonCollageActivity) context).templateWidth);
                    templateView.setRotationDegree(0);
                    templateView.setShadow(false);
                }

            }
        });
        gridViews.add(templateGridView);
    }

    public void release() {
        // Dropping the manager leaves the grids working, since each already holds its own list of
        // resources.
        this.adapter=null;
        for (TemplateGridView item : gridViews) {
            item.releaseHolders();
        }
    }

}
