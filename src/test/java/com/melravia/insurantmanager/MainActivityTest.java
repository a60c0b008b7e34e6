/*
 * Drives the main screen under Robolectric. One test checks that it opens on the home tab, that
 * the home list holds two products, and that the bottom radio buttons and the view pager follow
 * each other whichever of them is changed. The other test checks that the application and the main
 * screen still start when reading the phone state is not permitted.
 */
package com.melravia.insurantmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melravia.insurantmanager.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeWithExamplesAndKeepsTabsAndPagesInStep() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        // The pager has four pages, so the last tab maps to index 3, as asserted below.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_home)).isChecked());

        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = AppTestSupport.row(list, 0).findViewById(R.id.tv_insuranceProductName);
        assertEquals("国寿如意随行两全保险", name.getText().toString());

        ((RadioButton) activity.findViewById(R.id.rb_user)).performClick();
        assertEquals(3, pager.getCurrentItem());
        // Moving the pager directly, not through a button, must still check the matching radio
        // button: page 2 belongs to the service tab.
        pager.setCurrentItem(2, false);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_service)).isChecked());
        ((RadioButton) activity.findViewById(R.id.rb_home)).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void startsWhenThePhoneStatePermissionIsDenied() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Denying READ_PHONE_STATE on the shadow telephony service before onCreate runs again
        // sends the app down its no-permission path. The version must still come back as "1", and
        // the main screen must still set up without throwing.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        app.onCreate();
        assertEquals("1", app.getAppVersion());
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
