package dp.weige.com.yeshijie.views.AlphaTabsIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * One tab of AlphaTabsIndicator: its text plus its icon (android:drawableTop). An unselected tab is
 * drawn half transparent; showPoint puts a red dot at the icon's top right corner.
 */
public class AlphaTabView extends AppCompatTextView {

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showPoint;

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(Color.RED);
    }

    /** Shows the red dot (e.g. unread messages). */
    public void showPoint() {
        showPoint = true;
        invalidate();
    }

    /** Hides the red dot. */
    public void removeShow() {
        showPoint = false;
        invalidate();
    }

    /** Called by the indicator: full colour when selected, half transparent otherwise. */
    void setTabSelected(boolean selected) {
        setSelected(selected);
        int alpha = selected ? 255 : 128;
        for (Drawable d : getCompoundDrawables()) {
            if (d != null) d.mutate().setAlpha(alpha);
        }
        setTextColor(getTextColors().withAlpha(alpha));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showPoint) {
            float r = 4 * getResources().getDisplayMetrics().density;
            Drawable icon = getCompoundDrawables()[1];
            int iconW = icon == null ? 0 : icon.getBounds().width();
            // Without an icon the dot sits at the top of the tab's centre line.
            canvas.drawCircle(getWidth() / 2f + iconW / 2f, getPaddingTop() + r, r, pointPaint);
        }
    }
}
