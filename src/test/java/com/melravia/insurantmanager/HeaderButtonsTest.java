/*
 * Checks the notice and add buttons in the main screen's header in both login states. Logged out,
 * each button shows a dialog asking the user to log in: the negative button starts nothing, the
 * positive one opens LoginActivity, and no popup appears. Logged in, notice shows a toast, and add
 * shows a popup whose three entries open the photo screen, the manual entry screen, or a
 * coming-soon dialog.
 */
package com.melravia.insurantmanager;

import static com.melravia.insurantmanager.AppTestSupport.logIn;
import static com.melravia.insurantmanager.AppTestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melravia.insurantmanager.activity.LoginActivity;
import com.melravia.insurantmanager.activity.MainActivity;
import com.melravia.insurantmanager.activity.manualMode.ManualFirstStepActivity;
import com.melravia.insurantmanager.activity.photoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeaderButtonsTest {

    @Test
    public void loggedOutBothButtonsAskToLogIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ib_basepager_notice).performClick();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.ib_basepager_add).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Null means no popup was shown at any point in this test, so the logged-out add button
        // only asked the user to log in.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void loggedInNoticeToastsAndAddOpensThePopupEntries() throws Exception {
        // The activity is built after logIn so it starts in the logged-in state.
        logIn("13800000010");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ib_basepager_notice).performClick();
        assertEquals("亲，您暂无新消息~", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ib_basepager_add).performClick();
        // Later taps reuse this reference, so the test relies on add showing the same PopupWindow
        // each time.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.photoMode).performClick();
        assertEquals(photoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.ib_basepager_add).performClick();
        popup.getContentView().findViewById(R.id.manualMode).performClick();
        assertEquals(ManualFirstStepActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.ib_basepager_add).performClick();
        popup.getContentView().findViewById(R.id.mailMode).performClick();
        // The mail entry closes the popup before showing its dialog; the dialog's message and
        // positive button label are checked.
        assertTrue(!popup.isShowing());
        assertEquals("亲，该功能将于近期上线，尽情期待...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("确定", ((TextView) ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)).getText().toString());
    }
}
