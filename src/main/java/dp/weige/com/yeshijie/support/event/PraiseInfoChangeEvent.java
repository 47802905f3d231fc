/*
 * Event saying which kind of item had its praise state changed and in which direction. Both values
 * are fixed at construction.
 */
package dp.weige.com.yeshijie.support.event;

/**
 * 点赞info改变event(视频，专辑，精选)
 */

public class PraiseInfoChangeEvent extends BaseEvent {
    /**
     * These are the tag values expected for the tag argument, but the constructor does not check
     * them.
     */
    public static final String TAG_VIDEO = "video";
    public static final String TAG_SELECT = "select";
    public static final String TAG_ALBUM = "album";

    /**
     * True when the change was to praised, false for the opposite change.
     */
    private boolean changToPraise;
    private String tag;

    public PraiseInfoChangeEvent(boolean changToPraise, String tag) {
        this.changToPraise = changToPraise;
        this.tag = tag;
    }

    public boolean isChangToPraise() {
        return changToPraise;
    }

    public String getTag() {
        return tag;
    }
}
