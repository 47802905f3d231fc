package dp.weige.com.yeshijie.model;

import java.io.Serializable;

/**
 * A select (paid bundle of videos and photos) by user v_uid. video and snapshort are comma
 * separated lists paired by index, as are photos, width and height. flower is the price in tenths
 * of a diamond; status is "watched" once bought.
 */
public class SelectModel implements Serializable {
    private String vv_id;
    private String v_uid;
    private String remark;
    private String video;
    private String snapshort;
    private String photos;
    private String width;
    private String height;
    private int flower;
    private String status;
    private int praise;
    private boolean is_praise;

    public String getVv_id() {
        return vv_id;
    }

    public String getV_uid() {
        return v_uid;
    }

    public String getRemark() {
        return remark;
    }

    public String getVideo() {
        return video;
    }

    public String getSnapshort() {
        return snapshort;
    }

    public String getPhotos() {
        return photos;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public int getFlower() {
        return flower;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isIs_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }
}
