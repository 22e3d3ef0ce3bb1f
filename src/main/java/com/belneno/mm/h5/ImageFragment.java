/*
 * Zoomable image page in the file pager. The views are set up in onViewCreated, and the image is
 * fetched only when the lazy-load hook runs. A loading indicator shows until the request succeeds
 * or fails. A tap on the picture closes the whole preview activity.
 */
package com.belneno.mm.h5;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlenix.widgets.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belneno.app.R;
import com.belneno.mm.h5.data.H5FileBrowser;
import com.yuri.xlog.XLogger;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageFragment extends BaseMediaFragment {

    private PhotoView photoView;
    private LoadingView loadingView;

    public static ImageFragment newInstance(H5FileBrowser.FileItem fileItem) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("file", fileItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_h5_image_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(R.id.photoView);
        loadingView = view.findViewById(R.id.loadingView);
        // The attacher adds zoom gestures to the PhotoView and delivers the tap callbacks below.
        PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Tapping the picture finishes the host activity, which closes every page of the
                // preview at once.
                getActivity().finish();
            }

            public void onOutsidePhotoTap() {
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onViewCreated, so the views that lazyLoad uses are already
        // assigned when the page is marked prepared.
        setPrepared(true);
    }

    @Override
    protected void lazyLoad() {
        XLogger.e();
        loadingView.showLoading();
        // fitCenter scales the whole image to fit inside the view, and thumbnail(0.2f) also
        // requests a copy at 20% of the target size to show while the full image arrives.
        Glide.with(this).load(fileItem.fileUrl).fitCenter()
                .thumbnail(0.2f)
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // The raw listener type passes an Object, so the resource is cast to
                        // Drawable and handed to the typed helper below.
                        return onImageReady(((Drawable) resource), model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // The indicator is hidden on failure too, so it never stays visible;
                        // returning false leaves Glide to run its normal failure handling on the
                        // target.
                        loadingView.hideLoading();
                        return false;
                    }

                    public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingView.hideLoading();
                        // Returning false lets Glide place the drawable into the PhotoView itself.
                        return false;
                    }
                })
                .into(photoView);
    }
}
