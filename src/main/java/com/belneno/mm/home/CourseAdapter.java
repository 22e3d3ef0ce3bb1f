/*
 * Binds IndexBean.IndexItem entries into horizontal course cards and turns a tapped item's JSON
 * schema into a course selection. CourseHolder looks up its views once in its constructor and
 * fills them for each position in onBindViewHolder. A tap goes from onItemClick to openCourse,
 * which parses item.schema with Gson, stores the course ids in CommonDataModel and then posts a
 * HomeItemEvent on the default EventBus. Nothing is stored or posted when the schema parses to
 * null.
 */
package com.belneno.mm.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.db.model.CommonDataModel;
import com.zenlenix.glide.RoundedCornersTransformation;
import com.zenlenix.net.bean.IndexBean;
import com.zenlenix.widgets.BaseListAdapter;
import com.zenlenix.widgets.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.belneno.app.R;
import com.belneno.mm.activity.CommonUtils;
import com.belneno.mm.event.HomeItemEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows come from BaseListAdapter's list through getItem; HomeAdapter's BannerHolder creates one of
 * these adapters per horizontal section and refills it on each bind.
 */
public class CourseAdapter extends BaseListAdapter<IndexBean.IndexItem> {

    private RequestOptions roundedOptions = RequestOptions.bitmapTransform(new RoundedCorners(30));

    public CourseAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the card its layout params, while
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_horizontal, viewGroup, false);
        return new CourseHolder(view);
    }

    private class CourseHolder extends BaseViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView studyNumView;
        private TextView studyTextView;
        private TextView actionView;

        public CourseHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            studyNumView = itemView.findViewById(R.id.tv_baby_study_num);
            studyTextView = itemView.findViewById(R.id.tv_baby_study_text);
            actionView = itemView.findViewById(R.id.btn_study);
        }

        public void onBindViewHolder(int position) {
            IndexBean.IndexItem item = getItem(position);
            titleView.setText(item.title);
            // A count of zero hides both the number and its label; any other value, negative
            // included, shows both.
            if(item.babyStudyNum==0){
                studyNumView.setVisibility(View.GONE);
                studyTextView.setVisibility(View.GONE);
            }else{
                studyNumView.setVisibility(View.VISIBLE);
                studyTextView.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns the int into text, because setText with
                // a bare int would treat it as a string resource id.
                studyNumView.setText(""+item.babyStudyNum);
            }

            // Purchased items get a study-now label and the rest get a trial label.
            if(item.isPurchase()){
                actionView.setText("立即学习");
            }else{
                actionView.setText("立即试听");
            }
            // The query string is appended after whatever getImageUrl returns and asks the image
            // server for a 724 by 724 crop.
            String imgUrl = CommonUtils.INSTANCE.getImageUrl(item.image) + "?x-oss-process=image/crop,w_724,h_724,g_se";
            Glide.with(context).load(imgUrl).transform(new RoundedCornersTransformation(30)).placeholder(R.drawable.ic_default_169).into(coverView);
        }

        @Override
        public void onItemClick(View view, int position) {
            openCourse(position);
        }

        private void openCourse(int position){
            IndexBean.IndexItem item = getItem(position);
            // Gson returns null for a null or empty schema string, which the check below catches;
            // malformed JSON throws instead of returning null.
            IndexBean.IndexSchema courseSchema = new Gson().fromJson(item.schema, IndexBean.IndexSchema.class);
            if (courseSchema == null) {
                return;
            }
            // The ids are stored before the event is posted, so any HomeItemEvent subscriber that
            // reads CommonDataModel sees the tapped course.
            CommonDataModel.updateCourse(courseSchema.courseId, courseSchema.courseProductId, courseSchema.courseProductType, courseSchema.goodsId);
            EventBus.getDefault().post(new HomeItemEvent(courseSchema));
        }

    }
}
