package quaroren.com.inbest_locator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;

import quaroren.com.inbest_locator.utils.App;
import quaroren.com.inbest_locator.utils.SharedPreferencesUtils;
import quaroren.com.inbest_locator.utils.Utils;

/**
 * The layer over the camera preview that shows where the destination lies: a mark across the view
 * in proportion to the angle between the device's azimuth and the bearing to the destination over
 * the camera's view angles, and the distance. Off the view the mark is not drawn, and with the
 * wrong-move alert on, the destination leaving the view plays the notification sound once.
 */
public class OverlayLayout extends View implements SensorEventListener {

    /**
     * The share of the old reading kept at the highest smoothing setting (100), so the mark still
     * moves there.
     */
    private static final float MAX_SMOOTHING = 0.95f;

    private final float mHvAngle;
    private final float mVvAngle;
    private final SensorManager mSensorManager;
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaPlayer mPlayer;

    private boolean mHasReading = false;
    private float mAzimuth;
    private float mPitch;
    private boolean mDestinationInView = false;
    /**
     * The bearing and distance to the destination as of the last reading, when the user's location
     * was known then.
     */
    private boolean mHasLocation = false;
    private float mBearing;
    private float mDistance;

    public OverlayLayout(Context context, float hvAngle, float vvAngle) {
        super(context);
        mHvAngle = hvAngle;
        mVvAngle = vvAngle;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mPlayer = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        mMarkPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(Utils.convertDpToPixel(24, context));
        mTextPaint.setShadowLayer(4, 0, 0, Color.BLACK);

        startSensors();
    }

    public void startSensors() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    public void stopSensors() {
        mSensorManager.unregisterListener(this);
    }

    public void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * values[0] is the azimuth and values[1] the pitch, in degrees, as MapsFragment reads them.
     * The smoothing setting (0 to 100) is the share of the old reading kept, 0 meaning none.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!mHasReading) {
            mAzimuth = event.values[0];
            mPitch = event.values[1];
            mHasReading = true;
        } else {
            float keep = SharedPreferencesUtils.getInstance().getSettingsSmoothing() / 100f * MAX_SMOOTHING;
            mAzimuth = (mAzimuth + (1 - keep) * angleBetween(mAzimuth, event.values[0]) + 360) % 360;
            mPitch = mPitch + (1 - keep) * (event.values[1] - mPitch);
        }

        Location userLocation = App.getInstance().getUserLocation();
        mHasLocation = userLocation != null;
        if (mHasLocation) {
            Location destination = App.getDatabaseInstance().getLocation();
            mBearing = userLocation.bearingTo(destination);
            mDistance = userLocation.distanceTo(destination);
        }
        boolean inView = mHasLocation && !Float.isNaN(getMarkX(mBearing));
        if (mDestinationInView && !inView && mPlayer != null
                && SharedPreferencesUtils.getInstance().getSettingsWrongMoveAlert()) {
            mPlayer.start();
        }
        mDestinationInView = inView;
        invalidate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Where the mark stands across the view for the bearing to the destination, or NaN when the
     * destination lies outside the horizontal view angle.
     */
    float getMarkX(float bearing) {
        float angle = angleBetween(mAzimuth, bearing);
        if (Math.abs(angle) > mHvAngle / 2)
            return Float.NaN;
        return getWidth() / 2f + angle / mHvAngle * getWidth();
    }

    /**
     * The destination lies on the horizon, which moves down the view as the pitch grows.
     */
    float getMarkY() {
        return getHeight() / 2f + mPitch / mVvAngle * getHeight();
    }

    /**
     * The signed angle from one direction to another, from -180 to 180 degrees.
     */
    private static float angleBetween(float from, float to) {
        return ((to - from) % 360 + 540) % 360 - 180;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mHasLocation)
            return;

        float x = getMarkX(mBearing);
        if (!Float.isNaN(x))
            canvas.drawCircle(x, getMarkY(), Utils.convertDpToPixel(16, getContext()), mMarkPaint);
        canvas.drawText(Utils.distanceToString(mDistance),
                getWidth() / 2f, getHeight() - Utils.convertDpToPixel(24, getContext()), mTextPaint);
    }
}
