/*
 * Provides CropperFragment's view layer. When the parent returns no view it inflates
 * R.layout.cropper and binds the root and the CropImageView by id. Clicks on the cancel, crop and
 * rotate buttons all go to clickAction, which tells them apart by view id, and initView is called
 * last. Binding runs through OnViewChangedNotifier: onCreate registers this fragment on its own
 * notifier, and onViewCreated fires it. onDestroyView clears the bound references after the
 * parent's teardown.
 */
package quanedor.xinweitech.cn.chorus.provider.camera;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.edmodo.cropper.CropImageView;

import quanedor.xinweitech.cn.chorus.R;

import org.androidannotations.api.builder.FragmentBuilder;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class CropperFragment_ extends CropperFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static CropperFragmentBuilder builder() {
        return new CropperFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during onCreate, so registration lands on it.
        // The previous notifier is restored afterwards.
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
        // A reused root from the parent is returned as is; null means the layout is inflated
        // fresh.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.cropper, container, false);
        }
        return contentView_;
    }

    private View contentView_;

    @Override
    public void onViewChanged(HasViews container) {
        mRootLayout = container.internalFindViewById(R.id.cropper_root);
        mCropImageView = ((CropImageView) (container.internalFindViewById(R.id.cropper_imageview)));
        View view_cropper_button_cancel = container.internalFindViewById(R.id.cropper_button_cancel);
        View view_cropper_button_crop = container.internalFindViewById(R.id.cropper_button_crop);
        View view_cropper_button_rotate = container.internalFindViewById(R.id.cropper_button_rotate);

        // A button that is missing from the layout simply stays unwired.
        if (view_cropper_button_cancel != null) {
            view_cropper_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAction(view);
                }
            });
        }
        if (view_cropper_button_crop != null) {
            view_cropper_button_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAction(view);
                }
            });
        }
        if (view_cropper_button_rotate != null) {
            view_cropper_button_rotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAction(view);
                }
            });
        }
        // Called after binding, so mCropImageView is set when the image is loaded.
        initView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before inflation and after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Fires onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing mRootLayout means the parent's next onCreateView finds no held root and treats
        // the view as a first load.
        contentView_ = null;
        mRootLayout = null;
        mCropImageView = null;
    }

    public static class CropperFragmentBuilder
            extends FragmentBuilder<CropperFragmentBuilder, CropperFragment> {
        @Override
        public CropperFragment build() {
            CropperFragment_ fragment_ = new CropperFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
