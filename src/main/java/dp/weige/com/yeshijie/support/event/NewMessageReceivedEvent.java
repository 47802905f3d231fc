package dp.weige.com.yeshijie.support.event;

/**
 * 有新的消息
 */

public class NewMessageReceivedEvent extends BaseEvent {
}
