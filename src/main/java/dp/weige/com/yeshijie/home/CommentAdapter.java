/*
 * Fills one item_comment row per CommentModel in convert. The avatar URL is built from the
 * author's id and file name and loaded into imgAvatar with Glide; then the nickname, time and text
 * are set as plain text.
 */
package dp.weige.com.yeshijie.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.CommentModel;
import dp.weige.com.yeshijie.support.ALiImageUrlUtils;
import dp.weige.com.yeshijie.utils.DateUtil;

import java.util.List;

/**
 * One item_comment row per comment: author's avatar and nickname, time and text.
 */
public class CommentAdapter extends BaseQuickAdapter<CommentModel, BaseViewHolder> {
    private Context context;

    public CommentAdapter(@Nullable List<CommentModel> data, Context context) {
        super(R.layout.item_comment, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentModel item) {
        ImageView imgAvatar = helper.getView(R.id.imgAvatar);
        // The default photo replaces a recycled row's previous image while loading, and stays when
        // the load fails.
        Glide.with(context)
                .load(ALiImageUrlUtils.splitJointAvatarUrl(context, item.getUser_id(), item.getAvatar()))
                .apply(new RequestOptions().placeholder(R.mipmap.user_default_photo).error(R.mipmap.user_default_photo))
                .into(imgAvatar);
        helper.setText(R.id.txtName, item.getAlias());
        // time is in ms since 1970; DateUtil turns it into the shown text.
        helper.setText(R.id.txtTime, DateUtil.timestampToMDHMDate(item.getTime()));
        helper.setText(R.id.txtContent, item.getContent());
    }
}
