/*
 * Builds the password-reset POST. The setters fill the mobile number, the new plain password and
 * the SMS code. getHttpParams reads them when it builds the form body and hashes the password
 * there, so set all three first.
 */
package dp.weige.com.yeshijie.request;

import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.utils.MD5Util;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Sets a new password for the mobile number, proven by the SMS code (captcha). The password goes
 * out as MD5, as login sends it.
 */
public class ResetPasswordRequest extends CommonAbstractDataManager<UserInfoModel> {

    private String mobile;
    private String password;
    private String captcha;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // Pass the plain password to setPassword. Hashing it beforehand would send a hash of a
        // hash, which would not match what login sends.
        params.addBodyParameter("password", MD5Util.getMD5Format(password));
        params.addBodyParameter("captcha", captcha);
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/password/reset";
    }
}
