/*
 * Robolectric tests of the account screens reached from the header: each test either launches
 * through splash into MainActivity and clicks its way to a screen, or builds the screen directly
 * after a launch. Fields are filled with AppSetup.type and buttons clicked, and each refusal is
 * checked by the toast it leaves. toastAfterClick clears earlier toasts before every click, so
 * each assertion sees only the toast of that one click. shows walks a view tree looking for an
 * exact text.
 */
package com.welmelin.distribybasic;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.welmelin.distribybasic.AppSetup.idle;
import static com.welmelin.distribybasic.AppSetup.open;
import static com.welmelin.distribybasic.AppSetup.press;
import static com.welmelin.distribybasic.AppSetup.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The header's user and about icons: Login and the account screens, licence, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Each missing field is refused in turn: an empty form gets login_err0 and a mail alone gets
     * login_err1. With both filled, the click here ends on check_net and the progress bar is left
     * invisible.
     */
    @Test
    public void loginChecksItsFieldsAndTheSignInIsRefused() throws Exception {
        Login login = openLogin();
        assertEquals(login.getString(R.string.login_err0), toastAfterClick(login, R.id.btn_login));
        type(login, R.id.edit3, "gerant@mail.example");
        assertEquals(login.getString(R.string.login_err1), toastAfterClick(login, R.id.btn_login));
        type(login, R.id.edit4, "secret1");
        assertEquals(login.getString(R.string.check_net), toastAfterClick(login, R.id.btn_login));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void loginOnADeviceWithoutAMobileRadioAsksForTheNetwork() throws Exception {
        Login login = openLogin();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info for TYPE_MOBILE is how a device without a mobile radio looks; with
        // both fields filled, the login must still answer with check_net and keep the progress bar
        // hidden.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        type(login, R.id.edit3, "gerant@mail.example");
        type(login, R.id.edit4, "secret1");
        assertEquals(login.getString(R.string.check_net), toastAfterClick(login, R.id.btn_login));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progress).getVisibility());
    }

    /**
     * An empty mail is refused with login_err0; a filled mail gets mail_no, so the reset does not
     * go through here.
     */
    @Test
    public void forgetPasswordChecksTheMailAndTheResetIsRefused() throws Exception {
        forget_password f = open(openLogin(), R.id.forget_pass, forget_password.class);
        assertEquals(f.getString(R.string.login_err0), toastAfterClick(f, R.id.btn_send_mail));
        type(f, R.id.edit3, "gerant@mail.example");
        assertEquals(f.getString(R.string.mail_no), toastAfterClick(f, R.id.btn_send_mail));
    }

    /**
     * The checks fire in a fixed order, and each step fills one more field so the next toast shows
     * which check comes next: old password, new password, confirmation, then the mismatch
     * "abc"/"abd". A matching three-letter password still gets txt200, while "abcdef" passes on to
     * the toast starting "Password : ".
     */
    @Test
    public void updatePasswordRunsItsChecksInOrder() throws Exception {
        // launch links the data folder and lets splash run its delayed start before the screen is
        // built directly, without going through MainActivity.
        AppSetup.launch();
        update_password u = Robolectric.buildActivity(update_password.class,
                new Intent(RuntimeEnvironment.getApplication(), update_password.class)).setup().get();
        assertEquals(u.getString(R.string.old_password_vide), toastAfterClick(u, R.id.btn_valider));
        type(u, R.id.pass0, "old123");
        assertEquals(u.getString(R.string.txt188), toastAfterClick(u, R.id.btn_valider));
        type(u, R.id.pass1, "abc");
        assertEquals(u.getString(R.string.txt199), toastAfterClick(u, R.id.btn_valider));
        type(u, R.id.pass2, "abd");
        assertEquals(u.getString(R.string.insc_err3), toastAfterClick(u, R.id.btn_valider));
        type(u, R.id.pass2, "abc");
        assertEquals(u.getString(R.string.txt200), toastAfterClick(u, R.id.btn_valider));
        type(u, R.id.pass1, "abcdef");
        type(u, R.id.pass2, "abcdef");
        assertTrue(toastAfterClick(u, R.id.btn_valider).startsWith("Password : "));
    }

    /**
     * With no user stored, opening the profile toasts a "Code Err : " message and leaves insc
     * disabled. Logout asks first, and confirming starts MainActivity.
     */
    @Test
    public void userProfileFindsNoUserAndLogsOut() throws Exception {
        AppSetup.launch();
        user_profile p = Robolectric.buildActivity(user_profile.class,
                new Intent(RuntimeEnvironment.getApplication(), user_profile.class)).setup().get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Code Err : "));
        assertFalse(p.findViewById(R.id.insc).isEnabled());
        p.findViewById(R.id.logout).performClick();
        // press clicks the positive button and idles the looper, so the dialog's handler runs
        // before the started activity is read.
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * licence opened from Login's create_compte shows DB_META's machine key in edit_id. Copy
     * toasts copier and puts that same key as clipboard item 0.
     */
    @Test
    public void licenceShowsTheMachineKeyAndCopiesIt() throws Exception {
        licence l = open(openLogin(), R.id.create_compte, licence.class);
        String key = new DB_META(l).GET_Machine_KEY();
        assertEquals(key, ((EditText) l.findViewById(R.id.edit_id)).getText().toString());
        assertEquals(l.getString(R.string.copier), toastAfterClick(l, R.id.copy));
        ClipboardManager clip = (ClipboardManager) l.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The about page opened from main's about_app has exactly one child in content. Somewhere
     * under it, one TextView shows app_desc and another shows the vrs string followed by " 1.4.8".
     */
    @Test
    public void theAboutIconShowsTheAboutPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppSetup.launch()).setup().get();
        about a = open(main, R.id.about_app, about.class);
        LinearLayout content = a.findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(shows(content, a.getString(R.string.app_desc)));
        assertTrue(shows(content, a.getString(R.string.vrs) + " 1.4.8"));
    }

    /**
     * Launches through splash, builds MainActivity from the intent splash started, then clicks
     * about_user and builds the Login it starts.
     */
    private static Login openLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppSetup.launch()).setup().get();
        return open(main, R.id.about_user, Login.class);
    }

    /**
     * The reset comes first so a toast from an earlier step is never returned. idle runs the work
     * the click posted to the main looper. The result is null when the click showed no toast,
     * which fails an equals against any string.
     */
    private static String toastAfterClick(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first search: returns true at the first TextView whose text equals the given one
     * exactly, recursing into every ViewGroup child; returns false when the tree has no match.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
