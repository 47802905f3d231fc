/*
 * Describes a GET request that pages through more comments for the item vid. Both the ID and the
 * page window are encoded into the URL, and the parameter object is left empty.
 */
package dp.weige.com.yeshijie.request;

import dp.weige.com.yeshijie.model.Comment;
import dp.weige.com.yeshijie.model.Page;

import httputils.CommonAbstractDataManager;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

public class CommentRequest extends CommonAbstractDataManager<Comment> {

    private String vid;
    private Page page;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setPage(Page page) {
        this.page = page;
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
        // page must be set before this runs, or page.getStart() throws a NullPointerException. For
        // example, start 0 and count 20 give "page=0,20".
        return "/api/v1/video/photos/"+ vid +"/morecomm/list?page=" + page.getStart() +"," + page.getCount();
    }
}
