// Stands in for Walle (com.meituan.android.walle.WalleChannelReader): no channel is written into
// this build's APK signing block, so there is none to read.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
