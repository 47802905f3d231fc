package dp.weige.com.yeshijie.request;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

/**
 * Changes the user's nickname (alias) or avatar file name. A null one goes out empty, and the
 * server leaves it as it was.
 */
public class UpdateUserInfoRequest extends CommonAbstractDataManager<String> {

    private String alias;
    private String avatar;
    private String userId;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected RequestParams getHttpParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("alias", alias);
        params.addBodyParameter("avatar", avatar);
        return params;
    }

    @Override
    protected String getBusinessUrl() {
        return "/api/v1/user/info/update";
    }
}
