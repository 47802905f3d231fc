/*
 * Builds image and video URLs and looks up upload tokens from the bucket list in the saved user
 * info. A lazily created singleton fills a map from bucket name to BucketEntity on the first
 * lookup, and each getter finds its bucket there through one of the namespace constants. Full URLs
 * join the bucket's image URL with a path. Thumbnail URLs add a width, a height derived from a
 * ratio, and a quality suffix, all sized from the bucket's thumbnail base. When a bucket is
 * missing, some getters return null and others fall back to a fixed host.
 */
package dp.weige.com.yeshijie.support;

import android.content.Context;

import dp.weige.com.yeshijie.model.BucketEntity;
import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阿里云 图片裁剪辅助类,这里使用的图片裁剪是基于原图的裁剪
 */
public class BucketHelper {

    /**
     * Lookup keys for the bucket map; they must match the bucket names that arrive in the user
     * info.
     */
    public static final String WORKS_NAMESPACE = "syworks";// 作品图片命名空间
    public static final String AVATAR_NAMESPACE = "syavatar";// 头像图片命名空间
    public static final String VIDEO_NAMESPACE = "syvideo";// 视频图片命名空间

    /**
     * Created on the first getInstance call, so the cached bucket map is shared by every caller.
     */
    private static BucketHelper mHelper = null;

    private Map<String, BucketEntity> mMaps = null;

    private BucketHelper() {
    }

    /**
     * Returns null when there is no user info, no bucket list, or no bucket with that name.
     */
    private BucketEntity getBucketByName(Context context, String buckName) {
        BucketEntity entity = null;
        loadBucketMapIfNeeded(context);
        if (mMaps != null) {
            entity = mMaps.get(buckName);
        }
        return entity;
    }

    private void loadBucketMapIfNeeded(Context context) {
        // Loads only while the map is null or empty. Once filled, it is reused for every later
        // lookup. An empty bucket list leaves the map empty, so each lookup reads the user info
        // again.
        if (mMaps == null || mMaps.keySet().size() == 0) {
            List<BucketEntity> list = null;
            UserInfoModel userInfo = UserUtils.getUserInfo(context);
            if (userInfo != null) {
                list = userInfo.getBuckets();
            }

            if (list != null) {
                mMaps = new HashMap<>();
                for (BucketEntity entity : list) {
                    // If two buckets share a name, the later one in the list wins.
                    mMaps.put(entity.getBucketName(), entity);
                }
            }
        }
    }

    /**
     * Each token getter returns null when its bucket is not found.
     */
    public String getWorksBucketToken(Context context) {
        BucketEntity entity = getBucketByName(context, WORKS_NAMESPACE);
        String token = null;
        if (entity != null) {
            token = entity.getToken();
        }

        return token;
    }

    public String getAvatarBucketToken(Context context) {
        BucketEntity entity = getBucketByName(context, AVATAR_NAMESPACE);
        String token = null;
        if (entity != null) {
            token = entity.getToken();
        }

        return token;
    }

    public String getVideoBucketToken(Context context) {
        BucketEntity entity = getBucketByName(context, VIDEO_NAMESPACE);
        String token = null;
        if (entity != null) {
            token = entity.getToken();
        }

        return token;
    }


    /**
     * 头像完整路径
     *
     * @param context
     * @param url
     * @return
     */
    public String getAvatarBucketFullUrl(Context context, String url) {
        BucketEntity entity = getBucketByName(context, AVATAR_NAMESPACE);
        String thumbUrl = null;
        if (entity != null) {
            // The url is appended unchanged, so it must already be the path under the bucket, for
            // example userId/avatarName as built by getUserAvatarUrl.
            thumbUrl = entity.getImageUrl() + url;
        } else {
            // Without an avatar bucket, the path is joined to a fixed avatar host instead of
            // returning null.
            thumbUrl = "http://avatars.example/" + url;
        }

        return thumbUrl;
    }


