package dp.weige.com.yeshijie.utils;

import android.content.Context;

import com.google.gson.Gson;

import dp.weige.com.yeshijie.model.UserInfoModel;

/**
 * 登录用户信息(UserInfoModel), kept as Gson JSON in SPUtils
 */
public class UserUtils {

    public static void saveUserInfo(Context context, UserInfoModel userInfo) {
        SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(userInfo));
    }

    /**
     * Null when nothing is stored (or after logout).
     */
    public static UserInfoModel getUserInfo(Context context) {
        return new Gson().fromJson(SPUtils.getString(context, SPUtils.KEY_USER_INFO), UserInfoModel.class);
    }
}
