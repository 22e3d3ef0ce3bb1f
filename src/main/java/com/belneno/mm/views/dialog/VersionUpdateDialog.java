/*
 * Offers an app update, showing a title, a description and a download button, and hides the close
 * icon when the update is forced. It is made through its Builder, which makes it non-cancelable
 * and half the screen width. The VersionUpdate arrives through setVersionUpdate, populate writes
 * it into the views, and the download button hands the same object back through notifyResult.
 */
package com.belneno.mm.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.db.VersionUpdate;
import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.utils.DensityUtils;
import com.belneno.app.R;
import com.yuri.xlog.XLogger;

public class VersionUpdateDialog extends ClassBaseFragment<VersionUpdate, VersionUpdateDialog> {
    private TextView titleText;
    private TextView descText;
    private ImageView closeButton;

    private VersionUpdate versionUpdate;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    protected void initViews(View view) {
        XLogger.e();
        titleText = view.findViewById(R.id.tv_version_title);
        descText = view.findViewById(R.id.tv_update_desc);
        view.findViewById(R.id.tv_version_download).setOnClickListener(this::onDownloadClick);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onDownloadClick(View v) {
        // Dismisses first, then passes the held update to notifyResult.
        dismiss();
        notifyResult(versionUpdate);
    }

    private void onCloseClick(View v) {
        dismiss();
        // Closing clears the held update and passes nothing to notifyResult.
        setVersionUpdate(null);
    }

    /**
     * The value is held in a field, not in the arguments. It must be set before populate runs, or
     * the texts stay empty.
     */
    public VersionUpdateDialog setVersionUpdate(VersionUpdate versionUpdate) {
        XLogger.e();
        this.versionUpdate = versionUpdate;
        return VersionUpdateDialog.this;
    }

    @Override
    protected void populate(DialogViewHolder options) {
        XLogger.e();
        if (versionUpdate == null) {
            return;
        }

        titleText.setText(versionUpdate.title);
        descText.setText(versionUpdate.desc);
        // For a forced update, the close icon is removed, leaving the download button as the
        // remaining control in the view.
        if (versionUpdate.forcedUpdate) {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_version_update;
    }

    public static class Builder extends ClassBaseFragment.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }

        public VersionUpdateDialog create() {
            setCancelable(false);
            // The width is half of DensityUtils' screen width, cast to int; the height wraps the
            // content.
            setSize((int) DensityUtils.getScreenWidth(getContext()) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            VersionUpdateDialog dialog = new VersionUpdateDialog();
            dialog.setArguments(buildArguments());
            return dialog;
        }

        @Override
        public ClassBaseFragment build() {
            return create();
        }
    }
}
