/*
 * Supplies the whole custom info window for a map marker: getInfoWindow inflates the visitka
 * layout under the app theme, hooks a touch handler on its cancel image that hides the marker's
 * window and shows a toast, and passes the marker and view to the MapWrapperLayout. Since
 * getInfoWindow always returns a view, the map does not ask getInfoContents for content.
 */
package quaroren.com.inbest_locator.adapters;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.utils.MapWrapperLayout;

public class InfowindowAdapter implements GoogleMap.InfoWindowAdapter{
    Context mContext;
    MapWrapperLayout mMapWrapper;

    public InfowindowAdapter(Context context, MapWrapperLayout mapWrapper) {
        mContext = context;
        mMapWrapper = mapWrapper;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // The application context is wrapped in AppTheme so the inflated view gets the app's
        // styles.
        ContextThemeWrapper mContextThemeWrapper = new ContextThemeWrapper(
                mContext
                        .getApplicationContext(), R.style.AppTheme);

        View v = ((LayoutInflater) mContextThemeWrapper
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.visitka, null);

        // Returning false does not consume the touch, so it also reaches the view's own handling.
        v.findViewById(R.id.iv_cancel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                marker.hideInfoWindow();
                Toast.makeText(mContext, "cancel", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        mMapWrapper.setMarkerWithInfoWindow(marker, v);
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Only consulted when getInfoWindow returns null, which it does not here.
        return null;
    }

    final double infoWindowWidthCoefficient = 1.9;
    private float infoWindowOffset;
    private float displayWidth;

    private void calculateOffset() {
        displayWidth = 0;

        // display screen width
        Display display = ((MainActivity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        displayWidth = size.x;


        float infoWindowWidth = (float) (displayWidth / infoWindowWidthCoefficient);

        infoWindowOffset = (infoWindowWidth - getPixelsFromDp(mContext, 10)) / 64 / 2;
        infoWindowOffset = -infoWindowOffset;


    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.0 gives 20.5, cast down to 20.
     */
    private int getPixelsFromDp(Context context, float dp) {
        // get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }
}
