package com.melralin.videocreator.widget;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts newest first: a later lastModified comes before an earlier one.
 */
public class FileModifiedComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByModified((File) obj1, (File) obj2);
    }

    public int compareByModified(File file1, File file2) {
        return file1.lastModified() < file2.lastModified() ? 1 : -1;
    }
}
