/*
 * Shows the static about screen: it locks the activity to portrait, sets a fixed toolbar title on
 * the host BaseActivity and inflates a layout with no parent, so the host must be a BaseActivity.
 */
package quaroren.com.inbest_locator.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.activities.BaseActivity;

public class AboutAppFragment extends Fragment {

    private View mView;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        //Фиксируем портретную ориентацию
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The last request made is the one that stays in effect.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((BaseActivity) getActivity()).setToolbarTitle("О программе");

        // With a null root, layout parameters on the layout's top element are not applied until
        // the container adds the view.
        mView = inflater.inflate(R.layout.fragment_about_app, null);

        return mView;
    }
}
