/*
 * Builds a GET that checks an SMS code. The three setters fill fields that getHttpParams reads
 * only when it builds the query, so they must all be set before it runs. getHttpMethod and
 * getBusinessUrl return a fixed method and path.
 */
package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Asks whether an SMS code is right for the mobile number. type 0 is register, 1 password reset.
 */
public class CheckVarifyCodeRequest extends CommonAbstractDataManager<String> {

    private String mobile;
    private String code;
    /**
     * If setType is never called this stays 0, which is the register case.
     */
    private int type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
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
        params.addQueryStringParameter("mobile", mobile);
        // The code travels under the key captcha, not code.
        params.addQueryStringParameter("captcha", code);
        // The type goes out as its decimal string; for example, 1 becomes "1".
        params.addQueryStringParameter("type", String.valueOf(type));
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/captcha/check";
    }
}
