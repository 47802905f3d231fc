/*
 * Wraps a list of CommentModel, read through getComments; it has no setter.
 */
package dp.weige.com.yeshijie.model;

import java.util.List;

/**
 * One page of comments.
 */
public class Comment {
    private List<CommentModel> comments;

    public List<CommentModel> getComments() {
        return comments;
    }
}
