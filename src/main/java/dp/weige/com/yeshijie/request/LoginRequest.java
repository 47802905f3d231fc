/*
 * Builds the login POST. The constructor keeps the Context and the setters fill mobile and
 * password. getHttpParams reads all three when it builds the form body, and looks up the version
 * code and channel through SPUtils at that moment.
 */
package dp.weige.com.yeshijie.request;

import android.content.Context;

import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Logs in with mobile and MD5 password. The context gives the app's version code and channel,
 * sent along.
 */
public class LoginRequest extends CommonAbstractDataManager<UserInfoModel> {

    /**
     * Kept for the life of the request and read only inside getHttpParams.
     */
    private Context context;
    private String mobile;
    private String password;

    public LoginRequest(Context context) {
        this.context = context;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // The password is sent exactly as set, with no hashing here, so the caller must pass it
        // already in MD5 form.
        params.addBodyParameter("password", password);
        // The version code goes out as its decimal string under the key code, which here is not
        // the SMS code.
        params.addBodyParameter("code", String.valueOf(SPUtils.getAppVersionCode(context)));
        params.addBodyParameter("package", SPUtils.getAppChannel(context));
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/login";
    }
}