    /**
     * 按照头像缩略图规格
     *
     * @param context
     * @param url
     * @return
     */
    public String getAvatarBucketSquareThumbUrl(Context context, String url) {
        // Ratio 1.0 makes the height equal the width, which gives a square.
        return getAvatarBucketThumbUrl(context, url, 1.0f);
    }


    /**
     * 返回图片的缩略图,宽为缩略图基准宽度的2倍
     *
     * @param context
     * @param url        需要缩略图的 url
     * @param ratio      需要保持宽高比的宽高比 1.0 就是 1:1的方形 小于1 压缩高度 大于1 伸长高度
     * @param bucketName bucketname
     * @return
     */
    private String getBucketThumbUrl(Context context, String url, float ratio, String bucketName) {
        BucketEntity entity = getBucketByName(context, bucketName);
        String thumbUrl = null;
        if (entity != null) {
            // Width is twice the thumbnail base, and height is that width times ratio, truncated.
            // For example, a base of 100 with ratio 0.75 gives width 200 and height (int)(150.0) =
            // 150. A missing bucket yields null.
            thumbUrl = entity.getImageUrl() + url +
                    "@" + entity.getThumbnail() * 2 + "w_"
                    + ((int) (entity.getThumbnail() * 2 * ratio)) + "h_"
                    + "90Q.jpg";
        }
        return thumbUrl;
    }


    /**
     * 中等尺寸缩略图,宽为缩略图基准宽度的3倍
     *
     * @param context
     * @param url        需要缩略图的 url
     * @param ratio      需要保持宽高比的宽高比 1.0 就是 1:1的方形 小于1 压缩高度 大于1 伸长高度
     * @param bucketName bucketname
     * @return
     */
    private String getBucketMiddleThumbUrl(Context context, String url, float ratio, String bucketName) {
        BucketEntity entity = getBucketByName(context, bucketName);
        String thumbUrl = null;
        if (entity != null) {
            // Same layout as the small thumbnail, but at three times the base and with an extra
            // _1e segment before .jpg.
            thumbUrl = entity.getImageUrl() + url +
                    "@" + entity.getThumbnail() * 3 + "w_"
                    + ((int) (entity.getThumbnail() * 3 * ratio)) + "h_"
                    + "90Q_1e.jpg";
        }
        return thumbUrl;
    }

    /**
     * 大尺寸缩略图,宽为缩略图基准宽度的5倍
     *
     * @param context
     * @param url
     * @param ratio
     * @param bucketName
     * @return
     */
    private String getBucketBigThumbUrl(Context context, String url, float ratio, String bucketName) {
        BucketEntity entity = getBucketByName(context, bucketName);
        String thumbUrl = null;
        if (entity != null) {
            thumbUrl = entity.getImageUrl() + url +
                    "@" + entity.getThumbnail() * 5 + "w_"
                    + ((int) (entity.getThumbnail() * 5 * ratio)) + "h_"
                    + "90Q_1e.jpg";
        } else {
            // This fallback uses the fixed video host and a width of 360 for any bucket name.
            // Ratio 0.75 gives (int)(360 * 0.75) = 270, so the suffix is @360w_270h_90Q_1e.jpg.
            thumbUrl = "http://videos.example/" + url + "@360w_" + ((int) (360 * ratio)) + "h_" + "90Q_1e.jpg";
        }
        return thumbUrl;
    }


    /**
     * 获取指定宽高比的用户头像图片
     *
     * @param context
     * @param url
     * @param ratio
     * @return
     */
    public String getAvatarBucketThumbUrl(Context context, String url, float ratio) {
        return getBucketThumbUrl(context, url, ratio, AVATAR_NAMESPACE);
    }


    public String getMidlleAvatarBucketThumbUrl(Context context, String url, float ratio) {
        return getBucketMiddleThumbUrl(context, url, ratio, AVATAR_NAMESPACE);
    }

