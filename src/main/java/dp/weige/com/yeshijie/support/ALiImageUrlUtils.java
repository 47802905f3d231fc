package dp.weige.com.yeshijie.support;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;

import dp.weige.com.yeshijie.utils.DensityUtil;
import dp.weige.com.yeshijie.utils.SPUtils;

/**
 * 对阿里云图片裁剪方法进行调用
 */

public class ALiImageUrlUtils {

    /**
     * Used whenever quality is not above 0, so every URL from getFullImageUrl carries a Q segment.
     */
    private static int QUALITY = 70;

    /**
     * 获取处理过的图片路径
     *
     * @param context
     * @param oldUrl      原始图片路径
     * @param targetWidth 期望的宽
     * @param targetHight 期望的高
     * @param useDp       是否使用 dp 当这个值为 true 时  targetWidth，targetHight就是dp ,为false时 targetWidth，targetHight就是原始px
     * @param autoCrop    是否自动裁剪
     * @param round       圆角参数
     * @param quality     指定原图质量,不大于0时使用默认质量
     * @param rotate      原图顺时针顺转角度0-360
     * @param aotuRotate  自动旋转参数 0-2
     * @param sharpening  对原图进行锐化,仅在未设置模糊时生效
     * @param blurRadius  模糊度 1-50
     * @param sigma       高斯模糊标准差 1-50
     * @return
     */
    private static String getFullImageUrl(Context context, String oldUrl,
                                          @FloatRange(from = 1, to = 4096) float targetWidth, @FloatRange(from = 0, to = 4096) float targetHight, boolean useDp,
                                          boolean autoCrop, float round, @IntRange(from = 0, to = 100) int quality, @IntRange(from = 0, to = 360) int rotate,
                                          @IntRange(from = 0, to = 2) int aotuRotate, boolean sharpening, @IntRange(from = 0, to = 50) int blurRadius, @IntRange(from = 0, to = 50) int sigma) {

        // Segments follow one "@" and are joined by "_". Example: "a.jpg", width 200 px, quality
        // 0, sharpening on gives "a.jpg@200w_70Q_1sh". The "@" comes only with a positive width.
        // Without one, the later segments follow the URL directly.
        StringBuilder urlStr = new StringBuilder();
        urlStr.append(oldUrl);
        if (targetWidth > 0) {
            if (!useDp) {
                urlStr.append("@" + (int) targetWidth + "w");
            } else {
                urlStr.append("@" + DensityUtil.dip2px(context, targetWidth) + "w");
            }
        }
        if (targetHight > 0) {
            if (!useDp) {
                urlStr.append("_" + (int) targetHight + "h");
            } else {
                urlStr.append("_" + DensityUtil.dip2px(context, targetHight) + "h");
            }
        }
        if (autoCrop) {
            urlStr.append("_1c");
        }
        if (round > 0) {
            // round is a float and prints with a decimal, e.g. 8 gives "_8.0-2ci".
            urlStr.append( "_"+round+"-2ci");
        }
        if (quality > 0) {
            urlStr.append("_" + quality + "Q"); // 指定图片质量
        } else {
            urlStr.append("_" + QUALITY + "Q"); // 默认图片质量
        }
        if (rotate > 0) {
            urlStr.append("_" + rotate + "r");
        }
        if (aotuRotate > 0) {
            urlStr.append("_" + aotuRotate + "o");
        }
        // Sharpening is added only when neither blur value is set. Blur is added only when both
        // are positive.
        if (sharpening && blurRadius == 0 && sigma == 0) {
            urlStr.append("_1sh");
        }
        if (blurRadius > 0 && sigma > 0) {
            urlStr.append("_" + blurRadius + "-" + sigma + "bl");
        }
        return urlStr.toString();
    }


    /**
     * 根据给定的值进行图片裁剪,未指定高度
     *
     * @param context
     * @param oldUrl
     * @param targetWidth，单位px
     * @return
     */
    public final static String getFullImageUrl(Context context, String oldUrl, float targetWidth) {
        // Width is in px. Sharpening is on, and the default quality 70 applies.
        return getFullImageUrl(context, oldUrl, targetWidth, 0.f, false, false, 0, 0, 0, 0, true, 0, 0);
    }


    /**
     * 根据给定的值进行图片裁剪，未指定高度
     *
     * @param context
     * @param oldUrl
     * @param targetWidth imageView的宽
     * @param useDp       参数是否需要转成dp
     * @return
     */
    public static String getFullImageUrl(Context context, String oldUrl, float targetWidth, boolean useDp) {
        // With useDp the width is first converted to px, then handled like the px overload.
        return useDp ? getFullImageUrl(context, oldUrl, DensityUtil.dip2px(context, targetWidth)) : getFullImageUrl(context, oldUrl, targetWidth);
    }


    /**
     * 根据给定的值进行图片裁剪,未指定高度
     *
     * @param context
     * @param oldUrl
     * @param targetWidth
     * @param quality
     * @return
     */
    public static String getFullImageUrl(Context context, String oldUrl, float targetWidth, int quality) {
        return getFullImageUrl(context, oldUrl, targetWidth, 0.f, false, false, 0, quality, 0, 0, true, 0, 0);
    }


    /**
     * 根据给定的宽高进行图片裁剪
     *
     * @param context
     * @param oldUrl
     * @param targetWidth   imageView的宽
     * @param targetHeidght imageView的高
     * @param quality       图片质量
     * @return
     */
    public static String getFullImageUrl(Context context, String oldUrl, float targetWidth, float targetHeidght, int quality) {
        return getFullImageUrl(context, oldUrl, targetWidth, targetHeidght, false, false, 0, quality, 0, 0, true, 0, 0);
    }

    public static String getFullImageUrl(Context context, String oldUrl, float targetWidth, float targetHeidght) {
        return getFullImageUrl(context, oldUrl, targetWidth, targetHeidght, false, false, 0, 0, 0, 0, true, 0, 0);
    }


    /**
     * 高斯模糊
     *
     * @param oldUrl
     * @param blurRadiusm
     * @param blurRadiust
     * @return
     */
    public static String getFullImageUrlWithBlur(String oldUrl, @IntRange(from = 1, to = 50) int blurRadiusm, @IntRange(from = 1, to = 50) int blurRadiust) {
        StringBuilder urlStr = new StringBuilder();
        urlStr.append(oldUrl);
        // The segment starts with "_", so it joins a URL that already has an "@" suffix. Example:
        // "a.jpg@200w_70Q" with 10 and 5 gives "a.jpg@200w_70Q_10-5bl".
        urlStr.append("_" + blurRadiusm + "-" + blurRadiust + "bl");
        return urlStr.toString();
    }


    /**
     * 拼接视频播放的 URl
     *
     * @param context
     * @param userId
     * @param imageName
     * @return
     */
    public static String splitJointImageUrl(Context context, String userId, String imageName) {
        // The stored prefix is joined as is. A "/" is added only between userId and the name.
        return SPUtils.getVideoPrefix(context) + userId + "/" + imageName;
    }


    /**
     * 拼接头像的完整路径
     */
    public static String splitJointAvatarUrl(Context context, String userId, String avatarName) {
        return SPUtils.getAvatarPrefix(context) + userId + "/" + avatarName;
    }


}
