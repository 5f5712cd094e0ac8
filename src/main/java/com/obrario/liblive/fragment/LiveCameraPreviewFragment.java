/*
 * Hosts the camera preview and implements the LiveCameraPreviewContract view. Each View call
 * changes the preview and then reports the matching Status to the presenter. After the first
 * layout the preview animates to the small window, and later full/small switches resize it as a
 * fraction of the real screen size. Each encoded camera frame is forwarded to the presenter's
 * drawCache with the preview's current size and position. The presenter must be set before the
 * fragment resumes, because onResume and onPause call subscribe and unsubscribe on it.
 */
package com.obrario.liblive.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrario.libcommon.fragments.BaseFragment;
import com.obrario.libcommon.view.BeautyCameraView;
import com.obrario.libfilter.encoder.video.VideoEncoderCore;
import com.obrario.liblive.R;
import com.obrario.liblive.R2;
import com.obrario.liblive.anim.ViewSizeChangeAnimation;
import com.obrario.liblive.contract.LiveCameraPreviewContract;

public class LiveCameraPreviewFragment extends BaseFragment implements LiveCameraPreviewContract.View {
    @BindView(R2.id.preview)
    BeautyCameraView cameraPreview;
    private LiveCameraPreviewContract.Presenter mPresenter;

    private Unbinder unbinder;

    /**
     * Fractions of the real display size used for full-screen mode and for the small window.
     */
    private static final float SCALE_VALUE_FULL = 1.0f;
    private static final float SCALE_VALUE_SMALL = 0.3f;

    public static LiveCameraPreviewFragment newInstance() {
        return new LiveCameraPreviewFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_camera_preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public void setPresenter(LiveCameraPreviewContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding the returned view fills cameraPreview, which the listeners registered below
        // depend on.
        unbinder = ButterKnife.bind(this, view);
        // Runs after the first layout pass, when the activity window exists, and animates the
        // preview to the small window. It then unregisters itself so later layouts do not reset
        // the size.
        cameraPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scalePreview(false);
                // removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only
                // offer the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cameraPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cameraPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Invoked with each encoded frame; the bitmap is passed on with the preview's current
        // width, height and position, with fitByWidth always true.
        cameraPreview.setOnImageEncoderListener(new VideoEncoderCore.OnImageEncoderListener() {
            @Override
            public void onImageEncoder(Bitmap bitmap) {
                mPresenter.drawCache(bitmap, cameraPreview.getWidth(), cameraPreview.getHeight(), cameraPreview.getLeft(), cameraPreview.getTop(), true);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings along with the view, which nulls cameraPreview; a second
        // unbind call throws.
        unbinder.unbind();
    }

    @Override
    public void showCameraView(boolean visiable) {
        // GONE frees the preview's layout space as well as hiding it.
        cameraPreview.setVisibility(visiable ? android.view.View.VISIBLE : android.view.View.GONE);
        mPresenter.onStatusChanged(visiable ? LiveCameraPreviewContract.Status.CAMERA_SHOW : LiveCameraPreviewContract.Status.CAMERA_HIDE);
    }

    @Override
    public void refreshCameraPreview(Bitmap bitmap) {

    }

    @Override
    public void setPreviewPosition(int top, int left, int width, int height) {

    }

    @Override
    public void fullScreenMode(boolean useFullScreen) {
        scalePreview(useFullScreen);
        mPresenter.onStatusChanged(useFullScreen ? LiveCameraPreviewContract.Status.CAMERA_FULL_SCREEN : LiveCameraPreviewContract.Status.CAMERA_SMALL_SCREEN);
    }

    @Override
    public void previewFacing(boolean useFrontFacing) {
        cameraPreview.switchCamera();
        // The reported Status comes from the argument, not from the camera view's state.
        mPresenter.onStatusChanged(useFrontFacing ? LiveCameraPreviewContract.Status.CAMERA_FACING_FRONT : LiveCameraPreviewContract.Status.CAMERA_FACING_BACK);
    }

    /**
     * Animates the preview over 500 ms to scale times the real display size, which includes system
     * bars. For example, on a 1080x1920 display the small mode gives round(1920*0.3)=576 high and
     * round(1080*0.3)=324 wide. getActivity() must be non-null, so this works only while the
     * fragment is attached.
     */
    private void scalePreview(boolean fullScreen) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int desHeight = outMetrics.heightPixels;
        int desWidth = outMetrics.widthPixels;
        float scale = fullScreen ? SCALE_VALUE_FULL : SCALE_VALUE_SMALL;
        Animation sizeChangeAnimation = new ViewSizeChangeAnimation(cameraPreview, Math.round(desHeight * scale), Math.round(desWidth * scale));
        sizeChangeAnimation.setDuration(500);
        cameraPreview.startAnimation(sizeChangeAnimation);
    }
}
