// Stands in for JiaoZiVideoPlayer (jiaozivideoplayer.JZMediaManager): holds the media engine all
// players use.
package jiaozivideoplayer;

public class JZMediaManager {
    private static JZMediaManager instance;
    public JZMediaInterface jzMediaInterface;

    public static synchronized JZMediaManager instance() {
        if (instance == null) instance = new JZMediaManager();
        return instance;
    }
}
