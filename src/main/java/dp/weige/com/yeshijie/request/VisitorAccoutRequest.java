/*
 * Builds the visitor-account POST. The one field, set through setDevice_id, goes into the form
 * body when getHttpParams runs.
 */
package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Gets the visitor account of a device, made on the device's first call.
 */
public class VisitorAccoutRequest extends CommonAbstractDataManager<String> {

    private String device_id;

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        // The id is sent exactly as set; nothing here checks it for null.
        params.addBodyParameter("device_id", device_id);
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/visitor";
    }
}
