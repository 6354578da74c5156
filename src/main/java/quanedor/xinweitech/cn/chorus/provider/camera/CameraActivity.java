/*
 * Runs the image-capture flow. Depending on the is_camera extra, onCreate either adds
 * CameraFragment into the root layout or opens the system picker for a JPEG. A picker result with
 * request code 101 is read through the ContentResolver and decoded into the shared
 * AppGlobals.cachedBitmap, after which CropperFragment is added into the same container. The
 * is_portrait and is_camera extras are set by the show methods, read in initArgs and handed down
 * to the fragments. Back presses pop the top fragment until one remains, then close the activity.
 */
package quanedor.xinweitech.cn.chorus.provider.camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.util.ActivityStack;
import app.util.AppLog;
import app.util.StatusBarUtil;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class CameraActivity extends BaseActivity {
    private boolean mIsPortrait;
    private RelativeLayout mRootLayout;
    private boolean mIsCamera;
    Handler mHandler;
    /**
     * Height of the bottom button bar. It is subtracted from the screen height so decoded images
     * are sampled to fit the area above the bar.
     */
    int bottomHeight = (int) AppGlobals.appContext.getResources().getDimension(R.dimen.camera_bottom_height);
    /**
     * Starts from whatever ActivityStack reports as the top activity and plays a slide transition;
     * no result goes back to the caller.
     */
    public static void show( boolean isPortrait, boolean isCamera) {
        Intent intent = new Intent(ActivityStack.getTopActivity(), CameraActivity.class);
        intent.putExtra("is_portrait",isPortrait);
        intent.putExtra("is_camera",isCamera);
        ActivityStack.getTopActivity().startActivity(intent);
        ActivityStack.getTopActivity().overridePendingTransition(R.anim.push_in_right, R.anim.push_out_right);
    }
    /**
     * Variant that returns a result to the given fragment under requestcode; it sets no transition
     * animation.
     */
    public static void show(Fragment fragment, int requestcode, boolean isPortrait, boolean isCamera) {
        Intent intent = new Intent(ActivityStack.getTopActivity(), CameraActivity.class);
        intent.putExtra("is_portrait",isPortrait);
        intent.putExtra("is_camera",isCamera);
        fragment.startActivityForResult(intent,requestcode);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void initArgs() {
        // Both flags default to false when the extra is missing, so a bare intent opens the picker
        // in non-portrait mode.
        mIsPortrait = getIntent().getBooleanExtra("is_portrait",false);
        mIsCamera = getIntent().getBooleanExtra("is_camera",false);
    }
    @Override
    protected void initListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logQuiet("--CameraActivity requestCode=="+requestCode+"--resultCode=="+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        final ContentResolver resolver = AppGlobals.appContext.getContentResolver();
        // 101 is the code openLibrary uses. A cancelled picker gives null data, so it falls
        // through to the else branch, and since 101 is not 32973 the activity finishes.
        if (requestCode == 101 && data != null ) {
            try {
                Uri orignalUri=data.getData();
                final int orientation = AppUtils.getImageOrientation(orignalUri);
                final byte[] bytes = AppUtils.inputStreamToBytes(resolver.openInputStream(Uri.parse(orignalUri.toString())));
                AppUtils.recycleBitmap(AppGlobals.cachedBitmap);
                // The bounds are the screen width and the screen height minus bottomHeight. For
                // example, a 1080x1920 screen with a 200 px bar requests 1080x1720.
                AppGlobals.cachedBitmap = AppUtils.decodeSampledBitmap(bytes,AppGlobals.screenWidth,AppGlobals.screenHeight-bottomHeight);

                // A zero delay still defers adding the cropper until after onActivityResult has
                // returned, through the main-thread handler made in onCreate.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CropperFragment.add(mRootFragmentId,mIsPortrait,orientation,mIsCamera);
                    }
                }, 0);

            } catch ( Exception e) {
                // Any failure while opening or decoding the picked image ends the flow rather than
                // showing a cropper with no image.
                finish();
            }
        } else if (requestCode != 32973) {
            // any other request except 32973 closes the activity
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        // Created on the main thread, so runnables posted to it run there.
        mHandler = new Handler();
        mRootLayout = (RelativeLayout)findViewById(R.id.fragment_activity_root);
        mRootLayout.setBackgroundColor(AppGlobals.getColorRes(R.color.common_bg));
        StatusBarUtil.setTransparentStatusBar(this);
        // The root layout id is the container that every fragment of this flow is added to and
        // removed from.
        mRootFragmentId = mRootLayout.getId();
        if(mIsCamera){
            CameraFragment.add(mRootFragmentId,mIsPortrait);
        }
        else{
            openLibrary();
        }
    }
    public void openLibrary(){
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_GET_CONTENT);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openAlbumIntent.setType("image/jpeg");
        startActivityForResult(openAlbumIntent, 101);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Pops only while more than one fragment is stacked, so the first screen is never
            // removed and a back press there closes the activity.
            if(mFragmentStack.size()>1){
                remove(mRootFragmentId,mFragmentStack.get(mFragmentStack.size()-1));
            }
            else{
                finish();
            }
        }
        // Always reports the key as not handled.
        return false;
    }
    @Override
    public void clear() {

    }
}
