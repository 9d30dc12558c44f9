/*
 * Shows two stored settings, a switch for wrong-move alerts and a seek bar for smoothing, and
 * writes each change straight back through the SharedPreferencesUtils instance. onCreateView
 * inflates and binds the layout, then init fills the controls from storage, and only after that
 * are the listeners attached.
 */
package quaroren.com.inbest_locator.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.activities.BaseActivity;
import quaroren.com.inbest_locator.utils.SharedPreferencesUtils;

public class SettingsFragment extends Fragment{

    private View mView;
    @Bind(R.id.sw_wrong_move_alert) Switch swWrongMoveAlert;
    @Bind(R.id.sb_smoothing) SeekBar sbSmoothing;
    SharedPreferencesUtils sharedPreferencesUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This request applies to the whole hosting activity, not just this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mView = inflater.inflate(R.layout.fragment_setting, null);
        ((BaseActivity)getActivity()).setToolbarTitle("Настройки");
        // Must follow inflation, since it finds the views in mView, and must come before init,
        // which uses the bound fields.
        ButterKnife.bind(this, mView);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        init();
        // Attached after init so that loading stored values through setProgress and setChecked
        // does not fire the listeners and write the same values back.
        setOnClickListeners();

        return mView;
    }

    private void setOnClickListeners() {
        swWrongMoveAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferencesUtils.setSettingsWrongMoveAlert(isChecked);
            }
        });

        sbSmoothing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so this runs for every step of a drag and for programmatic
                // changes, and each intermediate value is stored.
                sharedPreferencesUtils.setSettingsSmoothing(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void init() {
        sbSmoothing.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getActivity(), R.color.blue), PorterDuff.Mode.SRC_IN));
        // SeekBar clamps a stored value that lies outside 0 to max.
        sbSmoothing.setProgress(sharedPreferencesUtils.getSettingsSmoothing());
        swWrongMoveAlert.setChecked(sharedPreferencesUtils.getSettingsWrongMoveAlert());
    }

}
