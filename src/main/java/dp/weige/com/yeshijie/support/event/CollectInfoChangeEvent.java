/*
 * Event that carries a string tag naming which kind of collected item changed. The tag is set in
 * the constructor and can only be read afterward.
 */
package dp.weige.com.yeshijie.support.event;

/**
 * 收藏info改变event(专辑，视频，精选)
 */

public class CollectInfoChangeEvent extends BaseEvent {
    /**
     * These are the tag values callers are meant to pass, but the constructor accepts any string.
     */
    public static final String COLLECT_ALBUM = "collect_album";
    public static final String COLLECT_VIDEO = "collect_video";
    public static final String COLLECT_SELECT = "collect_select";
    private String tag;

    public CollectInfoChangeEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
