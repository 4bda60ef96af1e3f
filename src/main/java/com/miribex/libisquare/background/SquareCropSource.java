/*
 * Builds a fixed, ordered list of ten crop presets and serves them by index through the resource
 * manager interface. The constructor creates every preset via createItem, taking the first entry's
 * label from a string resource and using literal ratio labels for the rest.
 */
package com.miribex.libisquare.background;

import android.content.Context;

import com.miribex.libisquare.R;
import com.miribex.libisquare.model.SquareResource;

import java.util.ArrayList;
import java.util.List;

public class SquareCropSource implements org.cyvirix.lib.resource.manager.ResourceManager{

    /**
     * Filled once in the constructor and never changed, so getCount always returns 10.
     */
    private List<SquareResource> items;
    private Context context;

    /**
     * The context must be non-null: the constructor calls getResources() on it directly and throws
     * NullPointerException otherwise.
     */
    public  SquareCropSource(Context context){
        items = new ArrayList<SquareResource>();
        this.context = context;

        // The second path argument is the same as the first in every call, so each preset's image
        // file and path refer to one asset.
        items.add(createItem("original","crop/inshot_square_crop_original.png",context.getResources().getString(R.string.inshot_square_crop_original),1,"crop/inshot_square_crop_original.png"));
        items.add(createItem("1_1","crop/inshot_square_crop_1_1.png","1:1",2,"crop/inshot_square_crop_1_1.png"));
        items.add(createItem("5_4","crop/inshot_square_crop_5_4.png","5:4",3,"crop/inshot_square_crop_5_4.png"));
        items.add(createItem("4_5","crop/inshot_square_crop_4_5.png","4:5",4,"crop/inshot_square_crop_4_5.png"));
        items.add(createItem("4_3","crop/inshot_square_crop_4_3.png","4:3",5,"crop/inshot_square_crop_4_3.png"));
        items.add(createItem("3_4","crop/inshot_square_crop_3_4.png","3:4",6,"crop/inshot_square_crop_3_4.png"));
        items.add(createItem("3_2","crop/inshot_square_crop_3_2.png","3:2",7,"crop/inshot_square_crop_3_2.png"));
        items.add(createItem("2_3","crop/inshot_square_crop_2_3.png","2:3",8,"crop/inshot_square_crop_2_3.png"));
        items.add(createItem("16_9","crop/inshot_square_crop_16_9.png","16:9",9,"crop/inshot_square_crop_16_9.png"));
        // The position is stored as passed: the last entry gives 16, not 10, so positions are not
        // list indexes.
        items.add(createItem("9_16","crop/inshot_square_crop_9_16.png","9:16",16,"crop/inshot_square_crop_9_16.png"));

    }

    protected SquareResource createItem(String name,String path,String title,int postion,String thum) {
        SquareResource src = new SquareResource();
        src.setContext(context);
        src.setName(name);
        src.setImageFileName(path);
        src.setIconType(org.cyvirix.lib.resource.ResourceItem.LocationType.ASSERT);
        src.setPath(thum);
        src.setSourceType(org.cyvirix.lib.resource.ResourceItem.LocationType.ASSERT);
        src.setText(title);
        src.setShowText(true);
        src.setPosition(postion);
        // Every preset's label is shown, using the black colour read from the app resources.
        src.setTextColor(context.getResources().getColor(R.color.black));
        return src;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public org.cyvirix.lib.resource.ResourceItem getRes(int index) {
        return items.get(index);
    }
}
