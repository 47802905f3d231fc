/*
 * Builds a POST that adds or removes a collect. The setters fill four fields, and getHttpParams
 * turns them into form-body parameters only when it runs, so set them first. Fields left unset
 * keep Java defaults: addCollect is false and type is 0.
 */
package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Collects an item for the user, or cancels the collect. type 1 is a video, 2 an album.
 */
public class CollectRequest extends CommonAbstractDataManager<String> {

    private boolean addCollect;
    private int type;
    private String user_id;
    private String video_id;

    public void setAddCollect(boolean addCollect) {
        this.addCollect = addCollect;
    }

    public void setType(int type) {
        this.type = type;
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
        // The type goes out as its decimal string; for example, 2 becomes "2" for an album.
        params.addBodyParameter("type", String.valueOf(type));
        // The flag is sent as "1" to collect and "0" to cancel, so a request whose setAddCollect
        // was never called cancels.
        params.addBodyParameter("collect", addCollect ? "1" : "0");
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/collect";
    }
}
