/*
 * Shows a dialog with one tab per play-list title, where each tab is a PlayListFragment inside a
 * pager that cannot be swiped. A caller builds the dialog with Builder.build, then supplies the
 * titles and the starting tab through setData, and optionally the highlighted item through
 * setSelectedItem. Picking an item reports a TabSelection with the current tab and the item
 * position through notifyResult, then dismisses the dialog. The close button dismisses the dialog
 * and reports null.
 */
package com.belneno.mm.music;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.widgets.CustomViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.belneno.app.R;
import com.yuri.xlog.XLogger;

/**
 * 播放列表弹窗，每个列表一个标签页
 */
public class PlayListDialog extends ClassBaseFragment<PlayListDialog.TabSelection, PlayListDialog> {

    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;
    private String[] titles;
    /**
     * The tab shown first; it is also the only tab that receives selectedItem.
     */
    private int initialPage = 0;
    /**
     * The item index to highlight, which applies only to the initialPage tab.
     */
    private int selectedItem;

    public static Builder create(Context context){
        return new PlayListDialog.Builder(context);
    }

    @Override
    protected void initViews(View rootView) {
        XLogger.e();
        tabLayout=rootView.findViewById(R.id.tabLayout);
        viewPager=rootView.findViewById(R.id.viewPager);
        ((TextView)rootView.findViewById(R.id.tv_close)).setOnClickListener(this:: onCloseClick);
    }

    private void onCloseClick(View view) {
        // Reporting null tells the listener that the dialog closed without a choice.
        this.dismiss();
        this.notifyResult((TabSelection)null);
    }


    @Override
    protected void populate(DialogViewHolder holder) {
        // The pager and tabs are built only when setData has supplied titles; without them the
        // dialog stays empty.
        if (titles == null) {
            return;
        }
        String[] titleResultStr = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            // The raw title "default" gets a fixed default-list label, so {"default","Jazz"} shows
            // that label and then "Jazz".
            if ("default".equals(title)) {
                titleResultStr[i] = "默认列表";
            } else {
                titleResultStr[i] = title;
            }
        }
        PlayListPagerAdapter pagerAdapter=new PlayListPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, titleResultStr);
        // The current item can be set only after the adapter is attached, or the pager has no
        // pages to select.
        viewPager.setCurrentItem(initialPage);
        // With swiping off, the user can change tabs only through the tab layout.
        viewPager.setScrollable(false);
    }

    public PlayListDialog setData(String[] titles, int initialPage) {
        this.titles = titles;
        this.initialPage = initialPage;
        return this;
    }

    public PlayListDialog setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_play_list;
    }

    private class PlayListPagerAdapter extends FragmentPagerAdapter {

        public PlayListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // only the initially shown tab marks its selected item
            int selectedItem = PlayListDialog.this.initialPage == position ? PlayListDialog.this.selectedItem : -1;
            // For example, with initialPage 1 and selectedItem 3, tab 1 gets 3 and every other tab
            // gets -1.
            PlayListFragment fragment = PlayListFragment.Companion.newInstance(titles[position], selectedItem);
            fragment.setFragmentListener((title, itemPosition) -> onItemSelected(title, itemPosition));
            return fragment;
        }

        private void onItemSelected( String title, int position) {
            TabSelection ts = new TabSelection();
            // The tab index comes from the pager's current page, and the title passed by the
            // fragment is ignored.
            ts.tab = viewPager.getCurrentItem();
            ts.position = position;
            // The result is sent before dismissing, so the listener gets the selection while the
            // dialog is still attached.
            notifyResult(ts);
            PlayListDialog.this.dismiss();
        }

        @Override
        public int getCount() {
            // This relies on titles being non-null, which populate checks before it creates the
            // adapter.
            return PlayListDialog.this.titles.length;
        }
    }

    /**
     * Holds the tab index and the item position within that tab, as reported by the item-selection
     * listener.
     */
    public static class TabSelection {
        int tab;
        int position;
    }

    public static class Builder extends ClassBaseFragment.Builder {

        @Override
        public ClassBaseFragment create() {
            return this.build();
        }

        public Builder(@NonNull Context context) {
            super(context);
        }

        public PlayListDialog build() {
            this.prepare();
            // The height is 78.7% of the screen height, so a 2000px screen gives 1574px.
            setSize(-1, (int) ((int) DensityUtils.getScreenHeight(getContext()) * 0.787f));
            PlayListDialog dialog = new PlayListDialog();
            dialog.setArguments(this.buildArguments());
            return dialog;
        }
    }

}
