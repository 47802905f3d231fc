// Stands in for EasyPhotos (com.huantansheng.easyphotos.EasyPhotos): the camera and album pickers.
// They ask the system for a photo (ACTION_IMAGE_CAPTURE / ACTION_PICK); the calling activity's
// onActivityResult then gets the request code it passed and, on RESULT_OK, the photo's file path
// in a String ArrayList extra under RESULT_PATHS.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    public static final String RESULT_PATHS = "keyOfEasyPhotosResultPaths";

    /**
     * Takes a photo with the system camera; needs setFileProviderAuthority for the photo file.
     */
    public static AlbumBuilder createCamera(Activity activity) {
        return new AlbumBuilder(activity, true);
    }

    /**
     * Picks one photo from the system gallery. The system picker draws its own thumbnails, so
     * the engine and the camera entry are not used.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }
}
