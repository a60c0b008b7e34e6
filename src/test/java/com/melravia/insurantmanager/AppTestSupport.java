/*
 * Shared helpers for the Robolectric tests. A static block copies System.out into an in-memory
 * buffer, so smsCode can scan what the server prints. waitFor drives the main looper while network
 * callbacks arrive. logIn chains type, click, smsCode and waitFor through the real LoginActivity.
 * The other helpers find views, dialogs, pager pages and started intents, or post to the server
 * directly.
 */
package com.melravia.insurantmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melravia.insurantmanager.activity.LoginActivity;
import com.melravia.insurantmanager.utils.LoginUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Test helpers: waiting for the server's answers, reading the stand-in's console, logging in.
 */
public final class AppTestSupport {

    /**
     * Holds everything printed since the last successful smsCode. It is guarded by its own monitor
     * because the printing thread and the reading thread may differ.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    static {
        final PrintStream original = System.out;
        // Each byte still goes to the real standard output first, then to the buffer; autoflush
        // keeps println output visible at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
    }

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after an attempt, so a condition that is already true
        // passes even if the clock has run out. Each miss sleeps 20 ms, which gives background
        // HTTP threads time to work.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-looper tasks, such as result callbacks posted back from network
            // threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The SMS code the stand-in server printed for this phone number since the last one read. */
    public static String smsCode(final String phone) throws Exception {
        // The phone number goes into the regex unescaped; a string of digits has no special
        // characters, so it matches literally.
        final Pattern pattern = Pattern.compile("\\[stand-in SMS\\] to " + phone + ": code (\\d+)");
        final String[] code = new String[1];
        waitFor(() -> {
            synchronized (console) {
                Matcher m = pattern.matcher(console.toString("UTF-8"));
                // Keeps the last match, so if the buffer holds several codes for this number, the
                // newest one wins.
                while (m.find()) {
                    code[0] = m.group(1);
                }
                if (code[0] != null) {
                    // Clearing the buffer after a match makes a later call wait for a freshly
                    // printed code instead of reusing this one; it also drops any other output in
                    // the buffer.
                    console.reset();
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Logs in through LoginActivity and the server, as a user would. */
    public static void logIn(String phone) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = controller.get();
        type(login, R.id.et_phone_number, phone);
        click(login, R.id.tv_get_password);
        type(login, R.id.et_phone_password, smsCode(phone));
        click(login, R.id.btn_get_insurant);
        // The login reply is handled asynchronously, so this polls until LoginUtil.isLogin reports
        // true.
        waitFor(() -> LoginUtil.isLogin(login));
        // Tearing the activity down leaves only the stored login behind for the caller.
        controller.pause().stop().destroy();
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so a second call returns the next
        // one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // The new activity is built from the same intent, so the extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static View row(ListView list, int position) {
        // Rows exist only after layout. position is an adapter position, turned into a child index
        // by subtracting the first visible position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Presses a button of the dialog shown last, support or framework. */
    public static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The support AlertDialog does not extend the framework one, so each kind needs its own
        // cast to reach getButton.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Runs the work the click posted, so its effects are visible when this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Posts to the stand-in server as another client would (with a photo part if one is given), and
     * returns its JSON reply.
     */
    public static JSONObject post(String url, File photo, String... namesAndValues) {
        RequestParams params = new RequestParams(url);
        // The arguments alternate name and value; an odd count throws
        // ArrayIndexOutOfBoundsException when reading the last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.addBodyParameter(namesAndValues[i], namesAndValues[i + 1]);
        }
        if (photo != null) {
            params.setMultipart(true);
            params.addBodyParameter("insurancePhotoUpload", photo, null);
        }
        try {
            // postSync blocks this thread, so no looper idling is needed. Any failure, including a
            // reply that is not JSON, becomes an AssertionError.
            return JSON.parseObject(x.http().postSync(params, String.class));
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }

    /** The page of the main screen's pager whose header shows this title. */
    public static View page(Activity activity, String title) {
        ViewGroup pager = activity.findViewById(R.id.vp_content);
        // Only pages the pager currently holds as children are searched, which is why tests select
        // a tab before calling this.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView header = pager.getChildAt(i).findViewById(R.id.tv_basepager_title);
            if (header.getText().toString().equals(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void writeJpeg(File file) throws Exception {
        // A blank 64 by 48 RGB image is enough to produce a real JPEG file for upload.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** Waits for the activity to start another one, and returns its intent. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the polled intent, because getNextStartedActivity
        // removes it and a second read would miss it.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
