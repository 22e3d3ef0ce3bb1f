/*
 * Overlay that lists tools in one horizontal row, each shown with a rounded-corner image and a
 * name. The caller builds it, supplies the list with setTools and then shows it. initViews wires
 * the close icon and creates the adapter, and bindData, which runs afterwards, pushes the list
 * into that adapter. The base fragment is not retained, so a recreated instance has no list and
 * closes itself.
 */
package com.belneno.mm.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.utils.DensityUtils;
import com.zenlenix.net.bean.ToolBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belneno.app.R;
import com.belneno.mm.activity.CommonUtils;
import com.yuri.xlog.XLogger;

import java.util.List;

public class ClassToolsDialog extends BaseQieDialog<Integer> {
    private ToolsAdapter adapter;
    /**
     * Held by reference and read only once, in bindData, so it must be set before the overlay is
     * shown.
     */
    public List<ToolBean> tools;


    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void onBackClicked(View view) {
        dismissSelf();
    }

    @Override
    protected void initViews(View view) {
        // The close icon removes the overlay without notifying any listener.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onBackClicked(v));

        RecyclerView recyclerView = view.findViewById(R.id.recycler_tools_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the tools out in a single scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ToolsAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindData() {
        if (tools == null) {
            // The list is gone after recreation, so the overlay closes instead of showing nothing.
            dismissSelf();
            return;
        }
        // notifyDataSetChanged after setData forces a full rebind of every visible item.
        adapter.setData(tools);
        adapter.notifyDataSetChanged();
    }

    public ClassToolsDialog setTools(List<ToolBean> tools) {
        this.tools = tools;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_class_tools;
    }

    public static class Builder {
        /**
         * Creates an empty dialog; the tools still have to be supplied with setTools.
         */
        public ClassToolsDialog build() {
            return new ClassToolsDialog();
        }
    }

    private class ToolsAdapter extends com.zenlenix.widgets.BaseListAdapter<ToolBean> {
        private RequestOptions options;


        public ToolsAdapter(Context context) {
            super(context);
            // The 4dp corner radius is converted once here and reused in every item's image
            // request.
            int radius = DensityUtils.dp2px(context, 4.0F);
            options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        }

        @Override
        protected com.zenlenix.widgets.BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ClassToolsDialog.this.getContext()).inflate(R.layout.layout_item_tools, parent, false);
            return new ToolViewHolder(view);
        }

        private class ToolViewHolder extends com.zenlenix.widgets.BaseViewHolder {
            private ImageView image;
            private TextView name;

            public ToolViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_tools_image);
                name = itemView.findViewById(R.id.tv_tools_name);
            }

            @Override
            public void onBindViewHolder(int position) {
                // Each bind builds a new image request. The resize URL, made with the argument
                // 100, is logged, and the placeholder shows until the image loads.
                ToolBean bean = ToolsAdapter.this.getItem(position);
                name.setText(bean.name);
                String url = CommonUtils.INSTANCE.getResizeImageUrl(bean.image, 100);
                XLogger.e("url:" + url);
                // Loads through the adapter's context and applies the shared rounded-corner
                // options on top of the placeholder request.
                Glide.with(ToolsAdapter.this.context)
                        .load(url)
                        .placeholder(R.drawable.baselib_default_white_place_holder)
                        .apply(options)
                        .into(image);
            }
        }
    }
}
