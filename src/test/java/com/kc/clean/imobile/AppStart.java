/*
 * Drives the app through a polling loop. Each round sleeps 20 ms of real time, then moves the
 * paused main looper 100 ms of fake time ahead and looks for the agreement dialog or a newly
 * started activity. Either of these resets the quiet counter. Screens are built by open(), and
 * printTexts walks their views, printing only visible, non-blank TextView texts.
 */
package com.kc.clean.imobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/**
 * The README's start command (not a test: its name does not end in Test). Starts the stand-in
 * backend, lets Robolectric create the app from the manifest, launches the launcher activity and
 * follows the screens the app opens until it settles. The only thing it answers for the user is
 * the first-run agreement (it taps "agree"). Then it prints the screen showing and its visible
 * texts, and those of a dialog showing over it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Fake time the app may stay on one screen before it counts as settled. */
    private static final long SETTLE_MS = 10_000;

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Animations that never end (the VIP page's barrage) get frames as the clock moves, not back to back.
        ShadowChoreographer.setPaused(true);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity current = open(launch);
            boolean agreed = false;
            long quiet = 0;
            // The loop ends once 10 000 ms of fake time pass with no dialog answer and no new
            // activity, that is after 100 quiet rounds.
            while (quiet < SETTLE_MS) {
                Thread.sleep(20); // worker threads (network) run in real time
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                quiet += 100;
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog is recognised by its tv_agree view rather than its class, and it is
                // answered only once; later dialogs are left alone.
                if (!agreed && dialog != null && dialog.isShowing()
                        && dialog.findViewById(R.id.tv_agree) != null) {
                    print("First-run agreement (answered: agree)", dialog.getWindow().getDecorView());
                    dialog.findViewById(R.id.tv_agree).performClick();
                    agreed = true;
                    // Starting the count over gives the app a full settle period to react to the
                    // answer.
                    quiet = 0;
                }
                // Taking the next started activity consumes it, so each start is opened once; only
                // activities started by the current one are seen.
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null) {
                    // Robolectric only records the start request; open() is what creates the
                    // activity.
                    current = open(next);
                    quiet = 0;
                }
            }
            print("Screen: " + current.getClass().getName(), current.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("Dialog: " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
            }
        } finally {
            StubServer.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Only intents with an explicit component work here, because the class is looked up from
        // getComponent().
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(String title, View root) {
        System.out.println(title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        // Depth-first in child order, so texts print as the view tree nests, not as they are laid
        // out on screen.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
