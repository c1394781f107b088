/*
 * Prints what the app shows when it starts. It builds MainActivity under Robolectric, lets the
 * main looper run its queued work, then writes a tree of the content view with one line per view
 * giving its class, resource name and text. A list prints one line per adapter item instead of its
 * child views.
 */
package com.lorbetor.shakespeare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: "starts" the app under Robolectric and prints what MainActivity shows.
 * Its name matches none of Surefire's default patterns, so plain `mvn test` skips it;
 * run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during setup, so the dump shows the views that this work
        // adds.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("=== " + activity.getClass().getSimpleName()
                + " \"" + activity.getTitle() + "\" ===\n");
        dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), 0, out);
        System.out.print(out);
    }

    private static void dump(View v, int depth, StringBuilder out) {
        String indent = "  ".repeat(depth);
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids made at run time have no entry name and getResourceEntryName throws for
                // them, so such a view prints without its #name.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        if (v instanceof TextView) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                // An AdapterView's items are printed through getItem's toString, and its child
                // views are not dumped.
                out.append(indent).append("  [").append(i).append("] ").append(a.getItem(i)).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, out);
            }
        }
    }
}
