/*
 * Builds a shareable lesson poster off-screen and shows it. After the poster data arrives, a
 * detached layout is filled in while three asynchronous loads run: the lesson image, the baby's
 * avatar and a QR code. Each load records a status, and the layout is rendered to a bitmap once
 * all three have reported. Share buttons first record the share on the server, then hand the
 * bitmap to the host SectionListActivity and close this fragment. initViews (from onViewCreated)
 * must run before loadUserAvatar (from onActivityCreated), because loadPoster uses loadingView.
 */
package com.belneno.mm.section;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.BaseApplication;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.Baby;
import com.zenlenix.db.User;
import com.zenlenix.db.model.BabyDbModel;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.net.bean.LessonPosterBean;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.model.LessonHttpModel;
import com.zenlenix.widgets.LoadingView;
import com.zenlenix.widgets.fragments.ClassBaseFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.belneno.app.R;
import com.belneno.mm.activity.CommonUtils;
import com.belneno.mm.h5.H5Urls;
import com.yuri.xlog.XLogger;

import org.jetbrains.annotations.NotNull;

import java.util.Hashtable;

public class SectionPosterFragment extends ClassBaseFragment {

    /**
     * Share types are compared only for equality in share's success callback; 0, used by the
     * confirm button, matches neither constant.
     */
    private static final int SHARE_TYPE_SESSION = 1;
    private static final int SHARE_TYPE_TIMELINE = 517;

    /**
     * Created in renderPoster and recycled in onDestroy. It is null until rendering finishes.
     */
    private Bitmap posterBitmap;
    private View posterLayout;
    /**
     * Load states: 0 is pending and 1 is done. Each also uses -1 for failure, which still counts
     * as reported, so the poster renders without it.
     */
    private int imageLoadStatus = 0;
    private int babyHeadLoadStatus = 0;
    private int qrCodeLoadStatus = 0;
    private ImageView posterView;

    private ImageView userAvatarView;
    private ImageView qrCodeView;
    /**
     * The poster's fixed pixel size, independent of the screen. The width is used exactly, and the
     * height is only an upper bound when measuring.
     */
    private int posterWidth = 1080;
    private int posterHeight = 1920;
    private LoadingView loadingView;
    private int goodsId;
    private int lessonId;
    private int courseProductId;
    private int courseId;
    /**
     * Set in onAttach and cleared in onDetach, which is why every use is null-checked.
     */
    private SectionListActivity sectionActivity;

