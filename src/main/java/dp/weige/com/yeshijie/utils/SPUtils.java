/*
 * Reads and writes one private SharedPreferences file. The typed getters and savers wrap the
 * generic put and getString under fixed keys, and clear removes only the user-related keys. A
 * value must be read with the getter type that matches how put stored it, because
 * SharedPreferences throws ClassCastException when a key holds another type.
 */
package dp.weige.com.yeshijie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import dp.weige.com.yeshijie.model.BucketEntity;
import dp.weige.com.yeshijie.support.BucketHelper;

import java.util.List;

/**
 * SharedPreferences 存取: 用户信息、登录信息、媒体前缀及应用配置(渠道、版本号、FileProvider)
 */
public class SPUtils {
    /**
     * Every method here reads and writes this one file, opened in MODE_PRIVATE.
     */
    private static final String FILE_NAME = "yeshijie_prefs";

    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_IS_VISITOR = "key_is_visitor";
    private static final String KEY_USER_NICK_NAME = "key_user_nick_name";
    private static final String KEY_USER_AVATAR = "key_user_avatar";
    private static final String KEY_LOGIN_MOBILE = "key_login_mobile";
    private static final String KEY_LOGIN_PASSWORD = "key_login_password";
    private static final String KEY_VIDEO_PREFIX = "key_video_prefix";
    private static final String KEY_AVATAR_PREFIX = "key_avatar_prefix";
    /**
     * Package-private so that other classes in this package, such as UserUtils, can store values
     * under these keys through put and getString.
     */
    static final String KEY_USER_INFO = "key_user_info";
    static final String KEY_DEVICE_UUID = "key_device_uuid";
    private static final String KEY_APP_CHANNEL = "key_app_channel";
    private static final String KEY_APP_VERSION_CODE = "key_app_version_code";
    private static final String KEY_APP_FILE_PROVIDER = "key_app_file_provider";

    /**
     * Removed by clear (logout); channel, version code, file provider and device id stay.
     */
    private static final String[] USER_KEYS = {KEY_USER_ID, KEY_IS_VISITOR, KEY_USER_NICK_NAME,
            KEY_USER_AVATAR, KEY_LOGIN_MOBILE, KEY_LOGIN_PASSWORD, KEY_VIDEO_PREFIX, KEY_AVATAR_PREFIX,
            KEY_USER_INFO};

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores ints and booleans as such; anything else as its string.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Integer and Boolean keep their types, so getInt and getBoolean can read them back. Any
        // other object is stored as its string, e.g. a Long 5 becomes "5", which only getString
        // can read.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value is written as a null string, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply makes the change visible to later reads at once and writes it to disk in the
        // background.
        editor.apply();
    }

    static String getString(Context context, String key) {
        // A missing key reads as the empty string, never null, so callers test for "" to find that
        // nothing is stored.
        return sp(context).getString(key, "");
    }

    /**
     * 退出登录: 清除用户相关数据
     */
    public static void clear(Context context) {
        // All removals go into one editor, so a single apply commits them together.
        SharedPreferences.Editor editor = sp(context).edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void saveUserId(Context context, String userId) {
        put(context, KEY_USER_ID, userId);
    }

    public static String getUserId(Context context) {
        return getString(context, KEY_USER_ID);
    }

    public static void setIsVisitor(Context context, boolean isVisitor) {
        put(context, KEY_IS_VISITOR, isVisitor);
    }

    public static boolean getIsVisitor(Context context) {
        // Defaults to false, so a fresh install or a logged-out user reads as not a visitor.
        return sp(context).getBoolean(KEY_IS_VISITOR, false);
    }

    public static void saveUserNickName(Context context, String nickName) {
        put(context, KEY_USER_NICK_NAME, nickName);
    }

    public static String getUserNickName(Context context) {
        return getString(context, KEY_USER_NICK_NAME);
    }

    public static void saveUserAvatar(Context context, String avatar) {
        put(context, KEY_USER_AVATAR, avatar);
    }

    public static String getUserAvatar(Context context) {
        return getString(context, KEY_USER_AVATAR);
    }

    /**
     * 保存登录信息; the password is kept as its MD5, the form the login request sends.
     */
    public static void saveUserLoginInfo(Context context, String mobile, String password) {
        put(context, KEY_LOGIN_MOBILE, mobile);
        // Hashes before storing, so this method writes only the MD5 text, never the plain
        // password.
        put(context, KEY_LOGIN_PASSWORD, MD5Util.getMD5Format(password));
    }

    /**
     * 保存视频、头像的地址前缀 (the imageUrl of the syvideo and syavatar buckets)
     */
    public static void saveMediaPrefix(Context context, List<BucketEntity> buckets) {
        // Buckets with other names are skipped. If two buckets share a name, the later one wins,
        // and a prefix missing from the list keeps its old value.
        for (BucketEntity bucket : buckets) {
            if (BucketHelper.VIDEO_NAMESPACE.equals(bucket.getBucketName())) {
                put(context, KEY_VIDEO_PREFIX, bucket.getImageUrl());
            } else if (BucketHelper.AVATAR_NAMESPACE.equals(bucket.getBucketName())) {
                put(context, KEY_AVATAR_PREFIX, bucket.getImageUrl());
            }
        }
    }

    public static String getVideoPrefix(Context context) {
        return getString(context, KEY_VIDEO_PREFIX);
    }

    public static String getAvatarPrefix(Context context) {
        return getString(context, KEY_AVATAR_PREFIX);
    }

    public static String getAppChannel(Context context) {
        return getString(context, KEY_APP_CHANNEL);
    }

    public static int getAppVersionCode(Context context) {
        return sp(context).getInt(KEY_APP_VERSION_CODE, 0);
    }

    public static void saveAppFileProvider(Context context, String authority) {
        put(context, KEY_APP_FILE_PROVIDER, authority);
    }

    public static String getAppFileProvider(Context context) {
        return getString(context, KEY_APP_FILE_PROVIDER);
    }
}
