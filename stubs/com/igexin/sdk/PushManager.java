// Stands in for the Getui push SDK (com.igexin.sdk.PushManager): no push server is reached; the
// alias calls are only logged, and a message is handed to the app with deliver.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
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

    /**
     * Hands a received message to the app's receiver, as the push service does when a message
     * arrives.
     */
    public void deliver(Context context, String messageId, byte[] payload) {
        Intent intent = new Intent(PushConsts.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushConsts.KEY_MESSAGE_ID, messageId);
        intent.putExtra(PushConsts.KEY_PAYLOAD, payload);
        context.sendBroadcast(intent);
    }
}
