package dp.weige.com.yeshijie.support.event;

/**
 * 收藏数量event(专辑，视频)
 */

public class PostUserCollectCountEvent extends BaseEvent {
    /**
     * tag says which count this is ("album_count" or "video_count").
     */
    private int count;
    private String tag;

    public PostUserCollectCountEvent(int count, String tag) {
        this.count = count;
        this.tag = tag;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }
}
