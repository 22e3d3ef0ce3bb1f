/*
 * Shows an announcement either as a single image or as a titled, scrollable text panel, chosen by
 * the response's type field. A caller gets the dialog from Builder and hands it a response with
 * setAnnouncement before it is shown. populate then fills the views that initViews looked up, so
 * it relies on initViews having run first. The acknowledge button dismisses the dialog and reports
 * 1 to the result listener.
 */
package com.belneno.mm.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.net.response.AnnouncementResultResponse;
import com.bumptech.glide.Glide;
import com.belneno.app.R;
import com.belneno.mm.activity.CommonUtils;

import java.util.Objects;

public class AnnouncementDialog extends ClassBaseFragment<Integer, AnnouncementDialog> {
    private TextView title;
    private TextView content;
    private ImageView background;
    private TextView knowButton;
    /**
     * Set only through setAnnouncement; while it stays null, populate returns at once and the
     * layout keeps its inflated state.
     */
    private AnnouncementResultResponse response;
    private ImageView image;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        title = view.findViewById(R.id.tv_title);
        knowButton = view.findViewById(R.id.tv_know);
        knowButton.setOnClickListener(v -> onKnowClicked(v));
        content = view.findViewById(R.id.tv_content);
        // Lets long announcement text scroll inside the TextView instead of being cut off at its
        // bounds.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        background = view.findViewById(R.id.iv_bg);
        image = view.findViewById(R.id.iv_text_image);
    }

    /**
     * Dismisses before reporting. 1 is the only result value this dialog ever sends.
     */
    private void onKnowClicked(View v) {
        dismiss();
        notifyResult(1);
    }

    /**
     * Returns this so the call can be chained onto Builder.create(). The response must be in place
     * before populate runs, or nothing is displayed.
     */
    public AnnouncementDialog setAnnouncement(AnnouncementResultResponse response) {
        this.response = response;
        return this;
    }

    @Override
    protected void populate(DialogViewHolder data) {
        if (response == null) {
            return;
        }
        // Type "1" is an image-only announcement
        if (response.type.equals("1")) {
            title.setVisibility(View.GONE);
            knowButton.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            background.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // getContext() is required to be non-null, so populating a detached dialog throws
            // NullPointerException rather than passing null to Glide. The URL comes from
            // CommonUtils.getResizeImageUrl with the fixed argument 602.
            Glide.with(Objects.requireNonNull(getContext())).load(CommonUtils.INSTANCE.getResizeImageUrl(response.image, 602))
                    .into(image);
        } else {
            // Both branches set the visibility of every view, so populating again with the other
            // type switches fully between the two layouts.
            image.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            knowButton.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            background.setVisibility(View.VISIBLE);
            title.setText(response.name);
            content.setText(response.text);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_announcement;
    }

    public static class Builder extends ClassBaseFragment.Builder {
        public Builder(Context context) {
            super(context);
        }

        public AnnouncementDialog create() {
            AnnouncementDialog dialog = new AnnouncementDialog();
            dialog.setArguments(buildArguments());
            return dialog;
        }

        /**
         * Delegates to create(), so both entry points return the same kind of dialog.
         */
        @Override
        public ClassBaseFragment build() {
            return create();
        }
    }
}
