/*
 * Connects a Unity game to a carrier payment SDK, an exit and more-games tool, and Umeng
 * analytics. Pay saves the callback target names in static fields and builds a parameter map on
 * the UI thread. It hands the map to EgamePay, whose listener reports "Success" or "Fail" back
 * with UnityPlayer.UnitySendMessage. EgamePay is initialized in onCreate, so the activity must be
 * created before any payment. The resume and pause lifecycle hooks are forwarded to both analytics
 * agents.
 */
package com.alritix.aoteman.youmeng.dianxin.nor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MainActivity extends UnityPlayerActivity {
    public static final String TAG = "Unity";
    /**
     * Static and overwritten by every Pay call, so if a second Pay starts before the first
     * listener fires, both results go to the second target.
     */
    public static String CallBackGameObjName;
    public static String CallBackMethodName;

    /**
     * Both context and thisActivity refer to this activity and are set only in onCreate, so Pay,
     * Exit, More and SendEvent depend on onCreate having run.
     */
    private Context context;
    Activity thisActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        thisActivity = this;
        // Initializes the payment SDK once per creation, before PayInSdk can call EgamePay.pay.
        EgamePay.init(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Only logs; the token argument is not used.
     */
    public void JustInit(String token) {
        Log.v(TAG, "JustInit");
    }



    public void Pay(final String payCode, String ObjName, String methodName) {
        CallBackGameObjName = ObjName;
        CallBackMethodName = methodName;
        Log.v(TAG, "PayCode In:" + payCode);
        // The SDK call runs on the UI thread. If it throws, the exception is logged and Unity
        // receives "Fail".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    // The pay code is sent under "toolsAlias" with an empty description.
                    paramMap.put("toolsAlias", payCode);
                    paramMap.put("toolsDesc", "");
                    PayInSdk(paramMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage(CallBackGameObjName, CallBackMethodName, "Fail");
                }
            }
        });
    }

    private void PayInSdk(HashMap<String, String> paramMap) {
        // The listener reads the static callback names when it fires, not when the payment
        // started.
        EgamePay.pay(thisActivity, paramMap, new EgamePayListener() {

            @Override
            public void paySuccess(Map<String, String> params) {
                UnityPlayer.UnitySendMessage(CallBackGameObjName, CallBackMethodName, "Success");
            }

            @Override
            public void payFailed(Map<String, String> params, int errorInt) {
                // Failure and cancel both send "Fail", so Unity sees only two outcomes, and
                // errorInt is not passed on.
                UnityPlayer.UnitySendMessage(CallBackGameObjName, CallBackMethodName, "Fail");
            }

            @Override
            public void payCancel(Map<String, String> params) {
                UnityPlayer.UnitySendMessage(CallBackGameObjName, CallBackMethodName, "Fail");
            }
        });
    }


    public void Exit() {
        Log.v(TAG, "Exit in");

        // Only the exit callback finishes the activity; cancel leaves the game running.
        CheckTool.exit(thisActivity, new ExitCallBack() {
            @Override
            public void exit() {
                finish();
            }

            @Override
            public void cancel() {
            }
        });
    }

    public void More() {
        Log.v(TAG, "MoreGame in");
        CheckTool.more(thisActivity);
    }

    public void SendEvent(String EventName, String key_value) {
        Log.d(TAG, "Umeng ==== > " + EventName + " " + key_value);
        // key_value is parsed by StrToHash, so "level-3|mode-hard" is sent as {level=3,
        // mode=hard}; a null key_value throws inside split.
        MobclickAgent.onEvent(context, EventName, StrToHash(key_value));
    }

    // Parses "key1-value1|key2-value2" into a map
    private HashMap<String, String> StrToHash(String temp_str) {
        HashMap<String, String> temp_hash = new HashMap<String, String>();
        // The pipe is escaped because split takes a regex. Trailing empty pieces are dropped by
        // split, and empty pieces in the middle are skipped by the check below.
        String[] key_value_items = temp_str.split("\\|");
        for (int i = 0; i < key_value_items.length; i++) {
            if (key_value_items[i] != null && !key_value_items[i].isEmpty()) {
                // An entry with no '-' is skipped; "k-" stores k with an empty value. Only the text
                // between the first and second '-' becomes the value, so "k-1-2" stores k=1.
                String[] items = key_value_items[i].split("-", -1);
                if (items.length > 1) {
                    temp_hash.put(items[0], items[1]);
                }
            }
        }
        return temp_hash;
    }

    protected void onResume() {
        super.onResume();
        // Analytics are notified after super, matching the onPause calls below.
        MobclickAgent.onResume(this);
        EgameAgent.onResume(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only logs; the SDKs get no teardown call here.
        Log.e(MainActivity.class.getSimpleName(), "--------------------->onDestory");
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        EgameAgent.onPause(this);
    }

}
