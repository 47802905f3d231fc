package dp.weige.com.yeshijie.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a select's detail list: item type 1 is a video (snapshort and video file names),
 * type 2 a photo (file name and pixel size as text).
 */
public class SelectMultipleModel implements MultiItemEntity {
    private int itemType;
    private String snapshort;
    private String video;
    private String photo;
    private String width;
    private String height;

    public SelectMultipleModel(int itemType, String snapshort, String video, String photo,
                               String width, String height) {
        this.itemType = itemType;
        this.snapshort = snapshort;
        this.video = video;
        this.photo = photo;
        this.width = width;
        this.height = height;
    }

    public int getItemType() {
        return itemType;
    }

    public String getSnapshort() {
        return snapshort;
    }

    public String getVideo() {
        return video;
    }

    public String getPhoto() {
        return photo;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
