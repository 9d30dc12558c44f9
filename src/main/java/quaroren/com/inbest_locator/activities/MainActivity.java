/*
 * Main screen on top of BaseActivity: it gives its layout, a button id of 0 and itself as context,
 * then in onCreate registers itself, binds views, blanks the toolbar title and calls
 * displayView(3); on each resume the isDrawerOpened flag decides whether the drawer opens or
 * closes.
 */
package quaroren.com.inbest_locator.activities;

import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

import quaroren.com.inbest_locator.R;

public class MainActivity extends BaseActivity {
    boolean isDrawerOpened = false;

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
        return MainActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainActivity(this);
        ButterKnife.bind(this);
        setTitle(""); // delete title from toolbar
        displayView(3);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag starts false, so the drawer closes on resume until setIsDrawerOpened(true) is
        // called.
        if (!isDrawerOpened)
            closeNavigationDrawer();
        else
            openNavigationDrawer();
    }

    public void setIsDrawerOpened(boolean isDrawerOpened) {
        this.isDrawerOpened = isDrawerOpened;
    }
}
