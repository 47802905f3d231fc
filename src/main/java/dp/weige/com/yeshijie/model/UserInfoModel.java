package dp.weige.com.yeshijie.model;

import java.util.List;

/**
 * Reply to login, register and password reset: the user and the media buckets.
 */
public class UserInfoModel {
    private UserBean user;
    private List<BucketEntity> buckets;

    public UserBean getUser() {
        return user;
    }

    public List<BucketEntity> getBuckets() {
        return buckets;
    }

    public static class UserBean {
        private String id;
        private String mobile;

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
