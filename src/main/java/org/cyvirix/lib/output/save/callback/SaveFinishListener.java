package org.cyvirix.lib.output.save.callback;

import android.net.Uri;

public interface SaveFinishListener {

    void onSaveDone(String path, Uri uri);

    void onSaveFailed(Exception e);
}
