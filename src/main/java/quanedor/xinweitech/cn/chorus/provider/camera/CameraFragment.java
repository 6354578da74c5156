/*
 * Runs the in-app camera screen. initView opens the camera and places a CameraPreview in the
 * preview frame, and the view-binding subclass wires the cancel, take and album buttons to
 * cancelClick, takePhoto and openLibrary. A captured JPEG or a gallery pick is decoded into the
 * shared AppGlobals.cachedBitmap; setPushParameters then hides the controls and, 500 ms later,
 * adds CropperFragment into the same container id. The camera is stopped and released in
 * onDestroyView, before the subclass drops its view references.
 */
package quanedor.xinweitech.cn.chorus.provider.camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.util.ActivityStack;
import app.util.AppLog;
import app.util.AppPrefs;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.BaseFragment;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class CameraFragment extends BaseFragment {
    public static String TAG = "camera";
    View mRootLayout;
    ViewGroup mButtonLayout;
    FrameLayout mPreviewLayout;
    Handler mHandler;


    /**
     * Bottom bar height, subtracted from the screen height to give the decode bounds for both
     * captured and picked images.
     */
    int bottomHeight = (int) AppGlobals.appContext.getResources().getDimension(R.dimen.camera_bottom_height);

    boolean mIsPortrait;
    /**
     * Stays null if opening the camera fails; takePhoto, onDestroyView and CameraPreview all check
     * for that.
     */
    private Camera mCamera = null;
    private CameraPreview mPreview;
    private Camera.Parameters myParameters;
    private Camera.AutoFocusCallback mAutoFocusCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bound to the looper of the main thread that runs onCreate, so the delayed cropper add
        // runs on the UI thread.
        mHandler = new Handler();
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A held root view still attached to an old parent is detached first. Returning null
        // leaves inflation to the subclass.
        if (mRootLayout != null && mRootLayout.getParent() != null) {
            ((ViewGroup) mRootLayout.getParent()).removeAllViews();
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The preview callback is cleared before the preview stops, so no frame callbacks reach it
        // while the camera is released. The preview view reference is dropped with it.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mPreview = null;

        }
        // Must run before super.onDestroyView, because the subclass override nulls mPreviewLayout
        // right after this method returns.
        mPreviewLayout.removeAllViews();
        super.onDestroyView();
    }

    private void setPushParameters(final int orientation){
        // Controls and preview are hidden at once, so the camera screen is not left usable during
        // the 500 ms before the cropper is added.
        mButtonLayout.setVisibility(View.INVISIBLE);
        mPreviewLayout.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Always passes true as the camera flag, whether the bitmap came from the shutter
                // or from openLibrary here.
                CropperFragment.add(mFragmentId, mIsPortrait, orientation,true);
            }
        }, 500);
    }
    public static void add(int containerViewId, boolean isPortrait) {
        Bundle args = new Bundle();
        args.putInt("fragment_id", containerViewId);
        args.putBoolean("is_portrait", isPortrait);
        // Instantiates the view-binding subclass CameraFragment_ so the layout is inflated and the
        // buttons are wired. The container id and portrait flag travel in the bundle that initArgs
        // reads.
        Fragment fragment = Fragment.instantiate(AppGlobals.appContext ,CameraFragment_.class.getName(), args);
        ((BaseActivity)ActivityStack.getTopActivity()).add(containerViewId, fragment, TAG,false);
    }
    @Override
    public void initArgs(Bundle bundle) {
        // With no bundle, both fields keep their current values.
        if (bundle != null) {
            mIsPortrait = bundle.getBoolean("is_portrait");
            mFragmentId = bundle.getInt("fragment_id");
        }
    }
    public void initCamera() {
        // The method opens the rear camera by default
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Parameters are applied only when a camera was opened. A failure here is printed, and the
        // camera keeps whatever settings it had.
        if (mCamera != null) {
            try {
                myParameters = mCamera.getParameters();
                myParameters.setPictureFormat(ImageFormat.JPEG);
                myParameters.set("orientation", "portrait");
                myParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // Rotates the on-screen preview by 90 degrees for portrait use; the JPEG callback
                // later passes the same 90 to the cropper.
                mCamera.setDisplayOrientation(90);
                mCamera.setParameters(myParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void cancelClick() {
        // Ends the whole host activity, not just this fragment.
        super.getActivity().finish();

    }
    public void openLibrary(){
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_GET_CONTENT);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openAlbumIntent.setType("image/jpeg");
        // The result comes back to this fragment's onActivityResult with request code 101.
        startActivityForResult(openAlbumIntent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logQuiet("--CameraFragment requestCode=="+requestCode+"--resultCode=="+resultCode);
        final ContentResolver resolver = AppGlobals.appContext.getContentResolver();
        // Unlike the activity, a cancelled pick (null data) or a decode failure leaves the user on
        // the camera screen.
        if (requestCode == 101 && data != null) {
            try {
                Uri orignalUri=data.getData();
                final int orientation = AppUtils.getImageOrientation(orignalUri);
                final byte[] bytes = AppUtils.inputStreamToBytes(resolver.openInputStream(Uri.parse(orignalUri.toString())));
                // The previous shared bitmap is recycled just before being replaced, so only one
                // decoded image is held at a time.
                AppUtils.recycleBitmap(AppGlobals.cachedBitmap);
                AppGlobals.cachedBitmap = AppUtils.decodeSampledBitmap(bytes,AppGlobals.screenWidth,AppGlobals.screenHeight-bottomHeight);
                setPushParameters(orientation);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        } 
    }
    public void takePhoto() {
        if (mCamera != null) {
            // Only the JPEG callback does any work; the shutter and raw callbacks are empty.
            mCamera.takePicture(myShutterCallback, myRawCallback, myjpegCalback);
        }
    }

    Camera.PictureCallback myRawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };
    Camera.PictureCallback myjpegCalback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            AppUtils.recycleBitmap(AppGlobals.cachedBitmap);
            // Decoded with the same bounds as gallery picks, for example 1080 wide by 1920 minus
            // bottomHeight tall.
            AppGlobals.cachedBitmap = AppUtils.decodeSampledBitmap(data,AppGlobals.screenWidth,AppGlobals.screenHeight-bottomHeight);
            // Saving to the gallery runs on an AsyncTask, and only when the preference is on; the
            // crop flow continues either way.
            if(AppPrefs.isSavePhoto()) new SaveBitmapTask().execute(AppGlobals.cachedBitmap);
            AppLog.logDebug("onPictureTaken... width:%d...height:%d",AppGlobals.cachedBitmap.getWidth(),AppGlobals.cachedBitmap.getHeight());

            // The fixed 90 matches the display rotation set in initCamera.
            setPushParameters(90);
        }
    };
    private Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
        }
    };
    class SaveBitmapTask extends AsyncTask<Bitmap, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // Returns true exactly when saveBitmap gave no path. The gallery insert is skipped for
            // a null or empty path.
            String filePath = AppUtils.saveBitmap(AppUtils.getPhotoDir(), params[0]);
            if(!TextUtils.isEmpty(filePath)) AppUtils.insertImageToGallery(AppGlobals.appContext, filePath);

            return filePath == null;
        }
    }
    public void initView() {
        // Called by the subclass once views are bound. The preview draws only after its surface is
        // created, and it tolerates a null camera.
        initCamera();
        mPreview = new CameraPreview(getActivity(), mCamera);
        mPreviewLayout.addView(mPreview);
    }
    @Override
    public void clear()
    {

    }
}
