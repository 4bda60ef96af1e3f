/*
 * Builds a fixed, ordered list of filter entries once, in the constructor, and serves it by
 * position through getCount and getRes. Each entry pairs a short label with a cover image path
 * under filter/ and a GPUFilterType; entry 0 has an empty path and the no-filter type. The list
 * order is the index callers use, so inserting or reordering add calls shifts every later index.
 * Each entry is built by createFilterItem, which reads the stored context, so the context must be
 * set before the first add.
 */
package com.miribex.libisquare.background;

import android.content.Context;

import com.miribex.libisquare.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.resource.FilterResource;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class FilterResProvider implements ResourceManager {
    /**
     * Filled only by the constructor and never changed afterwards; an entry's position in this
     * list is the index getRes accepts.
     */
    private List<FilterResource> items = new ArrayList<FilterResource>();
    private Context context;

    public FilterResProvider(Context context) {
        // Assigned before any createFilterItem call, because that method hands the context to each
        // entry and reads the white text color from its resources.
        this.context = context;

        // Index 0 is the untouched original: it has no cover path and uses NOFILTER.
        items.add(createFilterItem("ORI", "", GPUFilterType.NOFILTER));
        // Film & Era
        items.add(createFilterItem("C1", "filter/Film/Agx100.jpg",
                GPUFilterType.LOFI));
        items.add(createFilterItem("C2", "filter/Film/Kuc100.jpg",
                GPUFilterType.XPRO2));
        items.add(createFilterItem("C3", "filter/Era/1977.jpg",
                GPUFilterType.Y1977));

        // Vintage & Era
        items.add(createFilterItem("C4", "filter/Vintage/Weson.jpg",
                GPUFilterType.EARLYBIRD));
        items.add(createFilterItem("C5", "filter/Vintage/Lethe.jpg",
                GPUFilterType.SUTRO));
        items.add(createFilterItem("C6", "filter/Era/1970.jpg",
                GPUFilterType.Y1970));
        items.add(createFilterItem("C7", "filter/Era/1974.jpg",
                GPUFilterType.Y1975));

        // Classic
        items.add(createFilterItem("C8", "filter/Classic/Alone.jpg",
                GPUFilterType.KELVIN));
        items.add(createFilterItem("C9", "filter/Classic/Passion.jpg",
                GPUFilterType.HEFE));
        items.add(createFilterItem("C10", "filter/Classic/Vigour.jpg",
                GPUFilterType.TOASTER));
        items.add(createFilterItem("C11", "filter/Classic/Drama.jpg",
                GPUFilterType.BRANNAN));
        items.add(createFilterItem("C12", "filter/Classic/Pizazz.jpg",
                GPUFilterType.NASHVILLE));

        // BW
        items.add(createFilterItem("B1", "filter/BW/Kopan.jpg",
                GPUFilterType.CHARMES));
        items.add(createFilterItem("B2", "filter/BW/BWRetro.jpg",
                GPUFilterType.GINGHAM));
        items.add(createFilterItem("B3", "filter/BW/Selium.jpg",
                GPUFilterType.WILLOW));
        // B4 uses the same cover file as B3, and B6 to B8 share B1's cover, so these entries
        // differ only in their label and filter type.
        items.add(createFilterItem("B4", "filter/BW/Selium.jpg",
                GPUFilterType.ASHBY));
        items.add(createFilterItem("B5", "filter/BW/BWRetro.jpg",
                GPUFilterType.BWRetro));
        items.add(createFilterItem("B6", "filter/BW/Kopan.jpg",
                GPUFilterType.CLARENDON));
        items.add(createFilterItem("B7", "filter/BW/Kopan.jpg",
                GPUFilterType.INKWELL));
        items.add(createFilterItem("B8", "filter/BW/Kopan.jpg",
                GPUFilterType.DOGPATCH));

        // The V entries take their covers from the Classic folder and follow the eight B entries,
        // starting at index 21.
        items.add(createFilterItem("V1", "filter/Classic/Fade.jpg",
                GPUFilterType.VALENCIA));
        items.add(createFilterItem("V2", "filter/Classic/Gloss.jpg",
                GPUFilterType.AMARO));
        items.add(createFilterItem("V3", "filter/Classic/Pale.jpg",
                GPUFilterType.WALDEN));
        items.add(createFilterItem("V4", "filter/Classic/Icy.jpg",
                GPUFilterType.HUDSON));
        items.add(createFilterItem("V5", "filter/Classic/Versa.jpg",
                GPUFilterType.MAYFAIR));
        items.add(createFilterItem("V6", "filter/Classic/Listless.jpg",
                GPUFilterType.RISE));
        items.add(createFilterItem("V7", "filter/Classic/Mild.jpg",
                GPUFilterType.SIERRA));


    }

    /**
     * Builds one entry. The same name is passed to both setName and setText, and the white color is looked up
     * again on every call.
     */
    protected FilterResource createFilterItem(String name, String cover,
                                                GPUFilterType filterType) {
        FilterResource item = new FilterResource();
        item.setContext(context);
        item.setName(name);
        item.setFilterType(filterType);
        item.setIconFileName(cover);
        // The icon and the main image get different location types, FILTERED for the icon and
        // ASSERT for the image, while only the icon file name is set here.
        item.setIconType(ResourceItem.LocationType.FILTERED);
        item.setImageType(ResourceItem.LocationType.ASSERT);
        item.setText(name);
        item.setShowText(true);
        item.setTextColor(context.getResources().getColor(R.color.white));
        return item;
    }

    @Override
    public int getCount() {
        // Always 28 (one original, twelve C, eight B, seven V), because the list only grows in the
        // constructor.
        return items.size();
    }

    @Override
    public ResourceItem getRes(int index) {
        // Valid indexes run from 0 to getCount() - 1; any other value makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return items.get(index);
    }
}
