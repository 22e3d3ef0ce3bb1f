/*
 * Pager page for an audio file item. It is built through newInstance with the item in its
 * arguments, and BaseMediaFragment reads that item back in onCreate. It inflates its layout and
 * marks itself prepared once the host activity exists. Its lazyLoad hook only writes a log entry,
 * so no playback starts here.
 */
package com.belneno.mm.h5;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belneno.app.R;
import com.belneno.mm.h5.data.H5FileBrowser;
import com.yuri.xlog.XLogger;

public class AudioFragment extends BaseMediaFragment {

    /**
     * Stores the item under the "file" key, the key BaseMediaFragment.onCreate reads back; a
     * fragment created without this factory has no such argument.
     */
    public static AudioFragment newInstance(H5FileBrowser.FileItem fileItem) {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putSerializable("file", fileItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_h5_video_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPrepared(true);
    }

    @Override
    protected void lazyLoad() {
        XLogger.e();
    }
}
