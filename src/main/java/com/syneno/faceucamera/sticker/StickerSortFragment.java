/*
 * Lists the stickers that have sort order 2 in a drag-to-reorder list, arranged in the order
 * stored by StickerManager. restoreOrder fills the selected items and their folder names before
 * the adapter is built from those two lists. The drag listener lets a drag start only from a row's
 * sort handle, and passes swaps to the adapter.
 */
package com.syneno.faceucamera.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.adapter.StickerSettingAdapter;
import com.syneno.faceucamera.widget.DragListView;
import com.syneno.faceucamera.widget.StickerItem;
import com.syneno.faceucamera.widget.StickerManager;
import com.syneno.faceucamera.widget.ViewPositionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerSortFragment extends Fragment {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so setupList always
     * sees it.
     */
    private Context context = null;
    private DragListView listView;
    private StickerSettingAdapter adapter = null;
    private StickerManager stickerManager = null;
    private List<StickerItem> allItems;
    private List<StickerItem> selectedItems = new ArrayList<StickerItem>();
    private List<String> orderNames = new ArrayList<String>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickers_setting, container, false);
        listView = (DragListView) view.findViewById(R.id.content_list);
        setupList();
        return view;
    }

    public void setupList() {
        stickerManager = StickerManager.getInstance(context);
        allItems = stickerManager.getStickers();

        // Must run before the adapter is constructed, because the adapter is given the
        // selectedItems and orderNames lists that this call fills.
        restoreOrder();

        adapter = new StickerSettingAdapter(context, selectedItems, orderNames);
        listView.setAdapter(adapter);
        listView.setDragItemListener(new DragListView.DragItemListener() {

            private Rect hitRect = new Rect();
            // Records the row's selected state in onDragStart so that onDragBitmapCreated can put
            // it back after the drag bitmap is made.
            private boolean wasSelected;

            @Override
            public boolean onItemSwap(int source, int target) {
                // The adapter's boolean result is handed back to DragListView, which decides
                // whether the swap went through.
                return adapter.swapItems(source, target);
            }

            @Override
            public void onDragEnd() {
                super.onDragEnd();
            }

            @Override
            public void onDragOver(int position, int itemId, View item, View container) {
                super.onDragOver(position, itemId, item, container);
            }

            @Override
            public void onDragMove(int clipPosition, View container, int position, int x, int y) {
                super.onDragMove(clipPosition, container, position, x, y);
            }

            // only the sort handle of a row starts a drag
            @Override
            public boolean canStartDrag(View container, int xx, int yy) {
                View v = container.findViewById(R.id.sort);
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    // Turns the touch point into coordinates inside the row by subtracting the
                    // row's position. For example, a row at (100, 400) and a touch at (130, 420)
                    // give (30, 20), which is then tested against the handle's hit rectangle.
                    float x = xx - ViewPositionUtils.getViewX(container);
                    float y = yy - ViewPositionUtils.getViewY(container);
                    v.getHitRect(hitRect);
                    return hitRect.contains((int) x, (int) y);
                }
                return false;
            }

            @Override
            public void onDragStart(View container) {
                wasSelected = container.isSelected();

                View v = container.findViewById(R.id.sort);

                container.setSelected(true);
                if(v!=null)
                v.setSelected(true);
            }

            @Override
            public Bitmap onDragBitmapCreated(View container, Bitmap bitmap) {
                container.setSelected(wasSelected);
                View v = container.findViewById(R.id.sort);
                if (v != null)
                    v.setSelected(false);
                return bitmap;
            }
        });

    }

    public void restoreOrder() {
        orderNames.clear();
        selectedItems.clear();
        String selected_sticker = stickerManager.getSortOrder();

        // The stored order has one character at each end that is stripped, and ';' between the
        // names inside, so "[a;b]" gives the names a and b. With a null value or one shorter than
        // 2 characters, both lists stay empty and the list shows nothing.
        if (selected_sticker != null && !selected_sticker.isEmpty() && selected_sticker.length() >= 2) {
            String selstr = selected_sticker.substring(1, selected_sticker.length() - 1);
            if (selstr.contains(";")) {
                String sts[] = selstr.split(";");
                for (String str1 : sts) {
                    orderNames.add(str1);
                }
            } else {
                orderNames.add(selstr);
            }
            // Selected items are collected in the manager's order first and are reordered below
            // only when they can be matched.
            for (int ii = 0; ii < allItems.size(); ii++) {
                StickerItem item = allItems.get(ii);
                if (item.getSortOrder() == 2) {
                    selectedItems.add(item);
                }
            }

            // Reordering happens only when the number of names equals the number of selected
            // items; otherwise the manager's order is kept. For each position ii, the matching
            // folder found at or after ii is swapped into ii. For example, names [b, a] and items
            // [a, b] become [b, a] after the first pass.
            if (selectedItems.size() == orderNames.size()) {
                for (int ii = 0; ii < orderNames.size(); ii++) {
                    for (int jj = ii; jj < selectedItems.size(); jj++) {
                        String key = orderNames.get(ii);
                        String key1 = selectedItems.get(jj).getFolder();
                        if (key.equals(key1)) {
                            Collections.swap(selectedItems, ii, jj);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
