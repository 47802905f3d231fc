package dp.weige.com.yeshijie.utils;

import dp.weige.com.yeshijie.R;

import java.util.Arrays;
import java.util.List;

public class Constants {

    /**
     * 图片加载前的背景色 (color resources, used as Glide placeholders), picked by position
     */
    public static List<Integer> getVideoBgColors() {
        return Arrays.asList(R.color.bg_color1, R.color.bg_color3, R.color.bg_color4);
    }
}
