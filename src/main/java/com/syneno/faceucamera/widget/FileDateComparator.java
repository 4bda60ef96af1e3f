/*
 * Compares File objects by last-modified time so a list of files can be sorted with the most
 * recently changed first.
 */
package com.syneno.faceucamera.widget;

import java.io.File;
import java.util.Comparator;

public class FileDateComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		// This is a raw Comparator, so both arguments are cast, and any argument that is not a
		// File throws ClassCastException.
		return compareByLastModified((File)a, (File) b);
	}

	/**
	 * Sorts newest first; equal timestamps give 0.
	 */
	public int compareByLastModified(File a, File b) {
	       long la = a.lastModified(); 
	       long lb = b.lastModified();

	       // For example, la=2000 and lb=1000 gives -1, so the newer file sorts first.
	       return la < lb ? 1 : (la == lb ? 0 : -1);
	}
}
