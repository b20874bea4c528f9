/*
 * Robolectric tests that drive MainActivity through the public methods the game calls (JustInit,
 * Pay, Exit, More, SendEvent) and through its lifecycle. They check results in two places: the
 * Android log, where the stubs write under the tags Unity, CheckTool and EgameAgent, and a shadow
 * of MobclickAgent that records each call. Each test starts from a fresh, resumed activity built
 * by start. Because of that, the recorded Umeng calls always begin with "onResume".
 */
package com.alritix.aoteman.youmeng.dianxin.nor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The class-level Config puts ShadowMobclickAgent in place for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowMobclickAgent.class)
public class MainActivityTest {
    /** Umeng as the tests see it: each call it gets. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * This list is static, so it outlives each activity and each test; start clears it before
         * building the activity, which keeps the "onResume" from setup.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected static void onEvent(Context context, String name, Map<String, String> map) {
            // The entry uses the map's own toString, so the expected strings depend on the order
            // in which the activity's map iterates its keys.
            calls.add(name + " " + map);
        }

        @Implementation
        protected static void onResume(Context context) {
            calls.add("onResume");
        }

        @Implementation
        protected static void onPause(Context context) {
            calls.add("onPause");
        }
    }

    /** A pay SDK that pays, or is cancelled, for the tests alone. */
    @Implements(EgamePay.class)
    public static class ShadowPayingEgamePay {
        /**
         * Each test sets cancel before calling Pay, and asked holds only the parameters of the
         * most recent pay call.
         */
        static boolean cancel;
        static Map<String, String> asked;

        /**
         * The listener is answered before pay returns, and payFailed is never called here, so a
         * Fail in this test can only come from payCancel.
         */
        @Implementation
        protected static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
            asked = params;
            if (cancel) {
                listener.payCancel(params);
            } else {
                listener.paySuccess(params);
            }
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        ShadowMobclickAgent.calls.clear();
        // setup runs the activity through create, start and resume, so MainActivity's resume
        // reaches MobclickAgent before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Joins every captured log entry as "tag: msg" plus a newline; the tests match with that
     * trailing newline, so a longer message that merely starts with the expected text does not
     * pass.
     */
    private static String log() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void startKeepsTheScreenOnAndJustInitLogs() {
        // The flag is tested as one bit, because the window may carry other flags as well.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.JustInit("t0");
        assertTrue(log().contains("Unity: JustInit\n"));
    }

    @Test
    public void payAnswersFailWhenUnpaid() {
        // With the stub EgamePay, every payment fails, and the UnityPlayer stub logs the answer as
        // gameObject.method(message), giving "Shop.OnPayResult(Fail)".
        activity.Pay("P001", "Shop", "OnPayResult");
        assertTrue(log().contains("Unity: Shop.OnPayResult(Fail)\n"));
    }

    @Test
    @Config(shadows = ShadowPayingEgamePay.class)
    public void payAsksForTheItemAndAnswersSuccessWhenPaidAndFailOnCancel() {
        ShadowPayingEgamePay.cancel = false;
        activity.Pay("P001", "Shop", "OnPaid");
        // The item code from Pay's first argument goes out as toolsAlias, with an empty toolsDesc;
        // this is checked before the second Pay overwrites asked.
        assertEquals(Map.of("toolsAlias", "P001", "toolsDesc", ""), ShadowPayingEgamePay.asked);
        ShadowPayingEgamePay.cancel = true;
        activity.Pay("P002", "Bank", "OnCancelled");
        // The log keeps the entries of both calls, so both answers can be checked at the end.
        assertTrue(log().contains("Unity: Shop.OnPaid(Success)\n"));
        assertTrue(log().contains("Unity: Bank.OnCancelled(Fail)\n"));
    }

    @Test
    public void exitFinishesOnlyWhenConfirmed() {
        // The first dialog is declined, and the second Exit shows a new dialog, which tap finds as
        // the latest one.
        activity.Exit();
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.Exit();
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private static void tap(int which) {
        // An AlertDialog hands a button click to its listener through a message on the main
        // looper, so idle must run before ExitCallBack is reached and isFinishing can change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreOpensTheMoreGamesPage() {
        activity.More();
        assertTrue(log().contains("CheckTool: more games page\n"));
    }

    @Test
    public void sendEventHandsUmengTheParsedPairs() {
        // The test expects pairs split on "|" and then on "-": "a-1|b-2" gives a=1 and b=2. An
        // empty segment is skipped, and "b-2-3" keeps only 2. "a-" gives an empty value, and a
        // segment with no dash, such as "b", is dropped.
        activity.SendEvent("level_end", "a-1|b-2");
        activity.SendEvent("shop", "a-1||b-2-3");
        activity.SendEvent("quit", "a-|b|c-3");
        assertEquals(List.of("onResume", "level_end {a=1, b=2}", "shop {a=1, b=2}", "quit {a=, c=3}"),
                ShadowMobclickAgent.calls);
    }

    @Test
    public void resumeAndPauseReachBothAgents() {
        // pause runs the activity's pause, which must reach both MobclickAgent and EgameAgent; the
        // resume entries were recorded by setup.
        controller.pause();
        assertEquals(List.of("onResume", "onPause"), ShadowMobclickAgent.calls);
        assertTrue(log().contains("EgameAgent: onResume\n"));
        assertTrue(log().contains("EgameAgent: onPause\n"));
    }
}
