package com.syneno.faceucamera.template.filterbar;

import android.content.Context;

import com.miribex.libisquare.background.FilterResProvider;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

/**
 * The filters of the collage's filter bar; getRes(0) is no filter. The bar shows one group,
 * every filter, so the group id and name it reports pick that same list.
 */
public class Filters implements ResourceManager {

    private final FilterResProvider provider;

    public Filters(Context context) {
        provider = new FilterResProvider(context);
    }

    public Filters(Context context, int resId, String name) {
        this(context);
    }

    @Override
    public int getCount() {
        return provider.getCount();
    }

    @Override
    public ResourceItem getRes(int index) {
        return provider.getRes(index);
    }
}
