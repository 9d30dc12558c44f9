/*
 * Large card view that inflates view_object_large into itself, binds its views and wires up three
 * buttons. The expand button toggles the bottom data section. The call button opens the dialer
 * with a fixed number. The close button hides the whole card. The card is made visible when it is
 * created, and of the code here only the close button hides it again.
 */
package quaroren.com.inbest_locator.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import quaroren.com.inbest_locator.R;

public class CustomDriverView extends LinearLayout {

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
    @Bind(R.id.ll_bottom_data)
    LinearLayout llBottomData;

    public CustomDriverView(final Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_object_large, this, true);
        // Binding must come before the listeners are attached, because ivExpand, ivCall, ivClose
        // and llBottomData are null until it runs.
        ButterKnife.bind(v);

        setVisibility(View.VISIBLE);

        ivExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, whether GONE or INVISIBLE, switches to VISIBLE, so
                // each tap flips between shown and gone.
                if(llBottomData.getVisibility() == View.VISIBLE){
                    llBottomData.setVisibility(GONE);
                }else {
                    llBottomData.setVisibility(View.VISIBLE);
                }
            }
        });

        ivCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission, and the user still has to press call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:38088123456"));
                // The Context captured by the constructor starts the activity, so it must be able
                // to launch activities from here.
                context.startActivity(callIntent);
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this whole card, not just the bottom section, and GONE also gives up its
                // layout space.
                setVisibility(GONE);
            }
        });
    }
}
