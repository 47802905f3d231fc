// Stands in for the overscroll-decor library (me.everything.android.ui.overscroll): the list
// keeps its plain overscroll; the bounce effect is left out.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
    }
}
