// Stands in for EasyPhotos (com.huantansheng.easyphotos.engine.ImageEngine): how the album shows a
// photo; the app hands in its Glide-based engine.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, String photoPath, ImageView imageView);
}
