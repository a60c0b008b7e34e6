/*
 * Exercises the user page of the main screen and the settings reached from it. Logged out, the
 * share and write rows each show a login toast, and the settings button asks, through a dialog, to
 * open LoginActivity. Logged in, the page shows the phone number, and the rows open WebActivity
 * with URLs carrying app version, device and login details. Settings leads to a contact page that
 * opens the dialer, and to an exit that logs out only after it is confirmed.
 */
package com.melravia.insurantmanager;

import static com.melravia.insurantmanager.AppTestSupport.logIn;
import static com.melravia.insurantmanager.AppTestSupport.next;
import static com.melravia.insurantmanager.AppTestSupport.nextStarted;
import static com.melravia.insurantmanager.AppTestSupport.pressDialogButton;
import static com.melravia.insurantmanager.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.melravia.insurantmanager.activity.LoginActivity;
import com.melravia.insurantmanager.activity.MainActivity;
import com.melravia.insurantmanager.activity.RelationActivity;
import com.melravia.insurantmanager.activity.SettingActivity;
import com.melravia.insurantmanager.activity.WebActivity;
import com.melravia.insurantmanager.utils.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserAndSettingsTest {

    private MainActivity openUserPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the user tab moves the pager to the user page.
        activity.findViewById(R.id.rb_user).performClick();
        return activity;
    }

    @Test
    public void loggedOutMePageAsksToLogIn() {
        MainActivity activity = openUserPage();
        assertEquals("", text(activity, R.id.tv_user_phone_number));
        activity.findViewById(R.id.rl_relation_share).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts already shown makes the next assertion prove that the second row
        // raised its own toast.
        ShadowToast.reset();
        activity.findViewById(R.id.rl_relation_write).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ib_basepager_setting).performClick();
        // Positive on the dialog starts the login screen.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInMePageShowsNumberAndOpensShareAndWritePages() throws Exception {
        logIn("13800000020");
        final MainActivity activity = openUserPage();
        assertEquals("13800000020", text(activity, R.id.tv_user_phone_number));

        activity.findViewById(R.id.rl_relation_share).performClick();
        Intent started = nextStarted(activity);
        assertEquals("分享APP", started.getStringExtra("name"));
        // The key is read back rather than fixed, because the URL must carry whatever key the
        // login stored.
        String loginKey = LoginUtil.getLoginKey(activity);
        // deviceModel matches Robolectric's Build.MODEL value.
        assertEquals("https://webpage.service.example/ucl/shareApp.htm?appVersion=1&deviceId=null&deviceModel=robolectric"
                + "&loginId=13800000020&loginKey=" + loginKey, started.getStringExtra("web_url"));

        activity.findViewById(R.id.rl_relation_write).performClick();
        started = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("我要投稿", started.getStringExtra("name"));
        // Only the fixed prefix is checked: the article id followed by the app version.
        assertTrue(started.getStringExtra("web_url").startsWith("https://webpage.service.example/ucl/viewArtical.htm?id=30&appVersion=1&"));
    }

    @Test
    public void exitRemovesTheLoginAndContactDials() throws Exception {
        logIn("13800000021");
        MainActivity main = openUserPage();
        main.findViewById(R.id.ib_basepager_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);

        settings.findViewById(R.id.rl_relation).performClick();
        RelationActivity relation = next(settings, RelationActivity.class);
        relation.findViewById(R.id.iv_click_service_call).performClick();
        Intent dial = shadowOf(relation).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The contact row opens the dialer with the service number rather than placing a call, and
        // ACTION_DIAL needs no calling permission.
        assertEquals("tel:4000000000", dial.getDataString());

        settings.findViewById(R.id.btn_exit).performClick();
        // Cancelling the exit dialog keeps the login.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(LoginUtil.isLogin(settings));
        settings.findViewById(R.id.btn_exit).performClick();
        // Confirming clears the login flag and id, then finishes settings.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(LoginUtil.isLogin(settings));
        assertNull(LoginUtil.getLoginId(settings));
        assertTrue(settings.isFinishing());

        // Back on the main screen, the me page reloads and shows no number.
        ViewPager pager = main.findViewById(R.id.vp_content);
        // Leaving page 3 and coming back makes the user page reload, so it now shows no number.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(3, false);
        assertEquals("", text(main, R.id.tv_user_phone_number));
    }
}
