// Stands in for the Getui push SDK (com.igexin.sdk.PushManager): no push server is reached; the
// alias calls are only logged.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    /**
     * The id the push server gives this install; null, as the stand-in never registers.
     */
    public String getClientid(Context context) {
        return null;
    }

    public boolean bindAlias(Context context, String alias, String sn) {
        Log.i(TAG, "bindAlias " + alias);
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft, String sn) {
        Log.i(TAG, "unBindAlias " + alias);
        return true;
    }
}
