/*
 * Activity that shows a car and driver panel and, in landscape only, a camera-backed AR view with
 * an overlay on top of it. onCreate sets up crash reporting and binds the views; each landscape
 * onResume puts a new ArDisplayView under the overlay, which is created once and then only has its
 * sensors restarted. onStop stops the sensors and releases the camera; onDestroy also releases the
 * overlay's player. Turning the mode switch off ends the activity with an extra telling the caller
 * that the switch changed.
 */
package quaroren.com.inbest_locator;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class OldMainActivity extends AppCompatActivity {

    @Bind(R.id.imageView)
    ImageView carImage;
    @Bind(R.id.tv_car_model)
    TextView tvCarModel;
    @Bind(R.id.tv_car_number)
    TextView tvCarNumber;
    @Bind(R.id.tv_driver)
    TextView tvDriver;
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.iv_call)
    ImageView ivCall;
    @Bind(R.id.iv_expand)
    ImageView ivExpand;

    @Bind(R.id.ll_car_info)
    RelativeLayout llCarInfo;

    @Bind(R.id.ll_bottom_data)
    LinearLayout llBottomData;



    /**
     * Created in onResume rather than bound; both stay null until the first landscape resume.
     */
    OverlayLayout arContent;
    ArDisplayView arDisplay;

    static Camera mCamera=null;

    @Bind(R.id.sw_mode)
    Switch swMode;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is set, so problems while inflating are
        // reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.old_activity_main);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Portrait resumes only log, with no camera, overlay, toolbar or switch setup.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            FrameLayout arViewPane = (FrameLayout) this.findViewById(R.id.ar_view_pane);  // add an ARView (camera)
            // A new ArDisplayView takes the previous one's place at index 0 on every landscape
            // resume, under the overlay at index 1.
            if (arDisplay != null) arViewPane.removeView(arDisplay);
            arDisplay = new ArDisplayView(this,this);
            arViewPane.addView(arDisplay,0);

            if (arContent == null )
            {
                // The overlay takes its angles from the first display view, and later displays do
                // not update them.
                arContent= new OverlayLayout(this,arDisplay.getHvAngle(),arDisplay.getVvAngle());
                arViewPane.addView(arContent,1);
            } else {
                Log.d("myLogs", " AR CONTENT !+ NULL");
                // On later resumes the existing overlay restarts the sensors that onStop stopped.
                arContent.startSensors();

            }

            // The toolbar and the switch listener are set up on every landscape resume.
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setOnCLickListeners();

        } else {
            Log.d("myLogs", "maybe lock the screen");

        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        if (arContent != null) {
            arContent.stopSensors();
        }

        if (arDisplay != null) {
            // The camera is released on stop, and the next landscape resume builds a new display
            // view.
            arDisplay.destroyCamera();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (arContent != null) {
            // The player is released before the sensors are stopped.
            arContent.destroyPlayer();
            arContent.stopSensors();
        }

        if (arDisplay != null) {
            arDisplay.destroyCamera();
        }
    }

    private void setOnCLickListeners() {
        swMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the switch off returns RESULT_OK with swChange set to true, then
                // finishes.
                if (!isChecked) {
                    Intent intent = new Intent();
                    intent.putExtra("swChange", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    /**
     * Shows the panel and sets the driver name; calling it again replaces the three click
     * listeners.
     */
    public void setCarData(String driverName) {
        setCarDataVisibility(true);

        tvDriver.setText(driverName);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only hides the panel, and a later setCarData shows it again.
                setCarDataVisibility(false);
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(OldMainActivity.this, "call", Toast.LENGTH_SHORT).show();
            }
        });

        ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand toggles the bottom data between visible and gone.
                if (llBottomData.getVisibility()== View.VISIBLE) llBottomData.setVisibility(View.GONE);
                else llBottomData.setVisibility(View.VISIBLE);
            }
        });

    }

    public void setCarDataVisibility(boolean visible) {
        llCarInfo.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button acts like the back button.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }
}
