/*
 * Event asking activities to finish, with a flag, fixed at construction, that says whether the
 * request came from login.
 */
package dp.weige.com.yeshijie.support.event;

/**
 * 关闭activity的event
 */

public class FinishActivityEvent extends BaseEvent {
    private boolean fromLogin = false;

    public FinishActivityEvent(boolean fromLogin) {
        this.fromLogin = fromLogin;
    }

    public boolean isFromLogin() {
        return fromLogin;
    }
}
