/*
 * Serializable data holder for a user-center payload: user info, counters, and a list of
 * SelectModel items. Both nested beans also implement Serializable so they can travel inside the
 * outer object. Each accessor reads or replaces its field directly, and unset references stay
 * null.
 */
package dp.weige.com.yeshijie.model;

import java.io.Serializable;
import java.util.List;

public class UserCenterModel implements Serializable
{

    private UserInfoBean userInfo;
    private CountBean count;
    /**
     * Stays null until set; the getter returns this same list, so a caller that changes it changes
     * the model.
     */
    private List<SelectModel> best_video;

    public UserInfoBean getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo)
    {
        this.userInfo = userInfo;
    }

    public CountBean getCount()
    {
        return count;
    }

    public void setCount(CountBean count)
    {
        this.count = count;
    }

    public List<SelectModel> getBest_video()
    {
        return best_video;
    }

    public void setBest_video(List<SelectModel> best_video)
    {
        this.best_video = best_video;
    }

    public static class UserInfoBean implements Serializable
    {
        private String u_uid;
        private String avatar;
        private String alias;
        /**
         * Kept as a plain Object; in this class it is only ever tested against null, in isVip.
         */
        private Object ub_uid;

        public String getU_uid()
        {
            return u_uid;
        }

        public void setU_uid(String u_uid)
        {
            this.u_uid = u_uid;
        }

        public String getAvatar()
        {
            return avatar;
        }

        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }

        public String getAlias()
        {
            return alias;
        }

        public void setAlias(String alias)
        {
            this.alias = alias;
        }

        public Object getUb_uid()
        {
            return ub_uid;
        }

        public void setUb_uid(Object ub_uid)
        {
            this.ub_uid = ub_uid;
        }
        /**
         * True for any non-null ub_uid, whatever its content, so even an empty string or 0 counts
         * as VIP.
         */
        public boolean isVip()
        {
            return ub_uid != null;
        }
    }

    /**
     * Counter fields default to 0 when never set.
     */
    public static class CountBean implements Serializable
    {
        private int vid_count;
        private int phto_count;
        private int bst_count;

        public int getVid_count()
        {
            return vid_count;
        }

        public void setVid_count(int vid_count)
        {
            this.vid_count = vid_count;
        }

        public int getPhto_count()
        {
            return phto_count;
        }

        public void setPhto_count(int phto_count)
        {
            this.phto_count = phto_count;
        }

        public int getBst_count()
        {
            return bst_count;
        }

        public void setBst_count(int bst_count)
        {
            this.bst_count = bst_count;
        }
    }
}
