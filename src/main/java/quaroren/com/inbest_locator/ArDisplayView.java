/*
 * Opens the first back-facing camera, or camera 0 when none faces back, in the constructor and
 * reads its view angles there. The surface's lifecycle then drives the camera: creation attaches
 * the preview, each change sets the orientation and starts the preview, and destruction releases
 * it. Once the camera is released, every callback finds mCamera null and returns without touching
 * it.
 */
package quaroren.com.inbest_locator;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The back camera's preview, turned to match the activity's rotation. The camera's view angles are
 * read when the view is built.
 */
public class ArDisplayView extends SurfaceView implements SurfaceHolder.Callback {

    private final Activity mActivity;
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    private Camera mCamera;
    private final float mHvAngle;
    private final float mVvAngle;

    public ArDisplayView(Context context, Activity activity) {
        super(context);
        mActivity = activity;

        // Stays 0 when the loop finds no back-facing camera, including when the device has no
        // cameras at all.
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, mCameraInfo);
            if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        // Read again for the chosen id because after a loop with no match mCameraInfo holds the
        // last camera examined, not camera 0.
        Camera.getCameraInfo(cameraId, mCameraInfo);
        mCamera = Camera.open(cameraId);

        Camera.Parameters parameters = mCamera.getParameters();
        mHvAngle = parameters.getHorizontalViewAngle();
        mVvAngle = parameters.getVerticalViewAngle();

        // Without this the surface callbacks below are never called, so the preview would neither
        // attach nor start.
        getHolder().addCallback(this);
    }

    public float getHvAngle() {
        return mHvAngle;
    }

    public float getVvAngle() {
        return mVvAngle;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null)
                mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("ArDisplayView", "preview display", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null)
            return;
        // getRotation gives 0 to 3 for quarter turns, so landscape (1) becomes 90 degrees.
        int degrees = mActivity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Adding 360 keeps the result non-negative, since Java's % keeps the sign of the left
        // side: a sensor orientation of 90 with a rotation of 90 gives 0, and with a rotation of 0
        // it gives 90.
        mCamera.setDisplayOrientation((mCameraInfo.orientation - degrees + 360) % 360);
        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Frees the camera as soon as the surface goes; the preview cannot continue without it.
        destroyCamera();
    }

    /**
     * Stops the preview and releases the camera; later calls do nothing.
     */
    public void destroyCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
