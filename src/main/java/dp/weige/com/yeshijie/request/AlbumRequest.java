/*
 * Sends a GET to the photos path. Its query parameters come from fields that the setters filled,
 * read when getHttpParams builds the query.
 */
package dp.weige.com.yeshijie.request;

import dp.weige.com.yeshijie.model.Page;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Fetches one page of the home albums of one category (status 101..105), marked for the viewer
 * userId. Without a page the server gives the first one.
 */
public class AlbumRequest extends CommonAbstractDataManager<String> {

    private int status;
    private String userId;
    private String channel;
    private int code;
    private Page page;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", userId);
        params.addQueryStringParameter("status", String.valueOf(status));
        // status and code are ints, so unset ones are still sent, as "0".
        params.addQueryStringParameter("code", String.valueOf(code));
        // The channel is sent under the name "package".
        params.addQueryStringParameter("package", channel);
        if (page != null) {
            // A Page with start 20 and count 10 is sent as page=20,10; without a page, the
            // parameter is left out.
            params.addQueryStringParameter("page", page.getStart() + "," + page.getCount());
        }
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/video/ysj/photos";
    }
}
