/*
 * Runs the search screen under Robolectric from a plain main method and prints what it shows.
 * JUnitCore runs the single test method in ManHinh, whose RunWith runner sets up the Robolectric
 * sandbox. That method prints the title, the visible views, the menu titles and any screen the
 * launcher opened. main then prints each failure and exits with a status that reflects success.
 */
package com.belvovia.tudientrungviet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app under Robolectric, its host here, and prints what the launcher shows:
 * mvn -q test-compile exec:java -Dexec.mainClass=com.belvovia.tudientrungviet.ChayUngDung
 */
public class ChayUngDung {

    public static void main(String[] args) {
        // Request.method runs just this one method, using the runner named in the class's RunWith.
        Result result = new JUnitCore().run(Request.method(ManHinh.class, "chay"));
        for (Failure f : result.getFailures()) {
            System.out.println("FAILURE " + f.getTrace());
        }
        // Robolectric leaves non-daemon threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside the Robolectric sandbox; nested, so surefire skips it. */
    @RunWith(RobolectricTestRunner.class)
    public static class ManHinh {
        @Test
        public void chay() {
            Activity_Timkiem a = Robolectric.buildActivity(Activity_Timkiem.class).setup().get();
            // Runs queued main-thread work so the list and spinner are filled before printing.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + a.getTitle() + " ==");
            in(a.getWindow().getDecorView());
            // Collects the items onCreateOptionsMenu adds, without a real menu.
            RoboMenu menu = new RoboMenu(a);
            a.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("menu: " + menu.getItem(i).getTitle());
            }
            // With no dictionary installed, onCreate has started the data screen, which is
            // reported here.
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                System.out.println("opened: " + next.getComponent().getShortClassName());
            }
        }

        /**
         * Skips invisible views together with their children. ListView is tested before
         * AdapterView because it is one, and an EditText prints as a TextView with its hint.
         */
        static void in(View v) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof ListView) {
                ListView l = (ListView) v;
                for (int i = 0; i < l.getCount(); i++) {
                    System.out.println("list: " + l.getItemAtPosition(i));
                }
            } else if (v instanceof AdapterView) {
                System.out.println("choice: " + ((AdapterView<?>) v).getSelectedItem());
            } else if (v instanceof TextView) {
                TextView t = (TextView) v;
                System.out.println("text: " + t.getText() + (t.getHint() != null ? " (hint: " + t.getHint() + ")" : ""));
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    in(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }
}
