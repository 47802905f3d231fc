package dp.weige.com.yeshijie.utils;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class UCropUtils {

    /**
     * 头像裁剪: 1:1, at most 500x500; the result comes back to the activity with UCrop.REQUEST_CROP.
     */
    public static void start(Activity activity, File source, File destination) {
        UCrop.of(Uri.fromFile(source), Uri.fromFile(destination))
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500)
                .start(activity);
    }
}
