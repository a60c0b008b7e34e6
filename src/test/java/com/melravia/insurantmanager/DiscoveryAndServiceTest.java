/*
 * Robolectric tests of MainActivity's discovery and service tabs against the server's fixed data.
 * Each test selects a tab and finds its page with page(). Where a list is filled from a reply, it
 * waits for the adapter. It then checks row texts and the intents that taps start. One test
 * repeats the service tap after logIn to see the login pair appended to the page address.
 */
package com.melravia.insurantmanager;

import static com.melravia.insurantmanager.AppTestSupport.logIn;
import static com.melravia.insurantmanager.AppTestSupport.next;
import static com.melravia.insurantmanager.AppTestSupport.nextStarted;
import static com.melravia.insurantmanager.AppTestSupport.page;
import static com.melravia.insurantmanager.AppTestSupport.row;
import static com.melravia.insurantmanager.AppTestSupport.text;
import static com.melravia.insurantmanager.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melravia.insurantmanager.activity.MainActivity;
import com.melravia.insurantmanager.activity.ServicePhoneActivity;
import com.melravia.insurantmanager.activity.WebActivity;
import com.melravia.insurantmanager.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryAndServiceTest {

    @Test
    public void discoveryListsTheServerProductsAndOpensTheirPages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is selected first so the discovery page is among the pager's children when
        // page() looks for it.
        activity.findViewById(R.id.rb_discovery).performClick();
        final ListView list = page(activity, "发现").findViewById(R.id.list_view);
        // The adapter is set only once the reply arrives; 2 is the number of products the server
        // returns.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("境内旅行意外险", text(first, R.id.tv_desc));
        assertEquals("￥30起", text(first, R.id.tv_priceInfo));
        assertEquals("已有1200人购买", text(first, R.id.tv_buyAmountInfo));

        // A click at position 1 must start WebActivity with the second product's name and web_url
        // extras.
        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("详情", intent.getStringExtra("name"));
        assertEquals("https://webpage.vendor.example/product/child.htm", intent.getStringExtra("web_url"));
    }

    @Test
    public void violationPageCarriesDeviceFieldsAndTheLoginOnceLoggedIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_service).performClick();
        page(activity, "服务").findViewById(R.id.rl_relation_query).performClick();
        // nextStarted polls instead of reading once, so the check still holds if the start is
        // posted to the looper.
        Intent intent = nextStarted(activity);
        assertEquals("违章查询", intent.getStringExtra("name"));
        // Under this runner deviceId is null and deviceModel is robolectric, and while logged out
        // the address carries no login.
        assertEquals("https://webpage.service.example/ucl/weiZhang.htm?appVersion=1&deviceId=null&deviceModel=robolectric",
                intent.getStringExtra("web_url"));

        // logIn runs its own LoginActivity and leaves the login in preferences that this activity
        // also reads.
        logIn("13800000040");
        // Passing through another tab before selecting service again lets the page pick up the new
        // login.
        activity.findViewById(R.id.rb_home).performClick();
        activity.findViewById(R.id.rb_service).performClick();
        page(activity, "服务").findViewById(R.id.rl_relation_query).performClick();
        // The expected key is read from preferences because its value is known only after login.
        assertEquals("https://webpage.service.example/ucl/weiZhang.htm?appVersion=1&deviceId=null&deviceModel=robolectric"
                + "&loginId=13800000040&loginKey=" + CacheUtils.sp_Read(activity, "loginKey", "loginKey"),
                nextStarted(activity).getStringExtra("web_url"));
    }

    @Test
    public void phoneListShowsEachCompanysFirstNumberAndDialsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_service).performClick();
        page(main, "服务").findViewById(R.id.rl_relation_service_phone).performClick();
        // next asserts that the started intent names ServicePhoneActivity, then builds that
        // activity from it.
        ServicePhoneActivity activity = next(main, ServicePhoneActivity.class);
        final ListView list = activity.findViewById(R.id.lv_service_phone_number);
        waitFor(() -> list.getAdapter() != null);
        // Three companies come back, and each row shows the first entry of that company's
        // telephoneList.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("95519", text(row(list, 0), R.id.tv_phone_number));
        assertEquals("95511", text(row(list, 1), R.id.tv_phone_number));

        // The call icon must start an ACTION_DIAL intent with a tel: address, which opens the
        // dialer rather than calling directly.
        row(list, 1).findViewById(R.id.iv_click_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95511", dial.getDataString());
    }
}
