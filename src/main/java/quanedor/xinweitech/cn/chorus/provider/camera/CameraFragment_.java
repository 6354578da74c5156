/*
 * Provides CameraFragment's view layer. When the parent returns no view it inflates
 * R.layout.camera, looks up the root, button bar and preview frame by id, attaches click listeners
 * that call cancelClick, takePhoto and openLibrary, and then calls initView to start the camera.
 * Lookup is driven by OnViewChangedNotifier: onCreate registers this fragment on its own notifier,
 * and onViewCreated fires it, which calls onViewChanged. View references are cleared in
 * onDestroyView after the parent has released the camera.
 */
package quanedor.xinweitech.cn.chorus.provider.camera;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import quanedor.xinweitech.cn.chorus.R;

import org.androidannotations.api.builder.FragmentBuilder;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class CameraFragment_ extends CameraFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static CameraFragmentBuilder builder() {
        return new CameraFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only for the length of onCreate, so registerNotifier
        // attaches the fragment to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        // The parent may return a reused root view; the camera layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.camera, container, false);
        }
        return contentView_;
    }

    private View contentView_;

    @Override
    public void onViewChanged(HasViews container) {
        mRootLayout = container.internalFindViewById(R.id.camera_root);
        mButtonLayout = ((ViewGroup) (container.internalFindViewById(R.id.camera_button_layout)));
        mPreviewLayout = ((FrameLayout) (container.internalFindViewById(R.id.camera_preview)));
        // Each button is optional; a missing id just leaves that action unwired.
        View view_camera_button_cancel = container.internalFindViewById(R.id.camera_button_cancel);
        View view_camera_button_take = container.internalFindViewById(R.id.camera_button_take);
        View view_camera_button_album = container.internalFindViewById(R.id.camera_button_album);

        if (view_camera_button_cancel != null) {
            view_camera_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelClick();
                }
            });
        }
        if (view_camera_button_take != null) {
            view_camera_button_take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takePhoto();
                }
            });
        }
        if (view_camera_button_album != null) {
            view_camera_button_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLibrary();
                }
            });
        }
        // Runs last, so mPreviewLayout is already bound when the preview is added to it.
        initView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before inflation and after onDestroyView, so lookups at those times find
        // nothing.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Triggers onViewChanged only once the view exists, which is when internalFindViewById can
        // succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Super runs first because the parent's cleanup still uses mPreviewLayout.
        super.onDestroyView();
        contentView_ = null;
        mRootLayout = null;
        mButtonLayout = null;
        mPreviewLayout = null;
    }

    public static class CameraFragmentBuilder
            extends FragmentBuilder<CameraFragmentBuilder, CameraFragment> {
        @Override
        public CameraFragment build() {
            CameraFragment_ fragment_ = new CameraFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
