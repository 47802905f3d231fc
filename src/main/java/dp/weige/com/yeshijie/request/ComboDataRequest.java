/*
 * Describes a GET request for package data whose type number is written straight into the URL
 * query, while the parameter object stays empty.
 */
package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

public class ComboDataRequest extends CommonAbstractDataManager<String> {

    private int type;

    public void setType(int type) {
        this.type = type;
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
        // type defaults to 0 if setType is never called. For example, type 2 gives
        // ".../pkg?type=2".
        return "/api/v1/user/ysj/rchg/pkg?type=" + type;
    }
}
