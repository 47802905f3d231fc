package dp.weige.com.yeshijie.utils;

import java.io.File;

public class FileUtils {

    /**
     * 头像裁剪结果文件, in the temp dir (Android points java.io.tmpdir at the app's cache dir);
     * each crop overwrites it.
     */
    public static File getCorpFile() {
        return new File(System.getProperty("java.io.tmpdir"), "avatar_crop.jpg");
    }
}
