/*
 * Shared base for the preview pages: it restores the file item that each factory put in the
 * arguments and logs it, before the subclass inflates its view.
 */
package com.belneno.mm.h5;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenlenix.widgets.fragments.LazyLoadFragment;
import com.belneno.mm.h5.data.H5FileBrowser;
import com.yuri.xlog.XLogger;

public abstract class BaseMediaFragment extends LazyLoadFragment {

    protected H5FileBrowser.FileItem fileItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments must hold a FileItem under "file"; with no arguments, or
        // with the key absent, this line or the toString call below throws.
        fileItem = (H5FileBrowser.FileItem) getArguments().getSerializable("file");
        XLogger.e(fileItem.toString());
    }
}
