/*
 * Builds the POST that makes the server send an SMS code. setMobile and setType must run before
 * getHttpParams, which copies both into the form body.
 */
package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Has the server send an SMS code to the mobile number. type 0 is register, 1 password reset.
 */
public class SendVarifyRequest extends CommonAbstractDataManager<String> {

    private String mobile;
    /**
     * If left unset this is 0, the register case; it goes out as its decimal string.
     */
    private int type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("type", String.valueOf(type));
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/captcha/send";
    }
}
