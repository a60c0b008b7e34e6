/*
 * Covers three screens. The first is the MainActivity of this package: its three-page pager and
 * tabs must stay in step, and its user page must show a login made while the activity was stopped.
 * The second is the mailbox import screen, with its two fields and back button. The third is
 * RefreshListView: its pull-down header and load-more footer are driven by synthetic touches and
 * direct scroll-state calls, then checked through padding, status text and the listener calls
 * recorded.
 */
package com.melravia.insurantmanager;

import static com.melravia.insurantmanager.AppTestSupport.logIn;
import static com.melravia.insurantmanager.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melravia.insurantmanager.activity.mailboxActivity;
import com.melravia.insurantmanager.view.RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Test
    public void olderMainScreenKeepsTabsInStepAndReloadsTheCurrentPageOnRestart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling the main looper runs posted work, so the pages exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View content = controller.get().findViewById(R.id.fl_content);
        ViewPager pager = content.findViewById(R.id.vp_content);
        assertEquals(3, pager.getAdapter().getCount());
        // The discovery tab is hidden, which is why there are three pages and the user tab maps to
        // index 2.
        assertEquals(View.GONE, content.findViewById(R.id.rb_discovery).getVisibility());
        assertTrue(((RadioButton) content.findViewById(R.id.rb_home)).isChecked());
        content.findViewById(R.id.rb_user).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        assertTrue(((RadioButton) content.findViewById(R.id.rb_service)).isChecked());
        pager.setCurrentItem(2, false);
        // No one is logged in yet, so the number is empty.
        assertEquals("", text(content, R.id.tv_user_phone_number));

        // A login made between stop and restart must appear after the activity comes back. This
        // shows the page rereads the login on return rather than keeping what it showed at
        // creation.
        controller.pause().stop();
        logIn("13800000070");
        controller.restart().start().resume();
        assertEquals("13800000070", text(content, R.id.tv_user_phone_number));
    }

    @Test
    public void mailboxOpensWithItsFieldsAndBackCloses() {
        mailboxActivity activity = Robolectric.buildActivity(mailboxActivity.class).setup().get();
        assertEquals("邮箱导入", text(activity, R.id.base_activity_title));
        assertTrue(activity.findViewById(R.id.ed_mail_address) instanceof EditText);
        assertTrue(activity.findViewById(R.id.ed_mail_password) instanceof EditText);
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void touch(View view, int action, float y) {
        // Builds one event whose down time and event time are both now, at x 10 and the given y.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void refreshListPullsDownLoadsMoreAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(activity);
        // Two rows keep the first row at the top, so a downward drag pulls the header out.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        activity.setContentView(list);
        final List<String> calls = new ArrayList<>();
        list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        View pullArea = list.findViewById(R.id.ll_pull_down_refresh);
        TextView status = list.findViewById(R.id.tv_header_refresh_status);
        // The header is hidden by a negative top padding. Its size, -hidden, is how far a drag
        // must travel to show the header in full.
        int hidden = pullArea.getPaddingTop();
        assertTrue(hidden < 0);

        // A short pull, released, hides the header again and refreshes nothing.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        // Drags down half the header's height; if hidden were -100, the move would end at y 150.
        // That is short of the full header, so on release it snaps back to hidden and nothing
        // refreshes.
        touch(list, MotionEvent.ACTION_MOVE, 100 - hidden / 2f);
        touch(list, MotionEvent.ACTION_UP, 100 - hidden / 2f);
        assertEquals(hidden, pullArea.getPaddingTop());
        assertTrue(calls.isEmpty());

        touch(list, MotionEvent.ACTION_DOWN, 100);
        // Drags 40 pixels past the full header height, which switches the header to its
        // release-to-refresh status. Release then shows the header at padding 0, sets the
        // refreshing status and calls onPullDownRefresh.
        touch(list, MotionEvent.ACTION_MOVE, 100 - hidden + 40);
        assertEquals("手松刷新...", status.getText().toString());
        touch(list, MotionEvent.ACTION_UP, 100 - hidden + 40);
        assertEquals("正在刷新...", status.getText().toString());
        assertEquals(0, pullArea.getPaddingTop());
        // true ends a pull refresh, restoring the first status text and hiding the header again.
        list.onRefreshFinish(true);
        assertEquals("下拉刷新...", status.getText().toString());
        assertEquals(hidden, pullArea.getPaddingTop());

        // An idle scroll state with the end of this short list in view starts a load-more. The
        // footer shows this by a top padding of 8.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, RefreshListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Idle again while that load still runs: no second request.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, RefreshListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is taken as the last child, which works because this short list has all its
        // children on screen.
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertEquals(8, footer.getPaddingTop());
        // false ends a load-more and hides the footer with negative padding. The listener has then
        // seen exactly one call of each kind.
        list.onRefreshFinish(false);
        assertTrue(footer.getPaddingTop() < 0);
        assertEquals(List.of("refresh", "more"), calls);

        // Dragging down in the middle of a long list scrolls it and pulls no header out.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(100, "row")));
        list.setSelection(50);
        shadowOf(Looper.getMainLooper()).idle();
        touch(list, MotionEvent.ACTION_DOWN, 100);
        touch(list, MotionEvent.ACTION_MOVE, 100 - hidden + 40);
        assertEquals(hidden, pullArea.getPaddingTop());
        touch(list, MotionEvent.ACTION_UP, 100 - hidden + 40);
        assertEquals(List.of("refresh", "more"), calls);
    }
}
