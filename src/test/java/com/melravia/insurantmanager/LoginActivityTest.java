/*
 * Tests LoginActivity on its own: a full SMS-code login, local refusal of empty fields, a wrong
 * code, and the agreement and return links. setUp builds a fresh activity for each test. Tests
 * that reach the server use waitFor and the code smsCode reads from the printed output, and each
 * uses its own phone number so codes from different tests do not mix.
 */
package com.melravia.insurantmanager;

import static com.melravia.insurantmanager.AppTestSupport.click;
import static com.melravia.insurantmanager.AppTestSupport.smsCode;
import static com.melravia.insurantmanager.AppTestSupport.type;
import static com.melravia.insurantmanager.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melravia.insurantmanager.activity.LoginActivity;
import com.melravia.insurantmanager.activity.WebActivity;
import com.melravia.insurantmanager.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the views are ready for typing.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logsInWithTheCodeTheServerSent() throws Exception {
        type(activity, R.id.et_phone_number, "13800000001");
        click(activity, R.id.tv_get_password);
        // The success toast confirms the code request finished before smsCode scans the output.
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.et_phone_password, smsCode("13800000001"));
        click(activity, R.id.btn_get_insurant);

        // Finishing the activity marks a completed login; after that the toast and both stored
        // values are checked.
        waitFor(() -> activity.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", CacheUtils.sp_Read(activity, "loginId", "loginId"));
        // The key's content changes with each login, so only its length, 32 characters, is
        // checked.
        assertEquals(32, CacheUtils.sp_Read(activity, "loginKey", "loginKey").length());
        // The tap also started the company list refresh.
        waitFor(() -> CacheUtils.sp_Read(activity, "DataHolderPlanRefresh", "lastRefreshTime") != null);
    }

    @Test
    public void emptyNumberOrCodeIsRefusedBeforeAnyRequest() {
        // With the number empty, both buttons stop at the same phone-number prompt, even when a
        // code is typed.
        click(activity, R.id.tv_get_password);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone_password, "123456");
        click(activity, R.id.btn_get_insurant);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone_number, "13800000002");
        // Typing an empty string clears the code field so the code check is reached.
        type(activity, R.id.et_phone_password, "");
        click(activity, R.id.btn_get_insurant);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongCodeFailsAndStoresNothing() throws Exception {
        type(activity, R.id.et_phone_number, "13800000003");
        click(activity, R.id.tv_get_password);
        // Picks a six-digit code that differs from the one sent, so the login must fail whatever
        // code arrives.
        String wrong = smsCode("13800000003").equals("000000") ? "111111" : "000000";
        type(activity, R.id.et_phone_password, wrong);
        click(activity, R.id.btn_get_insurant);

        waitFor(() -> "登录失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Null shows that no login key was saved after the failure.
        assertNull(CacheUtils.sp_Read(activity, "loginKey", "loginKey"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementOpensWebPageAndReturnCloses() {
        // The agreement link starts WebActivity at once, so the intent is read without waiting.
        click(activity, R.id.tv_usual_problem);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("用户服务协议", intent.getStringExtra("name"));
        assertNotNull(intent.getStringExtra("web_url"));

        // The return link finishes the activity rather than starting another one.
        click(activity, R.id.tv_click_return);
        assertTrue(activity.isFinishing());
    }
}