    /**
     * The argument keys must match those read back in onCreate; a missing key reads as 0.
     */
    public static SectionPosterFragment newInstance(int courseId, int courseProductId, int lessonId, int goodsId) {
        SectionPosterFragment f = new SectionPosterFragment();
        Bundle args = new Bundle();
        args.putInt("extra_course_id", courseId);
        args.putInt("extra_course_product_id", courseProductId);
        args.putInt("extra_lesson_id", lessonId);
        args.putInt("extra_goods_id", goodsId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes hosting this fragment in any other activity throw ClassCastException.
        sectionActivity = (SectionListActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sectionActivity = null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        courseId = args.getInt("extra_course_id");
        courseProductId = args.getInt("extra_course_product_id");
        lessonId = args.getInt("extra_lesson_id");
        goodsId = args.getInt("extra_goods_id");
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poster, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XLogger.e();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUserAvatar();
    }


    private void initViews(View view) {
        // The root view is looked up with an id from another package's R class. It consumes every
        // touch, so touches don't reach views beneath the fragment.
        View rootView = view.findViewById(com.image.select.R.id.rootView);
        rootView.setOnTouchListener((v, event) -> consumeTouch(v, event));
        loadingView = view.findViewById(R.id.loading);
        View confirmView = view.findViewById(R.id.btn_confirm);
        // The default share has no fast-click guard, unlike the two targeted share buttons.
        confirmView.setOnClickListener(this::onDefaultShareClick);

        posterView = view.findViewById(R.id.poster);
        userAvatarView = view.findViewById(R.id.iv_user_avatar);

        View sessionView = view.findViewById(R.id.iv_back_wechat);
        sessionView.setOnClickListener(this::onSessionShareClick);
        View timelineView = view.findViewById(R.id.iv_back_timeline);
        timelineView.setOnClickListener(this::onTimelineShareClick);
    }


    private void onDefaultShareClick(View view) {
        share(false, 0);
    }

    private void onSessionShareClick(View view) {
        if (CommonUtils.INSTANCE.isFastClick()) return;
        share(false, SHARE_TYPE_SESSION);
    }

    private void onTimelineShareClick(View view) {
        if (CommonUtils.INSTANCE.isFastClick()) return;
        share(false, SHARE_TYPE_TIMELINE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadUserAvatar() {
        User user = UserDbModel.getUser();
        // The avatar load is skipped without a context, but loadPoster still runs.
        if (null != getContext()) {
            Glide.with(getContext()).load(CommonUtils.INSTANCE.getImageUrl(user.headimg)).circleCrop().into(userAvatarView);
        }
        loadPoster();
    }


    protected void loadPoster() {
        // On error the spinner is hidden and a toast is shown. buildPoster, which starts the three
        // loads, runs only on success.
        loadingView.showLoading();
        int userId = UserDbModel.getUserId();
        LessonHttpModel.getInstance().getLessonPoster(userId, courseId, courseProductId, lessonId, new HttpCallback<LessonPosterBean>() {
            @Override
            public void onSuccess(LessonPosterBean s) {
                buildPoster(s);
            }

            @Override
            public void onFailure(int errNo, @NotNull String err) {
                loadingView.hideLoading();
                XLogger.i(err);
                ToastUtils.show(err);
            }
        });
    }

    /**
     * Records the share on the server first; the bitmap is handed to the activity only after that
     * succeeds. With finishRender true, an extra loading call is made and success simply closes
     * the fragment.
     */
    private void share(boolean finishRender, int shareType) {
        if (finishRender) {
            showLoading("", false);
        }
        int userId = UserDbModel.getUserId();
        showLoading();
        LessonHttpModel.getInstance().lessonPosterShare(userId, courseId, courseProductId, lessonId, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean v) {
                hideLoading();
                XLogger.e("share result:" + v);
                if (finishRender) {
                    hideLoading();
                    if (null != sectionActivity) {
                        sectionActivity.hideShareFragment();
                    }
                } else {
                    // For the timeline type, the bitmap goes to the activity's share call with
                    // true; the session type passes false. Either way the fragment is closed
                    // afterwards.
                    if (shareType == SHARE_TYPE_TIMELINE) {
                        if (null != sectionActivity) {
                            sectionActivity.wechatShare(true, posterBitmap);
                        }
                        if (null != sectionActivity) {
                            sectionActivity.hideShareFragment();
                        }
                    } else if (shareType == SHARE_TYPE_SESSION) {
                        if (null != sectionActivity) {
                            sectionActivity.wechatShare(false, posterBitmap);
                        }
                        if (null != sectionActivity) {
                            sectionActivity.hideShareFragment();
                        }
                    } else {
                        if (null != sectionActivity) {
                            sectionActivity.hideShareFragment();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errNo, @NotNull String err) {
                // On failure the error is shown in a dialog whose button does nothing extra, and
                // the fragment is closed.
                hideLoading();
                showDialog(err, "确定", view -> {
                });
                if (null != sectionActivity) {
                    sectionActivity.hideShareFragment();
                }
                if (finishRender) {
                    hideLoading();
                    if (null != sectionActivity) {
                        sectionActivity.hideShareFragment();
                    }
                }
            }
        });
    }

    /**
     * Returns if the fragment has no context. The layout is inflated without a parent and never
     * attached to a window, so renderPoster measures and lays it out by hand.
     */
    private void buildPoster(LessonPosterBean posterBean) {
        if (null == getContext()) {
            XLogger.i("getContext is null");
            return;
        }
        posterLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_poster_lesson, null);
        TextView babyNameText = posterLayout.findViewById(R.id.tv_poster_baby_name);
        babyNameText.setText(posterBean.name);

        TextView wordNumText = posterLayout.findViewById(R.id.tv_poster_word_num);
        TextView sentencesNumText = posterLayout.findViewById(R.id.tv_poster_juxing_num);
        TextView bookNumText = posterLayout.findViewById(R.id.tv_poster_book_num);
        TextView songNumText = posterLayout.findViewById(R.id.tv_poster_song_num);
        wordNumText.setText(posterBean.wordNum + "");
        sentencesNumText.setText(posterBean.sentencesNum + "");
        bookNumText.setText(posterBean.pictureBookNum + "");
        songNumText.setText(posterBean.songNum + "");

        ImageView lessonImageView = posterLayout.findViewById(R.id.iv_poster_lesson_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lessonImageView.getLayoutParams();
        layoutParams.width = posterWidth;
        // Keeps the lesson image at 16:9. With width 1080, integer division gives 1080 * 9 / 16 =
        // 607.
        layoutParams.height = posterWidth * 9 / 16;
        lessonImageView.setLayoutParams(layoutParams);

        ImageView avatarView = posterLayout.findViewById(R.id.iv_poster_baby_avatar);
        qrCodeView = posterLayout.findViewById(R.id.iv_qrcode);
        // The QR request starts before the two image loads, and any of the three may finish first.
        loadQrCode();

        String url = CommonUtils.INSTANCE.getImageUrl(posterBean.lessonImage) + "?x-oss-process=image/resize,l_480";
        XLogger.e(url);
        SimpleTarget<Bitmap> lessonImageTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                XLogger.e("load lesson image success");
                lessonImageView.setImageBitmap(resource);
                // The done flag is set 100 ms after the bitmap is placed, so rendering waits at
                // least that long after this load succeeds.
                new Handler().postDelayed(this::onImageLoadFinished, 100);
            }

            private void onImageLoadFinished() {
                imageLoadStatus = 1;
                tryRenderPoster(posterLayout);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed lesson image still counts as reported, so the poster renders with the
                // image area empty.
                imageLoadStatus = -1;
                tryRenderPoster(posterLayout);
            }
        };
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).asBitmap().load(url).into(lessonImageTarget);

        // Reads the baby record from the local database; its headimg is loaded as a circle-cropped
        // bitmap for the poster.
        Baby baby = BabyDbModel.getBaby();
        SimpleTarget<Bitmap> avatarTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                XLogger.e("load head image success");
                avatarView.setImageBitmap(resource);
                babyHeadLoadStatus = 1;
                tryRenderPoster(posterLayout);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                babyHeadLoadStatus = -1;
                tryRenderPoster(posterLayout);
            }
        };
        Glide.with(this).asBitmap().load(CommonUtils.INSTANCE.getImageUrl(baby.headimg)).circleCrop().into(avatarTarget);
    }

