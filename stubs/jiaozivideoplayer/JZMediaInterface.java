// Stands in for JiaoZiVideoPlayer (jiaozivideoplayer.JZMediaInterface): the media engine a player
// hands its url to.
package jiaozivideoplayer;

public abstract class JZMediaInterface {
    /**
     * The url being played.
     */
    public Object currentDataSource;

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract void release();
}
