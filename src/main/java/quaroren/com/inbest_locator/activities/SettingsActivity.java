package quaroren.com.inbest_locator.activities;

import android.content.Context;
import android.os.Bundle;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.fragments.SettingsFragment;

/**
 * Shows SettingsFragment under the shared toolbar. There is no MainActivity here for the drawer
 * callbacks, so the drawer stays locked and the toolbar's back arrow returns to the main screen.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getbuttonId() {
        return 0;
    }

    @Override
    protected Context getContext() {
        return SettingsActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToggle();
        showBack();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SettingsFragment())
                .commit();
    }
}
