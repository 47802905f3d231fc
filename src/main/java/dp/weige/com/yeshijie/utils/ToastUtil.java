/*
 * Wraps Toast.makeText for one stored context, with short and long variants that share show, which
 * keeps the last toast so it can be cancelled.
 */
package dp.weige.com.yeshijie.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A new toast replaces the one this instance still shows.
 */
public class ToastUtil {
    private Context context;
    private Toast toast;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showToastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(String msg, int duration) {
        if (toast != null) {
            // Only toasts from this instance are cancelled; other ToastUtil objects keep their
            // own.
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, duration);
        toast.show();
    }
}
