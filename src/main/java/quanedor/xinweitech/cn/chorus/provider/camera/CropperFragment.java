/*
 * Shows the image held in AppGlobals.cachedBitmap for cropping, set up with the orientation passed
 * in the arguments, and offers cancel, rotate and crop. Crop saves the cropped bitmap to the
 * upload directory. On success it hands the file path to EventBus, as an UploadAvatar when the
 * portrait flag is set and otherwise as a SelectPicture, then finishes the host activity.
 * Arguments come from add and are read back in initArgs; the view-binding subclass inflates the
 * layout and routes all three buttons to clickAction.
 */
package quanedor.xinweitech.cn.chorus.provider.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.util.ActivityStack;

import com.edmodo.cropper.CropImageView;

import de.greenrobot.event.EventBus;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.BaseFragment;
import quanedor.xinweitech.cn.chorus.model.SelectPicture;
import quanedor.xinweitech.cn.chorus.model.UploadAvatar;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class CropperFragment extends BaseFragment {
    public static String TAG = "cropper";
    /**
     * Passed as both arguments of the d call in initView.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 60;
    boolean mIsPortrait;
    View mRootLayout;
    int mOrientation;
    boolean mIsCamera;
    CropImageView mCropImageView;
    RelativeLayout mBottomLayout;
    private Bitmap mCroppedBitmap;
    Handler mHandler;
    /**
     * True unless a root view is already held; it decides whether initView loads the image.
     */
    boolean mIsFirstLoad = true;
    public static void add(int containerViewId, boolean isPortrait, int orientation,
                           boolean isCamera) {
        Bundle args = new Bundle();
        args.putBoolean("is_portrait", isPortrait);
        args.putInt("fragment_id", containerViewId);
        args.putInt("orientation", orientation);
        args.putBoolean("is_camera", isCamera);
        // Instantiates the view-binding subclass so the cropper layout is inflated, and adds it
        // with the three-argument add.
        Fragment fragment = Fragment.instantiate(AppGlobals.appContext ,CropperFragment_.class.getName(), args);
        ((BaseActivity)ActivityStack.getTopActivity()).add(containerViewId, fragment,  TAG);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A held root view is treated as reused: it is detached from its old parent and returned,
        // and initView skips reloading. With no held root, null is returned and the subclass
        // inflates.
        mIsFirstLoad = mRootLayout == null;
        if (mRootLayout != null) {
            ((ViewGroup) mRootLayout.getParent()).removeAllViews();
        }
        return mRootLayout;
    }



    public void initView() {
        if(mIsFirstLoad)
        {
            // Loads the shared bitmap with the given orientation, for example 90 for a camera shot
            // or the value read from a picked image.
            mCropImageView.setImageBitmap(AppGlobals.cachedBitmap);
            mCropImageView.rotateImage(mOrientation);
            mCropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
            mCropImageView.setGuidelines(2);
            mCropImageView.setLeft(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initArgs(Bundle bundle) {
        // Without a bundle, all four fields keep their defaults.
        if (bundle != null) {
            mIsPortrait = bundle.getBoolean("is_portrait");
            mFragmentId = bundle.getInt("fragment_id");
            mOrientation = bundle.getInt("orientation");
            mIsCamera = bundle.getBoolean("is_camera");
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    public void clickAction(View v){

        switch (v.getId()) {
            case R.id.cropper_button_cancel:
                // Delegates to backAction with this fragment's container id.
                backAction(mFragmentId);
                break;
            case R.id.cropper_button_rotate:
                // Turns the bitmap currently shown by 90 degrees, once per press.
                mCropImageView.rotateImage(90);
                break;
            case R.id.cropper_button_crop:
                mCroppedBitmap = mCropImageView.getCroppedImage();
                String path = AppUtils.saveBitmap(AppUtils.getUploadImageDir(),mCroppedBitmap);
                // A null path shows a toast and leaves the cropper open so the user can try again.
                if(path != null)
                {
                    if(mIsPortrait)
                    {
                        UploadAvatar uploadAvatar = new UploadAvatar();
                        uploadAvatar.type = "profile";
                        uploadAvatar.filePath = path;
                        EventBus.getDefault().post(uploadAvatar);
                    }
                    else{
                        SelectPicture selectPicture = new SelectPicture(false);
                        selectPicture.filePath = path;
                        // For example, an image picked through the activity's picker arrives with
                        // isCamera false, so fromAlbum is true.
                        selectPicture.fromAlbum = !mIsCamera;
                        EventBus.getDefault().post(selectPicture);
                    }
                    // Finishing the activity closes the whole capture flow.
                    getActivity().finish();
                }
                else
                {
                    AppGlobals.showToastText("picture cropper failed");
                }

                break;

        }
    }
    @Override
    public void clear()
    {

    }
}
