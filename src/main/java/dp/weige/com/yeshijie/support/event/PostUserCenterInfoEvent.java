/*
 * Event that wraps a UserCenterModel. Unlike the other events here, its payload can still be
 * replaced after construction.
 */
package dp.weige.com.yeshijie.support.event;

import dp.weige.com.yeshijie.model.UserCenterModel;

/**
 * 当个人中心信息改变时的 evnet
 */
public class PostUserCenterInfoEvent extends BaseEvent {
    private UserCenterModel userCenterModel;

    public PostUserCenterInfoEvent(UserCenterModel userCenterModel) {
        this.userCenterModel = userCenterModel;
    }

    public UserCenterModel getUserCenterModel() {
        return userCenterModel;
    }

    /**
     * Replaces the held model, so any receiver keeping this same event instance sees the new
     * value.
     */
    public void setUserCenterModel(UserCenterModel userCenterModel) {
        this.userCenterModel = userCenterModel;
    }
}
