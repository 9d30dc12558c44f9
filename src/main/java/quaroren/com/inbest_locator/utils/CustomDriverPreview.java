/*
 * Compound view that inflates the visitka layout into itself and binds its car model, car number,
 * order status and car image views by id. The fields are package-private so that the binder class
 * in this package can assign them.
 */
package quaroren.com.inbest_locator.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import quaroren.com.inbest_locator.R;

public class CustomDriverPreview extends LinearLayout {

    @Bind(R.id.tv_car_model)
    TextView tvCarModel;
    @Bind(R.id.tv_car_number)
    TextView tvCarNumber;
    @Bind(R.id.tv_order_status)
    TextView tvOrderStatus;
    @Bind(R.id.iv_car_image)
    ImageView ivCarImage;

    public CustomDriverPreview(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.visitka, this, true);
        // inflate with attachToRoot set to true returns this view as the root, so v is this view
        // itself and its own fields are the ones bound.
        ButterKnife.bind(v);
    }
}
