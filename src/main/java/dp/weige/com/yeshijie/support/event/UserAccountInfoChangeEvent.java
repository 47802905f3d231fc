package dp.weige.com.yeshijie.support.event;

/**
 * 用户账户信息变更时的 evnet
 */
public class UserAccountInfoChangeEvent extends BaseEvent {
}
