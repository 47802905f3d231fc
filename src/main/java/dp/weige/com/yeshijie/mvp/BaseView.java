/*
 * Smallest view surface a presenter may use: a Context from getContext().
 */
package dp.weige.com.yeshijie.mvp;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
