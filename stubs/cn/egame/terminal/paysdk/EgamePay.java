// Stand-in for the carrier's pay SDK, a billing service that is not rebuilt here: it logs each call
// and answers every payment unpaid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
    private static final String TAG = "EgamePay";

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        Log.i(TAG, "pay " + params + ": no billing service here, unpaid");
        listener.payFailed(params, -1);
    }
}
