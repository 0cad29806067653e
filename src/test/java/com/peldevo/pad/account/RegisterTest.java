/*
 * Exercises registration: reaching RegisterActivity from the login screen or from the account hub,
 * choosing, scaling and removing an avatar, the local form checks, and a name the server refuses.
 * Each test starts from Screens.fresh. The avatar menu's intents are captured rather than run, and
 * a PNG written to the cache directory is handed back as the gallery result.
 */
package com.peldevo.pad.account;

import static com.peldevo.pad.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.util.*;

public class RegisterTest extends ServerTestBase {

    @Before
    public void fresh() {
        Screens.fresh();
    }

    /** Picks entry which (0 camera, 1 gallery, 2 remove) of the avatar menu; the intent it starts, if any. */
    private static Intent pickAvatar(RegisterActivity reg, int which) {
        // Returns null when the chosen entry starts nothing, as the camera entry does when no app
        // can handle it.
        reg.findViewById(R.id.img_avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(which);
        return shadowOf(reg).getNextStartedActivity();
    }

    private static Uri picture(File file, int size) throws Exception {
        // A fresh cache directory may not contain the parent folder yet. The file is a blank
        // square PNG of size pixels, so the screen has a real image to decode.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    private static void fill(RegisterActivity reg, String name, String email, String password) {
        type(reg, R.id.edit_username, name);
        type(reg, R.id.edit_email, email);
        type(reg, R.id.edit_password, password);
        reg.findViewById(R.id.btn_submit).performClick();
    }

    private static int avatarWidth(Activity screen, int view) {
        // Assumes the view holds a BitmapDrawable, which is true once a picked picture has been
        // decoded into it.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(view)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void fromLoginWithGalleryAvatarRegistersLogsInAndShowsTheAvatar() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("isFromCover", true));
        login.findViewById(R.id.register).performClick();
        Intent toRegister = started(login, RegisterActivity.class);
        RegisterActivity reg = start(RegisterActivity.class, toRegister);

        Intent gallery = pickAvatar(reg, 1);
        Uri picked = picture(new File(reg.getCacheDir(), "picked.png"), 240);
        shadowOf(reg).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The 240-pixel picture ends up 120 pixels wide, so the screen scales it down. The
        // 60-pixel picture in a later test keeps its width of 60.
        waitUntil(() -> avatarWidth(reg, R.id.img_avatar) == 120);

        fill(reg, "新读者", "new@example.com", "abcdef");
        waitUntil(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("新读者", UserSession.getScreenName());
        // The user id comes from the server's registration reply.
        assertEquals("20002", UserSession.getUserId());
        // Passing RESULT_OK back to the login screen for the intent it launched makes the login
        // screen finish.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        // The page is started with no intent and reads the new user from the session; its avatar
        // appears at the same 120-pixel width.
        PersonalHomePageActivity page = start(PersonalHomePageActivity.class, null);
        waitUntil(() -> avatarWidth(page, R.id.personal_avatar) == 120);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void formChecksComeFirstThenTheServerRefusesATakenName() {
        RegisterAccountActivity hub = hub("HomeActivity");
        hub.findViewById(R.id.btn_register).performClick();
        RegisterActivity reg = start(RegisterActivity.class, started(hub, RegisterActivity.class));
        // With the xlarge-land qualifiers and the hub as the entry point, the register title bar
        // is hidden.
        assertEquals(View.GONE, reg.findViewById(R.id.register_title_layout).getVisibility());
        // Each bad field is caught before any request is made: a one-letter name, an email with
        // nothing after @, and passwords of 5 and 21 characters. The two password cases bound the
        // allowed length to 6 through 20.
        fill(reg, "r", "r@example.com", "abcdef");
        assertEquals("用户名不符合要求", ShadowToast.getTextOfLatestToast());
        fill(reg, "reader2", "reader2@", "abcdef");
        assertEquals("邮箱填写不符合要求", ShadowToast.getTextOfLatestToast());
        fill(reg, "reader2", "reader2@example.com", "12345");
        assertEquals("密码位数不符合要求，必须是6到20位字符", ShadowToast.getTextOfLatestToast());
        fill(reg, "reader2", "reader2@example.com", "123456789012345678901");
        assertEquals("密码位数不符合要求，必须是6到20位字符", ShadowToast.getTextOfLatestToast());

        // The name passes the local checks, so the server's refusal only arrives later as a toast,
        // and the screen stays open with nobody signed in.
        fill(reg, "reader", "reader2@example.com", "abcdef");
        waitUntil(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void withoutCameraAppTheMenuSaysSoAndRemoveHidesThePickedAvatar() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, null);
        assertNull(pickAvatar(reg, 0));
        assertEquals("没有找到相机应用，无法拍照", ShadowToast.getTextOfLatestToast());
        Intent gallery = pickAvatar(reg, 1);
        shadowOf(reg).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(picture(new File(reg.getCacheDir(), "picked.png"), 60)));
        waitUntil(() -> avatarWidth(reg, R.id.img_avatar) == 60);
        pickAvatar(reg, 2);
        // Removing hides the avatar view with INVISIBLE rather than GONE, so the layout keeps its
        // space.
        assertEquals(View.INVISIBLE, reg.findViewById(R.id.img_avatar).getVisibility());
    }
}
