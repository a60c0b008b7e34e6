/*
 * Runs the app headlessly from a main method. It starts StandInServer, then has JUnit run
 * showFirstScreen under Robolectric. That test builds MainActivity and prints its title, its tab
 * labels with the checked one marked, and the texts of each list row. Any failure prints its trace
 * and sets the exit code to 1.
 */
package com.melravia.insurantmanager.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Starts the app: the stand-in server first, then MyApplication and the manifest's launcher in
 * Robolectric, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        StandInServer.start();
        // Runs this class through JUnit so the RobolectricTestRunner annotation takes effect;
        // calling the test method directly would give no Android environment.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showFirstScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder screen = new StringBuilder("=== ").append(activity.getClass().getName()).append(" ===\n");
        screen.append("Title: ").append(((TextView) activity.findViewById(R.id.tv_basepager_title)).getText()).append('\n');
        RadioGroup tabs = activity.findViewById(R.id.rg_tab);
        screen.append("Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            screen.append(' ').append(tab.getText()).append(tab.getId() == tabs.getCheckedRadioButtonId() ? " [selected]" : "");
        }
        screen.append('\n');
        ListView list = activity.findViewById(R.id.list_view);
        // Measuring and laying out in a 1080 by 5000 box makes the ListView create its row views;
        // without this, getChildCount is 0 and no rows print.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            screen.append("Row ").append(i + 1).append(':');
            appendTexts((ViewGroup) list.getChildAt(i), screen);
            screen.append('\n');
        }
        System.out.print(screen);
    }

    /**
     * Walks the view tree depth first, in child order, and appends the text of each TextView whose
     * text is not empty. Buttons are included because they extend TextView.
     */
    private static void appendTexts(ViewGroup group, StringBuilder out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                appendTexts((ViewGroup) child, out);
            } else if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                out.append(" | ").append(((TextView) child).getText());
            }
        }
    }
}
