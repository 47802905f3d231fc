package dp.weige.com.yeshijie.model;

/**
 * The visitor account given for a device id.
 */
public class VisitorAccountModel {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
