/*
 * Tests the home page's policy list in three states. Logged out, it shows two built-in example
 * rows whose pay toggle flips text and image, and tapping a row opens a detail page. A login with
 * no policies falls back to those examples. For a login with one manual and one photo policy,
 * created by posting to the server directly, the list shows the server rows. The test then drives
 * the pay toggle, the detail page, the photo alter and the delete, and confirms each change with
 * further posts.
 */
package com.melravia.insurantmanager;

import static com.melravia.insurantmanager.AppTestSupport.logIn;
import static com.melravia.insurantmanager.AppTestSupport.post;
import static com.melravia.insurantmanager.AppTestSupport.pressDialogButton;
import static com.melravia.insurantmanager.AppTestSupport.row;
import static com.melravia.insurantmanager.AppTestSupport.text;
import static com.melravia.insurantmanager.AppTestSupport.waitFor;
import static com.melravia.insurantmanager.AppTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melravia.insurantmanager.activity.MainActivity;
import com.melravia.insurantmanager.activity.WebActivity;
import com.melravia.insurantmanager.activity.photoActivity;
import com.melravia.insurantmanager.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomePagerTest {

    /**
     * Returns the resource id that a row's ImageView drawable was created from, so it can be
     * compared with R.drawable ids.
     */
    private static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loggedOutShowsExamplesWithPayToggleAndDetailPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is no waitFor here because, while logged out, the examples appear without waiting
        // for a reply.
        ListView list = activity.findViewById(R.id.list_view);
        View first = row(list, 0);
        assertEquals("投保人：米小米", text(first, R.id.tv_insurerName));
        assertEquals("被保人：米小米", text(first, R.id.tv_benefiterName));
        assertEquals("交费日期：12月12日", text(first, R.id.tv_payableDate));
        assertEquals("￥2580", text(first, R.id.tv_payableAmount));
        assertEquals("已交", text(first, R.id.text_issubmit));
        // The first example starts as paid, shown by the pressed button image.
        assertEquals(R.drawable.btn_baodan_press, image(first, R.id.iv_submit));
        assertEquals("车险", text(row(list, 1), R.id.tv_insuranceProductName));

        // Tapping twice checks that the toggle flips both ways, changing the text and the image
        // together.
        first.findViewById(R.id.iv_submit).performClick();
        assertEquals("未交", text(first, R.id.text_issubmit));
        assertEquals(R.drawable.btn_baodan_normal, image(first, R.id.iv_submit));
        first.findViewById(R.id.iv_submit).performClick();
        assertEquals("已交", text(first, R.id.text_issubmit));

        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("保单详情", intent.getStringExtra("name"));
        // Only the end of the address is checked: the example row at position 1 carries contract
        // id 1051.
        assertTrue(intent.getStringExtra("web_url").endsWith("insuranceContractId=1051"));
    }

    @Test
    public void loggedInWithNoPoliciesFallsBackToExamples() throws Exception {
        logIn("13800000030");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.list_view);
        // Even with no policies, the adapter is set only after the reply, so the test waits before
        // counting the fallback examples.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("国寿如意随行两全保险", text(row(list, 0), R.id.tv_insuranceProductName));
    }

    @Test
    public void loggedInShowsServerPoliciesAndActsOnThem() throws Exception {
        logIn("13800000031");
        // Both values come from the preferences that logIn filled, and each direct post passes
        // them on.
        String loginId = CacheUtils.sp_Read(RuntimeEnvironment.getApplication(), "loginId", "loginId");
        String loginKey = CacheUtils.sp_Read(RuntimeEnvironment.getApplication(), "loginKey", "loginKey");
        // The manual policy is posted before MainActivity exists, so the first list load already
        // includes it.
        JSONObject policy = post("https://api.insure-app.example/api/insurance/cl/manualAddInsurance.do", null,
                "loginId", loginId, "loginKey", loginKey, "insuranceCompanyCode", "pingan", "insuranceProductId", "201",
                "insurerName", "张三", "benefiterName", "李四").getJSONObject("data").getJSONObject("model");
        File photo = File.createTempFile("policy", ".jpg");
        writeJpeg(photo);
        // The photo part makes this request multipart; the reply's model gives the photo address
        // used by the alter check.
        JSONObject photoPolicy = post("https://api.insurer.example/api/insurance/insurancePhotoUpload.do", photo,
                "loginId", loginId, "loginKey", loginKey).getJSONObject("data").getJSONObject("model");

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        // Rows follow the server's order, with the manual policy first and the photo policy
        // second; the indices below rely on this.
        View policyRow = row(list, 0);
        assertEquals("平安车险", text(policyRow, R.id.tv_insuranceProductName));
        assertEquals("张三", text(policyRow, R.id.tv_insurerName));
        // The amount 9000 and the unpaid state come from the server's record, not from the posted
        // fields.
        assertEquals("￥9000", text(policyRow, R.id.tv_payableAmount));
        assertEquals("未交", text(policyRow, R.id.text_issubmit));
        assertEquals("待处理", text(row(list, 1), R.id.tv_photoDealStatus));

        // The pay toggle posts the new status and the server keeps it.
        policyRow.findViewById(R.id.iv_submit).performClick();
        assertEquals("已交", text(policyRow, R.id.text_issubmit));
        // payStatus 2 is what the server lists once the toggle has been applied. The query is
        // retried until it appears because the app sends its request asynchronously.
        waitFor(() -> "2".equals(post("https://api.insurant.example/api/insurance/cl/insuranceContractList.do", null,
                "loginId", loginId, "loginKey", loginKey, "page", "1").getJSONObject("data").getJSONArray("modelList")
                .getJSONObject(0).getString("payStatus")));

        // A row opens its detail page with the login appended.
        list.performItemClick(policyRow, 0, 0);
        // The login pair is appended with & separators, so the detail address from the server
        // already carries a query.
        assertEquals(policy.getString("insuranceDetailUrl") + "&loginId=" + loginId + "&loginKey=" + loginKey,
                shadowOf(activity).getNextStartedActivity().getStringExtra("web_url"));

        // A photo row's alter opens the photo; delete asks, then removes it once the server has.
        row(list, 1).findViewById(R.id.btn_alter).performClick();
        Intent alter = shadowOf(activity).getNextStartedActivity();
        assertEquals(photoActivity.class.getName(), alter.getComponent().getClassName());
        assertEquals(photoPolicy.getString("insurancePhotoUrl"), alter.getStringExtra("url_alterphoto"));
        // Building photoActivity from the captured intent and waiting for a drawable shows that
        // the photo address actually loads.
        final photoActivity shown = Robolectric.buildActivity(photoActivity.class, alter).setup().get();
        waitFor(() -> ((ImageView) shown.findViewById(R.id.iv_showphoto)).getDrawable() != null);

        row(list, 1).findViewById(R.id.btn_delete).performClick();
        // The positive button confirms the delete, and the wait that follows covers the delete
        // request's round trip.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The remaining row is the manual policy, still paid from the toggle above.
        assertEquals("已交", text(row(list, 0), R.id.text_issubmit));
        // totalCount 1 on a fresh list query shows the server removed the photo policy as well.
        assertEquals(1, post("https://api.insurant.example/api/insurance/cl/insuranceContractList.do", null,
                "loginId", loginId, "loginKey", loginKey).getJSONObject("data").getIntValue("totalCount"));
    }
}
