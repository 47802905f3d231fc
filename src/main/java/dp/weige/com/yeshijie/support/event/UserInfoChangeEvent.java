package dp.weige.com.yeshijie.support.event;

/**
 * 用户信息变更时的 evnet
 */
public class UserInfoChangeEvent extends BaseEvent {
}
