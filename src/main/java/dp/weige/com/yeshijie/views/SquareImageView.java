/*
 * Measures as a normal ImageView, then replaces the measured height with the measured width.
 */
package dp.weige.com.yeshijie.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose height always equals its measured width (grid covers).
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows width even when the parent asked for an exact height, e.g. a width of 300
        // gives 300x300.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
