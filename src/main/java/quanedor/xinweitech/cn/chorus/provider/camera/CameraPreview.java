/*
 * Shows the live camera image. The constructor registers this view as its own SurfaceHolder
 * callback; surfaceCreated points the camera at the surface and starts the preview. surfaceChanged
 * stops and restarts the preview on the stored holder, then requests one autofocus pass. The
 * camera may be null and every use of it is guarded, so in that case the view stays blank.
 * Releasing the camera is left to the owner; surfaceDestroyed only logs.
 */
package quanedor.xinweitech.cn.chorus.provider.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.util.AppLog;

import java.io.IOException;

/**
 * A basic Camera preview class
 */
@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Holder taken from getHolder. surfaceChanged uses it in place of its own parameter.
     */
    private SurfaceHolder holder;
    private Camera camera;
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);

        // deprecated setting
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * An IOException from setPreviewDisplay is only logged, and the preview stays off until the
     * next surfaceChanged.
     */
    public void surfaceCreated(SurfaceHolder holder) {

        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            AppLog.logQuiet("--execute surfaceCreated "+holder);
            if(camera !=null)
            {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException e) {
            AppLog.logQuiet("Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.logQuiet("--execute surfaceDestroyed "+holder);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        AppLog.logQuiet("--execute surfaceChanged "+holder);
        // Nothing is restarted while there is no surface.
        if (this.holder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            if(camera !=null) camera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            if(camera !=null)
            {
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
            }
        } catch (Exception e){
            AppLog.logQuiet("Error starting camera preview: " + e.getMessage());
            return;
        }
        // Focus is requested after every restart. On success cancelAutoFocus is called; a failed
        // pass is ignored.
        if(camera !=null)
            camera.autoFocus(new Camera.AutoFocusCallback(){
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        camera.cancelAutoFocus();
                    }
                }
            });
    }

}
