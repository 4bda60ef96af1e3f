package org.quarivio.appslock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. A touch draws a path through the dots it passes; lifting the finger hands
 * the pattern to the OnPatternListener. Wrong mode draws the pattern in red; stealth mode draws no
 * path, only the grid.
 */
public class LockPatternView extends View {

    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean inStealthMode = false;
    private boolean tactileFeedbackEnabled = false;
    private boolean drawing = false;
    private float touchX;
    private float touchY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A square; a side left unspecified (0) takes the other one.
        int size = width == 0 ? height : height == 0 ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellSize = getWidth() / 3f;
        boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;
        int pathColor = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x33, 0xB5, 0xE5);
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = showPath && pattern.contains(new Cell(row, column));
                paint.setColor(selected ? pathColor : Color.LTGRAY);
                canvas.drawCircle((column + 0.5f) * cellSize, (row + 0.5f) * cellSize,
                        cellSize * (selected ? 0.16f : 0.1f), paint);
            }
        }
        if (!showPath || pattern.isEmpty()) {
            return;
        }
        paint.setColor(pathColor);
        paint.setStrokeWidth(cellSize * 0.06f);
        for (int i = 1; i < pattern.size(); i++) {
            drawLine(canvas, pattern.get(i - 1), centerX(pattern.get(i)), centerY(pattern.get(i)));
        }
        if (drawing) {
            drawLine(canvas, pattern.get(pattern.size() - 1), touchX, touchY);
        }
    }

    private void drawLine(Canvas canvas, Cell from, float toX, float toY) {
        canvas.drawLine(centerX(from), centerY(from), toX, toY, paint);
    }

    private float centerX(Cell cell) {
        return (cell.getColumn() + 0.5f) * getWidth() / 3f;
    }

    private float centerY(Cell cell) {
        return (cell.getRow() + 0.5f) * getHeight() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Adds the dot under the finger when the touch is within a third of a cell of its centre and
     * the dot is not in the pattern yet.
     */
    private void addCellAt(float x, float y) {
        float cellSize = getWidth() / 3f;
        int column = (int) (x / cellSize);
        int row = (int) (y / cellSize);
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return;
        }
        Cell cell = new Cell(row, column);
        float dx = x - centerX(cell);
        float dy = y - centerY(cell);
        if (pattern.contains(cell) || dx * dx + dy * dy > cellSize * cellSize / 9f) {
            return;
        }
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }
}
