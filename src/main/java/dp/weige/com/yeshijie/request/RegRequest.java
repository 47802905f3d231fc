/*
 * Builds the register POST from five string fields that the setters fill. getHttpParams reads them
 * when it builds the form body and hashes the password through MD5Util at that point, so every
 * setter must run first.
 */
package dp.weige.com.yeshijie.request;

import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.utils.MD5Util;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Registers a mobile number with the SMS code (captcha). type "1" is without, "2" with an invite
 * code. The password goes out as MD5, as login sends it.
 */
public class RegRequest extends CommonAbstractDataManager<UserInfoModel> {

    /**
     * type is a string, so "1" or "2" is sent exactly as set, with no conversion.
     */
    private String type;
    private String code;
    private String mobile;
    private String password;
    private String captcha;

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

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
        params.addBodyParameter("type", type);
        // Here code is the invite code and the SMS code goes under captcha; in LoginRequest the
        // same key carries the app version.
        params.addBodyParameter("code", code);
        params.addBodyParameter("mobile", mobile);
        // Unlike LoginRequest, the plain password is set here and hashed on the way out, so the
        // caller must not hash it first.
        params.addBodyParameter("password", MD5Util.getMD5Format(password));
        params.addBodyParameter("captcha", captcha);
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/register";
    }
}
