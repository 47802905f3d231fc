package dp.weige.com.yeshijie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Round text view: its text sits inside a ring (outline colour and width) over which an arc in the
 * progress colour shows the progress, 0..100, starting at the top and running clockwise.
 */
public class CircleTextProgressbar extends AppCompatTextView {

    /** COUNT: the progress counts up from 0. */
    public enum ProgressType {
        COUNT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int outLineColor = Color.BLACK;
    private int outLineWidth = 2;
    private int progressColor = Color.BLUE;
    private int progress;

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressType(ProgressType type) {
        progress = 0;
        invalidate();
    }

    public void setOutLineColor(int color) {
        outLineColor = color;
        invalidate();
    }

    public void setOutLineWidth(int width) {
        outLineWidth = width;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = outLineWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        arcRect.set(half, half, size - half, size - half);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        canvas.drawOval(arcRect, paint);
        paint.setColor(progressColor);
        canvas.drawArc(arcRect, -90, 360f * progress / 100, false, paint);
        super.onDraw(canvas);
    }
}
