/*
 * Modal progress dialog for an upload. UploadDialogBuilder builds it with a fixed layout,
 * cancelable turned off and a cancel button that calls cancelUpload. Progress arrives through
 * setProgress, as a ready percentage, or updateProgress, as sent and total bytes. Both only post a
 * Message, and the nested ProgressHandler applies it to the bar and labels on the handler's
 * thread. The handler remembers the last percent and byte count it showed so it can skip repeated
 * redraws, and reset clears those values together with the views. setStatusText sets the label
 * prefix that later progress text is built on.
 */
package com.belneno.mm.upload;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlenix.dialog.BaseDialog;
import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.util.FileSizeUtils;
import com.belneno.app.R;

import java.lang.ref.WeakReference;

public class UploadDialog extends BaseDialog<String, UploadDialog> {

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView bytesText;
    // Made with the dialog (on the main thread), so progress that arrives before the view is up
    // waits in the queue behind the dialog's own showing.
    private ProgressHandler handler = new ProgressHandler(this);

    private static final int MSG_PROGRESS = 0;
    private static final int MSG_BYTES = 1;

    public static UploadDialog.UploadDialogBuilder newBuilder(Context context) {
        return new UploadDialog.UploadDialogBuilder(context);
    }

    public static class UploadDialogBuilder extends BaseDialog.AlertDialogBuilder {
        @Override
        public UploadDialog create() {
            // create and build both go through buildDialog, so either entry point gets the layout,
            // the cancelable setting and the cancel button.
            return buildDialog();
        }

        @Override
        public BaseDialog build() {
            return buildDialog();
        }

        public UploadDialogBuilder(@NonNull Context context) {
            super(context);
        }

        public UploadDialog buildDialog() {
            setLayoutId(R.layout.dialog_uploading);
            setCancelable(false);
            final UploadDialog dialog = new UploadDialog();
            dialog.setArguments(buildArguments());

            // The listener captures the dialog made just above, so pressing the button resets that
            // dialog's progress and cancels it.
            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dia, int which) {
                    dialog.cancelUpload();
                }
            });
            return dialog;
        }
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        View view = getContentView();
        progressBar = (ProgressBar) view.findViewById(R.id.uploading_bar);
        percentText = (TextView)view.findViewById(R.id.tv_uploading_progress);
        // Both message kinds write percentages.
        progressBar.setMax(100);
        percentText.setText("已上传0%");
        bytesText = (TextView)view.findViewById(R.id.tv_uploading_bytes);
        // Stays hidden until the first byte update makes the handler show it.
        bytesText.setVisibility(View.GONE);
    }

    /**
     * Prefix placed before the percentage in every progress label.
     */
    private String title;

    @Override
    protected void populate(DialogViewHolder pdh) {
        super.populate(pdh);
        // Replaces the handler made at construction with one bound to the Looper of the thread
        // running populate. Messages already queued still go to the old handler, which refers to
        // the same dialog.
        handler = new ProgressHandler(this);
    }

    public void setStatusText(String text) {
        title = text;
        // The views exist only after initViews; before that the text is only kept, and it first
        // shows with the next progress message.
        if (percentText != null) {
            percentText.setText(text);
        }
    }

    /**
     * n is a percentage, since the bar's max is set to 100 in initViews.
     */
    public void setProgress(int n) {
        Message msg = Message.obtain();
        msg.arg1 = n;
        msg.what = MSG_PROGRESS;
        // Posting a message instead of touching the views lets callers on any thread report
        // progress; the views change on the handler's Looper thread.
        handler.sendMessage(msg);
    }

    public void updateProgress(long sent, long total) {
        Message msg = Message.obtain();
        // The casts to int make counts above Integer.MAX_VALUE (about 2 GB) wrap before they reach
        // the handler.
        msg.arg1 = (int)sent;
        msg.arg2 = (int)total;
        msg.what = MSG_BYTES;
        handler.sendMessage(msg);
    }

    public void cancelUpload() {
        // Reset runs before cancelling so the next upload starts from zero.
        reset();
        if (getDialog() != null) {
            getDialog().cancel();
        }
    }

    /**
     * Does nothing if populate has not run yet. Clearing lastBytes lets the byte counter show
     * again at once on the next upload.
     */
    public void reset() {
        if (handler == null) {
            return;
        }
        handler.lastPercent = 0;
        handler.lastBytes = 0;
        if (progressBar != null) {
            progressBar.setProgress(0);
        }

        if (percentText != null) {
            percentText.setText("");
        }

        if (bytesText != null) {
            bytesText.setText("");
            bytesText.setVisibility(View.GONE);
        }
    }

    private static class ProgressHandler extends Handler {
        /**
         * The dialog is held only weakly, so queued messages do not keep it reachable.
         */
        WeakReference<UploadDialog> dialogRef;
        int lastPercent = 0;
        int lastBytes = 0;
        public ProgressHandler(UploadDialog dialog) {
            dialogRef = new WeakReference<UploadDialog>(dialog);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadDialog dialog = dialogRef.get();
            switch (msg.what) {
                case MSG_PROGRESS:
                    // arg1 is used as-is; ProgressBar clamps values above its max of 100.
                    int progress = msg.arg1;
                    dialog.progressBar.setProgress(progress);
                    dialog.percentText.setText(dialog.title + " " + progress + " %");
                    break;
                case MSG_BYTES:
                    int sent = msg.arg1;
                    int total = msg.arg2;
                    // Float math, then truncation: 512000 sent of 2048000 gives 25. A total of 0
                    // with 0 sent gives NaN, which casts to 0.
                    int percent = (int)((float)sent / (float)total * 100f);
                    // The bar and label are only touched when the whole percent changes.
                    if (lastPercent != percent) {
                        lastPercent = percent;
                        dialog.progressBar.setProgress(percent);
                        dialog.percentText.setText(dialog.title + " " + percent + " %");
                    }

                    boolean justShown = false;
                    if (dialog.bytesText.getVisibility() == View.GONE) {
                        dialog.bytesText.setVisibility(View.VISIBLE);
                        justShown = true;
                    }
                    // A smaller count than last time means a new upload began, so the 100 KB step
                    // counts from its start.
                    if (sent < lastBytes) {
                        lastBytes = 0;
                    }
                    // refresh the byte counter every 100 KB, when it first shows, and at the end
                    if (justShown || sent >= total || sent - lastBytes > 100 * 1024) {
                        lastBytes = sent;
                        dialog.bytesText.setText(FileSizeUtils.formatSize(sent) + "/" + FileSizeUtils.formatSize(total));
                    }
                    break;
            }

        }
    }
}
