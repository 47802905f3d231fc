/*
 * Builds the GET for one page of a category's videos. The constructor fixes the user id, and the
 * setters supply the context, the page and the type. getHttpParams reads all of them into the
 * query, and looks up the version code and channel through SPUtils at that moment.
 */
package dp.weige.com.yeshijie.request;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Fetches one page of the videos of one category (type 1..5), marked for the viewer. The context
 * gives the app's version code and channel; set it and the page before sending.
 */
public class VideoDataRequest extends CommonAbstractDataManager<String> {

    private String userId;
    private Context context;
    private Page page;
    /**
     * If left unset this is 0, which lies outside the 1..5 range of categories.
     */
    private int type;

    public VideoDataRequest(String userId) {
        this.userId = userId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", userId);
        params.addQueryStringParameter("type", String.valueOf(type));
        // Both SPUtils lookups use the context given to setContext, so setContext must run before
        // this.
        params.addQueryStringParameter("code", String.valueOf(SPUtils.getAppVersionCode(context)));
        params.addQueryStringParameter("package", SPUtils.getAppChannel(context));
        // page must be set, because it is read here with no null check. Start and count are joined
        // by a comma; for example, start 20 and count 10 give "20,10".
        params.addQueryStringParameter("page", page.getStart() + "," + page.getCount());
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/video/ysj/videos";
    }
}
