/*
 * Robolectric tests that drive the real screens through Device's view lookup, clicks and waits,
 * and through AppTestBase's openMain and drawer. Replies arrive asynchronously, so results are
 * awaited with Device.waitUntil instead of being checked right after a click. Several tests first
 * register an account through signUp and then work with it, so they depend on the sign-up path.
 * The tests share App's database and SharedPreferencesUtils, and the signed-out state is restored
 * by removing the user and clearing the logged-in flag.
 */
package quaroren.com.inbest_locator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.database.Database;
import quaroren.com.inbest_locator.models.Navigation;
import quaroren.com.inbest_locator.models.User;
import quaroren.com.inbest_locator.utils.App;
import quaroren.com.inbest_locator.utils.SharedPreferencesUtils;
import quaroren.com.inbest_locator.views.TextInputLayoutFix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs: email sign-in, sign-up, password recovery, Google sign-in, device token,
 * logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestBase {

    /**
     * The sign-in screen as the drawer's Авторизация opens it.
     */
    private AuthorizationActivity signInScreen() throws Exception {
        // The drawer entry starts the sign-in screen; its intent is then built into a live, fully
        // set-up activity.
        MainActivity main = openMain();
        drawer(main, "Авторизация");
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following one.
        Intent started = shadowOf(main).getNextStartedActivity();
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class, started).setup().get();
        // Lets work queued during setup run before the screen is used.
        Device.settle();
        return activity;
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) Device.view(activity, id)).setText(text);
    }

    private static CharSequence error(Activity activity, String wrapper) {
        return ((TextInputLayoutFix) Device.view(activity, wrapper)).getError();
    }

    /**
     * Waits for the screen to open MainActivity as a fresh task, as both sign-in paths end.
     */
    private static void assertSignedIn(Activity activity, String email) throws Exception {
        // peek leaves the intent in place, so the get on the next line still returns it.
        Device.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly these two; any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertEquals(email, App.getDatabaseInstance().getUser().getEmail());
        assertTrue(SharedPreferencesUtils.getInstance().isUserLoggedIn());
    }

    private void signUp(String email, String name, String password) throws Exception {
        // doSignUp is called directly with no view, and the intent it starts is taken from the
        // application's shadow.
        signInScreen().doSignUp(null);
        Intent started = shadowOf(Device.app()).getNextStartedActivity();
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, started).setup().get();
        type(activity, "et_email", email);
        type(activity, "et_name", name);
        type(activity, "et_phone", "+7 900 000-00-00");
        // Every caller passes "secret1", which is 7 characters and so clears the 6-character
        // minimum.
        type(activity, "et_password", password);
        Device.view(activity, "btn_sign_up").performClick();
        assertSignedIn(activity, email);
    }

    @Test
    public void signInChecksTheFieldsAndOpensTheMainScreen() throws Exception {
        // Registers the account first so that a correct sign-in can succeed below.
        signUp("ivan@example.com", "Иван Петров", "secret1");
        // Removes the user only locally and clears the flag, so sign-in starts from a signed-out
        // state while the account stays registered.
        App.getDatabaseInstance().removeUser();
        SharedPreferencesUtils.getInstance().setUserLoggedIn(false);
        AuthorizationActivity activity = signInScreen();

        // "ivan@" fails the email check, so the password is not looked at on this tap.
        type(activity, "et_email", "ivan@");
        Device.view(activity, "btn_sign_in").performClick();
        assertEquals("Email is not correct", error(activity, "til_email_wrapper"));

        type(activity, "et_email", "ivan@example.com");
        type(activity, "et_password", "12345");
        Device.view(activity, "btn_sign_in").performClick();
        // A valid email clears its error, leaving only the 5-character password refused.
        assertNull(error(activity, "til_email_wrapper"));
        assertEquals("Password is too short", error(activity, "til_password_wrapper"));

        type(activity, "et_password", "secret2");
        Device.view(activity, "btn_sign_in").performClick();
        // A form that passes the local checks but has the wrong password is refused by the server,
        // which shows this toast.
        Device.waitUntil(() -> ShadowToast.showedToast("Неверный email или пароль"));

        type(activity, "et_password", "secret1");
        Device.view(activity, "btn_sign_in").performClick();
        assertSignedIn(activity, "ivan@example.com");
        assertEquals("Иван Петров", App.getDatabaseInstance().getUser().getName());
        // The last line logged under "login" must hold the email and the saved registration token,
        // so the token is sent with sign-in.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("login");
        assertEquals("username=ivan@example.com&device_id=" + SharedPreferencesUtils.getInstance().getRegistrationToken(),
                sent.get(sent.size() - 1).msg);
    }

    @Test
    public void signUpRefusesATakenEmail() throws Exception {
        signUp("olga@example.com", "Ольга", "secret1");
        // Built without an intent, straight onto the registration screen.
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(activity, "et_email", "olga@example.com");
        type(activity, "et_password", "other12");
        Device.view(activity, "btn_sign_up").performClick();
        Device.waitUntil(() -> ShadowToast.showedToast("Пользователь с таким email уже зарегистрирован"));
        // A refusal starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void passwordRecoveryChecksTheEmailAndClosesOnSuccess() throws Exception {
        signUp("petr@example.com", "Пётр", "secret1");
        App.getDatabaseInstance().removeUser();
        AuthorizationActivity activity = signInScreen();
        Device.view(activity, "btn_password_recovery").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((EditText) dialog.findViewById(R.id.et_email)).setText("petr@");
        dialog.findViewById(R.id.btn_positive).performClick();
        // A malformed email is refused locally, so the toast is already there without waiting.
        assertEquals("Email адрес некорректный", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_email)).setText("nobody@example.com");
        dialog.findViewById(R.id.btn_positive).performClick();
        Device.waitUntil(() -> ShadowToast.showedToast("Пользователь с таким email не найден"));
        // An unknown email keeps the dialog open so the address can be corrected.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_email)).setText("petr@example.com");
        dialog.findViewById(R.id.btn_positive).performClick();
        // Success closes the dialog and then toasts the address the instructions went to.
        Device.waitUntil(() -> !dialog.isShowing());
        assertEquals("Инструкция по восстановлению пароля отправлена на petr@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleAccountFromTheChooserSignsIn() throws Exception {
        AuthorizationActivity activity = signInScreen();
        Device.view(activity, "btn_sign_in_google").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, chooser.getAction());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        Device.settle();
        // A cancelled chooser starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A successful chooser result carries the account's email, display name and token as
        // extras.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "anna@example.com")
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Анна")
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "token"));
        assertSignedIn(activity, "anna@example.com");
        assertEquals("Анна", App.getDatabaseInstance().getUser().getName());
    }

    @Test
    public void deviceTokenIsSaved() throws Exception {
        signInScreen();
        // Passes once a non-empty token has been saved after the sign-in screen opens.
        Device.waitUntil(() -> !SharedPreferencesUtils.getInstance().getRegistrationToken().isEmpty());
    }

    @Test
    public void logoutRemovesTheUserAndShowsTheOfflineHeader() throws Exception {
        // The user and flag are set directly, with no request, to start signed in.
        User user = new User();
        user.setName("Иван Петров");
        user.setEmail("ivan@example.com");
        App.getDatabaseInstance().addUser(user);
        SharedPreferencesUtils.getInstance().setUserLoggedIn(true);
        MainActivity activity = openMain();
        drawer(activity, "Выход");

        assertNull(App.getDatabaseInstance().getUser());
        assertFalse(SharedPreferencesUtils.getInstance().isUserLoggedIn());
        ListView drawer = (ListView) Device.view(activity, "left_drawer");
        // After logout the header row at position 0 has no tv_name view.
        assertNull(drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.tv_name));
        // The drawer item at position 8 reads "Авторизация" again after logout.
        assertEquals("Авторизация", ((Navigation) drawer.getAdapter().getItem(8)).getTitle());
    }

    @Test
    public void databaseKeepsOneUserAndOneDestination() {
        Database database = App.getDatabaseInstance();
        // Before any addLocation the database already returns this destination.
        Location destination = database.getLocation();
        assertEquals(55.75, destination.getLatitude(), 0);
        assertEquals(37.6167, destination.getLongitude(), 0);

        // Adding two users and two locations leaves only the second of each: each add replaces the
        // stored one.
        for (int i = 1; i <= 2; i++) {
            User user = new User();
            user.setId(i);
            user.setEmail("user" + i + "@example.com");
            database.addUser(user);
            Location location = new Location("test");
            location.setLatitude(50 + i);
            location.setLongitude(30 + i);
            database.addLocation(location);
        }
        assertEquals(2, database.getUser().getId());
        assertEquals("user2@example.com", database.getUser().getEmail());
        assertEquals(52, database.getLocation().getLatitude(), 0);
        assertEquals(32, database.getLocation().getLongitude(), 0);
    }
}
