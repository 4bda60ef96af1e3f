/*
 * Sorts files newest first by last-modified time; the raw compare casts both arguments to File, so
 * any other type throws ClassCastException.
 */
package com.melralin.videocreator.widget;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByModified((File) obj1, (File) obj2);
    }

    public int compareByModified(File file1, File file2) {
        long modified1 = file1.lastModified();
        long modified2 = file2.lastModified();
        // For times 200 and 100 this returns -1, so the later file sorts first; equal times return
        // 0.
        return modified1 < modified2 ? 1 : (modified1 == modified2 ? 0 : -1);
    }
}
