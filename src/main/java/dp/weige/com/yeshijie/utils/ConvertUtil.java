/*
 * Formats a double as a decimal string with exactly two places.
 */
package dp.weige.com.yeshijie.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ConvertUtil {

    /**
     * 保留两位小数 (half up), e.g. 12.5 gives "12.50"
     */
    public static String KeepTwoDecimalDigits(double value) {
        // valueOf starts from the double's shortest string form, so 2.675 rounds to "2.68" rather
        // than suffering binary error; toPlainString avoids exponent notation.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
