/*
 * Event with no data, used to signal that the logged-in user changed.
 */
package dp.weige.com.yeshijie.support.event;

/**
 * 当登录用户变更时的 evnet
 */
public class LoginUserChangedEvent extends BaseEvent {

    public LoginUserChangedEvent() {

    }
}
