/*
 * Shows a select's detail rows through BaseMultiItemQuickAdapter: convert sends type 1 rows to
 * setVideo and any other type to setImage. Both read the shared status field. Until it equals
 * "watched", each video gets a visible placeView over it, and each photo that follows another
 * photo is blurred. setStatus only stores the value, so rows already bound keep their look until
 * they are bound again.
 */
package dp.weige.com.yeshijie.assemble.assembledetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.SelectMultipleModel;
import dp.weige.com.yeshijie.support.ALiImageUrlUtils;
import dp.weige.com.yeshijie.support.BucketHelper;
import dp.weige.com.yeshijie.utils.Constants;
import dp.weige.com.yeshijie.utils.ScreenUtils;
import dp.weige.com.yeshijie.views.MyVideoPlayer;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * A select's detail rows: type 1 a video player, type 2 a photo at full width. Until the select is
 * bought ("watched"), videos lie under an overlay that takes the taps, and every photo after the
 * first one is blurred.
 */
public class AssembleDetailAdapter extends BaseMultiItemQuickAdapter<SelectMultipleModel, BaseViewHolder> {
    /**
     * These item type values must match SelectMultipleModel's itemType, since convert and the
     * previous-row check in setImage compare against them.
     */
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_IMAGE = 2;
    private Context context;
    private String status;
    private String userId;
    private int screenWidthPx;
    private List<Integer> videoBgColors;

    public AssembleDetailAdapter(Context context, String status, String userId, @Nullable List<SelectMultipleModel> data) {
        super(data);
        addItemType(TYPE_VIDEO, R.layout.item_assemble_detail_video);
        addItemType(TYPE_IMAGE, R.layout.item_assemble_detail_image);
        this.context = context;
        this.status = status;
        this.userId = userId;
        screenWidthPx = ScreenUtils.getScreenWidthPx(context);
        videoBgColors = Constants.getVideoBgColors();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectMultipleModel item) {
        if (item.getItemType() == TYPE_VIDEO) {
            setVideo(helper, item);
        } else {
            setImage(helper, item);
        }
    }

    private void setVideo(BaseViewHolder helper, SelectMultipleModel item) {
        MyVideoPlayer videoPlayer = helper.getView(R.id.videoPlayer);
        // The player gets the full video URL from the owner's bucket. Its thumbnail is the owner's
        // snapshot file, loaded into the player's own thumbImageView.
        videoPlayer.setUp(BucketHelper.getInstance().getVideoBucketFullUrl(context, userId, item.getVideo()), 1, "");
        Glide.with(context)
                .load(BucketHelper.getInstance().getSnapshotBucketThumbUrl(context, userId + "/" + item.getSnapshort(), 1f))
                .into(videoPlayer.thumbImageView);
        helper.getView(R.id.placeView).setVisibility("watched".equals(status) ? View.GONE : View.VISIBLE);
    }

    private void setImage(BaseViewHolder helper, SelectMultipleModel item) {
        ImageView image = helper.getView(R.id.image);
        // Full screen width; the height keeps the photo's ratio when its size is known.
        int height = 0;
        float width = Float.parseFloat(item.getWidth());
        if (width > 0) {
            // The height keeps the photo's ratio: a 1080x1920 photo on a 720 px screen gives 1920
            // * 720 / 1080 = 1280. width must be numeric text, since parseFloat throws otherwise;
            // height is parsed only when width is above zero.
            height = (int) (Float.parseFloat(item.getHeight()) * screenWidthPx / width);
        }
        image.getLayoutParams().width = screenWidthPx;
        // A height of zero, from an unknown or zero size, falls back to a square as wide as the
        // screen.
        image.getLayoutParams().height = height > 0 ? height : screenWidthPx;
        int position = helper.getLayoutPosition();
        // The placeholder color cycles with the row: with 5 colors, row 7 uses entry 2.
        int color = videoBgColors.get(position % videoBgColors.size());
        RequestOptions options = new RequestOptions().placeholder(color).error(color).dontAnimate();
        String url = ALiImageUrlUtils.splitJointImageUrl(context, userId, item.getPhoto());
        // With a known height, Glide decodes at exactly that size and the URL asks for it;
        // otherwise only the width is requested.
        if (height > 0) {
            options = options.override(screenWidthPx, height);
            url = ALiImageUrlUtils.getFullImageUrl(context, url, screenWidthPx, height, 75);
        } else {
            url = ALiImageUrlUtils.getFullImageUrl(context, url, screenWidthPx, 75);
        }
        // A photo right after another photo is not the first one.
        boolean firstPhoto = position == 0 || getData().get(position - 1).getItemType() != TYPE_IMAGE;
        if (!"watched".equals(status) && !firstPhoto) {
            // Blur applies only when the select is not bought, so the first photo of a run stays
            // sharp.
            options = options.transform(new BlurTransformation(25, 4));
        }
        Glide.with(context).load(url).apply(options).into(image);
    }
}
