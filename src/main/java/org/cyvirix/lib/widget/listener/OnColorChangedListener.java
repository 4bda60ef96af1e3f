package org.cyvirix.lib.widget.listener;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
