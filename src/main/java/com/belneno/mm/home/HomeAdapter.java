/*
 * Builds the home screen as a vertical list of sections, where each IndexBean's uiType picks one
 * of three row layouts and each row hosts a nested RecyclerView for that bean's list.
 * getDataViewType maps uiType to a view type, and onCreateNormalViewHolder inflates the matching
 * layout and holder. Each holder's onBindViewHolder sets the section title and hands bean.list to
 * its child adapter. The horizontal holder also loads a banner image and forwards taps on it to
 * the adapter's onItemClickListener.
 */
package com.belneno.mm.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.net.bean.IndexBean;
import com.zenlenix.widgets.BaseListAdapter;
import com.zenlenix.widgets.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.belneno.app.R;

import java.util.Date;

/**
 * Uses the raw base type, so items are stored as Object and getBean casts them back to IndexBean.
 */
public class HomeAdapter extends BaseListAdapter {

    private static final int TYPE_HORIZONTAL = 0;
    private static final int TYPE_SQUARE = 1;
    /**
     * View type values need not be contiguous, but onCreateNormalViewHolder must handle every value
     * getDataViewType can return.
     */
    private static final int TYPE_TILED = 4;

    public HomeAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the section bean so that base-class code asking for an item gets the IndexBean.
     */
    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public int getItemCount() {
        if (super.getItemCount() == 0) return 0;
        return super.getItemCount();
    }

    @Override
    protected int getDataViewType(int position) {
        IndexBean bean = getBean(position);
        // Matching is exact and case-sensitive, and uiType must be non-null because equals is
        // called on it.
        if (bean.uiType.equals("horizontal")) return TYPE_HORIZONTAL;
        if (bean.uiType.equals("square")) return TYPE_SQUARE;
        if (bean.uiType.equals("tiled")) return TYPE_TILED;
        // Any other uiType string falls back to the square layout, so this method never leads to
        // onCreateNormalViewHolder's null branch.
        return TYPE_SQUARE;
    }

    /**
     * Every element of dataList must be an IndexBean, or this cast throws ClassCastException.
     */
    public IndexBean getBean(int position) {
        return (IndexBean) dataList.get(position);
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup viewGroup, int viewType) {
        // Each branch pairs one view-type constant with its layout and holder class.
        if (viewType == TYPE_HORIZONTAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_home_horizontal, viewGroup, false);
            return new BannerHolder(view);
        } else if (viewType == TYPE_SQUARE) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_home_square, viewGroup, false);
            return new SquareHolder(view);
        } else if (viewType == TYPE_TILED) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_home_horizontal_nopadding, viewGroup, false);
            return new TiledHolder(view);
        }
        return null;
    }


    /**
     * Holder for TYPE_HORIZONTAL sections: a title, a sideways course list and a tappable banner
     * image.
     */
    private class BannerHolder extends BaseViewHolder {


        private TextView titleView;
        private RecyclerView gridView;
        private CourseAdapter adapter;
        private ImageView penIcon;

        BannerHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            gridView = itemView.findViewById(R.id.grid_view);
            penIcon = itemView.findViewById(R.id.iv_pen);

            // A horizontal LinearLayoutManager makes the course cards scroll sideways inside the
            // vertical home list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            gridView.setLayoutManager(layoutManager);
            // The child adapter is created once per holder and reused, so each bind only swaps its
            // data.
            adapter = new CourseAdapter(context);
            gridView.setAdapter(adapter);
            gridView.setFocusableInTouchMode(false);
            gridView.requestFocus();

            // Appending the current time makes the URL differ each time a holder is created, so
            // Glide, which keys its cache on the loaded model, fetches the image again instead of
            // reusing a cached copy; ic_default_11 is shown if loading fails.
            Glide.with(context).load("https://images.example/20200902/ad.jpg?ts=" + new Date().getTime()).error(R.drawable.ic_default_11).into(penIcon);
            penIcon.setOnClickListener(v -> onAdClick(v));

        }

        /**
         * Reports the banner tap with a null view and position 0, so the listener must not use the
         * view for this call; nothing happens when no listener is set.
         */
        private void onAdClick(View v) {
            if(onItemClickListener !=null){
                onItemClickListener.onItemClick(null,0);
            }
        }

        @Override
        public void onBindViewHolder(int position) {
            IndexBean bean = getBean(position);
            titleView.setText(bean.title);
            // After the new section's items are swapped in, notifyDataSetChanged redraws the whole
            // child list.
            adapter.setData(bean.list);
            adapter.notifyDataSetChanged();
        }
    }


    private class SquareHolder extends BaseViewHolder {
        private TextView titleView;
        private RecyclerView gridView;
        private HomeItemSquareAdapter adapter;

        private SquareHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            gridView = itemView.findViewById(R.id.grid_view);
            // With span count 2 and horizontal orientation the grid has two rows and scrolls
            // sideways, filling each column top then bottom; five items give columns (0,1), (2,3)
            // and (4).
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            gridView.setLayoutManager(layoutManager);
            gridView.setFocusableInTouchMode(false);
            adapter = new HomeItemSquareAdapter(context);
            gridView.setAdapter(adapter);
        }

        @Override
        public void onBindViewHolder(int position) {
            IndexBean bean = getBean(position);
            titleView.setText(bean.title);
            adapter.setData(bean.list);
            adapter.notifyDataSetChanged();
        }
    }

    private class TiledHolder extends BaseViewHolder {
        private TextView titleView;
        private FreeCourseAdapter tiledAdapter;

        TiledHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            RecyclerView tiledGridView = itemView.findViewById(R.id.grid_view);
            // Uses the same two-row sideways grid as SquareHolder, with FreeCourseAdapter as the
            // child adapter.
            GridLayoutManager layoutManager= new GridLayoutManager(context,2);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tiledGridView.setLayoutManager(layoutManager);
            tiledGridView.setFocusableInTouchMode(false);
            tiledAdapter = new FreeCourseAdapter(context);
            tiledGridView.setAdapter(tiledAdapter);
        }

        public void onBindViewHolder(int position) {
            IndexBean indexBean = getBean(position);
            titleView.setText(indexBean.title);
            // An empty list hides the title so the section shows no heading; the text is still set
            // first, and list must be non-null because size is called on it.
            if (indexBean.list.size() == 0) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            tiledAdapter.setData(indexBean.list);
            tiledAdapter.notifyDataSetChanged();
        }
    }

}
