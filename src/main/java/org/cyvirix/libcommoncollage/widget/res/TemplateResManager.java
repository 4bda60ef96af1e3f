package org.cyvirix.libcommoncollage.widget.res;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cyvirix.lib.collagelib.res.TemplateRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

/**
 * The layout templates for a number of photos (1 to 9). Each template splits the area into rows
 * (or columns) of equal cells; the rows hold counts that differ by at most one, e.g. 5 photos give
 * 2+3, 3+2, 1+2+2, ... Template 0 is the most even grid. With one photo of known size, template 0
 * is a single cell with the photo's aspect.
 */
public class TemplateResManager implements ResourceManager {

    private final List<TemplateRes> templates = new ArrayList<>();

    public TemplateResManager(Context context, int imageCount) {
        this(context, imageCount, 0, 0);
    }

    public TemplateResManager(Context context, int imageCount, int imageWidth, int imageHeight) {
        Set<String> seen = new HashSet<>();
        if (imageCount == 1 && imageWidth > 0 && imageHeight > 0) {
            float ratio = (float) imageHeight / imageWidth;
            TemplateRes res = new TemplateRes();
            if (ratio < 1) {
                res.addLayout(0, (1 - ratio) / 2, 1, (1 + ratio) / 2);
            } else {
                res.addLayout((1 - 1 / ratio) / 2, 0, (1 + 1 / ratio) / 2, 1);
            }
            add(context, res, seen);
        }
        for (int[] rows : arrangements(imageCount)) {
            add(context, build(rows, false, false), seen);
            add(context, build(rows, true, false), seen);
            if (rows.length > 1 && rows.length < 4) {
                add(context, build(rows, false, true), seen);
                add(context, build(rows, true, true), seen);
            }
        }
    }

    private void add(Context context, TemplateRes res, Set<String> seen) {
        StringBuilder key = new StringBuilder();
        for (RectF cell : res.getLayouts()) {
            key.append(Math.round(cell.left * 1000)).append(',').append(Math.round(cell.top * 1000))
                    .append(',').append(Math.round(cell.right * 1000)).append(',')
                    .append(Math.round(cell.bottom * 1000)).append(';');
        }
        if (seen.add(key.toString())) {
            res.setContext(context);
            res.setName("T" + templates.size());
            templates.add(res);
        }
    }

    /** Ways to put count cells into 1-4 rows of at most 4 cells each, most even grid first. */
    static List<int[]> arrangements(final int count) {
        List<int[]> result = new ArrayList<>();
        for (int rows = 1; rows <= 4; rows++) {
            collect(new int[rows], 0, count, result);
        }
        final int best = Math.max(1, Math.round((float) Math.sqrt(count)));
        Collections.sort(result, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return Math.abs(a.length - best) - Math.abs(b.length - best);
            }
        });
        return result;
    }

    private static void collect(int[] rows, int index, int left, List<int[]> result) {
        if (index == rows.length) {
            if (left == 0) {
                int min = 4, max = 1;
                for (int r : rows) {
                    min = Math.min(min, r);
                    max = Math.max(max, r);
                }
                if (max - min <= 1) {
                    result.add(rows.clone());
                }
            }
            return;
        }
        for (int cells = 1; cells <= Math.min(4, left); cells++) {
            rows[index] = cells;
            collect(rows, index + 1, left - cells, result);
        }
    }

    /** Rows top to bottom (or columns left to right), the first one twice as big when asked. */
    private static TemplateRes build(int[] rows, boolean columns, boolean firstLarger) {
        TemplateRes res = new TemplateRes();
        float total = rows.length + (firstLarger ? 1 : 0);
        float start = 0;
        for (int i = 0; i < rows.length; i++) {
            float end = i == rows.length - 1 ? 1 : start + (i == 0 && firstLarger ? 2 : 1) / total;
            for (int j = 0; j < rows[i]; j++) {
                float from = (float) j / rows[i];
                float to = (float) (j + 1) / rows[i];
                if (columns) {
                    res.addLayout(start, from, end, to);
                } else {
                    res.addLayout(from, start, to, end);
                }
            }
            start = end;
        }
        return res;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    /** null outside 0..getCount()-1. */
    @Override
    public TemplateRes getRes(int index) {
        if (index < 0 || index >= templates.size()) {
            return null;
        }
        return templates.get(index);
    }
}
