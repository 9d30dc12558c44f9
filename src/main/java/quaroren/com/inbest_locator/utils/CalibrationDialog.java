package quaroren.com.inbest_locator.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import quaroren.com.inbest_locator.OldMainActivity;
import quaroren.com.inbest_locator.R;

/**
 * Asks the user to calibrate the compass and to hold the phone in landscape before the AR view.
 * Its button opens OldMainActivity: for a result with request code 200 when startActivityForResult
 * is true, so that BaseActivity can bring the route screen back, otherwise as a plain start.
 */
public class CalibrationDialog extends Dialog {

    public CalibrationDialog(final Context context, final boolean startActivityForResult) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calibration);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, OldMainActivity.class);
                if (startActivityForResult)
                    ((Activity) context).startActivityForResult(intent, 200);
                else
                    context.startActivity(intent);
            }
        });
    }
}
