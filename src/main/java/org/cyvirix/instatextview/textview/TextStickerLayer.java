package org.cyvirix.instatextview.textview;

import android.graphics.Matrix;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

/**
 * The text layer of {@link InstaTextView3}: puts its text stickers on the sticker canvas, follows
 * the selection the host forwards, and reopens the editor on a double click on a text sticker.
 */
public class TextStickerLayer implements StickerStateCallback {

    private InstaTextView3 editor;
    private StickerCanvasView canvasView;
    private Sticker selected;

    TextStickerLayer(InstaTextView3 editor) {
        this.editor = editor;
    }

    public void setStickerCanvasView(StickerCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    /**
     * Adds the sticker to the canvas, centred and at most four fifths of the canvas wide; false
     * without a canvas.
     */
    boolean addTextSticker(TextSticker sticker) {
        if (canvasView == null) {
            return false;
        }
        int width = canvasView.getWidth();
        int height = canvasView.getHeight();
        float scale = 1f;
        if (width > 0 && sticker.getWidth() > width * 0.8f) {
            scale = width * 0.8f / sticker.getWidth();
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix translate = new Matrix();
        translate.postTranslate((width - sticker.getWidth() * scale) / 2f, (height - sticker.getHeight() * scale) / 2f);
        canvasView.addSticker(sticker, new Matrix(), translate, scaleMatrix);
        canvasView.invalidate();
        return true;
    }

    void invalidate() {
        if (canvasView != null) {
            canvasView.invalidate();
        }
    }

    @Override
    public void stickerSelected(Sticker sticker) {
        selected = sticker;
    }

    @Override
    public void editButtonClicked() {
        selected = null;
    }

    @Override
    public void noStickerSelected() {
        selected = null;
    }

    @Override
    public void onImageDown(Sticker sticker) {
        selected = sticker;
    }

    @Override
    public void onDoubleClicked() {
        if (selected instanceof TextSticker) {
            editor.editText((TextSticker) selected);
        }
    }

    @Override
    public void onStickerChanged() {
    }
}
