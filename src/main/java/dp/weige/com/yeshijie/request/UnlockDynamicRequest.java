package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Unlocks an item for the user and pays value for it: type 1 a select paid in diamonds, 2 a video
 * and 3 an album paid in keys. The server answers 54 when the balance is too low and 177 when the
 * item is already unlocked.
 */
public class UnlockDynamicRequest extends CommonAbstractDataManager<String> {

    private int type;
    private String user_id;
    private String value;
    private String videoId;

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("video_id", videoId);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("value", value);
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/unlock";
    }
}