    /**
     * Because this goes through getBucketBigThumbUrl, a missing avatar bucket falls back to the
     * video host rather than returning null.
     */
    public String getBigAvatarBucketFullUrl(Context context, String url, float ratio) {
        return getBucketBigThumbUrl(context, url, ratio, AVATAR_NAMESPACE);
    }


    /**
     * 获取视频的第一帧完整路径
     *
     * @param context
     * @param url
     * @return
     */
    public String getSnapshotBucketFullUrl(Context context, String url) {
        BucketEntity entity = getBucketByName(context, VIDEO_NAMESPACE);
        String thumbUrl = null;
        if (entity != null) {
            thumbUrl = entity.getImageUrl() + url;
        } else {
            thumbUrl = "http://videos.example/" + url;
        }

        return thumbUrl;
    }

    /**
     * 视频第一帧小封面获取
     *
     * @param context
     * @param url
     * @return
     */
    public String getSnapshotBucketSmallThumbUrl(Context context, String url, float ratio) {
        // Returns null without a video bucket, unlike getSnapshotBucketThumbUrl, which falls back
        // to a fixed host.
        return getBucketThumbUrl(context, url, ratio, VIDEO_NAMESPACE);
    }


    public String getSnapshotBucketSquareThumbUrl(Context context, String url) {
        return getSnapshotBucketThumbUrl(context, url, 1.0f);
    }

    /**
     * 大的视频第一帧图片
     *
     * @param context
     * @param url
     * @param ratio
     * @return
     */
    public String getSnapshotBucketThumbUrl(Context context, String url, float ratio) {
        return getBucketBigThumbUrl(context, url, ratio, VIDEO_NAMESPACE);
    }

    public static BucketHelper getInstance() {
        if (mHelper == null) {
            mHelper = new BucketHelper();
        }

        return mHelper;
    }


    /**
     * 用户头像完整地址
     *
     * @param context
     * @param userId
     * @param avatarName
     * @return
     */
    public String getUserAvatarUrl(Context context, String userId, String avatarName) {
        // Goes through getInstance, which returns this same object, since the private constructor
        // is only called there.
        return getInstance().getAvatarBucketFullUrl(context, userId + "/" + avatarName);
    }

    /**
     * 作品 图片完整地址
     *
     * @param context
     * @param userId
     * @param picName
     * @return
     */
    public String getWorksBucketFullUrl(Context context, String userId, String picName) {
        BucketEntity entity = getBucketByName(context, WORKS_NAMESPACE);
        String thumbUrl = null;
        if (entity != null) {
            // Adds the userId folder itself and returns null without a works bucket; there is no
            // fallback host.
            thumbUrl = entity.getImageUrl() + userId + "/" + picName;
        }

        return thumbUrl;
    }

    /**
     * 作品图片缩略图
     *
     * @param context
     * @param userId
     * @param url
     * @param ratio
     * @return
     */
    public String getWorksBucketThumbUrl(Context context, String userId, String url, float ratio) {
        // The userId folder is prefixed here, so url is only the file name.
        return getBucketThumbUrl(context, userId + "/" + url, ratio, WORKS_NAMESPACE);
    }


    public String getVideoBucketFullUrl(Context context, String userId, String videoName) {
        BucketEntity entity = getBucketByName(context, VIDEO_NAMESPACE);
        String thumbUrl = null;
        if (entity != null) {
            thumbUrl = entity.getImageUrl() + userId + "/" + videoName;
        } else {
            thumbUrl = "http://videos.example/" + userId + "/" + videoName;
        }

        return thumbUrl;
    }

    /**
     * 获取 banner 图片完整地址
     *
     * @param context
     * @param url
     * @return
     */
    public String getBannerFullUrl(Context context, String url) {
        BucketEntity entity = getBucketByName(context, AVATAR_NAMESPACE);
        String thumbUrl = null;
        if (entity != null) {
            // Banner images sit under a Banner/ folder of the avatar bucket; the result is null
            // when that bucket is missing.
            thumbUrl = entity.getImageUrl() + "Banner/" + url;

        }


        return thumbUrl;
    }



}
