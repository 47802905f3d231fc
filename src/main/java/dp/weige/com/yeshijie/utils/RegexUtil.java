/*
 * Checks strings against three precompiled patterns: the mobile number and the password must match
 * as a whole, while the special-character test needs only one hit anywhere.
 */
package dp.weige.com.yeshijie.utils;

import java.util.regex.Pattern;

public class RegexUtil {
    // 中国大陆手机号: 1 开头, 第二位 3~9, 共 11 位
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    // 密码: 6~16 位字母或数字
    private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z0-9]{6,16}$");
    // 特殊字符: 字母(含汉字)、数字以外的任何字符
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[^\\p{L}\\p{N}]");

    public static boolean checkMobile(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }

    public static boolean checkPasswork(String password) {
        return PASSWORD.matcher(password).matches();
    }

    public static boolean isSpecialChar(String str) {
        // find() succeeds on the first character that is neither a letter nor a digit, anywhere in
        // the string; for example "ab c" gives true because of the space, and an empty string
        // gives false.
        return SPECIAL_CHAR.matcher(str).find();
    }
}
