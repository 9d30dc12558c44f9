/*
 * Provides a shared base screen with a toolbar, a navigation drawer and a content frame;
 * subclasses supply the layout, the context used by the drawer adapter and a button id.
 * `createNav` builds the drawer list from the stored user, and a tap on an item goes through
 * `displayView`, which matches the item's title to a fragment, an activity, the AR calibration
 * dialog, a destination-point network request or logout. A fragment is swapped into
 * `content_frame` after the back stack is cleared, and the list is then rebuilt so the header and
 * the login/logout item follow the stored user. The activity also handles results from the photo
 * picker, the camera and request code 200, decoding and rotating images into `ivUserPhoto`. On
 * each resume, if there is no network, it shows a dialog that links to the Wi-Fi settings. The
 * drawer callbacks and `displayView` call into `mMainActivity`, so `setMainActivity` must run
 * before the drawer opens or an item is chosen.
 */
package quaroren.com.inbest_locator.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import quaroren.com.inbest_locator.AuthorizationActivity;
import quaroren.com.inbest_locator.MapsFragment;
import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.adapters.NavigationDrawerAdapter;
import quaroren.com.inbest_locator.fragments.AboutAppFragment;
import quaroren.com.inbest_locator.fragments.MapsLocationChooseFragment;
import quaroren.com.inbest_locator.fragments.SettingsFragment;
import quaroren.com.inbest_locator.models.Navigation;
import quaroren.com.inbest_locator.models.User;
import quaroren.com.inbest_locator.requests.GetDestinationLocationRequest;
import quaroren.com.inbest_locator.utils.App;
import quaroren.com.inbest_locator.utils.CalibrationDialog;
import quaroren.com.inbest_locator.utils.SharedPreferencesUtils;
import quaroren.com.inbest_locator.utils.Utils;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String LOG_TAG = BaseActivity.class.getSimpleName();
    private Toolbar mToolbar;
    /**
     * Drawer items in display order; `displayView(int)` indexes into this list, so positions
     * depend on the order `createNav` adds items. Index 0 is the user header and the last index is
     * the login or logout entry.
     */
    private ArrayList<Navigation> navigations = new ArrayList<>();
    /**
     * Replaced by each `createNav` call, so any selection state set on the old adapter is lost
     * after a rebuild.
     */
    private NavigationDrawerAdapter mAdapter;

    public ListView myDrawerList;
    public DrawerLayout myDrawerLayout;
    public ActionBarDrawerToggle myDrawerToggle;

    /**
     * Only one calibration dialog is kept; `createCalibrationDialog` cancels the previous one
     * before making a new one.
     */
    private CalibrationDialog mCalibrationDialog;
    protected abstract Context getContext();
    protected abstract int getbuttonId();
    private MainActivity mMainActivity;

    private AlertDialog mNoInternetDialog;
    private AlertDialog mNoGPSDialog;

    private Fragment fragment;

    /**
     * Request codes for `startActivityForResult`; `onActivityResult` also handles code 200, so
     * these values must stay distinct from it.
     */
    public static final int SELECT_PHOTO = 100;
    public static final int MAKE_PHOTO = 101;
    ImageView ivUserPhoto;
    /**
     * Set to the external-storage path the camera writes to, just before the camera is launched,
     * and read back when the `MAKE_PHOTO` result arrives.
     */
    private String mCurrentPhotoPath;
    /**
     * Holds the last picked or captured photo file: the camera file for `MAKE_PHOTO`, or the cache
     * copy `photo.jpg` for `SELECT_PHOTO`.
     */
    private File filePhoto;
    private SharedPreferencesUtils sharedPreferencesUtils;
    private User mUser;
    /**
     * One Volley queue per activity, created in `onCreate` and used by
     * `getDestinationPointRequest`.
     */
    private RequestQueue mRequestQueue;

    /**
     * The check runs on every resume, so each return to the screen while offline shows a fresh
     * prompt in place of the previous one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Utils.isNetworkConnected(this))
            buildAlertMessageNoInternet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set, so this call comes
        // before `super.onCreate` and `setContentView`.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

        setContentView(getLayoutId());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be the support action bar before the drawer toggle is built with it
        // and before `showBack`/`showToggle` call `getSupportActionBar`.
        setSupportActionBar(mToolbar);
        setTitle("");

        mRequestQueue = Volley.newRequestQueue(this);

        myDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The two string ids are accessibility descriptions for the open and closed states. The
        // overridden callbacks report the drawer state to `mMainActivity`.
        myDrawerToggle = new ActionBarDrawerToggle(this, myDrawerLayout,
                mToolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mMainActivity.setIsDrawerOpened(true);
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mMainActivity.setIsDrawerOpened(false);
            }
        };

        myDrawerLayout.setDrawerListener(myDrawerToggle);
        // Synced here and again in `onPostCreate`, where the restored drawer state is known, so
        // the hamburger icon matches the drawer.
        myDrawerToggle.syncState();
        // Needs the content view already set, because it looks up `left_drawer` and passes the
        // list its adapter.
        createNav();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    protected abstract int getLayoutId();

    /**
     * Position 0 is the user header and has no title of its own, so it is given the profile title.
     * Every other position takes the title of its `Navigation` item.
     */
    public void displayView(int position) {
        String title;
        if (position == 0) {
            title = "Профиль";
        } else
            title = navigations.get(position).getTitle();
        displayView(title, position);
    }

    /**
     * Dispatch is by title string, so the case labels must match the titles added in `createNav`
     * exactly. Only three branches produce a fragment. The AR, point-request, settings,
     * authorization and logout branches leave `fragment` null, so they reach the error log below
     * while still updating the selection.
     */
    public void displayView(String title, int position) {
        fragment = null;
        switch (title) {
            case "AR-view":
                createCalibrationDialog(this, true);
                break;
            case "Показать маршрут":
                fragment = new MapsFragment();
                break;
            case "Задать точку":
                fragment = new MapsLocationChooseFragment();
                break;
            case "Получить точку":
                getDestinationPointRequest();
                break;
            case "Настройки":
                Intent settingintent = new Intent(this, SettingsActivity.class);
                startActivity(settingintent);
                break;
            case "О программе":
                fragment = new AboutAppFragment();
                break;
            case "Авторизация":
                startActivity(new Intent(this, AuthorizationActivity.class));
                break;
            case "Выход":
                // Logout clears the flag and the stored user; the `createNav` call at the end of
                // this method then shows the login item in place of logout.
                SharedPreferencesUtils.getInstance().setUserLoggedIn(false);
                App.getDatabaseInstance().removeUser();
                mAdapter.notifyDataSetChanged();
                break;
        }

        if (fragment != null) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            // A `SettingsFragment` would be pushed onto the back stack under "settings" so Back
            // returns to the previous screen. Any other fragment clears the whole back stack first
            // and replaces the content, so Back from it leaves the activity.
            if (fragment instanceof SettingsFragment) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack("settings");
                transaction.commit();
            } else {
                FrameLayout cont = (FrameLayout) findViewById(R.id.content_frame);
                // Views left in the frame are removed before the replace, and
                // `POP_BACK_STACK_INCLUSIVE` with a null name pops every back-stack entry.
                cont.removeAllViews();
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }

        mAdapter.setSelectedItem(position);
        mMainActivity.setIsDrawerOpened(false);
        myDrawerLayout.closeDrawer(myDrawerList);
        // The list is rebuilt so the header reflects the stored user after changes such as logout.
        // This also replaces mAdapter, so the chosen item is marked again on the new one.
        createNav();
        mAdapter.setSelectedItem(position);
    }

    /**
     * Marks the item and closes the drawer without dispatching any action. The adapter is notified
     * so the highlighted row redraws.
     */
    public void selectItem(int position) {
        mAdapter.setSelectedItem(position);
        myDrawerLayout.closeDrawer(myDrawerList);
        mAdapter.notifyDataSetChanged();
    }

    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Closing also restores the drawer toggle through `showToggle`, even when the item
            // then shows something else.
            closeNavigationDrawer();
            BaseActivity.this.displayView(position);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        myDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        myDrawerToggle.onConfigurationChanged(newConfig);

        // On a configuration change a visible calibration dialog is rebuilt.
        // `createCalibrationDialog` cancels the old one, which runs its cancel listener and
        // unchecks the AR switch.
        if (mCalibrationDialog != null && mCalibrationDialog.isShowing())
            createCalibrationDialog(this, true);
    }

    /**
     * Cancelling the previous dialog runs its cancel listener. The new dialog is created each
     * time, but it is shown only when `Utils.isArViewAvailable` returns true.
     */
    public void createCalibrationDialog(Context context, boolean startActivityForResult) {
        if (mCalibrationDialog != null)
            mCalibrationDialog.cancel();
        mCalibrationDialog = new CalibrationDialog(context, startActivityForResult);
        // When the dialog is cancelled, the `sw_mode` switch in the layout is turned off so the
        // switch does not stay on without the AR view.
        mCalibrationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Switch sw = (Switch) findViewById(R.id.sw_mode);
                sw.setChecked(false);
            }
        });

        mCalibrationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Switch sw = (Switch) findViewById(R.id.sw_mode);
                sw.setChecked(false);
            }
        });
        if (Utils.isArViewAvailable(this))
            mCalibrationDialog.show();
    }

    /**
     * Replaces the hamburger with an up arrow that acts as Back. The drawer lock mode is left as
     * it was.
     */
    public void showBack() {
        myDrawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        myDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Restores the hamburger, unlocks the drawer and makes the navigation icon toggle the drawer
     * open or closed.
     */
    public void showToggle() {
        myDrawerToggle.setDrawerIndicatorEnabled(true);
        myDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        myDrawerToggle.syncState();
        myDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDrawerLayout.isDrawerOpen(myDrawerList))
                    myDrawerLayout.closeDrawer(myDrawerList);
                else
                    myDrawerLayout.openDrawer(myDrawerList);
            }
        });
    }

    /**
     * Hides the indicator and locks the drawer closed, so it cannot be swiped open until
     * `showToggle` unlocks it.
     */
    public void hideToggle() {
        myDrawerToggle.setDrawerIndicatorEnabled(false);
        myDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        myDrawerToggle.syncState();
    }

    public void closeNavigationDrawer() {
        myDrawerLayout.closeDrawer(myDrawerList);
        showToggle();
    }

    public void openNavigationDrawer() {
        myDrawerLayout.openDrawer(myDrawerList);
    }

    /**
     * Clears and refills `navigations`, then builds a new adapter and click listener each time.
     * The user is read from the database on every call, so a rebuild after login or logout picks
     * up the change.
     */
    public void createNav() {
        navigations.clear();
        User user = App.getDatabaseInstance().getUser();
        navigations.add(new Navigation(user));
        navigations.add(new Navigation());
        navigations.add(new Navigation("AR-view", R.drawable.ic_ar_view2, R.drawable.ic_ar_view2));
        navigations.add(new Navigation("Показать маршрут", R.drawable.ic_directions, R.drawable.ic_directions));
        navigations.add(new Navigation("Задать точку", R.drawable.ic_map, R.drawable.ic_map));
        navigations.add(new Navigation("Получить точку", R.drawable.ic_download, R.drawable.ic_download));
        navigations.add(new Navigation("Настройки", R.drawable.ic_settings, R.drawable.ic_settings));
        navigations.add(new Navigation("О программе", R.drawable.ic_about_program, R.drawable.ic_about_program));
        // A null user means nobody is logged in, so the last item offers authorization; otherwise
        // it offers logout.
        if (user == null)
            navigations.add(new Navigation("Авторизация", R.drawable.ic_login, R.drawable.ic_login));
        else
            navigations.add(new Navigation("Выход", R.drawable.ic_logout, R.drawable.ic_logout));

        // Populate the Navigtion Drawer with options
        myDrawerList = (ListView) findViewById(R.id.left_drawer);
        mAdapter = new NavigationDrawerAdapter(getContext(),
                R.layout.item_navigation_drawer, navigations);

        myDrawerList.setAdapter(mAdapter);
        myDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    public User getCurrentUser() {
        return mUser;
    }

    /**
     * Volley delivers the callbacks on the main thread, so they can show toasts and touch
     * fragments directly.
     */
    private void getDestinationPointRequest() {
        GetDestinationLocationRequest getDestinationLocationRequest =
                new GetDestinationLocationRequest(BaseActivity.this, new Response.Listener<LatLng>() {
                    @Override
                    public void onResponse(LatLng response) {
                        Location loc = new Location("loc");
                        loc.setLatitude(response.latitude);
                        loc.setLongitude(response.longitude);
                        // The received point is stored as a new location before the visible map is
                        // refreshed, so the refresh reads the new point.
                        App.getDatabaseInstance().addLocation(loc);
                        Toast.makeText(BaseActivity.this, "Точка получена", Toast.LENGTH_SHORT).show();

                        recreateRouteIfNeeded();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A `NoConnectionError` gets the string-resource connection message; any
                        // other failure gets a generic toast.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(BaseActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BaseActivity.this, "Ошибка", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        mRequestQueue.add(getDestinationLocationRequest);
    }

    /**
     * Only the fragment in `content_frame` is checked. A route map reloads its location data, and
     * the point-choosing map moves to the destination; any other screen is left unchanged.
     */
    private void recreateRouteIfNeeded() {
        Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if(currFragment instanceof MapsFragment) {
            ((MapsFragment) currFragment).fillLocationChanges();
        } else if (currFragment instanceof MapsLocationChooseFragment) {
            ((MapsLocationChooseFragment) currFragment).moveMapToDestLoc();
        }
    }

    public void showAutocomplete(boolean visibility) {
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.ll_autocomplete);
        ll.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public AutoCompleteTextView getAutoComplete() {
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.ll_autocomplete);
        return (AutoCompleteTextView) ll.findViewById(R.id.at_search);
    }

    /**
     * A new clear listener is attached on every call and replaces the previous one. It empties the
     * search field and drops its focus.
     */
    public ImageView getIvClearAc() {
        ImageView ivClearAc = (ImageView) findViewById(R.id.iv_clear_ac);
        final AutoCompleteTextView editext = getAutoComplete();

        ivClearAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editext.setText("");
                editext.clearFocus();
            }
        });

        return ivClearAc;
    }

    public void setMainActivity(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    /**
     * Setting a text title also hides the AR switch row, so a screen that needs the switch must
     * call `showSwitch(true)` afterward.
     */
    public void setToolbarTitle(String title) {
        TextView tvTtitle = (TextView) findViewById(R.id.tv_title);
        tvTtitle.setText(title);
        showSwitch(false);
    }

    public void showSwitch(boolean show) {
        LinearLayout llSwitch = (LinearLayout) findViewById(R.id.ll_switch);
        llSwitch.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public Switch getArSwitch() {
        return (Switch) findViewById(R.id.sw_mode);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment;
        switch (requestCode) {
            case SELECT_PHOTO:
                // This branch reads `data.getData()` without a `resultCode` check, so it depends
                // on the picker returning data.
                Log.d("my", data.getData().toString());
                // The file path is needed because `ExifInterface` here reads orientation from a
                // path, while the pixels are decoded from the content URI.
                String picturePath = Utils.getPath(this, data.getData());
                Log.d("photoTest", "" + picturePath);

                BitmapFactory.Options options = new BitmapFactory.Options();
                InputStream ist;
                try {
                    ist = getContentResolver().openInputStream(data.getData());
                    Bitmap bitmap = BitmapFactory.decodeStream(ist, null, options);
                    ist.close();

                    if (bitmap != null) {
                        ExifInterface exif = new ExifInterface(picturePath);
                        // EXIF orientation codes are mapped to degrees; codes other than 90, 180
                        // and 270 leave the angle at 0, so the matrix rotation has no effect.
                        int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int rotationInDegrees = 0;
                        if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                            rotationInDegrees = 90;
                        }

                        if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                            rotationInDegrees = 180;
                        }

                        if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                            rotationInDegrees = 270;
                        }

                        Matrix matrix = new Matrix();
                        if (rotation != 0f) {
                            matrix.preRotate(rotationInDegrees);
                        }

                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                        // Scales to a fixed width of 680 px and keeps the aspect ratio. For
                        // example, 1360×1020 gives nh = 1020 × (680/1360) = 510, so the result is
                        // 680×510.
                        int nh = (int) (bitmap.getHeight() * (680.0 / bitmap.getWidth()));
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 680, nh, true);
                        ivUserPhoto.setImageBitmap(scaled);

                        filePhoto = new File(picturePath);

                        // The bitmap is read back from the view instead of from `scaled`, and the
                        // cast requires the view's drawable to be a `RoundedDrawable`.
                        RoundedDrawable tmp = (RoundedDrawable) ivUserPhoto.getDrawable();
                        Bitmap bitms = tmp.getSourceBitmap();
                        // The picked file is replaced by a JPEG copy in the app cache at quality
                        // 75, so later code works with `photo.jpg` and not the original location.
                        filePhoto = new File(getCacheDir(), "photo.jpg");
                        filePhoto.createNewFile();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitms.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        FileOutputStream fos = new FileOutputStream(filePhoto);
                        fos.write(bitmapdata);

                    } else {
                        Toast.makeText(this, "Изображение не найдено", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case MAKE_PHOTO:
                // A media-scan broadcast for the captured file lets the gallery index the new
                // photo.
                Intent mediaScanIntent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                File f = new File(mCurrentPhotoPath);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

                filePhoto = f;

                // Get the dimensions of the bitmap
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(f.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String orientString = exif
                        .getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing orientation tag counts as normal, which gives a rotation of 0.
                int orientation = orientString != null ? Integer
                        .parseInt(orientString)
                        : ExifInterface.ORIENTATION_NORMAL;

                int rotationAngle = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    rotationAngle = 90;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    rotationAngle = 180;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    rotationAngle = 270;

                Matrix matrix = new Matrix();
                // Each factor works out to 0.5 for any size, since (w/2)/w = 0.5. Scaling comes
                // first and rotation second: a 3000×4000 photo with a 90° tag becomes 1500×2000
                // and then 2000×1500.
                float scaleWidth = ((float) bm.getWidth() / 2) / bm.getWidth();
                float scaleHeight = ((float) bm.getHeight() / 2) / bm.getHeight();

                matrix.postScale(scaleWidth, scaleHeight);
                matrix.postRotate(rotationAngle);

                Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                        matrix, true);

                ivUserPhoto.setImageBitmap(rotatedBitmap);
                break;
            // With an OK result whose `swChange` extra is true, the content is reset to a fresh
            // `MapsFragment`, clearing the back stack as `displayView` does.
            case 200:
                if (resultCode == RESULT_OK && data != null) {
                    boolean swChange = data.getBooleanExtra("swChange", false);
                    if (swChange) {
                        fragment = new MapsFragment();

                        FragmentManager fragmentManager = getSupportFragmentManager();

                        FrameLayout cont = (FrameLayout) findViewById(R.id.content_frame);
                        cont.removeAllViews();
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                }
                break;
        }
    }

    private void showImageChooserDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_photo);
        Button btnMake = (Button) dialog.findViewById(R.id.tv_make_photo);
        Button btnChose = (Button) dialog.findViewById(R.id.tv_chose_photo);
        btnMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs both camera and write-storage permission, since the photo
                // is saved to external storage. If either is missing, both are requested with code
                // 1 and the dialog stays open so the user can tap again.
                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = "JPEG_" + timeStamp + "_";
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The timestamp in the pattern yyyyMMdd_HHmmss makes each capture's file name
                    // unique to the second. The path is kept in `mCurrentPhotoPath` for the
                    // `MAKE_PHOTO` result.
                    mCurrentPhotoPath = Environment.getExternalStorageDirectory() + File.separator + imageFileName + ".jpg";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentPhotoPath)));
                    startActivityForResult(intent, MAKE_PHOTO);
                    dialog.dismiss();
                } else
                    BaseActivity.this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });

        btnChose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking only needs read permission. `EXTRA_LOCAL_ONLY` limits the chooser to
                // images already on the device.
                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    BaseActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    startActivityForResult(Intent.createChooser(intent, "Complete action using"), SELECT_PHOTO);
                    dialog.dismiss();
                }
            }
        });

        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * `onActivityResult` draws photos into this view, so it must be set before a photo result
     * arrives.
     */
    public void setIvUserPhoto(ImageView ivUserPhoto) {
        this.ivUserPhoto = ivUserPhoto;
        this.ivUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //FIXME: убрал редактирование фото
            }
        });
    }

    private void buildAlertMessageNoInternet() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by Back or an outside tap; only "Да", which opens the
        // Wi-Fi settings, or "Нет" closes it.
        builder.setMessage("Отсутствует Интернет соединение, перейти к настройкам?")
                .setCancelable(false)
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        // The previous dialog is dismissed, so one shows at a time and onDestroy can dismiss it.
        if (mNoInternetDialog != null)
            mNoInternetDialog.dismiss();
        mNoInternetDialog = builder.create();
        mNoInternetDialog.show();
    }

    /**
     * Open dialogs are dismissed so their windows do not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNoGPSDialog != null)
            mNoGPSDialog.dismiss();
        if (mNoInternetDialog != null)
            mNoInternetDialog.dismiss();
    }
}
