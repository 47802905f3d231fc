/*
 * Describes a GET request for the comment list of the item identified by vid. vid goes into the
 * URL path, and viewerId and ownerId go in as query-string parameters. All three setters must run
 * before the request builds its URL and parameters.
 */
package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

public class AlbumDetailRequest extends CommonAbstractDataManager<String> {

    private String vid;
    private String viewerId;
    private String ownerId;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        // Both IDs are added unconditionally, including when their setters were never called.
        params.addQueryStringParameter("viewerId", viewerId);
        params.addQueryStringParameter("ownerId", ownerId);
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        // String concatenation turns an unset vid into the literal text "null" in the path.
        return "/api/v1/video/photos/" + vid + "/comment/list";
    }
}
