package dp.weige.com.yeshijie.views;

import android.content.Context;
import android.util.AttributeSet;

import jiaozivideoplayer.JZVideoPlayerStandard;

/**
 * The app's player view (video detail header and select detail rows). Everything it offers,
 * thumbImageView, startButton and setUp, comes from the player library's standard player.
 */
public class MyVideoPlayer extends JZVideoPlayerStandard {

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
