package dp.weige.com.yeshijie.model;

import java.io.Serializable;

/**
 * An album of the home list. photos, width and height are comma separated lists, one entry per
 * photo; status is "watched" once the viewer unlocked it, else "nowatched".
 */
public class AlbumModel implements Serializable {
    private String v_vid;
    private String user_id;
    private String remark;
    private String photos;
    private String width;
    private String height;
    private String status;
    private int praise;
    private boolean is_praise;

    public String getV_vid() {
        return v_vid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getRemark() {
        return remark;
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

    public String getStatus() {
        return status;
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
