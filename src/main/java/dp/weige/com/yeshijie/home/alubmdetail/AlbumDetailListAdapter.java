/*
 * Binds each Album to a full-width image row and loads the image with Glide into a target created
 * per bind. The row height is scaled from the stored photo size to keep its ratio at screen width,
 * and that same size is used in the image URL and the Glide override. The status set by the
 * activity controls blurring: unless it is "watched", every row except the first loads blurred.
 */
package dp.weige.com.yeshijie.home.alubmdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.Album;
import dp.weige.com.yeshijie.support.ALiImageUrlUtils;
import dp.weige.com.yeshijie.utils.Constants;
import dp.weige.com.yeshijie.utils.ScreenUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class AlbumDetailListAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {
    private Context context;
    private String status;
    /**
     * Colours cycled by row position for the placeholder and error drawables.
     */
    private List<Integer> videoBgColors;
    private int screenWidthPx;

    /**
     * The status, colour list and screen width are captured once. setStatus changes only the
     * status, so the caller must refresh the rows afterwards.
     */
    public AlbumDetailListAdapter(Context context, @Nullable List<Album> data, String status) {
        super(R.layout.item_album_detail, data);
        this.context = context;
        this.status = status;
        videoBgColors = Constants.getVideoBgColors();
        screenWidthPx = ScreenUtils.getScreenWidthPx(context);
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        final ImageView imageView = helper.getView(R.id.image);
        int heightPx = 0;
        // Scales the stored size to screen width. A 1080x1920 photo on a 720-pixel screen gives a
        // scale of 1.5 and a height of 1280. A width of "0" gives scale 0, so the height stays 0
        // and the row keeps its layout height.
        float widthFloat = Float.parseFloat(item.getWidth());
        float scale = widthFloat / screenWidthPx;
        if (scale > 0) {
            int height = Integer.parseInt(item.getHeight());
            heightPx = (int) (height / scale);
        }
        imageView.getLayoutParams().width = screenWidthPx;
        if (heightPx > 0) {
            imageView.getLayoutParams().height = heightPx;
        }
        // The URL is built from a fixed string and the photo name. When the height is known it is
        // passed along with the width; otherwise only the width is passed. Both calls pass 75 as
        // the last argument.
        String url = ALiImageUrlUtils.splitJointImageUrl(context, "59dc45d013759bfe0e00001b", item.getName());
        String URL;
        if (heightPx > 0) {
            URL = ALiImageUrlUtils.getFullImageUrl(context, url, screenWidthPx, heightPx, 75);
        } else {
            URL = ALiImageUrlUtils.getFullImageUrl(context, url, screenWidthPx, 75);
        }
        // Every callback writes straight to this row's ImageView, so the target has to be cleared
        // when the row is rebound, as done below.
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                imageView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                imageView.setImageDrawable(errorDrawable);

            }
        };
        // A recycled row may still be loading the image of its earlier item: that load is
        // cleared, so it cannot land on this item.
        Object previous = imageView.getTag(R.id.image);
        if (previous instanceof SimpleTarget) {
            Glide.with(context).clear((SimpleTarget<?>) previous);
        }
        imageView.setTag(R.id.image, target);
        RequestOptions options;
        if (heightPx > 0) {
            // Placeholder and error colours repeat by position: with five colours, row 7 uses
            // colour 2. The override requests the scaled size when it is known.
            options = new RequestOptions()
                    .placeholder(videoBgColors.get(helper.getLayoutPosition() % videoBgColors.size()))
                    .override(screenWidthPx, heightPx)
                    .error(videoBgColors.get(helper.getLayoutPosition() % videoBgColors.size()))
                    .dontAnimate();
        } else {
            options = new RequestOptions()
                    .placeholder(videoBgColors.get(helper.getLayoutPosition() % videoBgColors.size()))
                    .error(videoBgColors.get(helper.getLayoutPosition() % videoBgColors.size()))
                    .dontAnimate();
        }
        if ("watched".equals(status)) {
            Glide.with(context).load(URL).apply(options).into(target);
        } else {
            // In a locked album, only the first row loads unblurred.
            if (helper.getLayoutPosition() == 0) {
                Glide.with(context).load(URL).apply(options).into(target);
            } else {
                // Locked album: every image after the first is shown blurred
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new BlurTransformation(25, 4));
                // The blurred load uses only the blur transform, without the placeholder, error
                // colour or size override that the other loads apply.
                Glide.with(context).load(URL).apply(requestOptions).into(target);
            }
        }
    }
}
