/*
 * Runs as a single JUnit test that reads commands from standard input until the input ends or the
 * activity is finishing. Each line either invokes a method by reflection or presses a dialog
 * button, and the main looper is idled after every line. Log output goes straight to standard
 * output, so the stubs' log lines act as the replies. At the end the activity is torn down through
 * pause, stop and destroy.
 */
package com.alritix.aoteman.youmeng.dianxin.nor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts MainActivity as Android would and plays the Unity game's part from standard input, a line
 * at a time: "Method arg ..." calls the activity's public method of that name with string
 * arguments, "tap Label" presses that button on the dialog shown. Run by mvn -q test-compile exec:exec.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        // Sending the log to System.out makes every Log call print as it happens, including the
        // game messages from the UnityPlayer stub.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // The loop ends as soon as the activity is finishing, for example after the player
        // confirms Exit, even if more input follows.
        while (!activity.isFinishing() && (line = in.readLine()) != null) {
            // Words are split on runs of whitespace, so an argument cannot contain spaces: "Pay
            // P001 Shop OnPaid" calls Pay with three strings. A blank line gives one empty word
            // and is skipped.
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("tap")) {
                // The label is everything after "tap", so a label may contain spaces.
                tap(line.trim().substring(3).trim());
            } else if (!words[0].isEmpty()) {
                call(activity, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
            // Idling after each line lets a tapped button's listener run before the finishing
            // check and before the next command.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The teardown runs pause, so the agents' pause calls appear in the output.
        controller.pause().stop().destroy();
    }

    /**
     * Takes the first public method, inherited ones included, with a matching name and argument
     * count. All arguments are strings, so only String parameters fit, and an exception thrown
     * inside the method is printed while the loop goes on.
     */
    private static void call(MainActivity activity, String name, Object[] args) throws IllegalAccessException {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.invoke(activity, args);
                } catch (InvocationTargetException e) {
                    System.out.println(name + " threw " + e.getCause());
                }
                return;
            }
        }
        System.out.println("no method " + name + " taking " + args.length + " strings");
    }

    /**
     * Only the most recent dialog is searched, and only while it is showing; labels must match the
     * positive or negative button text exactly, including case.
     */
    private static void tap(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getText().toString().equals(label)) {
                    button.performClick();
                    return;
                }
            }
        }
        System.out.println("no button " + label + " on a dialog shown");
    }
}
