// Stands in for JiaoZiVideoPlayer's ijkplayer engine (jiaozivideoplayer.JZMediaIjkplayer): no
// video is decoded; each step is logged.
package jiaozivideoplayer;

import android.util.Log;

public class JZMediaIjkplayer extends JZMediaInterface {
    private static final String TAG = "JZMediaIjkplayer";

    @Override
    public void prepare() {
        Log.i(TAG, "prepare " + currentDataSource);
    }

    @Override
    public void start() {
        Log.i(TAG, "start " + currentDataSource);
    }

    @Override
    public void pause() {
        Log.i(TAG, "pause " + currentDataSource);
    }

    @Override
    public void release() {
        Log.i(TAG, "release " + currentDataSource);
        currentDataSource = null;
    }
}
