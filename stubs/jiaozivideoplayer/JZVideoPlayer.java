// Stands in for JiaoZiVideoPlayer (jiaozivideoplayer.JZVideoPlayer): the player view with its
// start button and the static calls screens make. No video is decoded: the start button hands
// the url to the media engine and switches the view between playing, paused and normal. There
// is no fullscreen or tiny window.
package jiaozivideoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class JZVideoPlayer extends FrameLayout implements View.OnClickListener {
    public static final int SCREEN_WINDOW_NORMAL = 0;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;

    /**
     * Whether a video resumes where it was left; nothing is played, so nothing is saved.
     */
    public static boolean SAVE_PROGRESS = true;
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

    /**
     * The player started last, until released.
     */
    private static JZVideoPlayer current;

    public ImageView startButton;
    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    public String url;
    public Object[] objects;

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        setBackgroundColor(Color.BLACK);
        startButton = new ImageView(context);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * screen is one of the SCREEN_WINDOW_ values; objects are the caller's extras (e.g. a title).
     */
    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setState(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onClick(View v) {
        JZMediaInterface media = JZMediaManager.instance().jzMediaInterface;
        if (currentState == CURRENT_STATE_PLAYING) {
            media.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            media.start();
            setState(CURRENT_STATE_PLAYING);
        } else {
            startVideo();
        }
    }

    /**
     * Stops any other player, then plays this one's url.
     */
    public void startVideo() {
        releaseAllVideos();
        JZMediaInterface media = JZMediaManager.instance().jzMediaInterface;
        media.currentDataSource = url;
        media.prepare();
        media.start();
        current = this;
        setState(CURRENT_STATE_PLAYING);
    }

    protected void setState(int state) {
        currentState = state;
        onStateChanged();
    }

    /**
     * Shows the state: the start button reads pause while playing, play otherwise.
     */
    protected void onStateChanged() {
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public static void releaseAllVideos() {
        if (current != null) {
            JZMediaManager.instance().jzMediaInterface.release();
            current.setState(CURRENT_STATE_NORMAL);
            current = null;
        }
    }

    /**
     * True when back closed a fullscreen or tiny window; the stand-in opens none.
     */
    public static boolean backPress() {
        return false;
    }

    /**
     * Would bring a player back from its tiny window into the row; the stand-in has no tiny
     * window.
     */
    public static void onChildViewAttachedToWindow(View view, int jzvdId) {
    }

    /**
     * A list row leaving the window stops the player inside it.
     */
    public static void onChildViewDetachedFromWindow(View view) {
        ViewParent parent = current;
        while (parent != null && parent != view) parent = parent.getParent();
        if (parent != null) releaseAllVideos();
    }
}
