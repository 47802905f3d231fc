package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Posts the user's comment on an album, video or select. The reply holds the new comment count
 * and the first page of comments.
 */
public class PostCommentRequest extends CommonAbstractDataManager<String> {

    private String userId;
    private String video_id;
    private String content;

    public PostCommentRequest(String userId) {
        this.userId = userId;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("content", content);
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/video/photos/" + video_id + "/comment/add";
    }
}
