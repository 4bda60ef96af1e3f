package org.cyvirix.lib.resource;

/**
 * A plain colour (ARGB) as a resource.
 */
public class ColorResourceItem extends ResourceItem {

    private int colorValue;

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public int getColorValue() {
        return colorValue;
    }
}
