/*
 * Hands image loading for the photo picker to Glide through one lazily made instance. getInstance
 * creates it on the first call and returns that same instance afterwards.
 */
package dp.weige.com.yeshijie.support;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The album picker's image loader, backed by Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String photoPath, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle, and into replaces any
        // earlier load on the same view.
        Glide.with(context).load(photoPath).into(imageView);
    }
}
