package dp.weige.com.yeshijie.views.GoodView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short floating hint over a tapped button (praise, collect): a text or an image rises above the
 * button and fades out, then the window closes. One instance is reused; each setTextInfo or
 * setImage replaces what the next show displays.
 */
public class GoodView extends PopupWindow {

    private static final int DURATION = 800;
    private final TextView content;
    private final int distance;
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) dismiss();
        }
    };

    public GoodView(Context context) {
        super(context);
        content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
        // The window is taller than the hint by the rise distance; the hint starts at its bottom.
        FrameLayout frame = new FrameLayout(context);
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(frame);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
    }

    /** Text to show, its colour and its size in sp. */
    public void setTextInfo(String text, int textColor, int textSize) {
        content.setBackgroundResource(0);
        content.setText(text);
        content.setTextColor(textColor);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /** Image to show instead of a text. */
    public void setImage(int resId) {
        content.setText("");
        content.setBackgroundResource(resId);
    }

    /** Floats the hint up from just above anchor, fading out, and closes when done. */
    public void show(View anchor) {
        if (isShowing()) dismiss();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight() + distance;
        setWidth(w);
        setHeight(h);
        showAsDropDown(anchor, (anchor.getWidth() - w) / 2, -anchor.getHeight() - h);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -distance));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        set.setFillAfter(true);
        content.startAnimation(set);
        content.removeCallbacks(closer);
        content.postDelayed(closer, DURATION);
    }
}
