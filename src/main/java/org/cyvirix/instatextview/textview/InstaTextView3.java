package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.faceucamera.R;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.widget.colorgallery.ColorGalleryView;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

import java.util.List;

/**
 * The text tool: a full-size editor (text, font, colour) hidden until addText opens it. OK draws
 * the text, over the chosen background picture if any, into a {@link TextSticker} that goes onto
 * the sticker canvas of the text layer; a double click on that sticker opens it again.
 */
public class InstaTextView3 extends FrameLayout {

    public interface FinishAddTextCall {
        void onTextAdded(Sticker sticker);

        void onTextEdited(Sticker sticker);
    }

    private static List<Typeface> tfList;

    private TextStickerLayer showTextView;
    private FinishAddTextCall finishAddTextCall;
    private EditText input;
    private LinearLayout fontStrip;
    private int fontIndex;
    private int color = Color.WHITE;
    private Bitmap background;
    private TextSticker editing;

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new TextStickerLayer(this);
        LayoutInflater.from(context).inflate(R.layout.insta_text_editor, this, true);
        input = (EditText) findViewById(R.id.insta_text_input);
        fontStrip = (LinearLayout) findViewById(R.id.insta_text_fonts);
        ColorGalleryView colors = (ColorGalleryView) findViewById(R.id.insta_text_colors);
        colors.setListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                color = newColor;
                input.setTextColor(newColor);
            }
        });
        findViewById(R.id.insta_text_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEditing(true);
            }
        });
        findViewById(R.id.insta_text_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEditing(false);
            }
        });
        setVisibility(GONE);
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public TextStickerLayer getShowTextView() {
        return showTextView;
    }

    public void setFinishAddTextCall(FinishAddTextCall call) {
        this.finishAddTextCall = call;
    }

    /**
     * Opens the editor for a new text.
     */
    public void addText() {
        open(null, "", null);
    }

    /**
     * Opens the editor for a new text drawn over the icon of textBackground.
     */
    public void addText(ImageResource textBackground) {
        open(null, "", textBackground != null ? textBackground.getIconBitmap() : null);
    }

    void editText(TextSticker sticker) {
        fontIndex = sticker.fontIndex;
        color = sticker.color;
        open(sticker, sticker.text, sticker.background);
    }

    private void open(TextSticker sticker, String text, Bitmap background) {
        editing = sticker;
        this.background = background;
        input.setText(text);
        input.setTextColor(color);
        buildFontStrip();
        setVisibility(VISIBLE);
        bringToFront();
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, 0);
        }
    }

    private void buildFontStrip() {
        fontStrip.removeAllViews();
        int count = tfList != null ? tfList.size() : 0;
        for (int i = 0; i < count; i++) {
            TextView sample = new TextView(getContext());
            sample.setText("Abc");
            sample.setTypeface(tfList.get(i));
            sample.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            sample.setGravity(Gravity.CENTER);
            sample.setPadding(24, 12, 24, 12);
            sample.setTextColor(i == fontIndex ? Color.YELLOW : Color.WHITE);
            final int index = i;
            sample.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontIndex = index;
                    input.setTypeface(tfList.get(index));
                    buildFontStrip();
                }
            });
            fontStrip.addView(sample);
        }
        if (fontIndex < count) {
            input.setTypeface(tfList.get(fontIndex));
        }
    }

    /**
     * Closes the editor if it is open; true when it was.
     */
    public boolean handleBackKey() {
        if (getVisibility() == VISIBLE) {
            finishEditing(false);
            return true;
        }
        return false;
    }

    private void finishEditing(boolean confirmed) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        setVisibility(GONE);
        TextSticker sticker = editing;
        editing = null;
        String text = input.getText().toString();
        Bitmap bitmap = confirmed && text.trim().length() > 0 ? renderText(text) : null;
        if (bitmap == null) {
            if (finishAddTextCall != null) {
                if (sticker == null) {
                    finishAddTextCall.onTextAdded(null);
                } else {
                    finishAddTextCall.onTextEdited(null);
                }
            }
            return;
        }
        boolean isNew = sticker == null;
        if (isNew) {
            sticker = new TextSticker(getWidth());
        }
        Bitmap old = sticker.getBitmap();
        sticker.setBitmap(bitmap);
        if (old != null) {
            old.recycle();
        }
        sticker.text = text;
        sticker.fontIndex = fontIndex;
        sticker.color = color;
        sticker.background = background;
        if (isNew) {
            showTextView.addTextSticker(sticker);
        } else {
            showTextView.invalidate();
        }
        if (finishAddTextCall != null) {
            if (isNew) {
                finishAddTextCall.onTextAdded(sticker);
            } else {
                finishAddTextCall.onTextEdited(sticker);
            }
        }
    }

    private Bitmap renderText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
        paint.setColor(color);
        if (tfList != null && fontIndex < tfList.size()) {
            paint.setTypeface(tfList.get(fontIndex));
        }
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        int pad = (int) (lineHeight / 3);
        int w = (int) Math.ceil(width) + pad * 2;
        int h = (int) Math.ceil(lineHeight * lines.length) + pad * 2;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], pad, pad + i * lineHeight - metrics.ascent, paint);
        }
        return bitmap;
    }

    public void release() {
        setVisibility(GONE);
        editing = null;
        background = null;
        finishAddTextCall = null;
    }
}
