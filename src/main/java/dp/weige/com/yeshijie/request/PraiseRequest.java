/*
 * Builds the praise POST. The setters fill the user, the item and the flag, and getHttpParams
 * turns them into form-body parameters when it runs, so set them first.
 */
package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Praises an album, video or select for the user, or takes the praise back.
 */
public class PraiseRequest extends CommonAbstractDataManager<String> {

    private boolean addPraise;
    private String user_id;
    private String video_id;

    public void setAddPraise(boolean addPraise) {
        this.addPraise = addPraise;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("video_id", video_id);
        // The flag goes out as "1" to praise and "0" to take it back. If setAddPraise is never
        // called it is false, so the request takes the praise back.
        params.addBodyParameter("praise", addPraise ? "1" : "0");
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        // The path is fixed; the item is named by the video_id body parameter, not in the URL.
        return "/api/v1/video/praise";
    }
}
