package dp.weige.com.yeshijie.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.AlbumModel;
import dp.weige.com.yeshijie.support.ALiImageUrlUtils;
import dp.weige.com.yeshijie.utils.Constants;
import dp.weige.com.yeshijie.utils.ScreenUtils;

import java.util.List;

/**
 * Binds one AlbumModel to an item_album cell of the two-column staggered grid: cover (the first
 * photo, as tall as its aspect ratio asks), watch status, remark and praise.
 */
public class AlbumAdapter extends BaseQuickAdapter<AlbumModel, BaseViewHolder> {
    private Context context;
    private int itemWidth;
    private List<Integer> videoBgColors;

    public AlbumAdapter(Context context, @Nullable List<AlbumModel> data) {
        super(R.layout.item_album, data);
        this.context = context;
        itemWidth = ScreenUtils.getScreenWidthPx(context) / 2;
        videoBgColors = Constants.getVideoBgColors();
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumModel item) {
        setCover(helper, item);
        ImageView imgWatchStatus = helper.getView(R.id.imgWatchStatus);
        imgWatchStatus.setImageResource("watched".equals(item.getStatus()) ? R.mipmap.ic_watched : R.mipmap.ic_nowatched);
        // A space overwrites the text of a recycled cell.
        helper.setText(R.id.txtRemark, TextUtils.isEmpty(item.getRemark()) ? " " : item.getRemark());
        helper.setText(R.id.txtPraiseCount, String.valueOf(item.getPraise()));
        ImageView imgPraise = helper.getView(R.id.imgPraise);
        imgPraise.setImageResource(item.isIs_praise() ? R.mipmap.ic_praise_selected : R.mipmap.ic_praise_normal);
    }

    private void setCover(BaseViewHolder helper, AlbumModel item) {
        ImageView imgCover = helper.getView(R.id.imgCover);
        // Square unless the first photo's size is known, e.g. 800x1200 gives 1.5 x the width.
        int height = itemWidth;
        String width = first(item.getWidth());
        String heightTxt = first(item.getHeight());
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(heightTxt) && Float.parseFloat(width) > 0) {
            height = (int) (itemWidth * Float.parseFloat(heightTxt) / Float.parseFloat(width));
        }
        imgCover.getLayoutParams().height = height;
        String url = ALiImageUrlUtils.getFullImageUrl(context,
                ALiImageUrlUtils.splitJointImageUrl(context, item.getUser_id(), first(item.getPhotos())),
                itemWidth, height, 75);
        int color = videoBgColors.get(helper.getLayoutPosition() % videoBgColors.size());
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(color).error(color).override(itemWidth, height))
                .into(imgCover);
    }

    /**
     * First entry of a comma separated list, or null.
     */
    private static String first(String list) {
        return TextUtils.isEmpty(list) ? null : list.split(",")[0];
    }
}
