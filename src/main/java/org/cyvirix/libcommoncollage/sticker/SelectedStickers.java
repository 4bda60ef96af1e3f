/*
 * A single process-wide holder for the stickers chosen so far, kept as an ordered list without
 * duplicates, plus an index that the sticker bar adds into its selection cap. State survives
 * between panel openings until something changes it.
 */
package org.cyvirix.libcommoncollage.sticker;

import java.util.ArrayList;
import java.util.List;

public class SelectedStickers {

    private static SelectedStickers instance = null;

    private SelectedStickers() {
    }

    /**
     * Lazy creation is synchronized; the list methods below are not.
     */
    public static synchronized SelectedStickers getInstance() {
        if (instance == null) {
            instance = new SelectedStickers();
        }
        return instance;
    }

    /**
     * Kept in the order stickers were selected; contains-checks rely on ResourceItem equality.
     */
    private List<org.cyvirix.lib.resource.ResourceItem> selected = new ArrayList<>();
    /**
     * Starts at 0 and is counted against the limit of eight stickers by the bar.
     */
    private int selectedIndex = 0;

    public void deselect(org.cyvirix.lib.resource.ResourceItem r) {
        if (selected.contains(r)) {
            selected.remove(r);
        }
    }

    public void select(org.cyvirix.lib.resource.ResourceItem r) {
        if (!this.selected.contains(r)) {
            this.selected.add(r);
        }
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect the selection.
     */
    public List<org.cyvirix.lib.resource.ResourceItem> getSelected() {
        return this.selected;
    }

    public boolean isSelected(org.cyvirix.lib.resource.ResourceItem r) {
        return this.selected.contains(r);
    }

    public int getCount() {
        return this.selected.size();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

}
