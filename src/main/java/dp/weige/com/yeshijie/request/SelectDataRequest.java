/*
 * Describes a GET request for a paged list whose whole query is built into the URL. It reads the
 * user id, app version code and channel through SPUtils using the supplied context. Both
 * setContext and setPage must be called before the URL is built.
 */
package dp.weige.com.yeshijie.request;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

public class SelectDataRequest extends CommonAbstractDataManager<String> {

    private Page page;
    private Context context;

    public void setPage(Page page) {
        this.page = page;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected RequestParams getHttpParams() {
        return new RequestParams();
    }

    @Override
    protected String getBusinessUrl() {
        // Builds the URL at request time, so the values SPUtils returns at that moment are used.
        // For example, start 10 and count 10 give "page=10,10".
        return "/api/v1/video/ysj/stat/best?user_id="+ SPUtils.getUserId(context) + "&code=" + SPUtils.getAppVersionCode(context)
        +"&package=" + SPUtils.getAppChannel(context) + "&page=" + page.getStart() +"," + page.getCount();
    }
}
