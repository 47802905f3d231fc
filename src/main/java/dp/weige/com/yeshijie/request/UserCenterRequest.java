package dp.weige.com.yeshijie.request;

import dp.weige.com.yeshijie.model.Page;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Fetches one part of a user's center: type 1 user info with the collected selects, 2 collected
 * albums, 3 collected videos, 4 the account. Lists are paged; the account takes no page.
 */
public class UserCenterRequest extends CommonAbstractDataManager<String> {

    private Page page;
    private int type;
    private String user_id;

    public void setPage(Page page) {
        this.page = page;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", user_id);
        params.addQueryStringParameter("type", String.valueOf(type));
        if (page != null) {
            params.addQueryStringParameter("page", page.getStart() + "," + page.getCount());
        }
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/ysj/center";
    }
}
