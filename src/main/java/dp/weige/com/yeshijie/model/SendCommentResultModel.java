package dp.weige.com.yeshijie.model;

import java.util.List;

/**
 * Reply to a posted comment: the new comment count and the first page of comments.
 */
public class SendCommentResultModel {
    private int count;
    private List<CommentModel> comments;

    public int getCount() {
        return count;
    }

    public List<CommentModel> getComments() {
        return comments;
    }
}
