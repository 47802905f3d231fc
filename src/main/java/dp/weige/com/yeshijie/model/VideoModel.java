/*
 * Holds one video list entry. Only status, praise and is_praise have setters, so those are the
 * fields a screen can change in place, while the rest stay as received. Serializable lets the
 * whole entry travel as one Java-serialized object.
 */
package dp.weige.com.yeshijie.model;

import java.io.Serializable;

/**
 * A video of the video list by user vu_id: video and snapshot file names, remark, play count,
 * status ("watched" once unlocked) and praise.
 */
public class VideoModel implements Serializable {
    private String vv_id;
    private String vu_id;
    private String remark;
    private String video;
    private String snapshort;
    private int play_count;
    private String status;
    private int praise;
    private boolean is_praise;

    public String getVv_id() {
        return vv_id;
    }

    public String getVu_id() {
        return vu_id;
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

    public int getPlay_count() {
        return play_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPraise() {
        return praise;
    }

    /**
     * This setter does not check praise against is_praise; the caller keeps the count and the flag
     * in step.
     */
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
