/*
 * Opens WebActivity with a URL and title in its intent and checks that the title is shown and that
 * the WebView loads that URL. It then checks that the view's client returns true for a tel: link
 * and leaves the page as it is, but returns false for an http link and the view then shows that
 * link.
 */
package com.melravia.insurantmanager;

import static com.melravia.insurantmanager.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melravia.insurantmanager.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheGivenPageUnderItsTitleAndFollowsOnlyWebLinks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("web_url", "https://webpage.example/a.htm").putExtra("name", "用户服务协议");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("用户服务协议", text(activity, R.id.base_activity_title));
        // The WebView is found by position, as the first child of the base frame, so adding any
        // view ahead of it breaks this lookup.
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.fl_base_activity)).getChildAt(0);
        assertEquals("https://webpage.example/a.htm", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the activity handled the tel: link itself; the view must still show the first
        // page.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
        assertEquals("https://webpage.example/a.htm", shadowOf(web).getLastLoadedUrl());
        // For an http link the result is false, and the last loaded URL becomes that link.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://webpage.example/b.htm"));
        assertEquals("http://webpage.example/b.htm", shadowOf(web).getLastLoadedUrl());
    }
}
