package dp.weige.com.yeshijie.model;

/**
 * One comment: its author (id, nickname, avatar file name), text and time (ms since 1970).
 */
public class CommentModel {
    private String user_id;
    private String alias;
    private String avatar;
    private String content;
    private long time;

    public String getUser_id() {
        return user_id;
    }

    public String getAlias() {
        return alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
