// Stands in for JiaoZiVideoPlayer (jiaozivideoplayer.JZVideoPlayerStandard): the player with a
// thumbnail, shown until the video starts.
package jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JZVideoPlayerStandard extends JZVideoPlayer {
    /**
     * Assigned in init, which runs from the super constructor, so it has no initializer.
     */
    public ImageView thumbImageView;

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.init(context);
    }

    @Override
    protected void onStateChanged() {
        super.onStateChanged();
        thumbImageView.setVisibility(currentState == CURRENT_STATE_NORMAL ? VISIBLE : GONE);
    }
}
