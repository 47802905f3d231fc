package dp.weige.com.yeshijie.model;

import java.util.List;

/**
 * Detail of an album, video or select for the viewer: unlock status ("watched" or "nowatched"),
 * whether the viewer collected it, the comment count and the first comments.
 */
public class DynamicDetailModel {
    private String status;
    private boolean is_collect;
    private int count;
    private List<CommentModel> comments;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isIs_collect() {
        return is_collect;
    }

    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CommentModel> getComments() {
        return comments;
    }
}
