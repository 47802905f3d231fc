/*
 * Binds each SelectModel to one row of the assemble list. Each row shows an avatar, a video cover,
 * two photo thumbnails, a remark, a price and two counts. The avatar comes from the stored user
 * avatar, or from none for visitors, and falls back to a randomly chosen built-in head image. The
 * cover is the first entry of the comma-separated snapshort field, the two thumbnails are the
 * first two entries of the photos field, and the counts are the entry totals of those fields. URLs
 * are built by ALiImageUrlUtils and BucketHelper and loaded with Glide.
 */
package dp.weige.com.yeshijie.assemble;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.SelectModel;
import dp.weige.com.yeshijie.support.ALiImageUrlUtils;
import dp.weige.com.yeshijie.support.BucketHelper;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.views.CircleImageView;
import dp.weige.com.yeshijie.views.SquareImageView;

import java.util.List;
import java.util.Random;

public class AssembleAdapter extends BaseQuickAdapter<SelectModel,BaseViewHolder> {

    /**
     * Eighteen built-in avatar drawables; one is picked at random per bind and used as the Glide
     * error image for the user photo.
     */
    static int[] DHEAD = new int[]{
            R.drawable.head_1, R.drawable.head_2, R.drawable.head_3, R.drawable.head_4,
            R.drawable.head_5, R.drawable.head_6, R.drawable.head_7, R.drawable.head_8,
            R.drawable.head_9, R.drawable.head_10, R.drawable.head_11, R.drawable.head_12,
            R.drawable.head_13, R.drawable.head_14, R.drawable.head_15, R.drawable.head_16,
            R.drawable.head_17, R.drawable.head_18
    };

    public AssembleAdapter(@Nullable List<SelectModel> data) {
        super(R.layout.item_assemble,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectModel item) {
        CircleImageView userPhoto=helper.getView(R.id.userPhoto);
        SquareImageView videoCover=helper.getView(R.id.videoCover);
        ImageView image1=helper.getView(R.id.image1);
        ImageView image2=helper.getView(R.id.image2);
        TextView txtRemark=helper.getView(R.id.txtRemark);
        TextView txtPrice=helper.getView(R.id.txtPrice);

        // Visitors get a null avatar URL; signed-in users get the avatar saved in preferences,
        // which is the same for every row.
        String headImageUrl=null;
        if(!SPUtils.getIsVisitor(mContext)){
            headImageUrl=SPUtils.getUserAvatar(mContext);
        }
        Random r = new Random();
        // nextInt() % 18 lies in -17..17, and Math.abs folds it to 0..17. For example, -25 % 18 is
        // -7, which becomes index 7.
        int rand = r.nextInt() % DHEAD.length;
        rand = Math.abs(rand);
        if (rand < 0 || rand >= DHEAD.length) {
            rand = 3;
        }

        // A failure while starting the avatar load is printed and swallowed, so the rest of the
        // row still binds.
        try{
            Glide.with(mContext)
                    .load(ALiImageUrlUtils.splitJointAvatarUrl(mContext,"xxx",headImageUrl))
                    .apply(new RequestOptions().error(DHEAD[rand]).placeholder(R.mipmap.user_default_photo))
                    .into(userPhoto);
        }catch (Exception e){
            e.printStackTrace();
        }

        String videoPicUrl=null;
        String snapshort = item.getSnapshort();
        int videoCount = 1;
        int imageCount = 2;
        // snapshort holds comma-separated cover names. "a.jpg,b.jpg,c.jpg" gives the cover a.jpg
        // and videoCount 3. A single name or an empty field leaves videoCount at 1.
        if(!TextUtils.isEmpty(snapshort)){
            if(snapshort.contains(",")){
                String [] split =snapshort.split(",");
                videoPicUrl=split[0];
                videoCount = split.length;
            }else{
                videoPicUrl = snapshort;
            }
        }
        // The cover path is the video owner's v_uid, a slash and the first cover name, requested
        // as a thumbnail at scale 1.0.
        Glide.with(mContext)
                .load(BucketHelper.getInstance().getSnapshotBucketThumbUrl(mContext, item.getV_uid() + "/" + videoPicUrl, 1.0f))
                .apply(new RequestOptions().error(R.color.bg_color4).placeholder(R.color.bg_color4))
                .into(videoCover);

        String photos = item.getPhotos();
        String image1Url = null, image2Url = null;
        // With a comma present, imageCount becomes the number of entries and the first two names
        // become thumbnail URLs under the owner's v_uid. Without a comma, imageCount keeps its
        // default of 2 and only image1 is set.
        if (!TextUtils.isEmpty(photos)) {
            if (photos.contains(",")) {
                String[] split = photos.split(",");
                imageCount = split.length;
                image1Url = ALiImageUrlUtils.splitJointImageUrl(mContext, item.getV_uid(), split[0]);
                // "a.jpg," splits to one name only: image2 then keeps its color.
                if (split.length > 1)
                    image2Url = ALiImageUrlUtils.splitJointImageUrl(mContext, item.getV_uid(), split[1]);
            } else {
                image1Url = ALiImageUrlUtils.splitJointImageUrl(mContext, item.getV_uid(), photos);
            }
        }

        // Each thumbnail slot has its own solid color as both placeholder and error image, so a
        // missing photo shows as a colored block.
        Glide.with(mContext)
                .load(image1Url)
                .apply(new RequestOptions().error(R.color.bg_color1).placeholder(R.color.bg_color1))
                .into(image1);
        Glide.with(mContext)
                .load(image2Url)
                .apply(new RequestOptions().error(R.color.bg_color3).placeholder(R.color.bg_color3))
                .into(image2);

        txtRemark.setText(item.getRemark());
        // The price is the item's flower value followed by the 钻石 suffix.
        txtPrice.setText(item.getFlower()+"钻石");

        TextView videoCountTextView = helper.getView(R.id.videoCount);
        videoCountTextView.setText(String.valueOf(videoCount));
        TextView imageCountTextView = helper.getView(R.id.imageCount);
        imageCountTextView.setText(String.valueOf(imageCount));
    }
}
