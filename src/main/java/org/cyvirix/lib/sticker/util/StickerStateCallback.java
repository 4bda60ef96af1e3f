package org.cyvirix.lib.sticker.util;

import org.cyvirix.lib.sticker.core.Sticker;

/**
 * Events of the sticker canvas: selection, the delete handle (edit button), a touch on a sticker,
 * a double click and a finished move.
 */
public interface StickerStateCallback {

    void stickerSelected(Sticker sticker);

    void editButtonClicked();

    void noStickerSelected();

    void onImageDown(Sticker sticker);

    void onDoubleClicked();

    void onStickerChanged();
}