    private void loadQrCode() {
        // The Boolean result picks the QR content: the goods page for goodsId when true, the
        // download page otherwise.
        HttpModel.getInstance().privilege(new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean buyed) {
                final String url;
                if (buyed) {
                    url = H5Urls.goodsUrl(goodsId);
                } else {
                    url = H5Urls.downloadUrl();
                }
                // Stops before getResources is used in createQrCode, since the fragment may have
                // detached while the request was running. No status is set in that case, so the
                // poster is never rendered.
                if (!isAdded()) {
                    XLogger.i("fragment is not added");
                    return;
                }
                final Bitmap qrBitmap = createQrCode(url);
                if (null == qrBitmap) {
                    qrCodeLoadStatus = -1;
                    tryRenderPoster(posterLayout);
                } else {
                    qrCodeView.setImageBitmap(qrBitmap);
                    qrCodeLoadStatus = 1;
                    tryRenderPoster(posterLayout);
                }
            }

            @Override
            public void onFailure(int errNo, @NotNull String err) {
                // A failed request still marks the QR as reported, so the poster renders without a
                // code and a toast shows the error.
                qrCodeLoadStatus = -1;
                tryRenderPoster(posterLayout);
                XLogger.i(err);
                ToastUtils.show(err);
            }
        });
    }

    /**
     * Encodes the content as a 300×300 UTF-8 QR code, copies it onto a new ARGB_4444 bitmap and
     * draws the launcher icon scaled into the centre square from 130 to 170 (150 ± 20). Any
     * exception returns null.
     */
    private Bitmap createQrCode(String content) {
        BarcodeEncoder qrCodeEncoder = new BarcodeEncoder();

        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        int width;
        int height;
        try {
            height = 300;
            width = 300;
            Bitmap bm = qrCodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, width, height, hints);
            if (bm == null) {
                return null;
            }
            Bitmap mbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(mbitmap);
            canvas.drawBitmap(bm, 0, 0, null);
            Bitmap tempIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            canvas.drawBitmap(tempIcon, null, new RectF(130, 130, 170, 170), null);
            canvas.save();
            return mbitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static boolean consumeTouch(View v, MotionEvent e) {
        return true;
    }

    private void tryRenderPoster(View posterLayout) {
        XLogger.e("imageLoadStatus:" + imageLoadStatus + ",babyHeadLoadStatus:" + babyHeadLoadStatus + ",qrcodeLoadStatus:" + qrCodeLoadStatus);
        // All three statuses must be nonzero, and -1 counts as reported. For example, 1, -1, 1
        // renders, while 1, 0, 1 waits for the avatar.
        if (imageLoadStatus != 0 & babyHeadLoadStatus != 0 & qrCodeLoadStatus != 0) {
            renderPoster(posterLayout);
        }
    }

    private void renderPoster(View posterLayout) {
        XLogger.e();
        // The spinner is hidden even when the fragment is no longer added and rendering stops.
        loadingView.hideLoading();
        if (!isAdded()) return;
        WindowManager windowManager = getActivity().getWindowManager();
        if (windowManager == null) {
            return;
        }
        DisplayMetrics metrics_inner = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics_inner);
        int mPhoneW_inner = metrics_inner.widthPixels;
        int mPhoneH_inner = metrics_inner.heightPixels;

        int w = posterWidth;
        int h = posterHeight;

        // The width is forced to 1080. The measured height is what the content needs, capped at
        // 1920.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST);
        posterLayout.measure(widthSpec, heightSpec);
        posterLayout.layout(0, 0, posterLayout.getMeasuredWidth(), posterLayout.getMeasuredHeight());
        posterLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        posterLayout.buildDrawingCache();
        Bitmap cachePosterBitmap = posterLayout.getDrawingCache();
        if (null == cachePosterBitmap) {
            XLogger.i("drawing cache is null");
            // Too large for the drawing cache on smaller screens, so drawn onto its own bitmap.
            posterBitmap = Bitmap.createBitmap(posterLayout.getMeasuredWidth(), posterLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            posterLayout.draw(new Canvas(posterBitmap));
        } else {
            // The cache is copied because it is destroyed a few lines below, which would otherwise
            // invalidate the shown bitmap.
            posterBitmap = Bitmap.createBitmap(posterLayout.getDrawingCache());
        }
        posterView.setImageBitmap(posterBitmap);
        posterLayout.setDrawingCacheEnabled(false);
        posterLayout.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only if it hasn't been recycled already, then drops the reference.
        if (null != posterBitmap) {
            if (!posterBitmap.isRecycled()) {
                posterBitmap.recycle();
            }
            posterBitmap = null;
        }
    }
}
