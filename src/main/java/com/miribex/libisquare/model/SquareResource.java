package com.miribex.libisquare.model;

import android.graphics.Bitmap;

import org.cyvirix.lib.resource.c_2;
import org.cyvirix.lib.resource.d;

public class SquareResource extends c_2 {
    private String path;
    private int position;
    protected d.a_2 // imageSource
            sourceType;


    public void setPath(String path) {
        this.path = path;
    }

    public void setSourceType(d.a_2 sourceType) {
        this.sourceType = sourceType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns null unless a path is set and the source kind is ASSERT. sourceType starts out null,
     * so setSourceType(ASSERT) must be called first, and callers must handle a null result.
     */
    @Override
    public Bitmap i_() {
        Bitmap bitmap = null;
        if (path != null) {
            if (sourceType == d.a_2.ASSERT) {
                bitmap = org.cyvirix.lib.b.d.a(y(), path);
            }

        }
        return bitmap;
    }
}
