/*
 * Walks the manual policy entry flow from start to finish: the company and product pickers, the
 * text input screen for the two names, the payment step and the home list. It also checks that the
 * product field refuses to open before a company is chosen, and when DataHolderPlanRefresh fetches
 * the company list again. Each screen is driven on its own, and every finished step's result is
 * handed back to its caller by hand, because Robolectric does not deliver activity results by
 * itself. A new process is imitated by clearing DataHolder's static instance, which shows what is
 * read back from shared preferences.
 */
package com.melravia.insurantmanager;

import static com.melravia.insurantmanager.AppTestSupport.click;
import static com.melravia.insurantmanager.AppTestSupport.logIn;
import static com.melravia.insurantmanager.AppTestSupport.next;
import static com.melravia.insurantmanager.AppTestSupport.pressDialogButton;
import static com.melravia.insurantmanager.AppTestSupport.row;
import static com.melravia.insurantmanager.AppTestSupport.text;
import static com.melravia.insurantmanager.AppTestSupport.type;
import static com.melravia.insurantmanager.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.melravia.insurantmanager.activity.LoginActivity;
import com.melravia.insurantmanager.activity.MainActivity;
import com.melravia.insurantmanager.activity.common.CommonTextInputActivity;
import com.melravia.insurantmanager.activity.manualMode.ManualCompanySelectActivity;
import com.melravia.insurantmanager.activity.manualMode.ManualFirstStepActivity;
import com.melravia.insurantmanager.activity.manualMode.ManualProductSelectActivity;
import com.melravia.insurantmanager.activity.manualMode.ManualThirdActivity;
import com.melravia.insurantmanager.data.DataHolder;
import com.melravia.insurantmanager.data.DataHolderPlanRefresh;
import com.melravia.insurantmanager.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ManualPolicyTest {

    private static String alertMessage() {
        // Reads the message view of the most recently shown dialog, as an AlertDialog has one. If
        // that dialog has no android.R.id.message view, this throws a NullPointerException instead
        // of returning.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Hands the result of a finished step back to the screen that started it. */
    private static void giveBack(Activity to, Activity from) {
        // The step must already have called finish, so that its result code and intent are final.
        // receiveResult then matches the started intent to its request code and calls the caller's
        // onActivityResult.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Forgets the in-memory holder, as a new process would. */
    private static void newProcess() throws Exception {
        // Nulls the private static singleton field by reflection, so the next
        // DataHolder.getInstance must build a new holder. This breaks if the field is renamed.
        Field holder = DataHolder.class.getDeclaredField("dataHolder");
        holder.setAccessible(true);
        holder.set(null, null);
    }

    @Test
    public void stepOneAndTwoAddAPolicyThatShowsOnTheHomeList() throws Exception {
        logIn("13800000060");
        final ManualFirstStepActivity first = Robolectric.buildActivity(ManualFirstStepActivity.class).setup().get();
        // The company list is loaded in the background once the first step opens; waiting on the
        // holder keeps the picker below from racing that load.
        waitFor(() -> DataHolder.getInstance(first).insuranceCompanyList != null);

        click(first, R.id.manual_company);
        ManualCompanySelectActivity companies = next(first, ManualCompanySelectActivity.class);
        ListView companyList = companies.findViewById(R.id.manual_company_list);
        assertEquals(3, companyList.getAdapter().getCount());
        // Typing filters the adapter in place: three companies in all, two of which match the
        // term.
        type(companies, R.id.company_search, "人寿");
        assertEquals(2, companyList.getAdapter().getCount());
        row(companyList, 0).performClick();
        giveBack(first, companies);
        assertEquals("中国人寿保险股份有限公司", text(first, R.id.manual_company_text));

        click(first, R.id.manual_product);
        final ManualProductSelectActivity products = next(first, ManualProductSelectActivity.class);
        // The chosen company reaches the product picker as its code in the intent extra, not as
        // its display name.
        assertEquals("renshou", products.getIntent().getStringExtra("insuranceCompanyCode"));
        final ListView productList = products.findViewById(R.id.manual_product_list);
        // The product list arrives asynchronously, and the adapter stays null until it does.
        waitFor(() -> productList.getAdapter() != null);
        type(products, R.id.product_search, "国寿福");
        assertEquals(1, productList.getAdapter().getCount());
        // Clearing the search brings back the full list, so row 0 is the product expected below.
        type(products, R.id.product_search, "");
        row(productList, 0).performClick();
        // Negative on the add-on dialog rejects the choice: a toast asks for a new pick and the
        // picker stays open.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("请重新选择保险产品", ShadowToast.getTextOfLatestToast());
        assertFalse(products.isFinishing());
        row(productList, 0).performClick();
        // Ticking item 1 and then confirming finishes the picker. Its result carries the codes
        // joined by '^' under the extra key spelled addtionalProductStr.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1011^1012", shadowOf(products).getResultIntent().getStringExtra("addtionalProductStr"));
        giveBack(first, products);
        assertEquals("国寿如意随行两全保险", text(first, R.id.manual_product_text));

        click(first, R.id.btn_first_step_commit);
        // Committing while both name fields are still empty is refused with an alert.
        assertEquals("请完善信息!", alertMessage());

        // Both name fields open the same text input screen. Each first gets a one-character name,
        // which is rejected because the rule is 2 to 5 characters, and then a valid name.
        int[] fields = {R.id.manual_insurer, R.id.manual_benefiter};
        String[] names = {"张三", "李四"};
        for (int i = 0; i < 2; i++) {
            click(first, fields[i]);
            CommonTextInputActivity input = next(first, CommonTextInputActivity.class);
            type(input, R.id.common_text_input_edit_id, "张");
            click(input, R.id.btn_base_top_right);
            assertEquals("请输入2-5个字", alertMessage());
            type(input, R.id.common_text_input_edit_id, names[i]);
            click(input, R.id.btn_base_top_right);
            giveBack(first, input);
        }
        assertEquals("李四", text(first, R.id.manual_benefiter_text));

        click(first, R.id.btn_first_step_commit);
        // The commit is handled asynchronously; the first step finishes and starts the third step
        // only after that.
        waitFor(() -> first.isFinishing());
        ManualThirdActivity third = next(first, ManualThirdActivity.class);
        // The third step shows what the first step sent: product, policy holder, premium and
        // period.
        assertEquals("国寿如意随行两全保险", text(third, R.id.insuranceProductName_text_id));
        assertEquals("投保人:张三", text(third, R.id.insurerName_text_view));
        assertEquals("保费:￥3060", text(third, R.id.payableAmount_text_view));
        assertEquals("保险期间: 20年", text(third, R.id.insurancePeriod_text_id));

        type(third, R.id.bankName_edit_view, "工商银行");
        type(third, R.id.bankCarkNo_edit_view, "6222000011112222");
        click(third, R.id.btn_third_step_commit);
        // Sending bank details finishes the third step, shows a success toast and starts
        // MainActivity. The new policy is then first in its list, showing the beneficiary.
        waitFor(() -> third.isFinishing());
        assertEquals("填写完成", ShadowToast.getTextOfLatestToast());
        MainActivity main = next(third, MainActivity.class);
        final ListView home = main.findViewById(R.id.list_view);
        waitFor(() -> home.getAdapter() != null);
        assertEquals("李四", text(row(home, 0), R.id.tv_benefiterName));
    }

    @Test
    public void productBeforeCompanyIsRefused() {
        // With no company chosen, the product field only raises an alert and starts nothing.
        ManualFirstStepActivity first = Robolectric.buildActivity(ManualFirstStepActivity.class).setup().get();
        click(first, R.id.manual_product);
        assertEquals("请先选择保险公司!", alertMessage());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void companyListIsFetchedWhenMissingOrStaleAndReadBackByANewProcess() throws Exception {
        // Starts from an empty holder, so the in-memory list can only come from the refresh below.
        newProcess();
        final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        long hour = 3600000L;
        // Refreshed an hour ago, but the list is missing: it is fetched.
        String anHourAgo = "" + (System.currentTimeMillis() - hour);
        // A recent refresh time alone does not skip the fetch when the saved list is absent.
        CacheUtils.sp_Save(activity, "DataHolderPlanRefresh", "lastRefreshTime", anHourAgo);
        new DataHolderPlanRefresh(activity).refresh();
        // Waits until the list is both saved under DataHolder in shared preferences and set on the
        // holder in memory.
        waitFor(() -> CacheUtils.sp_Read(activity, "DataHolder", "insuranceCompanyList") != null
                && DataHolder.getInstance(activity).insuranceCompanyList != null);
        String fetched = CacheUtils.sp_Read(activity, "DataHolderPlanRefresh", "lastRefreshTime");
        // A fetch writes a new refresh time, so the stored value must differ from the one planted.
        assertFalse(anHourAgo.equals(fetched));

        newProcess();
        // Once the holder is dropped, getInstance rebuilds the list from the saved copy, and the
        // first company's code proves it.
        assertEquals("renshou", DataHolder.getInstance(activity).insuranceCompanyList.getJSONObject(0).getString("code"));

        // Present and fresh: not fetched again.
        new DataHolderPlanRefresh(activity).refresh();
        // No fetch is expected, so there is no condition to wait for. The fixed sleep only gives a
        // fetch that starts by mistake time to change the stored time.
        Thread.sleep(300);
        assertEquals(fetched, CacheUtils.sp_Read(activity, "DataHolderPlanRefresh", "lastRefreshTime"));

        // Three hours old: fetched again.
        final String threeHoursAgo = "" + (System.currentTimeMillis() - 3 * hour);
        CacheUtils.sp_Save(activity, "DataHolderPlanRefresh", "lastRefreshTime", threeHoursAgo);
        new DataHolderPlanRefresh(activity).refresh();
        // Any change to the stored time shows that a new fetch happened.
        waitFor(() -> !threeHoursAgo.equals(CacheUtils.sp_Read(activity, "DataHolderPlanRefresh", "lastRefreshTime")));
    }
}
