/*
 * Shows the stickers whose position is 2 in a drag-sortable list, ordered by the sort string that
 * StickerManager keeps. setupList loads the stickers, and applyOrder parses the order and arranges
 * sortedStickers. The adapter is then built on sortedStickers and stickerOrder, and swaps made by
 * dragging are passed to its moveItem. A drag can start only from a row's visible sort handle. The
 * context saved in onAttach must be set before onCreateView calls setupList.
 */
package com.melralin.videocreator.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melralin.videocreator.R;
import com.melralin.videocreator.adapter.StickerSettingAdapter;
import com.melralin.videocreator.widget.StickerItem;
import com.melralin.videocreator.widget.StickerManager;
import com.syneno.faceucamera.widget.DragListView;
import com.syneno.faceucamera.widget.ViewPositionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerSettingFragment extends Fragment {
    private Context context = null;
    private DragListView dragList;
    private StickerSettingAdapter adapter = null;
    private StickerManager stickerManager = null;
    private List<StickerItem> allStickers;
    /**
     * applyOrder clears and refills this list in place, and the adapter receives this same list
     * object.
     */
    private List<StickerItem> sortedStickers = new ArrayList<>();
    private List<String> stickerOrder = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickers_setting, container, false);
        dragList = (DragListView) view.findViewById(R.id.content_list);
        setupList();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void setupList() {
        stickerManager = StickerManager.getInstance(context);
        allStickers = stickerManager.getSortedStickers();
        applyOrder();

        adapter = new StickerSettingAdapter(context, sortedStickers, stickerOrder);
        dragList.setAdapter(adapter);
        dragList.setDragItemListener(new DragListView.DragItemListener() {
            private boolean wasSelected;
            private Rect touchRangeRect = new Rect();

            @Override
            public void onDragEnd() {
                super.onDragEnd();
            }

            @Override
            public void onDragOver(int from, int to, View fromView, View toView) {
                super.onDragOver(from, to, fromView, toView);
            }

            @Override
            public void onDragMove(int from, View dragItem, int flag, int newPosition, int length) {
                super.onDragMove(from, dragItem, flag, newPosition, length);
            }

            @Override
            public boolean onItemSwap(int from, int to) {
                // The adapter decides whether the move happens, and its result goes back to the
                // list unchanged.
                boolean moved = adapter.moveItem(from, to);
                return moved;
            }

            @Override
            public boolean canStartDrag(View rootView, int x, int y) {
                // Only a touch on the visible sort handle starts a drag; touches elsewhere on the
                // row return false.
                View handler = rootView.findViewById(R.id.sort);
                if (handler != null && handler.getVisibility() == View.VISIBLE) {
                    // The handle's hit rectangle is in its parent's coordinates, so the touch
                    // point is first made relative to the row: a row at y=400 touched at y=430 is
                    // tested at y=30.
                    x -= ViewPositionUtils.getViewX(rootView);
                    y -= ViewPositionUtils.getViewY(rootView);

                    handler.getHitRect(touchRangeRect);
                    if (touchRangeRect.contains(x, y)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onDragStart(View itemView) {
                // Remembers the row's selection so onDragBitmapCreated can restore it once the drag
                // image exists.
                wasSelected = itemView.isSelected();
                View handler = itemView.findViewById(R.id.sort);
                itemView.setSelected(true);
                if (handler != null) {
                    handler.setSelected(true);
                }
            }

            @Override
            public Bitmap onDragBitmapCreated(View itemView, Bitmap awardBitmap) {
                // Restores the row selection saved in onDragStart and clears the handle's
                // selection; the bitmap is returned unchanged.
                itemView.setSelected(wasSelected);

                View handler = itemView.findViewById(R.id.sort);
                if (handler != null) {
                    handler.setSelected(false);
                }
                return awardBitmap;
            }
        });

    }

    /**
     * Rebuilds stickerOrder and sortedStickers from the stored order string. With no usable
     * string, both lists stay empty. If the number of position-2 stickers differs from the number
     * of names, sortedStickers keeps the order of allStickers.
     */
    public void applyOrder() {
        stickerOrder.clear();
        sortedStickers.clear();
        String serializerString = stickerManager.getSortOrder();
        if (serializerString == null || serializerString.isEmpty() || serializerString.length() < 2)
            return;
        // strip the enclosing brackets before splitting the group names
        serializerString = serializerString.substring(1, serializerString.length() - 1);
        // For example, "[A;B]" has become "A;B" and yields the names A and B; a string with no
        // semicolon yields a single name.
        if (serializerString.contains(";"))
            for (String name : serializerString.split(";"))
                stickerOrder.add(name);
        else
            stickerOrder.add(serializerString);
        for ( int i = 0; i < allStickers.size(); i++) {
            StickerItem item = allStickers.get(i);
            if (item.getPosition() == 2)
                sortedStickers.add(item);
        }
        if (sortedStickers.size() != stickerOrder.size())
            return;
        // For each name i, a matching sticker found at index i or later is swapped into slot i.
        // With names [A, B] and stickers [B, A], i=0 finds A at index 1 and swaps it, giving [A,
        // B]; i=1 then finds B already at index 1.
        for ( int i = 0; i < stickerOrder.size(); i++) {
            for ( int j = i; j < sortedStickers.size(); j++) {
                if (stickerOrder.get(i).equals(sortedStickers.get(j).getGroupName())) {
                    Collections.swap(sortedStickers, i, j);
                }
            }
        }
    }
}
