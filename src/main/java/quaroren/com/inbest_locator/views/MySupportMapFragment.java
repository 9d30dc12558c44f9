package quaroren.com.inbest_locator.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment whose view sits in a TouchableWrapper, which reports the finger going down and up
 * to the listener.
 */
public class MySupportMapFragment extends SupportMapFragment {

    private OnTouchMapFragmentListener mListener;
    private TouchableWrapper mTouchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new TouchableWrapper(getActivity());
        // A listener set before the view existed is handed on here.
        mTouchView.setListener(mListener);
        mTouchView.addView(mapView);
        return mTouchView;
    }

    public void setListener(OnTouchMapFragmentListener listener) {
        mListener = listener;
        if (mTouchView != null)
            mTouchView.setListener(listener);
    }
}
