/*
 * Binds each VideoModel to one item_video row by setting its watch-status icon, remark text, play
 * count and thumbnail, in that order, from convert. The thumbnail is loaded with Glide. While it
 * loads, or if it fails, a background color is shown instead, picked by the row's position from a
 * shared color list.
 */
package dp.weige.com.yeshijie.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.VideoModel;
import dp.weige.com.yeshijie.support.BucketHelper;
import dp.weige.com.yeshijie.utils.Constants;
import dp.weige.com.yeshijie.utils.ScreenUtils;
import dp.weige.com.yeshijie.views.SquareImageView;

import java.util.List;

public class VideoAdpater extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    private Context context;
    private int screenWidth;
    private final List<Integer> videoBgColors;

    public VideoAdpater(Context context, @Nullable List<VideoModel> data) {
        super(R.layout.item_video, data);
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidthPx(context);
        videoBgColors = Constants.getVideoBgColors();
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        setWatchStatus(helper, item);
        setRemark(helper, item);
        setPlayCount(helper, item);
        setVideoThumb(helper, item);
    }

    private void setWatchStatus(BaseViewHolder helper, VideoModel item) {
        ImageView imgWatchStatus = helper.getView(R.id.imgWatchStatus);

        // The constant is compared first, so a null status falls through to the unwatched icon
        // instead of throwing.
        if ("watched".equals(item.getStatus())) {
            imgWatchStatus.setImageResource(R.mipmap.ic_watched);
        } else {
            imgWatchStatus.setImageResource(R.mipmap.ic_nowatched);
        }
    }

    private void setVideoThumb(BaseViewHolder helper, VideoModel item) {
        SquareImageView imgThumb = helper.getView(R.id.imgThumb);
        // The snapshot path passed to the bucket helper is the vu_id, a slash, then the snapshort
        // value.
        String url = BucketHelper.getInstance().
                getSnapshotBucketThumbUrl(context, item.getVu_id() + "/" + item.getSnapshort(), 1.0F);
        bindImage(imgThumb, url, helper.getLayoutPosition(), false);
    }

    private void bindImage(ImageView image, String url, int position, boolean blur) {

        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(videoBgColors.get(position % videoBgColors.size()))
                        .error(videoBgColors.get(position % videoBgColors.size())))
                .into(image);
    }

    private void setPlayCount(BaseViewHolder helper, VideoModel item) {
        TextView txtPlayCount = helper.getView(R.id.txtPlayCount);
        txtPlayCount.setText(String.valueOf(item.getPlay_count()));
    }

    private void setRemark(BaseViewHolder helper, VideoModel item) {
        TextView txtRemark = helper.getView(R.id.txtRemark);
        String remark = item.getRemark();
        // Null and empty remarks both set a single space, so a recycled view holder never keeps
        // the previous row's remark.
        if (!TextUtils.isEmpty(remark)) {
            txtRemark.setText(remark);
        } else {
            txtRemark.setText(" ");
        }
    }
}
