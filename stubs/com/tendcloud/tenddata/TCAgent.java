// Stands in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent): nothing is sent;
// each event is written to the log.
package com.tendcloud.tenddata;

import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        Log.i(TAG, "login " + accountId + " " + type + " " + name);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
        Log.i(TAG, "register " + accountId + " " + type + " " + name);
    }
}
