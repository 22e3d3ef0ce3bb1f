/*
 * Full-screen preview of a list of files received in the launching intent. Each file becomes one
 * swipeable page, and the item's type decides which fragment shows it. The pager opens on the
 * entry the caller marked. The adapter reads the fileBrowser field that onCreate fills, so that
 * field must be set before the adapter is attached.
 */
package com.belneno.mm.h5;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenlenix.widgets.BaseTitleActivity;
import com.belneno.app.R;
import com.belneno.mm.h5.data.H5FileBrowser;

public class H5FilesBrowserActivity extends BaseTitleActivity {

    private H5FileBrowser fileBrowser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_file_browsers);
        com.githang.statusbar.StatusBarCompat.setLightStatusBar(getWindow(), true);
        setTitle("预览");

        // The extra must hold an H5FileBrowser under "files"; if it is absent, reading fileIndex
        // below throws.
        fileBrowser = (H5FileBrowser) getIntent().getSerializableExtra("files");
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FilesPagerAdapter(getSupportFragmentManager()));
        // Runs after setAdapter so the index lands on a populated pager; for example, three files
        // with fileIndex 1 open on the second page.
        viewPager.setCurrentItem(fileBrowser.fileIndex);
    }

    private class FilesPagerAdapter extends FragmentPagerAdapter {

        public FilesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            H5FileBrowser.FileItem fileItem = fileBrowser.data.get(position);
            if (fileItem.isVideo()) {
                return VideoFragment.newInstance(fileItem);
            } else if (fileItem.isAudio()) {
                return AudioFragment.newInstance(fileItem);
            } else if (fileItem.isImage()) {
                return ImageFragment.newInstance(fileItem);
            }
            // Any other type code, or a null one, yields an empty fragment, so the page count
            // still equals the list size.
            return new Fragment();
        }

        @Override
        public int getCount() {
            return fileBrowser.data.size();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
